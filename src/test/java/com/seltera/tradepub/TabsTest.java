/*
 * Checks the tab screen. It covers tab titles and the fragment each tag shows, and the Featured,
 * Recommend and Library lists as the server sends them. It checks the no-network alert and
 * fragments that still finish loading after their screen is destroyed. It also covers the sort
 * menu and its check toggle, sharing, the account page storing registration status, the help page
 * and the exit prompt on Back.
 */
package com.seltera.tradepub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.activity.TabContainerActivity;
import com.seltera.tradepub.fragments.AccountFragment;
import com.seltera.tradepub.fragments.BaseFragment;
import com.seltera.tradepub.fragments.CategoryFragment;
import com.seltera.tradepub.fragments.FeaturedFragment;
import com.seltera.tradepub.fragments.HelpFragment;
import com.seltera.tradepub.fragments.LibraryFragment;
import com.seltera.tradepub.fragments.RecommendFragment;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class TabsTest extends OffersTestCase {

	@Test
	public void eachTabShowsItsFragment() throws Exception {
		TabContainerActivity activity = tabs("Featured");
		TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
		List<String> titles = new ArrayList<String>();
		for (String tag : new String[] { "Featured", "Category", "Library", "Recommend", "Account", "Help" })
			titles.add(((TextView) shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView()
					.findViewById(android.R.id.title)).getText().toString());
		assertEquals(Arrays.asList("FEATURED", "CATEGORIES", "LIBRARY", "RECOMMENDED", "ACCOUNT", "HELP"), titles);
		Class<?>[] fragments = { CategoryFragment.class, LibraryFragment.class, RecommendFragment.class,
				AccountFragment.class, HelpFragment.class, FeaturedFragment.class };
		String[] tags = { "Category", "Library", "Recommend", "Account", "Help", "Featured" };
		for (int i = 0; i < tags.length; i++) {
			host.setCurrentTabByTag(tags[i]);
			// A condition that always holds just idles the looper once, running the posted tab
			// switch.
			waitFor(() -> true);
			assertEquals(fragments[i], current(activity).getClass());
		}
	}

	@Test
	public void featuredShowsTop100ByPopularity() throws Exception {
		// The server's top100 sorts all offers by popularity, highest first, and keeps at most
		// 100, so all eight catalogue offers appear.
		assertEquals(Arrays.asList("Cloud Migration Playbook", "Zero Trust Networks Explained", "Kubernetes Cost Control",
				"Incident Response Field Guide", "Email Marketing Benchmarks", "Remote Team Handbook",
				"Industrial IoT Primer", "Practical Vibration Analysis"), grid(tabs("Featured")));
	}

	@Test
	public void featuredWithoutNetworkShowsAlert() throws Exception {
		// Only the HTTP proxy goes offline, so this alert shows the Featured load travels over
		// plain HTTP.
		offline(() -> {
			TabContainerActivity activity = tabs("Featured");
			waitFor(() -> alert() != null);
			assertEquals(activity.getString(R.string.no_network), alert());
			return null;
		});
	}

	/** Opens the tab, then closes the tab screen at once, while the tab still loads. */
	private static BaseFragment closedWhileLoading(String tag) {
		ActivityController<TabContainerActivity> controller = tabScreen(tag);
		BaseFragment fragment = (BaseFragment) current(controller.get());
		controller.pause().stop().destroy();
		return fragment;
	}

	@Test
	public void tabsClosedWhileLoadingTakeTheirLists() throws Exception {
		// A 300 ms server delay keeps each request in flight while its screen is destroyed.
		server.delay(300);
		FeaturedFragment featured = (FeaturedFragment) closedWhileLoading("Featured");
		RecommendFragment recommend = (RecommendFragment) closedWhileLoading("Recommend");
		LibraryFragment library = (LibraryFragment) closedWhileLoading("Library");
		// The delay is read as each request arrives, so resetting it here makes later requests, in
		// this and other tests, answer at once.
		server.delay(0);
		// Each fragment must still take its list after its activity is gone.
		waitFor(() -> !featured.getOfferList().isEmpty() && !recommend.getOfferList().isEmpty()
				&& !library.getOfferList().isEmpty());
		offline(() -> {
			BaseFragment failing = closedWhileLoading("Featured");
			// A load failing after destroy must still close the fragment's dialog.
			waitFor(() -> !failing.dialog.isShowing());
			return null;
		});
	}

	@Test
	public void recommendedShowsRecOffers() throws Exception {
		// Unlike Featured, these lists come in catalogue order, not by popularity.
		assertEquals(Arrays.asList("Cloud Migration Playbook", "Zero Trust Networks Explained", "Remote Team Handbook",
				"Industrial IoT Primer"), grid(tabs("Recommend")));
	}

	@Test
	public void libraryShowsLibraryOffers() throws Exception {
		assertEquals(Arrays.asList("Cloud Migration Playbook", "Incident Response Field Guide",
				"Email Marketing Benchmarks", "Remote Team Handbook"), grid(tabs("Library")));
	}

	@Test
	public void sortMenuResortsGridAndTogglesCheck() throws Exception {
		TabContainerActivity activity = tabs("Featured");
		grid(activity);
		Menu menu = menu(activity);
		// The activity changes the check on this Menu, so it is read back from the same instance.
		activity.onOptionsItemSelected(menu.findItem(R.id.alphabetic));
		assertTrue(menu.findItem(R.id.alphabetic).isChecked());
		// Alphabetic order puts Cloud first and Zero last, at index 7 of the eight offers.
		assertEquals("Cloud Migration Playbook", grid(activity).get(0));
		assertEquals("Zero Trust Networks Explained", grid(activity).get(7));
		activity.onOptionsItemSelected(menu.findItem(R.id.recent));
		// The two offers with the latest start come first.
		assertEquals(Arrays.asList("Zero Trust Networks Explained", "Kubernetes Cost Control"), grid(activity).subList(0, 2));
		activity.onOptionsItemSelected(menu.findItem(R.id.publisher));
		assertEquals("Zero Trust Networks Explained", grid(activity).get(0));
		// Choosing alphabetic while it is already checked clears the check.
		activity.onOptionsItemSelected(menu.findItem(R.id.alphabetic));
		assertFalse(menu.findItem(R.id.alphabetic).isChecked());
	}

	@Test
	public void shareFromTabsSendsGenericMessage() throws Exception {
		TabContainerActivity activity = tabs("Featured");
		activity.onOptionsItemSelected(menu(activity).findItem(R.id.share));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.gen_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Compared after trim(), so only leading or trailing whitespace may differ from the string
		// resource.
		assertEquals(activity.getString(R.string.gen_msg_body), send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
	}

	@Test
	public void accountPageReportingRegistrationStoresIt() throws Exception {
		// Stored before the screen opens, so the account page URL carries this uid.
		Utils.setSharedPreference(org.robolectric.RuntimeEnvironment.getApplication(), "uid", "acct-1");
		TabContainerActivity activity = tabs("Account");
		WebView webview = ((AccountFragment) current(activity)).webview;
		String url = shadowOf(webview).getLastLoadedUrl();
		// Build.MODEL is read rather than written out, so the expected URL matches whatever model
		// Robolectric reports.
		assertEquals("https://portal.example/page0014?uid=acct-1&aid=TP-Android-1.0&mdl=" + Build.MODEL + "&ver=2.1", url);
		showHTML(webview, fetch(url));
		// Before registering, the page reports no account, and handing it over must not set
		// regsts.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("regsts"));
		// Registering this uid on the sign-in page makes the account page report a pending
		// registration, which showHTML must store as regsts true.
		fetch("https://login.example/form0014?uid=acct-1&action=register");
		showHTML(webview, fetch(url));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("regsts", false));
	}

	@Test
	public void helpTabShowsHelpPage() throws Exception {
		View view = current(tabs("Help")).getView();
		// The Help fragment's view is the WebView itself.
		assertEquals(TradePubConstants.HELP_PAGE_URL, shadowOf((WebView) view).getLastLoadedUrl());
	}

	@Test
	public void backOnTabRootAsksBeforeExit() throws Exception {
		TabContainerActivity activity = tabs("Featured");
		activity.onBackPressed();
		// Back on a tab root shows a confirmation instead of finishing.
		assertEquals("Do you want to exit?", alert());
		assertFalse(activity.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Waited for because the positive button may finish the activity through posted work.
		waitFor(() -> activity.isFinishing());
	}
}
