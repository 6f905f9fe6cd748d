/*
 * Lazily created, process-wide singleton that holds one offer list any caller can read or replace,
 * so separate components share the same list object.
 */
package com.seltera.tradepub.util;

import com.seltera.tradepub.vo.Offer;

import java.util.ArrayList;
import java.util.List;

public class SharedOfferListHolder {

	private static SharedOfferListHolder instance = null;
	private List<Offer> offerList = new ArrayList<Offer>();

	private SharedOfferListHolder() {

	}

	public static synchronized SharedOfferListHolder getInstance() {
		if (instance == null) {
			instance = new SharedOfferListHolder();
		}

		return instance;
	}

	public List<Offer> getOfferList() {
		return offerList;
	}

	/**
	 * Keeps the caller's reference rather than a copy, so later changes made through that list are
	 * visible to every reader.
	 */
	public void setOfferList(final List<Offer> sharedList) {
		offerList = sharedList;
	}
}
