/*
 * Maps each tab type to a new GetDataService, with CATEGORY served by CategoryListServiceImpl.
 * getTradePubService creates a new TradePubServiceImpl on every call. Nothing is cached.
 */
package com.seltera.tradepub.service;

import android.content.Context;

import com.seltera.tradepub.util.TradePubConstants;

/**
 * 
 * TradePub service factory
 */
public class TradePubServiceFactotry {
	
	
	/**
	 * A tab type without a case returns null; a null tabType throws NullPointerException at the
	 * switch.
	 */
	public static GetDataService getFragmentServiceFor(TradePubConstants.TABTYPES tabType) {
		GetDataService  getdataService = null;
		switch (tabType) {
		case FEATURED:
			getdataService = new FeaturedServiceImpl();
			break;
		case RECOMMEND:
			getdataService = new RecommendServiceImpl();
			break;
		case LIBRARY:
			getdataService = new LibraryServiceImpl();
			break;
		case CATEGORY:
			getdataService = new CategoryListServiceImpl();
			break;
		case SEARCH:
			getdataService = new SearchServiceImpl();
			break;
		}
		return  getdataService;
	}

	public static TradePubService getTradePubService(Context context){
		return new TradePubServiceImpl(context);
	}
}
