/*
 * Drives search end to end. It opens the search screen from the tab screen's menu, then checks the
 * search view's hint image and close icon. It submits a query matching two offers and clicks the
 * second to check the detail intent. Finally it submits a query with no hits and expects the
 * no-results alert and an emptied grid.
 */
package com.seltera.tradepub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltera.tradepub.activity.DetailContainerActivity;
import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.activity.SearchResultsActivity;
import com.seltera.tradepub.activity.TabContainerActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends OffersTestCase {

	@Test
	public void searchShowsHitsOpensDetailAndReportsNoResults() throws Exception {
		TabContainerActivity tabs = tabs("Featured");
		tabs.onOptionsItemSelected(menu(tabs).findItem(R.id.search));
		// The menu item only starts the search activity; building it from that intent gives it the
		// same extras.
		Intent start = shadowOf(tabs).getNextStartedActivity();
		SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, start).setup().get();

		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu(activity).findItem(R.id.search));
		Spanned hint = (Spanned) ((TextView) searchView.findViewById(R.id.search_src_text)).getHint();
		// The hint must be a Spanned carrying exactly one ImageSpan drawn ahead of the word.
		assertEquals(1, hint.getSpans(0, hint.length(), ImageSpan.class).length);
		assertTrue(hint.toString().endsWith("Search"));
		ImageView close = (ImageView) searchView.findViewById(R.id.search_close_btn);
		assertEquals(R.drawable.ic_close, shadowOf(close.getDrawable()).getCreatedFromResId());

		searchView.setQuery("northwind", true);
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("Cloud Migration Playbook", "Kubernetes Cost Control"), names(grid.getAdapter()));
		// Position and id 1 pick the second hit, which the detail intent must report as offerIndex
		// 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailContainerActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("offerIndex", -1));
		assertEquals("Search Results", detail.getStringExtra("title"));

		searchView.setQuery("no such offer", true);
		waitFor(() -> alert() != null);
		assertEquals(activity.getString(R.string.no_results), alert());
		// No results must empty the grid rather than keep the two earlier hits.
		assertEquals(0, grid.getAdapter().getCount());
	}
}
