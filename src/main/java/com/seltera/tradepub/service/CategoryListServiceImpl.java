/*
 * Supplies the category list for the category tab. getParameters gives a fixed page type.
 * getListFromServer asks a TradePubService for the server list and falls back to the locally saved
 * category file when the server returns an empty list or throws. A TradePubInternalException from
 * the server is retried only against the local file, and a failure there leaves this method. A
 * TradePubNetworkException with no usable saved list is rethrown as a new
 * TradePubNetworkException.
 */
package com.seltera.tradepub.service;

import android.content.Context;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.vo.Category;
import com.seltera.tradepub.vo.UrlParamsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * CategoryListServiceImpl  concrete class for interface GetDataService that supplies category list.
 * @see GetDataService
 */
public class CategoryListServiceImpl implements GetDataService {
	
	/**
	 * getParameters() method returns UrlParamVO (Url parameters VO) that differ for each of the tabs.
	 */
	@Override
	public UrlParamsVo getParameters() {
		
		UrlParamsVo tempParams = new UrlParamsVo();
		tempParams.page = "";
		tempParams.pageType = "catlist";
		return tempParams;
	}

	/**
	 * getListFromServer() method requests the categories from the server; if the server
	 * fails or returns none, it takes the data from the local storage and returns list of Category objects.
	 * 
	 * @param context
	 *            Application context.
	 * @param pageType
	 *            type of tab
	 * @param pageName
	 *            Name of the tab.
	 * @param uid
	 *            User Id.
	 * @return List<?> returns list of model.
	 * @throws TradePubInternalException
	 * @throws TradePubNetworkException
	 * @see TradePubService
	 */
	@Override
	public List<?> getListFromServer(Context context, String pageType,
			String pageName, String uid) throws TradePubInternalException,
			TradePubNetworkException {
		List<Category> categoryList = new ArrayList<Category>();
		TradePubService tradePubservice = TradePubServiceFactotry
				.getTradePubService(context);
		
		try {
			categoryList = tradePubservice.getCategoryListFromServer(pageType,
					pageName, uid);
			// A null result from the server is not retried locally and is returned as it is; only
			// an empty list triggers the local read.
			if (categoryList != null && categoryList.isEmpty()) {
				
				categoryList = tradePubservice.getCategortListFromLocal(context);
			}

		} catch (TradePubInternalException e) {
			
			// If this local read also fails, its TradePubInternalException is not caught and
			// leaves this method.
			categoryList = tradePubservice.getCategortListFromLocal(context);
		} catch (TradePubNetworkException e) {
			
			try {
				categoryList = tradePubservice.getCategortListFromLocal(context);
			} catch (TradePubInternalException noSavedList) {
				// Setting null here lets the check below treat a missing or unreadable saved file
				// the same as an empty saved list.
				categoryList = null;
			}
			// The network error is raised only when there is nothing to show; a non-empty saved
			// list hides the network failure from the caller.
			if (categoryList == null || categoryList.isEmpty())
				throw new TradePubNetworkException(1000, "Network error", "");
		}
		return categoryList;
	}
}
