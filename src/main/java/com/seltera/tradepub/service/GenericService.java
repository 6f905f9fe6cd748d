/*
 * Declares the request steps that TradePubServiceImpl builds on: create a RestClient for a URL,
 * add the common parameters and headers, run the request as GET or POST, and get a SAX XMLReader
 * to parse the XML reply. In the implementing code, callers create the client, add parameters,
 * execute it, then read the response.
 */
package com.seltera.tradepub.service;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.http.RestClient;

import java.text.ParseException;

import org.xml.sax.XMLReader;

/**
 * 
 * GenericService defines the basic REST and XML operations used by the TradePub services.
 */
public interface GenericService {
	/**
	 * Creates reference to rest client to communicate with tradepub server.
	 * @param url
	 * @return RestClient returns handle to RestClient.
	 * @throws ParseException
	 */
	public RestClient getRestClient(String url) throws ParseException;
	/**
	 * Executes a GET request with the given rest client.
	 * @param restClient
	 * @throws TradePubInternalException
	 * @throws TradePubNetworkException
	 */
	public void doGet(RestClient restClient) throws TradePubInternalException, TradePubNetworkException;
	public void doPost(RestClient restClient) throws TradePubInternalException, TradePubNetworkException;
	public XMLReader getXmlReader() throws TradePubInternalException;
	public void addHeaderAndParams(RestClient restClient, String pageType, String pageName, String uid) ;
}
