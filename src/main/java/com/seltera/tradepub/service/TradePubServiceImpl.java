/*
 * Talks to the TradePub server and parses its XML replies. Each server call builds a RestClient
 * through GenericServiceImpl, adds the common parameters, runs a GET and feeds the response text
 * to a SAX content handler, whose getter then yields the result. Category responses are also
 * written to "category.txt". getCategortListFromLocal reads the file at
 * TradePubConstants.CATEGORY_FILE_PATH, which CategoryListServiceImpl uses as its offline
 * fallback. File and parse errors are rewrapped as TradePubInternalException.
 */
package com.seltera.tradepub.service;

import android.content.Context;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.http.RestClient;
import com.seltera.tradepub.util.TradePubCategoryParser;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.TradePubParser;
import com.seltera.tradepub.util.TradePubQuestionParser;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.Category;
import com.seltera.tradepub.vo.Offer;
import com.seltera.tradepub.vo.QuestionRootVo;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 
 * TradePubServiceImpl  is a concrete class for TradePubService interface.
 * 
 * @see TradePubService
 */
public class TradePubServiceImpl extends GenericServiceImpl implements TradePubService {

	public TradePubServiceImpl(Context context) {
		super(context);
	}

	/**
	 * getCategortListFromLocal() method parses the categories xml
	 * stored in the local category file.
	 * getCategortListFromLocal() uses the TradePubCategoryParser class.
	 * 
	 * @param context
	 *            Application context.
	 * @return List<Category> returns list of catgeory objects.
	 * @throws TradePubInternalException
	 * @see TradePubService
	 */
	@Override
	public List<Category> getCategortListFromLocal(Context context) throws TradePubInternalException {
		InputStream responseInputStream = null;
		try {
			// A missing file becomes TradePubInternalException; in CategoryListServiceImpl's
			// network-failure path this ends as a null list and then a network error.
			responseInputStream = new FileInputStream(TradePubConstants.CATEGORY_FILE_PATH);
		} catch (FileNotFoundException e) {
			throw new TradePubInternalException(e.getMessage());
		}
		// The handler receives data while parse runs, so it must be set before parse and read only
		// after parse returns.
		XMLReader xmlReader = getXmlReader();
		TradePubCategoryParser xmlCategoryParser = new TradePubCategoryParser();
		xmlReader.setContentHandler(xmlCategoryParser);
		try {
			xmlReader.parse(new InputSource(responseInputStream));
		} catch (IOException e) {
			throw new TradePubInternalException(e.getMessage());

		} catch (SAXException e) {
			throw new TradePubInternalException(e.getMessage());
		} finally {
			// The stream is closed after both success and parse failure; a failed close is ignored
			// so it cannot replace the parse result or its exception.
			try {
				responseInputStream.close();
			} catch (IOException e) {
				// the file was read, or its error is already thrown
			}
		}

		// This getter is reached only after a complete parse, because any parse failure has
		// already thrown above.
		List<Category> catList = xmlCategoryParser.getCategory();
		return catList;
	}
	/**
	 * getCategoryListFromServer() method reference to parse categories xml
	 * which is downloaded from server.
	 * 
	 * getCategoryListFromServer() supplies url params from RestClient.
	 * getCategoryListFromServer() writes the response to category.txt and calls parseResponse() to parse xml.
	 * getCategoryListFromServer() implements TradePubService interface.
	 * getCategoryListFromServer() method returns list of categories.
	 * 
	 * @param pageType
	 *            type of tab
	 * @param pageName
	 *            Name of the tab.
	 * @param uid
	 *            User Id.
	 * @return List<Category> returns list of catgeory objects.
	 * @throws TradePubInternalException
	 * @throws TradePubNetworkException
	 * @see TradePubService
	 */
	@Override
	public List<Category> getCategoryListFromServer(String pageType, String pageName, String uid) throws TradePubInternalException, TradePubNetworkException {

		// Categories and offers use the same endpoint; only the pt, page and uid parameters tell
		// the requests apart.
		RestClient restClient = getRestClient("http://service.example/api1/");
		addHeaderAndParams(restClient, pageType, pageName, uid);
		// doGet must run before getResponse; any exception thrown here skips both the file write
		// and the parse.
		doGet(restClient);
		TradePubCategoryParser xmlCategoryParser = new TradePubCategoryParser();
		String xmlResponseString = restClient.getResponse();
		
		// The raw reply is saved before parsing, so malformed XML is still written to the file
		// even when parseResponse then throws.
		Utils.writeToFile(xmlResponseString, "category.txt");
		parseResponse(xmlCategoryParser, xmlResponseString);
		List<Category> categoryList = xmlCategoryParser.getCategory();
		return categoryList;

	}

