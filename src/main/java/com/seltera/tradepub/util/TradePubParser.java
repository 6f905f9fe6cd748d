/*
 * SAX handler that turns a publication feed into Offer objects. Each Publication start creates a
 * new Offer, and each recognised field start opens a fresh buffer that characters fills while the
 * flag is set. Each field end copies the buffer into the matching Offer field, and a Publication
 * end appends the finished Offer to offerList. The current Offer and buffer persist between
 * callbacks, so a single document must be fed in order before the list is read through
 * getOfferInformation.
 */
package com.seltera.tradepub.util;

import android.util.Log;

import com.seltera.tradepub.vo.Offer;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <P>
 * TradePubParser extends DefaultHandler to parse the SAX Handler for Trade Pub
 * xml parsing
 * </P>
 * 
 */
public class TradePubParser extends DefaultHandler {

	/**
	 * True only between a recognised field's start and the next end tag; it gates characters so
	 * text outside field elements is ignored.
	 */
	private Boolean currentElement = false;
	private StringBuffer elementValueBuffer = null;
	/**
	 * Public, and never cleared, so reusing one handler for a second document appends to the first
	 * document's offers.
	 */
	public ArrayList<Offer> offerList = new ArrayList<Offer>();
	private Offer offer = null;

	/**
	 * Method to get list of all offers.
	 * 
	 * @return ArrayList<Offer>
	 */
	public ArrayList<Offer> getOfferInformation() {

		return offerList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		// localName is only filled in when the SAX parser is namespace-aware, and every match here
		// relies on it.
		if (localName.equalsIgnoreCase("Publication")) {
			offer = new Offer();
		}

		if (localName.equalsIgnoreCase("PubName")
				|| localName.equalsIgnoreCase("PubCode")
				|| localName.equalsIgnoreCase("PubShortDescription")
				|| localName.equalsIgnoreCase("PubDescription")
				|| localName.equalsIgnoreCase("DownloadURL")
				|| localName.equalsIgnoreCase("ImageURL")
				|| localName.equalsIgnoreCase("ImageSmallURL")
				|| localName.equalsIgnoreCase("ImageLargeURL")
				|| localName.equalsIgnoreCase("PublisherLogoURL")
				|| localName.equalsIgnoreCase("Publisher")
				|| localName.equalsIgnoreCase("StartDate")
				|| localName.equalsIgnoreCase("FileSize")
				|| localName.equalsIgnoreCase("Popularity")) {

			currentElement = true;
			// A new buffer per field stops text from one field leaking into the next.
			elementValueBuffer = new StringBuffer();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// The flag is cleared before dispatch, so whitespace after a closing tag is never appended
		// to the buffer.
		currentElement = false;

		// Field elements must sit inside a Publication, because offer is created only at a
		// Publication start and fields are written straight into it.
		if (localName.equalsIgnoreCase("PubName")) {
			offer.pubName = elementValueBuffer.toString();

			Log.i("parser", "Publicationname=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("PubCode")) {
			offer.pubCode = elementValueBuffer.toString();
			Log.i("parser", "Publicationcode=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("PubShortDescription")) {
			offer.pubShortDesc = elementValueBuffer.toString();
			Log.i("parser", "shortDesc=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("PubDescription")) {
			offer.pubDesc = elementValueBuffer.toString();
			Log.i("parser", "Desc=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("DownloadURL")) {
			offer.downloadUrl = elementValueBuffer.toString();
			Log.i("parser", "downloadurl=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("ImageURL")) {
			offer.imageUrl = elementValueBuffer.toString();
			Log.i("parser", "imageurl=" + elementValueBuffer);
		} else if (localName.equalsIgnoreCase("ImageSmallURL")) {
			offer.smallImageUrl = elementValueBuffer.toString();
			Log.i("parser", "imagesmallurl=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("ImageLargeURL")) {
			offer.largeImageUrl = elementValueBuffer.toString();
			Log.i("parser", "largeimageurl=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("PublisherLogoURL")) {
			offer.publisherLogo = elementValueBuffer.toString();
			Log.i("parser", "publisherlogourl=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("Publisher")) {
			offer.publisher = elementValueBuffer.toString();
			Log.i("parser", "publisher=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("StartDate")) {
			offer.startDate = elementValueBuffer.toString();
			Log.i("parser", "startdte=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("FileSize")) {
			offer.fileSize = elementValueBuffer.toString();
			Log.i("parser", "filesize=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("Popularity")) {
			offer.popularity = elementValueBuffer.toString();
			Log.i("parser", "popularity=" + elementValueBuffer);

		} else if (localName.equalsIgnoreCase("Publication")) {
			// The check runs before adding, so the list can reach 501 entries: at size 500 the
			// test passes and one more Offer is added.
			if (offerList.size() <= 500) {
				offerList.add(offer);
			}
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (currentElement) {
			// SAX may deliver one element's text in several chunks, so each chunk is appended
			// rather than replacing the buffer.
			elementValueBuffer.append(new String(ch, start, length));
		}
	}
}
