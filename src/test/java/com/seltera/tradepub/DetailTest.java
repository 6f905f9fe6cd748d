/*
 * Robolectric tests of the offer detail flow. They open DetailContainerActivity from a tap on the
 * Featured grid, page between offers, use the tablet list, and follow Download through sign-in,
 * the questionnaire, answer submission and saving the PDF. The helpers store a uid preference
 * before each screen starts, find the DetailFragment currently shown for an offer name, and tap
 * Download and return the intent that tap starts. Server state, network loss, dialogs and menus
 * are handled through helpers inherited from OffersTestCase.
 */
package com.seltera.tradepub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltera.tradepub.activity.AccountDialogActivity;
import com.seltera.tradepub.activity.DetailContainerActivity;
import com.seltera.tradepub.activity.QuestionActivity;
import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.activity.TabContainerActivity;
import com.seltera.tradepub.asynctask.SubmitAnswerTask;
import com.seltera.tradepub.fragments.DetailFragment;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.QuestionRootVo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends OffersTestCase {

	/** Taps the offer on the Featured grid and opens the detail screen it asks for. */
	private static DetailContainerActivity detail(String uid, String offer) throws Exception {
		// The uid is stored before any screen starts, and each test uses its own. Server records
		// such as answersOf are looked up by uid, so sign-ins and answers don't carry across
		// tests.
		Utils.setSharedPreference(RuntimeEnvironment.getApplication(), "uid", uid);
		TabContainerActivity tabs = tabs("Featured");
		int position = grid(tabs).indexOf(offer);
		GridView grid = (GridView) tabs.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// The grid tap only requests the detail activity; Robolectric does not launch it. So the
		// started intent is taken from the shadow and built with setup().
		return Robolectric.buildActivity(DetailContainerActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
	}

	private static DetailFragment page(DetailContainerActivity activity, String name) {
		// The pager holds several DetailFragments, so a page is matched by offer name and must
		// have a view. Returns null when none matches yet, which lets callers poll it in waitFor.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (fragment instanceof DetailFragment && fragment.getView() != null
					&& name.equals(((DetailFragment) fragment).getOfferObj().pubName))
				return (DetailFragment) fragment;
		return null;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps Download on the offer's page and gives the activity that the tap leads to start. */
	private static Intent tapDownload(DetailContainerActivity activity, String name) throws Exception {
		page(activity, name).getView().findViewById(R.id.detail_txv_download).performClick();
		// The activity may be started after asynchronous work, so this waits until one is queued
		// before taking it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void detailPagerShowsOffersAndSwipes() throws Exception {
		DetailContainerActivity activity = detail("d-1", "Cloud Migration Playbook");
		View view = page(activity, "Cloud Migration Playbook").getView();
		// Size, short description and the overview HTML loaded into the WebView as data all come
		// from the chosen offer. The title bar names the tab the offer was opened from.
		assertEquals("2.0 MB", text(view, R.id.detail_txv_sizeinKB));
		assertEquals("A step by step plan for moving workloads to the cloud.", text(view, R.id.detail_txv_shotdescription));
		assertTrue(shadowOf((WebView) view.findViewById(R.id.detail_wbv_overview)).getLastLoadData().data.contains("checklists"));
		assertEquals("Featured", activity.getSupportActionBar().getTitle());
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Moving the pager to item 1 must create the page for the next Featured offer.
		waitFor(() -> page(activity, "Zero Trust Networks Explained") != null);
		assertEquals("Zero Trust Networks Explained",
				text(page(activity, "Zero Trust Networks Explained").getView(), R.id.detail_txv_title));

		Menu menu = menu(activity);
		// Share must use the offer now shown on page 1, not the one first opened.
		activity.onOptionsItemSelected(menu.findItem(R.id.share));
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Offers.example:Zero Trust Networks Explained", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Home is simulated by adding a menu item with the id android.R.id.home; selecting it must
		// finish the activity.
		activity.onOptionsItemSelected(menu.add(0, android.R.id.home, 0, "Home"));
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletListSelectsPage() throws Exception {
		DetailContainerActivity activity = detail("d-2", "Cloud Migration Playbook");
		ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("detailList").getView()
				.findViewById(R.id.detail_lv_list);
		// On a large screen a list tagged detailList sits beside the pager with all 8 Featured
		// offers, and tapping row 3 must move the pager to item 3.
		assertEquals(8, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void downloadAsksSignInThenContinuesToQuestions() throws Exception {
		DetailContainerActivity activity = detail("get-1", "Cloud Migration Playbook");
		// With no sign-in recorded for get-1, Download must first start AccountDialogActivity.
		Intent signIn = tapDownload(activity, "Cloud Migration Playbook");
		assertEquals(AccountDialogActivity.class.getName(), signIn.getComponent().getClassName());
		AccountDialogActivity dialog = Robolectric.buildActivity(AccountDialogActivity.class, signIn).setup().get();
		WebView webview = (WebView) dialog.findViewById(R.id.webview);
		String url = shadowOf(webview).getLastLoadedUrl();
		// The dialog loads the login form with the uid as the first query parameter.
		assertTrue(url.startsWith("https://login.example/form0014?uid=get-1&"));
		// Loading the plain form page back must keep the dialog open; only the page returned for
		// action=signin makes it finish.
		showHTML(webview, fetch(url));
		assertFalse(dialog.isFinishing());
		showHTML(webview, fetch(url + "&action=signin"));
		assertTrue(dialog.isFinishing());

		// Handing the dialog's result code back to the detail activity resumes the download, which
		// must now start QuestionActivity with a QuestionRootVo of 3 questions.
		shadowOf(activity).receiveResult(signIn, shadowOf(dialog).getResultCode(), null);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, ((QuestionRootVo) next.getSerializableExtra("questionObj")).formQuestionList.size());
	}

	@Test
	public void downloadForUnconfirmedRegistrationShowsToast() throws Exception {
		// Registering without confirming leaves get-2 in a state where Download shows only a toast
		// and starts no activity.
		fetch("https://login.example/form0014?uid=get-2&action=register");
		DetailContainerActivity activity = detail("get-2", "Cloud Migration Playbook");
		page(activity, "Cloud Migration Playbook").getView().findViewById(R.id.detail_txv_download).performClick();
		assertEquals("Your registration has not been confirmed. Please check your email", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void questionnaireSendsAnswersThenDownloads() throws Exception {
		// Signing in beforehand skips the account dialog, so Download goes straight to the
		// questionnaire.
		fetch("https://login.example/form0014?uid=q-1&action=signin");
		DetailContainerActivity detail = detail("q-1", "Cloud Migration Playbook");
		Intent intent = tapDownload(detail, "Cloud Migration Playbook");
		QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.container);
		assertEquals("What is your role?", text(container.getChildAt(0), R.id.question_txv_title));
		((Spinner) container.getChildAt(0).findViewById(R.id.question_sp_title)).setSelection(1);
		container.getChildAt(1).findViewById(R.id.question_multi_title).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);

		// With the text field still empty, submitting must show the answerAll alert and send
		// nothing to the server.
		activity.findViewById(R.id.question_submit).performClick();
		assertEquals(activity.getString(R.string.answerAll), alert());
		assertEquals(Collections.emptyList(), server.answersOf("q-1"));

		((EditText) container.getChildAt(2).findViewById(R.id.question_ed_title)).setText("Acme & Co");
		activity.findViewById(R.id.question_submit).performClick();
		waitFor(() -> activity.isFinishing());
		// Answers are expected in question order, each as id=value.
		assertEquals(Arrays.asList("q101=Manager", "q102=Public and Hybrid", "q103=Acme & Co"), server.answersOf("q-1"));

		// Returning the questionnaire's result to the detail screen resumes the download, which
		// must save CLD101.pdf in DOC_DOWNLOAD_DIR.
		shadowOf(detail).receiveResult(intent, shadowOf(activity).getResultCode(), null);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertTrue(new File(TradePubConstants.DOC_DOWNLOAD_DIR, "CLD101.pdf").exists());
	}

	@Test
	public void refusedAnswerShowsError() throws Exception {
		// An empty question list lets QuestionActivity start with no rows, so SubmitAnswerTask can
		// be run directly with a hand-made answer string.
		QuestionRootVo none = new QuestionRootVo();
		none.formQuestionList = Collections.emptyList();
		QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class,
				new Intent().putExtra("questionObj", none)).setup().get();
		new SubmitAnswerTask(activity, activity).execute("x=1");
		waitFor(() -> alert() != null);
		// After the refused submission, the error alert must show and the activity must stay open
		// so the user can try again.
		assertEquals("Error while submitting answers please try again later", alert());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void downloadSavesPdfAndOpensItOrCleansUp() throws Exception {
		fetch("https://login.example/form0014?uid=dl-1&action=signin");
		DetailContainerActivity activity = detail("dl-1", "Email Marketing Benchmarks");
		Intent chooser = tapDownload(activity, "Email Marketing Benchmarks");
		File pdf = new File(TradePubConstants.DOC_DOWNLOAD_DIR, "MKT303.pdf");
		// ISO-8859-1 maps each byte to exactly one char, so the "%PDF" header check works on
		// binary content.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		// The chooser wraps an ACTION_VIEW intent that points at the saved file's path with the
		// PDF MIME type.
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(pdf.getPath(), view.getData().getPath());
		assertEquals("application/pdf", view.getType());

		offline(() -> {
			// The activity result is delivered to the page while the network is off. It must end
			// in the "Download error " toast, and the saved PDF must be gone afterwards.
			page(activity, "Email Marketing Benchmarks").onActivityResult(1000, 2, null);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			return null;
		});
		assertEquals("Download error ", ShadowToast.getTextOfLatestToast());
		assertFalse(pdf.exists());
	}
}
