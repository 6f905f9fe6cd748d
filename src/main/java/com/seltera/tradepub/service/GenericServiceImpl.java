/*
 * Implements the shared request and parsing steps used by TradePubServiceImpl. It creates
 * RestClient objects bound to the application context, runs them as GET or POST, and adds the
 * fixed query parameters and headers. It also builds namespace-aware SAX readers with external
 * entity resolution switched off wherever the parser supports it. The only state is the Context
 * given to the constructor, which getRestClient needs.
 */
package com.seltera.tradepub.service;

import android.content.Context;
import android.text.TextUtils;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.http.RestClient;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 
 * GenericServiceImpl is a super class for TradePubService implementation.
 */
public class GenericServiceImpl implements GenericService {
	
	/**
	 * Must be non-null before getRestClient is called, because getApplicationContext is called on
	 * it.
	 */
	private Context context;

	public GenericServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public RestClient getRestClient(String url) {
		RestClient rc = new RestClient(context.getApplicationContext(), url);
	
		// Every client starts with this JSON Content-Type; addHeaderAndParams later adds a
		// form-encoded Content-Type to the same client as well.
		rc.addHeader("Content-Type", "application/json");
		return rc;
	}
	
	public void doGet(RestClient restClient) throws TradePubInternalException, TradePubNetworkException {
		
		restClient.execute(RestClient.RequestMethod.GET);
	}
	public void doPost(RestClient restClient) throws TradePubInternalException, TradePubNetworkException {
		restClient.execute(RestClient.RequestMethod.POST);
	}


	/**
	 * Each call builds a new parser and reader, so readers are never shared between parses; both
	 * configuration errors are rewrapped as TradePubInternalException, keeping only the message.
	 */
	public XMLReader getXmlReader() throws TradePubInternalException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		SAXParser sp = null;
		try {
			sp = spf.newSAXParser();
			XMLReader reader = sp.getXMLReader();
			// Entity features are switched off before the reader is handed out, so every parse
			// done through this method uses that setting.
			disableExternalEntities(reader);
			return reader;

		} catch (ParserConfigurationException e) {
			throw new TradePubInternalException(e.getMessage());
		} catch (SAXException e) {
			throw new TradePubInternalException(e.getMessage());
		}
	}

	/**
	 * Turns off resolving of external entities where the parser supports it.
	 * @param reader
	 */
	private static void disableExternalEntities(XMLReader reader) {
		try {
			// Each feature is set in its own try, so a parser that rejects the first feature still
			// gets the second one set.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
			// feature not supported; parser keeps its default
		}
		try {
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// feature not supported; parser keeps its default
		}
	}
	
	/**
	 * add header for server communication.
	 * It add below params to tradepub server.
	 * uid, aid, ver, http.protocol.cookie-policy (compatibility).
	 * aid(Android application id), ver(api version). 
	 * @param restClient
	 * @param pageType
	 * @param pageName
	 * @param uid
	 */
	public void addHeaderAndParams(RestClient restClient, String pageType,
			String pageName, String uid) {
		// Null or empty page type and page name are left out of the request, because
		// TextUtils.isEmpty is true for both; uid is added without any check.
		if(!TextUtils.isEmpty(pageType))
			restClient.addParam("pt", pageType);
		if(!TextUtils.isEmpty(pageName))
			restClient.addParam("page", pageName);
		restClient.addParam("uid", uid);
		restClient.addParam("aid", "YOUR_APP_ID");
		restClient.addParam("ver", "2.1");
		restClient.addParam("http.protocol.cookie-policy", "compatibility");
		restClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
	}
}
