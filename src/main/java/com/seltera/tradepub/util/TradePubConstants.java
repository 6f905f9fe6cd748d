/*
 * Gathers the app-wide constants: service endpoints, request parameter names and values, answer
 * type labels, tab and sort enums, keys for passing data between components, result codes and
 * on-device storage paths. Everything is static and final, so the download directories are built
 * once from the external storage root when the class is first initialised.
 */
package com.seltera.tradepub.util;

import android.os.Environment;

/**
 * <P>
 * TradePubConstants holds all application level constants.
 * </P>
 * 
 */
public class TradePubConstants {
	/**
	 * Constant represents the list of offer links
	 */
	public static final String BASEURL = "http://cts.offers.example/api1/";
	/**
	 * service url at the time of submitting answers to questionnaire
	 */
	public static final String ANSWER_SUBMISSION_URL = "https://cts.offers.example/apiform1/";
	/**
	 * Member account url
	 */
	public static final String ACCOUNT_URL = "http://links.offers.example/page0014";
	/**
	 * help page url
	 */
	public static final String HELP_PAGE_URL = "http://links.offers.example/page0018/";
	/**
	 * Constant represents Download Connection Error
	 */
	public static final int DOWNLOAD_ERROR = -1;

	/**
	 * Key and value pairs: AID_VALUE goes with AID_KEY and VERSION goes with VERSION_KEY, while
	 * UID holds only a key name.
	 */
	public static final String AID_KEY = "aid";
	public static final String AID_VALUE = "TP-Android-1.0";
	public static final String VERSION_KEY = "ver";
	public static final String UID = "uid";
	public static final String VERSION = "2.1";

	/**
	 * Answer type labels kept as plain strings, so any equals comparison against them depends on
	 * exact case and spelling.
	 */
	public static final String MULTI_CHOICE = "MultiChoice";
	public static final String TEXT = "Text";
	public static final String SINGLE_CHOICE = "SingleChoice";

	/**
	 * Tabs
	 */
	public static enum TABTYPES {
		/**
		 * Constant order fixes each ordinal() value, so reordering changes any code that relies on
		 * ordinals.
		 */
		FEATURED, RECOMMEND, LIBRARY, CATEGORY, SEARCH
	};

	/**
	 * Sort options
	 */
	public static enum SORTMETHODS {
		/**
		 * These are the modes TradePubOfferComparator switches on; there, NONE still sorts by file
		 * size rather than keeping the incoming order.
		 */
		NONE, RECENT, POPULAR, PUBLISHER, ALBHABETIC
	};

	/**
	 * String keys whose values must match wherever the same piece of data is written and later
	 * read back.
	 */
	public static final String OFFER_LIST = "offerList";
	public static final String FROM_ACCOUNT = "account";
	public static final String FROM_LIST = "list";
	public static final String OFFER_INDEX = "offerIndex";
	public static final String CATEGORY = "category";
	public static final String PAGE = "page";
	public static final String TITLE = "title";
	public static final String NAV_TITLE = "navTitle";
	public static final String ROOT_TEXT = "rootText";
	public static final String SELECTED_TEXT = "selected";
	/**
	 * Page type (PT) and page (PG) pairs per tab. Featured, category and library all use the page
	 * type "cat", and category and library also share the page "spl", so those two tabs produce
	 * the same pair.
	 */
	public static final String PAGE_TYPE = "pt";
	public static final String FEATURED_PT = "cat";
	public static final String FEATURED_PG = "top100";
	public static final String CATEGORY_PT = "cat";
	public static final String CATEGORY_PG = "spl";
	public static final String RECOMMEND_PT = "rec";
	public static final String RECOMMEND_PG = "";
	public static final String LIBRARY_PT = "cat";
	public static final String LIBRARY_PG = "spl";
	public static final String CATEGORYLIST_PT = "catlist";
	public static final String SEARCH_PT = "search";
	public static final String POSITION = "position";
	public static final String DWNLD_URL = "dwnldUrl";
	public static final String OFFER_OBJ = "offer";
	public static final String FEATURED = "Featured";
	public static final String RECOMEND = "Recommended";
	public static final String LIBRARY = "Library";
	public static final String Q_TYPE = "Custom";
	/**
	 * API and answer submission result codes
	 */
	public static final int API_RESULT_OK = 0;
	public static final int API_RESULT_ERROR = 1;
	public static final int ANSWER_SUBMITED = 2;
	public static final int ANSWER_SUBMIT_ERROR = 3;
	/**
	 * DO_REFRESH and API_RESULT_ERROR both equal 1, so only the context that checks a code tells
	 * them apart.
	 */
	public static final int DO_REFRESH = 1;
	/**
	 * Constant represents the Document Download Directory
	 */

	public static final String DOC_DOWNLOAD_DIR = Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.seltera.tradepub.activity/downloads/";
	/**
	 * Constant represents the Category Download Directory
	 */
	public static final String CATEGORY_DOWNLOAD_DIR = Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.seltera.tradepub.activity/downloads/category/";

	/**
	 * Constant represents the Category file name
	 */

	public static final String CATEGORY_FILE_NAME = "category.txt";
	/**
	 * Constant represents whole Category Path
	 */
	public static final String CATEGORY_FILE_PATH = CATEGORY_DOWNLOAD_DIR
			+ CATEGORY_FILE_NAME;

	/**
	 * Constant represents PDF File name Extension
	 */
	public static final String FILE_EXTENSION = ".pdf";

	/**
	 * Constant represents the activity request code
	 */
	public static final int REQUEST_CODE_ACTIVTY = 1000;

	/**
	 * directory location of the product image, where they get stored
	 */
	public static final String IMAGE_DIR_NAME = "images";
	/**
	 * Unlike DOC_DOWNLOAD_DIR, this path is relative to the storage root and has no trailing
	 * slash. Callers must prefix the root and add a separator before a file name.
	 */
	public static final String DIRECTORY_PATH = "/Android/data/com.seltera.tradepub.activity/"
			+ IMAGE_DIR_NAME;

}
