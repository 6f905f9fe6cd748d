/*
 * Runs a keyword search for offers and shows the results in a grid. The options menu builds a
 * SearchView that fills the action bar, and submitting a query starts a GetDataTask with a
 * progress dialog showing. The task calls back into onComplete or onError, which close the dialog.
 * onComplete stores the list in offerList and rebuilds the grid adapter from it. Tapping a cell
 * opens the detail screen with the whole result list.
 */
package com.seltera.tradepub.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltera.tradepub.adapter.GridAdapter;
import com.seltera.tradepub.asynctask.GetDataTask;
import com.seltera.tradepub.service.GetDataService;
import com.seltera.tradepub.service.SearchServiceImpl;
import com.seltera.tradepub.util.SharedOfferListHolder;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.TradePubProgressDialog;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.Offer;
import com.seltera.tradepub.vo.Response;
import com.seltera.tradepub.vo.UrlParamsVo;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsActivity extends BaseActivity 
implements GetDataTask.DataListner,AdapterView.OnItemClickListener,SearchView.OnQueryTextListener
{

	private TradePubProgressDialog dialog;
	private GridAdapter adapter;
	private GridView gridView;
	private SearchView searchView;
	/**
	 * Latest search result. onComplete replaces a null result with an empty list, so this is
	 * non-null after the first completed search. onConfigurationChanged reuses it to refill the
	 * grid, and onItemClick indexes into it by grid position.
	 */
	private List<Offer> offerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_grid_list);
		initView();
		setActionBar();
	}

	/**
	 * Runs only when the activity handles the change itself instead of being recreated. The layout
	 * is inflated again, so the grid view is a new object and must get its listener and adapter
	 * again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.view_grid_list);
		initView();
		setActionBar();
		// Before any search has completed there is no list, and the new grid is left empty.
		if(offerList!=null)
		  setAdapter(offerList);

	}

	private void initView()
	{
		gridView=(GridView)findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);
	}
	private void setActionBar() {
		ActionBar actionbar = getSupportActionBar();
		actionbar.setIcon(getResources().getDrawable(R.drawable.ic_action_logo));
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem item = menu.findItem(R.id.search);
		// searchView is first assigned here, so hideKeyBoard can only run after the options menu
		// has been created.
		searchView = (SearchView) MenuItemCompat.getActionView(item);
		searchView.setOnQueryTextListener(this);
		searchView.setFocusable(true);
		searchView.setIconified(false);
		searchView.requestFocusFromTouch();
        //to place search icon beside Hint
		// the text field sits inside the search view's nested layouts
		SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) ((LinearLayout) ((LinearLayout) ((LinearLayout) searchView
				.getChildAt(0)).getChildAt(2)).getChildAt(1)).getChildAt(0);
	    // The three leading spaces leave room for the icon span below, so the hint reads as an
	    // icon followed by the word.
	    SpannableStringBuilder ssb = new SpannableStringBuilder("   "); // for whitespace
	    ssb.append("Search");
	    Drawable searchIcon = getApplicationContext().getResources().getDrawable(R.drawable.ic_action_search);
	    searchIcon.setAlpha(255);
	    // The icon is scaled to the field's text size. For example, text of 40 px gives a 50 by 50
	    // icon.
	    int textSize = (int) (searchAutoComplete.getTextSize() * 1.25);
	    searchIcon.setBounds(0, 0, textSize, textSize);
	    // Indices 1 to 2 cover the middle one of the three spaces, so the icon replaces that space
	    // and keeps one blank on each side.
	    ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    searchAutoComplete.setHint(ssb);	
	    searchAutoComplete.setHintTextColor(Color.parseColor("#FFFFFF"));
	    searchAutoComplete.setTextColor(Color.parseColor("#FFFFFF"));
		//to change the close icon 
	    ImageView closeImage = (ImageView) searchView.findViewById(R.id.search_close_btn);
		closeImage.setImageResource(R.drawable.ic_close);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		// Keeps the landscape full-screen editor from covering the results while typing. Set after
		// the searchable info, which sets the editor options itself.
		searchAutoComplete.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		return  true;

	}
	/**
	 * Uses searchView's window token, so it depends on onCreateOptionsMenu having run.
	 */
	private void hideKeyBoard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
	}
	/**
	 * Perform get Search Results Activity Start the Async Task
	 * 
	 */
	private void doSearch(String searchKey) {
		showDailog();
		GetDataService getdataService = new SearchServiceImpl();
		UrlParamsVo parametersVo = getdataService.getParameters();
		// The query travels in the page field. The task receives pageType and page as its two
		// string parameters, in that order.
		parametersVo.page = searchKey;
		GetDataTask getDataTask = new GetDataTask(this, this,
				TradePubConstants.TABTYPES.SEARCH);
		getDataTask.execute(new String[] { parametersVo.pageType,
				parametersVo.page });
	}

	/**
	 * @see com.seltera.tradepub.asynctask.GetDataTask.DataListner#onComplete
	 */
	@Override
	public void onComplete(List<?> result, String from) {
		dismisDialog();
		// An unchecked cast, because the listener interface delivers a wildcard list.
		offerList = (List<Offer>) result;
		if (offerList != null && !offerList.isEmpty()) {
			setAdapter(offerList);
		} else {
			// A null result becomes an empty list, so the grid is cleared and later clicks index a
			// real list. The no-results alert is shown in both the null and the empty case.
			if (offerList == null)
				offerList = new ArrayList<Offer>();
			setAdapter(offerList);
			Utils.generateAlert(this,null,getResources().getString(R.string.no_results));
		}
		hideKeyBoard();
	}
	/**
	 * @see com.seltera.tradepub.asynctask.GetDataTask.DataListner#onError
	 */
	@Override
	public void onError(Response<String> result) {
		dismisDialog();
		handlError(result.getThrowable());
	}

	/**
	 * The full list goes through the SharedOfferListHolder singleton rather than the intent. The
	 * chosen offer, its index and a title travel as extras, so the detail screen can start at that
	 * position within the list.
	 */
	public void callDetailFragment(Offer offer,List<Offer> offerlist,String title, int position) {

		//Starting DetailContainerActivity
		SharedOfferListHolder sharedofferList = SharedOfferListHolder.getInstance();
		sharedofferList.setOfferList(offerlist);
		Intent intent = new Intent(SearchResultsActivity.this,DetailContainerActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("offer",offer);
		intent.putExtra("offerIndex", position);
		startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions match list indices because the adapter is always built from offerList.
		callDetailFragment(offerList.get(position),this.offerList,
				"Search Results",position);
	}
	private void setAdapter(List<Offer> offerList) {
		adapter = new GridAdapter(offerList, this);
		gridView.setAdapter(adapter);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		doSearch(query);
		// Returning false leaves the SearchView free to also run its own default submit handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
	@Override
	public void showDailog() {
		// Each call creates a new dialog and overwrites the field, and dismisDialog closes only
		// the one stored last.
		dialog = new TradePubProgressDialog(this,
				"Loading");
		dialog.show();
	}
	@Override
	public void dismisDialog() {
		if (dialog!=null&&dialog.isShowing())
		{
			dialog.dismiss();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		default:
			result= super.onOptionsItemSelected(item);
		}
		return result;
	}

}
