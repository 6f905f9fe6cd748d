/*
 * Covers start-up. The splash screen stores a uid once and hands over to the tab screen after more
 * than two and at most three seconds; closed with Back, it never hands over. The application sets
 * AQuery's image cache directory and clears the bitmap memory cache on low memory. Covers that
 * don't load show the cached default art.
 */
package com.seltera.tradepub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.activity.SplashScreenActivity;
import com.seltera.tradepub.activity.TabContainerActivity;
import com.seltera.tradepub.application.TradePubApplication;
import com.seltera.tradepub.fragments.FeaturedFragment;
import com.seltera.tradepub.util.Utils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends OffersTestCase {

	@Test
	public void splashStoresUidOnceAndHandsOverToTabs() throws Exception {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// The uid is already stored when setup() returns, so it is made during start-up, not after
		// the splash delay.
		String uid = Utils.getSharedPreference(splash.get(), "uid");
		assertNotNull(uid);
		// Idling two seconds starts nothing and one more second starts the tabs, so the hand-over
		// delay is more than 2 and at most 3 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(TabContainerActivity.class.getName(), next.getComponent().getClassName());
		// Handing over also finishes the splash.
		assertTrue(splash.get().isFinishing());

		TabContainerActivity tabs = Robolectric.buildActivity(TabContainerActivity.class, next).setup().get();
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		waitFor(() -> current(tabs) instanceof FeaturedFragment);

		SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// A second launch must keep the stored uid, not make a new one.
		assertEquals(uid, Utils.getSharedPreference(again, "uid"));
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		// After Back, the pending hand-over must not start the tab screen even once the full delay
		// has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void applicationSetsImageCacheAndCoversShowDefaultArt() throws Exception {
		TradePubApplication application = (TradePubApplication) RuntimeEnvironment.getApplication();
		// The cache directory is an images folder inside the images folder under the app's
		// external data path.
		assertEquals(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.seltera.tradepub.activity/images",
				"images"), AQUtility.getCacheDir(application));

		TabContainerActivity tabs = tabs("Featured");
		grid(tabs);
		GridView grid = (GridView) tabs.findViewById(R.id.gridview);
		ImageView cover = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.book_thumbnail);
		// The cover is set asynchronously; the server answers image paths with 404, so the cover
		// ends up with the default art.
		waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
		// assertSame shows the very bitmap held in AQuery's cache is shown, not a fresh decode.
		assertSame(new AQuery(tabs).getCachedImage(R.drawable.ic_default_cover_art),
				((BitmapDrawable) cover.getDrawable()).getBitmap());
		String key = String.valueOf(R.drawable.ic_default_cover_art);
		assertTrue(BitmapAjaxCallback.isMemoryCached(key));
		// A resource image is cached under its id as a string, and onLowMemory must drop it from
		// memory.
		application.onLowMemory();
		assertFalse(BitmapAjaxCallback.isMemoryCached(key));
	}
}
