/*
 * Supplies the request parameters and offer list for the Library tab. getParameters returns page
 * "spl" with page type "cat". getListFromServer passes the caller's page type, page name and user
 * id to a new TradePubService and returns its Offer list, letting its exceptions propagate
 * unchanged.
 */
package com.seltera.tradepub.service;

import android.content.Context;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.vo.UrlParamsVo;

import java.util.List;

/**
 * 
 * 
 * GetDataService that supplies data for the Library tab.
 */
public class LibraryServiceImpl implements GetDataService {
	
	@Override
	public UrlParamsVo getParameters() {
		UrlParamsVo tempParams = new UrlParamsVo();
		tempParams.page = "spl";
		tempParams.pageType = "cat";
		return tempParams;
	}

	/**
	 * Implementation of the GetDataService interface.
	 */
	@Override
	public List<?> getListFromServer(Context context, String pageType,
			String pageName, String uid) throws TradePubInternalException, TradePubNetworkException {
		TradePubService tradePubService=TradePubServiceFactotry.getTradePubService(context);
		return tradePubService.getListFromServer(pageType, pageName, uid);
	}

}
