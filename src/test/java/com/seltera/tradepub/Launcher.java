/*
 * Boots the app as a device launcher would, under Robolectric. It resolves the package's launch
 * intent and builds that activity, then lets the main looper run past the splash delay. Next it
 * builds the tab screen from the intent the splash started and polls until the first tab's grid
 * has items or 20 seconds pass. Finally it prints the tab titles in tab order and the offer names
 * the grid shows.
 */
package com.seltera.tradepub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.seltera.tradepub.activity.TabContainerActivity;
import com.seltera.tradepub.vo.Offer;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app in its host here, Robolectric, against the offers server that http.proxyHost and
 * http.proxyPort point at, and prints what the tab screen shows. Run by its own README command,
 * not by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent, not a fixed class, so this follows whatever
		// activity the manifest declares as the launcher.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// Three seconds of looper time lets delayed main-thread posts such as the splash hand-over
		// run; StartTest bounds that hand-over to between two and three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TabContainerActivity tabs = Robolectric.buildActivity(TabContainerActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		tabHost.setCurrentTab(0); // a device selects the first tab itself
		GridView grid = null;
		// Wall-clock time is polled because offer loading finishes on other threads; each pass
		// idles the looper so that results they posted reach the grid.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			grid = (GridView) tabs.findViewById(com.seltera.tradepub.activity.R.id.gridview);
			if (grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0)
				break;
		}
		StringBuilder titles = new StringBuilder("Tabs:");
		// The shadow keeps the added specs in a non-public field, so it is read reflectively to
		// get the titles in the order the tabs were added.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
		for (TabHost.TabSpec spec : specs)
			titles.append(' ').append(((TextView) shadowOf(spec).getIndicatorAsView().findViewById(android.R.id.title)).getText());
		System.out.println(titles);
		System.out.println("Featured:");
		// If the grid never filled, nothing is printed under Featured rather than the run failing.
		for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			System.out.println("  " + ((Offer) grid.getAdapter().getItem(i)).pubName);
	}
}
