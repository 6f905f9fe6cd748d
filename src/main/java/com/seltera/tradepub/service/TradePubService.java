/*
 * Declares the TradePub operations the tab services rely on: read categories from the saved file
 * or fetch them from the server, fetch offer lists, fetch custom questions from a given URL, and
 * submit answers. Every method reports failures as TradePubInternalException, and the server
 * methods also as TradePubNetworkException. CategoryListServiceImpl uses that difference to decide
 * how to fall back to the saved file.
 */
package com.seltera.tradepub.service;

import android.content.Context;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.vo.Category;
import com.seltera.tradepub.vo.Offer;
import com.seltera.tradepub.vo.QuestionRootVo;

import java.util.List;

/**
 * 
 * TradePubService  interface defines below main rest services from/to TradePub server. All related util classes must be called only from
 * TradePubService implementation class.
 * 
 * @see TradePubServiceImpl
 * 
 */
public interface TradePubService {
	
	public List<Category> getCategortListFromLocal(Context context) throws TradePubInternalException;
	
	public List<Category> getCategoryListFromServer(String pageType, String pageName, String uid) throws TradePubInternalException, TradePubNetworkException;

	public List<Offer> getListFromServer(String pageType, String pageName, String uid) throws TradePubInternalException, TradePubNetworkException;

	public QuestionRootVo getCustomQuestions(String url) throws TradePubInternalException, TradePubNetworkException;

	public boolean submitAnswerToServer(String answerStr, String uid) throws TradePubInternalException, TradePubNetworkException;
}
