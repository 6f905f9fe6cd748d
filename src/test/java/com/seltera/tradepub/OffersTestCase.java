/*
 * Shared base for the app's Robolectric tests. A static block loads the catalogue into one
 * OffersServer and points the plain and TLS proxy properties at its two loopback ports. It also
 * makes HttpsURLConnection trust the server's key, so every request the app makes is answered
 * in-process. The helpers build the tab screen and pump the main looper until background loads
 * land. They also read grids, alerts and menus, feed HTML to a WebView's script interface, and cut
 * the network by moving the HTTP proxy to a closed port.
 */
package com.seltera.tradepub;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.widget.GridView;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.TabHost;

import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.activity.TabContainerActivity;
import com.seltera.tradepub.vo.Offer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.OffersServer;

/**
 * Base of the tests: the offers server replacement runs in-process on free loopback ports and
 * the app's requests reach it through the JVM's proxy settings; HTTPS ones trust its key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OffersTestCase {
	/**
	 * Static and shared by all subclasses; the sign-ins, registrations and answers it records per
	 * uid persist between tests, so the tests here each use their own uid.
	 */
	protected static OffersServer server;

	static {
		try {
			server = new OffersServer(new File("stubs/catalogue.txt"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			// start(0) and startTls(0) take free ports, so the proxy ports are known only from
			// their return values.
			System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(server.startTls(0)));
			// Without this, HTTPS requests would fail to verify the server's generated
			// certificate.
			HttpsURLConnection.setDefaultSSLSocketFactory(server.context().getSocketFactory());
		} catch (Exception e) {
			// Any setup failure makes the class fail to initialize, so every test extending it
			// errors out.
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; AsyncTasks finish on their own threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Wall-clock deadline of 20 seconds: background loads run on real threads, so advancing
		// looper time alone can't finish them.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first delivers whatever the background threads posted, so the condition sees
			// their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** The tab screen, with the tab of the given tag selected. */
	protected static TabContainerActivity tabs(String tag) {
		return tabScreen(tag).get();
	}

	/** The controller of the tab screen, with the tab of the given tag selected. */
	protected static ActivityController<TabContainerActivity> tabScreen(String tag) {
		// setup() runs the activity through create, start, resume and visible, so the TabHost
		// exists before a tab is picked.
		ActivityController<TabContainerActivity> controller = Robolectric.buildActivity(TabContainerActivity.class).setup();
		((TabHost) controller.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// Runs the work the tab change posted to the main thread before the caller looks at the
		// current fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Waits for the activity's grid to fill and gives the names it shows. */
	protected static List<String> grid(AppCompatActivity activity) throws Exception {
		waitFor(() -> {
			GridView grid = (GridView) activity.findViewById(R.id.gridview);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
		});
		return names(((GridView) activity.findViewById(R.id.gridview)).getAdapter());
	}

	/**
	 * The fragment now in the tab content container, or null if none is attached.
	 */
	protected static Fragment current(TabContainerActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The names of the offers an adapter shows, in order. */
	protected static List<String> names(Adapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			names.add(((Offer) adapter.getItem(i)).pubName);
		return names;
	}

	/** The message of the alert last shown, or null. */
	protected static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Within one test this keeps returning the last alert shown until a newer one appears.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Runs the work with the server out of reach. */
	protected static void offline(Callable<?> work) throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 and closing again yields a port nothing listens on at that moment, so
		// proxied HTTP connections are refused rather than answered.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Only the HTTP proxy moves; HTTPS requests still reach the server.
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			work.call();
		} finally {
			// Restored in finally so an assertion failing inside work does not leave later tests
			// offline.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The activity's options menu, as the action bar builds it. */
	protected static Menu menu(AppCompatActivity activity) {
		// The PopupMenu only supplies a real Menu to fill; it is never shown.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		// Callers must keep this one Menu instance, since check changes made by the activity show
		// up only on it.
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Hands a page's HTML to the WebView's JavaScript interface, as the page's script does. */
	protected static void showHTML(WebView webview, String html) throws Exception {
		// HTMLOUT is the name under which the app registered the interface, the name a page's
		// script would use.
		Object page = shadowOf(webview).getJavascriptInterface("HTMLOUT");
		Method showHTML = page.getClass().getMethod("showHTML", String.class);
		// Pages reach only annotated methods.
		if (!showHTML.isAnnotationPresent(JavascriptInterface.class))
			throw new AssertionError("showHTML can't be called by a page");
		// Needed when the interface class is not public; invoking even a public method of such a
		// class from another package otherwise fails.
		showHTML.setAccessible(true);
		showHTML.invoke(page, html);
	}

	/** Fetches a page as the WebView would. */
	protected static String fetch(String url) throws Exception {
		// openStream honours the proxy properties and the default socket factory set above, so the
		// request reaches the in-process server; tests also use this to trigger sign-in and
		// registration on the server.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		// Decoded as UTF-8, the charset the server declares on its text answers.
		return out.toString("UTF-8");
	}
}
