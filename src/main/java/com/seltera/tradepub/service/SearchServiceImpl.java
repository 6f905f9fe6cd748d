/*
 * Supplies the search request parameters and results. getParameters sets only the page type
 * "search". getListFromServer passes the search text as the page type argument, so
 * TradePubServiceImpl sends it as the "pt" parameter. It then returns the Offer list from a new
 * TradePubService, with its exceptions passed through.
 */
package com.seltera.tradepub.service;

import android.content.Context;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.vo.UrlParamsVo;

import java.util.List;

/**
 * 
 * GetDataService that supplies data for the Search Fragment.
 */
public class SearchServiceImpl  implements GetDataService {

	@Override
	public UrlParamsVo getParameters() {
		UrlParamsVo tempParams = new UrlParamsVo();
		tempParams.pageType = "search";
		return tempParams;
	}

	/**
	 * Implementation of the GetDataService interface.
	 */

	@Override
	public List<?> getListFromServer(Context context, String searchText, String pageName, String uid)
			throws TradePubInternalException, TradePubNetworkException {
		TradePubService tradePubService=TradePubServiceFactotry.getTradePubService(context);
		return tradePubService.getListFromServer(searchText, pageName, uid);
	}

}
