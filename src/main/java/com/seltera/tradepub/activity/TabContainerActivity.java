/*
 * Hosts the app's main tabbed screen. setActionBar builds a TabHost whose tab bodies are
 * placeholders, and onTabChanged swaps real fragments into the realtabcontent container by
 * fragment tag. Menu items sort the offer list of whichever offer fragment is visible, open
 * search, or share a category link. checkCurrentFragment and getSubjectAndBody use categoryName
 * and pageId to decide whether that share carries a category link or generic text. Tablets get no
 * Category tab; instead a "categoryRight" details fragment appears beside the library.
 */
package com.seltera.tradepub.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.seltera.tradepub.fragments.AccountFragment;
import com.seltera.tradepub.fragments.CategorDetailsFragment;
import com.seltera.tradepub.fragments.CategoryFragment;
import com.seltera.tradepub.fragments.FeaturedFragment;
import com.seltera.tradepub.fragments.HelpFragment;
import com.seltera.tradepub.fragments.LibraryFragment;
import com.seltera.tradepub.fragments.RecommendFragment;
import com.seltera.tradepub.service.DummyTabContent;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.TradePubOfferComparator;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.EmailContent;
import com.seltera.tradepub.vo.Offer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabContainerActivity extends BaseActivity implements
		TabHost.OnTabChangeListener {
	private TabHost mTabHost;
	/**
	 * Stores the last sort choice so fragments can read it through getSortMethod.
	 */
	private TradePubConstants.SORTMETHODS sortMethod;
	private ActionBar actionBar;
	/**
	 * Set together with categoryName by setPageId. checkCurrentFragment later resets categoryName
	 * but never pageId.
	 */
	private String pageId = null;
	private String categoryName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_layout);
		setActionBar();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
	
		return true;
	}

	// Sorting the offer objects
	private List<Offer> sortOfferList(TradePubConstants.SORTMETHODS sortOption) {
		// The sort happens in place on the list each fragment returns, and that list is then
		// handed back to the fragment through setOfferList.
		List<Offer> tempOfferList = new ArrayList<Offer>();

		FragmentManager fm = getSupportFragmentManager();
		FeaturedFragment featuredfr = (FeaturedFragment) fm
				.findFragmentByTag("featured");
		LibraryFragment libraryfr = (LibraryFragment) fm
				.findFragmentByTag("library");
		RecommendFragment recommendfr = (RecommendFragment) fm
				.findFragmentByTag("recomend");
		Fragment categoryDetailsfr = fm.findFragmentByTag("category");
		CategorDetailsFragment detailsFragment = (CategorDetailsFragment) fm.findFragmentByTag("categoryRight");

		// The choice is recorded even when no fragment is visible and nothing gets sorted.
		setSortMethod(sortOption);

		// Only the first visible fragment in this order is sorted. Details comes before library,
		// so when both are visible on a tablet only the details list changes.
		if (featuredfr != null && featuredfr.isVisible()) {
			tempOfferList = featuredfr.getOfferList();

			if (tempOfferList != null) {
				Collections.sort(tempOfferList, new TradePubOfferComparator(
						sortOption));
				featuredfr.setOfferList(tempOfferList);
			}
		} else if (detailsFragment != null && detailsFragment.isVisible()) {
			tempOfferList = detailsFragment.getOfferList();
			if (tempOfferList != null) {
				Collections.sort(tempOfferList, new TradePubOfferComparator(
						sortOption));
				detailsFragment.setOfferList(tempOfferList);
			}
		}
		else if (libraryfr != null && libraryfr.isVisible()) {
			tempOfferList = libraryfr.getOfferList();

			if (tempOfferList != null) {
				Collections.sort(tempOfferList, new TradePubOfferComparator(
						sortOption));
				libraryfr.setOfferList(tempOfferList);
			}
		} else if (recommendfr != null && recommendfr.isVisible()) {
			tempOfferList = recommendfr.getOfferList();

			if (tempOfferList != null) {
				Collections.sort(tempOfferList, new TradePubOfferComparator(
						sortOption));
				recommendfr.setOfferList(tempOfferList);
			}
		}
		else if (categoryDetailsfr != null && categoryDetailsfr.isVisible()) {
			// The "category" tag can hold a fragment of another class, so the list is sorted only
			// when it is actually a details fragment.
			if (categoryDetailsfr instanceof CategorDetailsFragment) {
				tempOfferList = ((CategorDetailsFragment) categoryDetailsfr)
						.getOfferList();
				if (tempOfferList != null) {
					Collections.sort(tempOfferList,
							new TradePubOfferComparator(sortOption));
					((CategorDetailsFragment) categoryDetailsfr)
							.setOfferList(tempOfferList);
				}
			}

		}
		return null;
	}

	public TradePubConstants.SORTMETHODS getSortMethod() {
		return sortMethod;
	}

	public void setSortMethod(TradePubConstants.SORTMETHODS sortMethod) {
		this.sortMethod = sortMethod;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId, String categoryName) {
		this.pageId = pageId;
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each sort item flips its own checked state and then sorts. Every item, handled or not,
		// reports the event as consumed.
		switch (item.getItemId()) {
		case R.id.recent:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			sortOfferList(TradePubConstants.SORTMETHODS.RECENT);
			break;
		case R.id.popular:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			sortOfferList(TradePubConstants.SORTMETHODS.POPULAR);
			break;
		case R.id.alphabetic:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			sortOfferList(TradePubConstants.SORTMETHODS.ALBHABETIC);
			break;
		case R.id.publisher:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			sortOfferList(TradePubConstants.SORTMETHODS.PUBLISHER);
			break;
		case R.id.search:
			Intent intent = new Intent(this, SearchResultsActivity.class);
			startActivity(intent);
			break;
		case R.id.none:
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);
			sortOfferList(TradePubConstants.SORTMETHODS.NONE);
			break;
		case R.id.share:
			shareDetails();
			break;

		}
		return true;
	}
	private EmailContent getSubjectAndBody() {
		// Must run first, because it recomputes categoryName from the fragment currently shown,
		// which decides the branch below.
		checkCurrentFragment();
		EmailContent mailContent = new EmailContent();       
		// A category share needs both values. pageId and the stored uid go into the link's path
		// and query, and a uid that was never stored appears as the text null.
		if (null != getPageId() && null != getCategoryName()) {
			String stored_uid_key = "uid";
			String uid = Utils.getSharedPreference(this, stored_uid_key);
			mailContent.subject = "Publisher.example: " + getCategoryName()
					+ " Resources";
			String browserUrl = "http://android.publisher.example/category/android50/"
					+ getPageId() + "/?ch=android50&uid=" + uid;
			// Builds HTML, which shareDetails turns into styled text. The generic message body is
			// appended after the link.
			String emailBody = "<p>" + "Browser URL:" + "</p>"
					+ "<p><a href = " + browserUrl + ">" + getCategoryName()
					+ " Resources" + "</p>";
			emailBody = emailBody
					+ getResources().getString(R.string.gen_msg_body);
			mailContent.body = emailBody;
		} else {
			mailContent.subject = getResources().getString(R.string.gen_subject);
			mailContent.body = getResources().getString(R.string.gen_msg_body);
		}
		return mailContent;

	}

	/**
	 * Clearing categoryName whenever no category view is showing makes shares from other tabs fall
	 * back to the generic subject and body.
	 */
	private void checkCurrentFragment() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment currentFragment = fm.findFragmentById(R.id.realtabcontent);
		CategorDetailsFragment detailsFragment = (CategorDetailsFragment) getSupportFragmentManager().findFragmentByTag("categoryRight");
		// On tablets the category details are read from the side fragment while the library
		// fragment fills the main container. On phones the details fragment itself sits in the
		// container.
		if (Utils.isTablet(this)) {
			if (currentFragment != null
					&& currentFragment instanceof LibraryFragment
					&& detailsFragment!=null) {
				categoryName=detailsFragment.getSelectedCategory();
			} else {
				categoryName = null;
			}
		} else {
			if (currentFragment != null
					&& currentFragment instanceof CategorDetailsFragment) {
				categoryName = ((CategorDetailsFragment) currentFragment).getSelectedCategory();
			}
			else {
				categoryName = null;
			}
		}
	}

	private void shareDetails() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		EmailContent mailContent = getSubjectAndBody();
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				mailContent.subject);
		// Html.fromHtml turns the HTML body into styled text, so the link survives in apps that
		// accept it.
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				Html.fromHtml(mailContent.body));
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The message/rfc822 type limits the chooser mainly to email apps.
		sendIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(sendIntent, getResources()
				.getText(R.string.txt_share_via)));
	}

	/**
	 * Populate the tabs
	 */
	private void setActionBar() {
        //Add Tabs
		TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
		// The tab widget's parent is assumed to be a LinearLayout; the cast throws if the layout
		// differs.
		LinearLayout ll = (LinearLayout) tw.getParent();

		/**
		 * We build a HorizontalScrollView and add it below the parent and move
		 * the tab widget from it's parent to the scroller. This allows us to
		 * keep whatever XML layouts Android chooses for us so we don't have to
		 * make one or are missing a "tabs.xml" or anything.
		 */
		HorizontalScrollView hs = new HorizontalScrollView(this);
		ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
		hs.setFillViewport(true); // fill the screen so we can see our tabs,
									// isn't necessary but it helps.
		hs.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// The scroller is inserted at index 0, where the tab widget sits before it is removed.
		// Moving the widget inside lets six tabs scroll sideways instead of squeezing.
		ll.addView(hs, 0); // should probably pass in a layoutparams so we might
							// have height/width settings listed out in xml.
		ll.removeView(tw);
		hs.addView(tw);
		hs.setHorizontalScrollBarEnabled(false);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		tw.setStripEnabled(false);
		tw.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// setup() must come before any addTab, because it binds the host to its tab widget and
		// content container.
		mTabHost.setup();
		// Featured
		View tabFeatured = LayoutInflater.from(this).inflate(
				R.layout.custom_tabwidget_tab_indicator_holo,
				mTabHost.getTabWidget(), false);
		final TextView titleFeatured = (TextView) tabFeatured
				.findViewById(android.R.id.title);
		titleFeatured.setText("FEATURED");
		// Categories
		View tabCategory = LayoutInflater.from(this).inflate(
				R.layout.custom_tabwidget_tab_indicator_holo,
				mTabHost.getTabWidget(), false);
		final TextView titleCategory = (TextView) tabCategory
				.findViewById(android.R.id.title);
		titleCategory.setText("CATEGORIES");
		// Library
		View tabLibrary = LayoutInflater.from(this).inflate(
				R.layout.custom_tabwidget_tab_indicator_holo,
				mTabHost.getTabWidget(), false);
		final TextView titleLibrary = (TextView) tabLibrary
				.findViewById(android.R.id.title);
		titleLibrary.setText("LIBRARY");

		// Recommended
		View tabRecommend = LayoutInflater.from(this).inflate(
				R.layout.custom_tabwidget_tab_indicator_holo,
				mTabHost.getTabWidget(), false);
		final TextView titleRecommend = (TextView) tabRecommend
				.findViewById(android.R.id.title);
		titleRecommend.setText("RECOMMENDED");
		// Account
		View tabAccount = LayoutInflater.from(this).inflate(
				R.layout.custom_tabwidget_tab_indicator_holo,
				mTabHost.getTabWidget(), false);
		final TextView titleAccount = (TextView) tabAccount
				.findViewById(android.R.id.title);
		titleAccount.setText("ACCOUNT");
		// Help
		View tabHelp = LayoutInflater.from(this).inflate(
				R.layout.custom_tabwidget_tab_indicator_holo,
				mTabHost.getTabWidget(), false);
		final TextView titleHelp = (TextView) tabHelp
				.findViewById(android.R.id.title);
		titleHelp.setText("HELP");

		// The listener is registered before the first addTab. Adding the first tab selects tab 0,
		// so the Featured fragment is loaded through onTabChanged.
		mTabHost.setOnTabChangedListener(this);

		// Tab ids here are matched case-insensitively against the names in onTabChanged. Each
		// tab's body is a placeholder, because the visible content comes from the fragment
		// transaction.
		TabHost.TabSpec featured = mTabHost.newTabSpec("Featured");
		featured.setIndicator(tabFeatured);
		featured.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(featured);
		// Phones get a Category tab; tablets skip it and show categories another way, so tab
		// positions differ by device.
		if (!Utils.isTablet(this)) {
			TabHost.TabSpec category = mTabHost.newTabSpec("Category");
			category.setIndicator(tabCategory);
			category.setContent(new DummyTabContent(getBaseContext()));
			mTabHost.addTab(category);
		}
		TabHost.TabSpec library = mTabHost.newTabSpec("Library");
		library.setIndicator(tabLibrary);
		library.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(library);
		TabHost.TabSpec recomend = mTabHost.newTabSpec("Recommend");
		recomend.setIndicator(tabRecommend);
		recomend.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(recomend);
		TabHost.TabSpec account = mTabHost.newTabSpec("Account");
		account.setIndicator(tabAccount);
		account.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(account);
		TabHost.TabSpec help = mTabHost.newTabSpec("Help");
		help.setIndicator(tabHelp);
		help.setContent(new DummyTabContent(getBaseContext()));
		mTabHost.addTab(help);
		actionBar = getSupportActionBar();
		actionBar.setIcon(getResources().getDrawable(R.drawable.ic_action_logo));
	}

	/**
	 * On Back press Event Handling.
	 */

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment currentFragment = fm.findFragmentById(R.id.realtabcontent);
		// Back presses are first absorbed by the category fragment's own stack, or by popping a
		// details screen. Only when neither applies does the exit prompt appear.
		if (currentFragment != null
				&& currentFragment instanceof CategoryFragment) {
			if(((CategoryFragment) currentFragment).getBackStackCount()>0){
				super.onBackPressed();
			}else{
				Utils.generateExitAlert(this);
			}
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0
					&& currentFragment instanceof CategorDetailsFragment) {
			getSupportFragmentManager().popBackStack();
		}
		else {
			Utils.generateExitAlert(this);
		}

	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentManager fm = getSupportFragmentManager();
		FeaturedFragment featuredfr = (FeaturedFragment) fm
				.findFragmentByTag("featured");
		LibraryFragment libraryfr = (LibraryFragment) fm
				.findFragmentByTag("library");
		RecommendFragment recommendfr = (RecommendFragment) fm
				.findFragmentByTag("recomend");
		AccountFragment accountfr = (AccountFragment) fm
				.findFragmentByTag("account");
		HelpFragment helpfr = (HelpFragment) fm.findFragmentByTag("help");
		Fragment categoryfr = fm.findFragmentByTag("category");

		FragmentTransaction ft = fm.beginTransaction();

		// The fragment in the container is detached rather than removed, so it stays in the
		// manager and keeps its state. Switching back to that tab reattaches the same instance.
		Fragment currentFragment = fm.findFragmentById(R.id.realtabcontent);
		// If the container's fragment has no tag, getTag() returns null and this comparison
		// throws.
		if (null != currentFragment && !currentFragment.getTag().equalsIgnoreCase(tabId)) {
			ft.detach(currentFragment);
		}
		// Each branch attaches the fragment found by its tag if it exists. Otherwise it creates
		// one with replace under that tag, so later lookups such as sortOfferList can find it.
		if (tabId.equalsIgnoreCase("Featured")) {
			if (featuredfr == null) {
				FeaturedFragment featured = new FeaturedFragment();
				ft.replace(R.id.realtabcontent, featured, "featured");
			} else {
				ft.attach(featuredfr);
			}

		} else if (tabId.equalsIgnoreCase("LIBRARY")) {

			if (libraryfr == null) {
				LibraryFragment library = new LibraryFragment();
				ft.replace(R.id.realtabcontent, library, "library");

			} else {
				ft.attach(libraryfr);
			}
		} else if (tabId.equalsIgnoreCase("RECOMMEND")) {

			if (recommendfr == null) {
				RecommendFragment recommend = new RecommendFragment();
				ft.replace(R.id.realtabcontent, recommend, "recomend");
			} else {
				ft.attach(recommendfr);
			}
		} else if (tabId.equalsIgnoreCase("ACCOUNT")) {

			if (accountfr == null) {
				AccountFragment account = new AccountFragment();
				ft.replace(R.id.realtabcontent, account, "account");
			} else {
				ft.attach(accountfr);
			}
		} else if (tabId.equalsIgnoreCase("HELP")) {

			if (helpfr == null) {
				HelpFragment help = new HelpFragment();
				ft.replace(R.id.realtabcontent, help, "help");
			} else {
				ft.attach(helpfr);
			}
		} else if (tabId.equalsIgnoreCase("Category")) {

			if (categoryfr == null) {
				CategoryFragment category = new CategoryFragment();
				ft.replace(R.id.realtabcontent, category, "category");
			} else {
				ft.attach(categoryfr);

			}

		}
		// All the detach, attach and replace steps take effect together in this single commit.
		ft.commit();

	}

}
