/*
 * Declares what each tab's data source provides: the URL parameters for its tab from
 * getParameters, and a list of model objects, Category or Offer, fetched for a page type, page
 * name and user id.
 */
package com.seltera.tradepub.service;

import android.content.Context;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.vo.UrlParamsVo;

import java.util.List;

/**
 * 
 * GetDataService Interface that supplies list of POJO viz Category, Offer
 *
 */
public interface GetDataService {
	public UrlParamsVo getParameters();
	public List<?> getListFromServer(Context context, String pageType,
			String pageName, String uid) throws TradePubInternalException, TradePubNetworkException;
}