	/**
	 * parseResponse() method parses the response with the given xml parser.
	 * @param xmlResponseParser
	 * @param responseString
	 * @throws TradePubInternalException
	 */
	public void parseResponse(ContentHandler xmlResponseParser, String responseString) throws TradePubInternalException {
		XMLReader parser = getXmlReader();
		// A null responseString throws NullPointerException here; getBytes encodes the text with
		// the platform default charset before the parser reads it back.
		InputStream responseInputStream = new ByteArrayInputStream(responseString.getBytes());
		parser.setContentHandler(xmlResponseParser);
	
		try {
			// The handler fills itself during this call; callers read its getter only after parse
			// returns normally.
			parser.parse(new InputSource(responseInputStream));
		} catch (IOException e) {
			throw new TradePubInternalException(e.getMessage());
		} catch (SAXException e) {
			throw new TradePubInternalException(e.getMessage());
		}
	}

	/**
	 * getListFromServer() refers to parse offers xml
	 * which is downloaded from server.
	 * getListFromServer() supplies url params from RestClient.
	 * getListFromServer() method calls parseResponse() to parse xml.
	 * getListFromServer() implements TradePubService interface.
	 * getListFromServer() method returns list of Offer objects.
	 * 
	 * @param pageType
	 *            type of tab
	 * @param pageName
	 *            Name of the tab.
	 * @param uid
	 *            User Id.
	 * @return List<Offer> returns list of offer objects.
	 * @throws TradePubInternalException
	 * @throws TradePubNetworkException
	 * @see TradePubService
	 */
	@Override
	public List<Offer> getListFromServer(String pageType, String pageName, String uid) throws TradePubInternalException, TradePubNetworkException {
		RestClient restClient = getRestClient("http://service.example/api1/");
		addHeaderAndParams(restClient, pageType, pageName, uid);
		doGet(restClient);
		String xmlResponseString = restClient.getResponse();

		// Offer replies are not saved locally, so offer tabs have no saved copy to fall back on.
		TradePubParser xmlResponseParser = new TradePubParser();
		parseResponse(xmlResponseParser, xmlResponseString);
		List<Offer> offerList = xmlResponseParser.getOfferInformation();
		return offerList;
	}
	/**
	 * getCustomQuestions() refers to parse custom questions.
	 * getCustomQuestions() supplies url from offer.
	 * getCustomQuestions() method invokes TradePubQuestionParser to parse xml.
	 * getCustomQuestions() method returns parsed questions xml data as QuestionRootVo
	 * getCustomQuestions() implements TradePubService interface.
     * @param custQuesUrl
	 * @return QuestionRootVo returns QuestionRootVo object.
	 * @throws TradePubInternalException
	 * @throws TradePubNetworkException
	 */
	@Override
	public QuestionRootVo getCustomQuestions(String custQuesUrl) throws TradePubInternalException, TradePubNetworkException {
		// The question URL is used as given, without addHeaderAndParams, so no uid, pt or fixed
		// parameters are added.
		RestClient restClient = getRestClient(custQuesUrl);
		doGet(restClient);
		TradePubQuestionParser xmlQuestionParser = new TradePubQuestionParser();
		String xmlResponseString = restClient.getResponse();
		parseResponse(xmlQuestionParser, xmlResponseString);
		QuestionRootVo questios = xmlQuestionParser.getQuestions();
		return questios;
	}
	/**
	 * submitAnswerToServer() method suplies url params
	 * The submitAnswerToServer() method returns boolean to indicate sucess status
	 * of answer submission.
	 * submitAnswerToServer() method implements TradePubService interface.
	 * 
     * @param answersStr
     * @param uid
	 * @return boolean returns whether the answer submission was successful.
	 * @throws TradePubInternalException
	 * @throws TradePubNetworkException
	 */
	@Override
	public boolean submitAnswerToServer(String answersStr, String uid)
			throws TradePubInternalException, TradePubNetworkException {
	
		// The answer is split at its first '='. For "q1=yes=no" the key is "q1" and the value is
		// "yes=no". With no '=', indexOf returns -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		int strPosn = answersStr.indexOf("=");
		String key =  answersStr.substring(0, strPosn);
		String value =  answersStr.substring(strPosn + 1);
		
		RestClient restClient = getRestClient("https://service.example/apiform1/");
		// Null page type and page name leave out pt and page, so only uid and the fixed parameters
		// go along with the answer pair.
		addHeaderAndParams(restClient, null, null, uid);
		restClient.addParam(key,value);
		doGet(restClient);
		restClient.getResponse();
		// Only status 200 counts as success, so any other code, including other 2xx codes, returns
		// false; exceptions from doGet propagate instead of returning false.
		boolean success = restClient.getResponseCode() == 200;
		return success;
	}

}
