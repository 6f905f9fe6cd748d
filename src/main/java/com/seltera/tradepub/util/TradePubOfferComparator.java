/*
 * Orders offers by the sort mode fixed at construction, using one field per mode: recency and
 * popularity descending, the rest ascending.
 */
package com.seltera.tradepub.util;

import com.seltera.tradepub.vo.Offer;

import java.util.Comparator;

/**
 * <P>
 * TradePubOfferComparator is a Comparator implementation to sort various offer
 * list according to user selection
 * </P>
 * 
 */
public class TradePubOfferComparator implements Comparator<Offer> {

	/**
	 * enum for user selected option
	 */
	private TradePubConstants.SORTMETHODS sortMethod;

	public TradePubOfferComparator(TradePubConstants.SORTMETHODS sortoptn)
	{
		this.sortMethod = sortoptn;
	}

	@Override
	public int compare(Offer object1, Offer object2) {
		int i = 0;
		switch (sortMethod) {
			case NONE:
				// File size is compared as text, so "9" sorts after "10".
				i = object1.fileSize.compareTo(object2.fileSize);
				break;
			case RECENT:
				// The arguments are swapped to put the newest first; this works only if the date
				// text sorts lexicographically in time order.
				i = object2.startDate.compareTo(object1.startDate);
				break;
			case POPULAR:

				// Higher popularity comes first; a missing or non-numeric value throws
				// NumberFormatException and aborts the sort.
				int popularity1 = Integer.parseInt(object1.popularity);
				int popularity2 = Integer.parseInt(object2.popularity);
				if (popularity1 > popularity2) {
					i = -1;
				} else if (popularity1 == popularity2) {
					i = 0;
				} else {
					i = 1;
				}
				break;
			case PUBLISHER:
				i = object1.publisher.toUpperCase().compareTo(
						object2.publisher.toUpperCase());
				break;

			case ALBHABETIC:
				i = object1.pubName.toUpperCase().compareTo(
						object2.pubName.toUpperCase());
				break;
		}

		return i;
	}

}
