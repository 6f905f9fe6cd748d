/*
 * Checks the app's non-UI rules against the in-process server. It covers the XML parsers for
 * offers, categories and custom questions, the offer comparator under each sort method and
 * Parcelable round trips. It also covers the category list's fallback to a saved file when
 * offline, RestClient's query building and error reporting, and DetailFragment's size formatting.
 * Each test uses its own uid, so sign-in state recorded by the shared server does not leak between
 * them.
 */
package com.seltera.tradepub;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Parcel;

import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.fragments.DetailFragment;
import com.seltera.tradepub.http.RestClient;
import com.seltera.tradepub.service.CategoryListServiceImpl;
import com.seltera.tradepub.service.TradePubService;
import com.seltera.tradepub.service.TradePubServiceFactotry;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.TradePubConstants.SORTMETHODS;
import com.seltera.tradepub.util.TradePubOfferComparator;
import com.seltera.tradepub.vo.AnswerVo;
import com.seltera.tradepub.vo.Category;
import com.seltera.tradepub.vo.FormQuestionVo;
import com.seltera.tradepub.vo.Offer;
import com.seltera.tradepub.vo.QuestionRootVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends OffersTestCase {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Field initializers run for each test instance, so every test gets a service built from the
	 * application context.
	 */
	private final TradePubService service = TradePubServiceFactotry.getTradePubService(context);

	@Test
	public void offerParserFillsEveryField() throws Exception {
		// Signing this uid in first makes the server send a real download URL instead of "0", so
		// DownloadURL is checked with a full value.
		fetch("https://login.example/form0014?uid=p-1&action=signin");
		Offer offer = service.getListFromServer("offer", "SEC202", "p-1").get(0);
		// Offer.toString joins the fields with commas in this order and ends with a newline; the
		// description's markup arrives escaped in the XML and must come back unescaped.
		assertEquals("Zero Trust Networks Explained,SEC202,How zero trust changes network security.,"
				+ "<p>Identity, devices and segmentation in a zero trust design.</p>,"
				+ "http://service.example/api1/?pt=down&page=SEC202&uid=p-1,http://service.example/img/SEC202.png,"
				+ "http://service.example/img/SEC202-small.png,http://service.example/img/SEC202-large.png,"
				+ "http://service.example/img/logo-Blue-Harbor-Media.png,Blue Harbor Media,2026-11-02,1572864,88\n",
				offer.toString());
	}

	@Test
	public void categoryParserNestsChildren() throws Exception {
		// An empty page returns the whole tree; children arrive as Category elements nested in
		// their parent.
		List<Category> top = service.getCategoryListFromServer("catlist", "", "p-2");
		assertEquals(3, top.size());
		Category technology = top.get(0);
		assertEquals("10", technology.id);
		assertTrue(technology.hasChild);
		assertEquals("12", technology.child.get(1).id);
		assertEquals("Security", technology.child.get(1).name);
		assertFalse(technology.child.get(1).hasChild);
		// A leaf has hasChild false and a null child list, not an empty one.
		assertFalse(top.get(2).hasChild);
		assertNull(top.get(2).child);
	}

	@Test
	public void questionParserKeepsPositionsAndPrompts() throws Exception {
		QuestionRootVo form = service.getCustomQuestions("http://service.example/api1/?pt=form&page=CLD101&uid=p-3");
		assertEquals(1000, form.formId);
		assertEquals("CLD101", form.offerCode);
		// IsCurrentVersion is parsed to an int, while the positions below stay strings.
		assertEquals(1, form.isCurrentVersion);
		FormQuestionVo multi = form.formQuestionList.get(1);
		assertEquals("2", multi.position);
		assertEquals("q102", multi.fieldName);
		assertEquals("MultiChoice", multi.question.answerType);
		assertEquals("Which clouds & regions do you use?", multi.question.text);
		// The server always sends an empty Validations element; the parser must keep it as ""
		// rather than null.
		assertEquals("", multi.question.validations);
		AnswerVo prompt = multi.question.answerList.get(0);
		assertEquals("Choose all that apply", prompt.text);
		// A prompt choice comes without a Value element, so value stays null; answer positions
		// count from 0 and include the prompt.
		assertNull(prompt.value);
		assertEquals("0", prompt.position);
		assertEquals("Hybrid", multi.question.answerList.get(3).value);
		// A question without an Answers element gets a null list, and an offer without questions
		// gets a null formQuestionList, not empty lists.
		assertNull(form.formQuestionList.get(2).question.answerList);
		assertNull(service.getCustomQuestions("http://service.example/api1/?pt=form&page=ENG404&uid=p-3").formQuestionList);
	}

	/**
	 * Fills only the fields the comparator reads.
	 */
	private static Offer offer(String name, String publisher, String start, String size, String popularity) {
		Offer offer = new Offer();
		offer.pubName = name;
		offer.publisher = publisher;
		offer.startDate = start;
		offer.fileSize = size;
		offer.popularity = popularity;
		return offer;
	}

	@Test
	public void comparatorOrdersByEachSortMethod() {
		Offer a = offer("beta", "Zeta", "2026-01-01", "300", "9");
		Offer b = offer("Alpha", "acme", "2026-05-01", "1000", "10");
		Offer c = offer("gamma", "Mid", "2025-12-31", "20", "9");
		// Input order is beta, gamma, Alpha. RECENT puts the latest start first. POPULAR compares
		// numerically, so 10 beats 9, whereas the strings "9" and "10" would order the other way;
		// the beta and gamma tie at 9 keeps input order because Collections.sort is stable.
		// PUBLISHER ignores case: acme, Mid, Zeta. NONE yields the same order as PUBLISHER here.
		String[] expected = { "Alpha gamma beta", "Alpha beta gamma", "Alpha beta gamma", "Alpha gamma beta", "Alpha beta gamma" };
		SORTMETHODS[] methods = { SORTMETHODS.NONE, SORTMETHODS.RECENT, SORTMETHODS.POPULAR, SORTMETHODS.PUBLISHER,
				SORTMETHODS.ALBHABETIC };
		for (int i = 0; i < methods.length; i++) {
			// A fresh list each round, so every method starts from the same order, which the
			// stable tie above depends on.
			List<Offer> list = new ArrayList<Offer>(Arrays.asList(a, c, b));
			Collections.sort(list, new TradePubOfferComparator(methods[i]));
			assertEquals(methods[i].name(), expected[i], list.get(0).pubName + " " + list.get(1).pubName + " " + list.get(2).pubName);
		}
	}

	@Test
	public void parcelsRoundTrip() throws Exception {
		Offer offer = service.getListFromServer("offer", "CLD101", "p-4").get(0);
		Parcel parcel = Parcel.obtain();
		offer.writeToParcel(parcel, 0);
		// Writing leaves the position at the end; it must be rewound before reading back.
		parcel.setDataPosition(0);
		assertEquals(offer.toString(), Offer.CREATOR.createFromParcel(parcel).toString());

		Category technology = service.getCategoryListFromServer("catlist", "", "p-4").get(0);
		parcel = Parcel.obtain();
		technology.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The nested children travel in the parcel too, so the copy still has its child list.
		Category copy = Category.CREATOR.createFromParcel(parcel);
		assertEquals("Technology", copy.name);
		assertTrue(copy.hasChild);
		assertEquals("Cloud Computing", copy.child.get(0).name);
	}

	@Test
	public void categoryListFallsBackToSavedFileThenFails() throws Exception {
		CategoryListServiceImpl categories = new CategoryListServiceImpl();
		// This online call must leave the saved file at CATEGORY_FILE_PATH: the offline call below
		// is answered from it, and the delete must succeed.
		assertEquals(3, categories.getListFromServer(context, "catlist", "", "p-5").size());
		offline(() -> {
			assertEquals("Business", ((Category) categories.getListFromServer(context, "catlist", "", "p-5").get(1)).name);
			// With the saved file gone there is no fallback left, so the next call must throw.
			assertTrue(new File(TradePubConstants.CATEGORY_FILE_PATH).delete());
			try {
				categories.getListFromServer(context, "catlist", "", "p-5");
				fail();
			} catch (TradePubNetworkException e) {
				assertEquals(1000, e.getHttpStatusCode());
			}
			return null;
		});
	}

	@Test
	public void restClientBuildsQueryAndReportsFailures() throws Exception {
		// The URL already has a query, so added params follow with & rather than ?.
		RestClient client = new RestClient(context, "http://service.example/none?a=1");
		client.addParam("b", "x y&z");
		client.addParam("uid", null);
		client.execute(RestClient.RequestMethod.GET);
		assertEquals(404, client.getResponseCode());
		// Worked example: "x y&z" is form-encoded to x+y%26z and the null uid becomes an empty
		// value, giving a=1&b=x+y%26z&uid=. The server answers the unknown path with 404, and
		// RestClient returns the code and body instead of throwing.
		assertEquals("Not found: http://service.example/none?a=1&b=x+y%26z&uid=", client.getResponse());

		offline(() -> {
			try {
				// Offline, a connection failure comes out as TradePubNetworkException carrying a
				// message.
				new RestClient(context, "http://service.example/api1/").execute(RestClient.RequestMethod.GET);
				fail();
			} catch (TradePubNetworkException e) {
				assertNotNull(e.getMessage());
			}
			return null;
		});
	}

	@Test
	public void formattedSizeIsCutToTwoDecimals() {
		DetailFragment fragment = new DetailFragment();
		// 1000000 / 1048576 is about 0.954, shown as 0.95; 2621440 / 1048576 is exactly 2.5, shown
		// with no trailing zero; a size that doesn't parse gives "".
		assertEquals("0.95 MB", fragment.getFormatedSize("1000000"));
		assertEquals("2.5 MB", fragment.getFormatedSize("2621440"));
		assertEquals("", fragment.getFormatedSize("unknown"));
	}
}
