package com.seltera.tradepub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TabHost;

import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.activity.SplashScreenActivity;
import com.seltera.tradepub.activity.TabContainerActivity;
import com.seltera.tradepub.fragments.FeaturedFragment;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.Offer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends OffersTestCase {

	@Test
	public void splashHandsOverToTabsShowingFeatured() throws Exception {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		String uid = Utils.getSharedPreference(splash.get(), "uid");
		assertNotNull(uid);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(TabContainerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		final TabContainerActivity tabs = Robolectric.buildActivity(TabContainerActivity.class, next).setup().get();
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		waitFor(() -> tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof FeaturedFragment
				&& ((FeaturedFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)).getOfferList().size() > 0);
		GridView grid = (GridView) tabs.findViewById(R.id.gridview);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("Cloud Migration Playbook", ((Offer) grid.getAdapter().getItem(0)).pubName);
	}
}
