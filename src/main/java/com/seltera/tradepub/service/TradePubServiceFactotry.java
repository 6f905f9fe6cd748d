package com.seltera.tradepub.service;

import android.content.Context;

import com.seltera.tradepub.util.TradePubConstants;

/**
 * 
 * TradePub service factory
 */
public class TradePubServiceFactotry {
	
	
	public static GetDataService getFragmentServiceFor(TradePubConstants.TABTYPES tabType) {
		GetDataService  recommendFragmentServiceImpl = null;
		switch (tabType) {
		case FEATURED:
			recommendFragmentServiceImpl = new FeaturedServiceImpl();
			break;
		case RECOMMEND:
			recommendFragmentServiceImpl = new RecommendServiceImpl();
			break;
		case LIBRARY:
			recommendFragmentServiceImpl = new LibraryServiceImpl();
			break;
		case CATEGORY:
			recommendFragmentServiceImpl = new CategoryListServiceImpl();
			break;
		case SEARCH:
			recommendFragmentServiceImpl = new SearchServiceImpl();
			break;
		}
		return  recommendFragmentServiceImpl;
	}

	public static TradePubService getTradePubService(Context context){
		return new TradePubServiceImpl(context);
	}
}
