/*
 * Robolectric tests that drive the category screens of TabContainerActivity in phone and
 * large-screen configurations, using helpers inherited from OffersTestCase. The private helpers
 * find the category ListView, read its names, tap a row by name, and count the offers in a tagged
 * fragment's grid. The phone test walks nested categories, back navigation, an offers page,
 * sharing and the root link. The tablet tests check the two-pane Library layout, nested navigation
 * beside a shared offers pane, and reloading after the activity is recreated.
 */
package com.seltera.tradepub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.activity.TabContainerActivity;
import com.seltera.tradepub.fragments.CategorDetailsFragment;
import com.seltera.tradepub.fragments.CategoryFragment;
import com.seltera.tradepub.fragments.LibraryFragment;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.vo.Category;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class CategoriesTest extends OffersTestCase {

	private static ListView list(final View root) throws Exception {
		// Waits until the category list has an adapter before returning it, so callers never read
		// a list whose categories are still loading.
		waitFor(() -> ((ListView) root.findViewById(R.id.category_lv_list)).getAdapter() != null);
		return (ListView) root.findViewById(R.id.category_lv_list);
	}

	/**
	 * Reads names through getItem, which relies on the adapter's items being Category objects, as
	 * CategoryListAdapter returns them.
	 */
	private static List<String> categories(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((Category) list.getAdapter().getItem(i)).name);
		return names;
	}

	private static void click(ListView list, String name) throws Exception {
		// Rows are found by name rather than by position. The view passed to performItemClick is
		// built fresh from the adapter, not taken from the screen.
		int position = categories(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		waitFor(() -> true);
	}

	/** How many offers the grid of the fragment with the tag shows; 0 before it has one. */
	private static int grid(TabContainerActivity activity, String tag) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		View view = fragment == null ? null : fragment.getView();
		GridView grid = view == null ? null : (GridView) view.findViewById(R.id.gridview);
		return grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	@Test
	public void phoneCategoriesNestAndLoadOffers() throws Exception {
		final TabContainerActivity activity = tabs("Category");
		ListView top = list(current(activity).getView());
		// The top level holds only the three parent categories; sub-categories appear only after a
		// parent is opened.
		assertEquals(Arrays.asList("Technology", "Business", "Engineering"), categories(top));
		// The fetched category XML must also be saved at CATEGORY_FILE_PATH, nested sub-category
		// names included.
		String saved = new String(Files.readAllBytes(new File(TradePubConstants.CATEGORY_FILE_PATH).toPath()), "UTF-8");
		assertTrue(saved.contains("<Name>Cloud Computing</Name>"));

		// On a phone, opening Technology replaces the list with its two sub-categories, and back
		// must restore the three top-level ones.
		click(top, "Technology");
		assertEquals(Arrays.asList("Cloud Computing", "Security"), categories(list(current(activity).getView())));
		activity.onBackPressed();
		waitFor(() -> true);
		ListView again = list(current(activity).getView());
		assertEquals(Arrays.asList("Technology", "Business", "Engineering"), categories(again));

		// Engineering is expected to open the offers page, a CategorDetailsFragment with its two
		// offers and a visible header naming the category.
		click(again, "Engineering");
		waitFor(() -> current(activity) instanceof CategorDetailsFragment);
		View page = current(activity).getView();
		assertEquals(Arrays.asList("Industrial IoT Primer", "Practical Vibration Analysis"),
				names(((GridView) page.findViewById(R.id.gridview)).getAdapter()));
		assertEquals(View.VISIBLE, page.findViewById(R.id.headerView).getVisibility());
		assertEquals("Engineering", ((TextView) page.findViewById(R.id.current_text)).getText().toString());

		activity.onOptionsItemSelected(menu(activity).findItem(R.id.share));
		// Share goes through a chooser, so the send intent is read from the chooser's
		// EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Publisher.example: Engineering Resources", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Engineering Resources"));

		// root_text leads back to the category list. Opening Engineering again and pressing back
		// must return to the list and leave no alert showing.
		page.findViewById(R.id.root_text).performClick();
		waitFor(() -> current(activity) instanceof CategoryFragment);
		click(list(current(activity).getView()), "Engineering");
		waitFor(() -> current(activity) instanceof CategorDetailsFragment);
		activity.onBackPressed();
		waitFor(() -> current(activity) instanceof CategoryFragment);
		assertNull(alert());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletLibraryShowsCategoriesBesideOffers() throws Exception {
		final TabContainerActivity activity = tabs("Library");
		// On a large screen there is no Category tab; the categories show in the Library tab's
		// left pane instead.
		assertNull(shadowOf((TabHost) activity.findViewById(android.R.id.tabhost)).getSpecByTag("Category"));
		final Fragment right = activity.getSupportFragmentManager().findFragmentByTag("categoryRight");
		// Before any category is chosen, the right pane tagged categoryRight is expected to show 4
		// offers.
		waitFor(() -> grid(activity, "categoryRight") == 4);
		Fragment left = activity.getSupportFragmentManager().findFragmentById(R.id.left_container);
		// The top-level left list hides its back arrow. After Technology opens, the new left list
		// shows the arrow and the category's name as its header.
		assertEquals(View.GONE, left.getView().findViewById(R.id.backArrow).getVisibility());
		click(list(left.getView()), "Technology");

		// Looked up again because the click put a new fragment into left_container.
		View nested = activity.getSupportFragmentManager().findFragmentById(R.id.left_container).getView();
		assertEquals(View.VISIBLE, nested.findViewById(R.id.backArrow).getVisibility());
		assertEquals("Technology", ((TextView) nested.findViewById(R.id.list_tv_header)).getText().toString());
		// Choosing a sub-category on a tablet fills the right pane with its 2 offers instead of
		// replacing the left list. The right fragment stays the same object, so the reference
		// taken earlier still reads the new grid.
		click(list(nested), "Security");
		waitFor(() -> grid(activity, "categoryRight") == 2);
		assertEquals(Arrays.asList("Zero Trust Networks Explained", "Incident Response Field Guide"),
				names(((GridView) right.getView().findViewById(R.id.gridview)).getAdapter()));

		// Tapping the header returns the left pane to the top-level categories.
		nested.findViewById(R.id.list_header_view).performClick();
		waitFor(() -> true);
		assertEquals(Arrays.asList("Technology", "Business", "Engineering"),
				categories(list(activity.getSupportFragmentManager().findFragmentById(R.id.left_container).getView())));

		// After switching to Featured and back, assertSame requires that the categoryRight
		// fragment and the Library fragment hold the very same offer list object, not equal
		// copies.
		TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag("Featured");
		waitFor(() -> true);
		host.setCurrentTabByTag("Library");
		waitFor(() -> true);
		assertSame(((CategorDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("categoryRight")).getOfferList(),
				((LibraryFragment) current(activity)).getOfferList());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletLibraryRestoredBySystemLoadsCategories() throws Exception {
		// tabScreen returns the controller so the activity can be recreated as after a
		// configuration change. Afterwards the right pane must show its 4 offers again, and the
		// left list must still load offers for a tapped category.
		ActivityController<TabContainerActivity> controller = tabScreen("Library");
		waitFor(() -> grid(controller.get(), "categoryRight") == 4);
		controller.recreate();
		waitFor(() -> grid(controller.get(), "categoryRight") == 4);
		click(list(controller.get().getSupportFragmentManager().findFragmentById(R.id.left_container).getView()), "Engineering");
		waitFor(() -> grid(controller.get(), "categoryRight") == 2);
	}
}
