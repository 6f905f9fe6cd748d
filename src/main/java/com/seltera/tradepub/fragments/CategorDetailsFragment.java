/*
 * Shows a grid of offers for one category, sorted by the host activity's sort method. Data arrives
 * in one of two ways: arguments holding the offer list and header texts, set when the category
 * list opens it full screen on phones, or, with no arguments, a background library request. The
 * request's result also goes to the optional CategoryDataListner. On tablets the category list can
 * also push a new list straight in through setOfferList. Tapping an offer opens the detail screen,
 * and tapping the header's root text pops the back stack.
 */
package com.seltera.tradepub.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.activity.TabContainerActivity;
import com.seltera.tradepub.adapter.GridAdapter;
import com.seltera.tradepub.asynctask.GetDataTask;
import com.seltera.tradepub.service.GetDataService;
import com.seltera.tradepub.service.LibraryServiceImpl;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.TradePubOfferComparator;
import com.seltera.tradepub.vo.Offer;
import com.seltera.tradepub.vo.Response;
import com.seltera.tradepub.vo.UrlParamsVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategorDetailsFragment extends BaseFragment implements
		GetDataTask.DataListner, AdapterView.OnItemClickListener, View.OnClickListener {
	private List<Offer> offerList;
	private GridAdapter adapter;
	private GridView gridView;
	private View rootView;
	private String rootText;
	private String selecetedText;
	private CategoryDataListner listner;

	/**
	 * The listener receives each list fetched from the server. The no-argument constructor leaves
	 * it null, which onComplete allows for.
	 */
	public CategorDetailsFragment(CategoryDataListner listner) {
		this.listner = listner;
	}

	public CategorDetailsFragment() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		getData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.view_lib_grid_list, container,
				false);
		return rootView;
	}

	private void initView() {
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);

		// Keeps the adapter from getting a null list before data arrives. A list already held is
		// kept, so a rebuilt view shows the same offers.
		if (offerList == null) {
			offerList = new ArrayList<Offer>();
		}
		setAdapter();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the layout inside the existing view group instead of recreating the fragment,
		// then reattaches the adapter to the current list. The header is drawn again only when
		// arguments exist, the same condition under which getData draws it.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		populateViewForOrientation(inflater, (ViewGroup) getView());
		super.onConfigurationChanged(newConfig);
	}

	private void populateViewForOrientation(LayoutInflater inflater,
			ViewGroup viewGroup) {
		viewGroup.removeAllViewsInLayout();
		// Inflating the layout for this fragment
		rootView = inflater.inflate(R.layout.view_lib_grid_list, viewGroup);
		initView();
		if (getArguments() != null)
			addHeader(rootText, selecetedText);
	}

	private void getData() {
		if (getArguments() != null) {
			offerList = getArguments().getParcelableArrayList("offerList");
			rootText = getArguments().getString("rootText");
			selecetedText = getArguments().getString("selected");
			addHeader(rootText, selecetedText);
			populateValuesToView(offerList);
		} else {
			// Without arguments, a list already held, such as one pushed in through setOfferList,
			// is shown as is. Only a null or empty list starts a fetch, and the loading dialog
			// stays up until onComplete or onError closes it.
			if (offerList == null || offerList.isEmpty()) {
				showDailog();
				GetDataService getdataService = new LibraryServiceImpl();
				UrlParamsVo parametersVo = getdataService.getParameters();
				GetDataTask getDataTask = new GetDataTask(getActivity(), this,
						TradePubConstants.TABTYPES.LIBRARY);
				getDataTask.execute(new String[] { parametersVo.pageType,
						parametersVo.page });
			} else {
				populateValuesToView(offerList);
			}
		}
	}

	public void setSelectedCategory(String selecetedText) {
		this.selecetedText = selecetedText;
	}

	public String getSelectedCategory() {
		return selecetedText;
	}

	private void addHeader(String rootText, String selectedText) {
		View headerView = rootView.findViewById(R.id.headerView);
		TextView rootTextView = (TextView) headerView
				.findViewById(R.id.root_text);
		rootTextView.setOnClickListener(this);
		TextView selectedItem = (TextView) headerView
				.findViewById(R.id.current_text);
		rootTextView.setText(rootText);
		selectedItem.setText(selectedText);
		headerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onComplete(List<?> offerList, String from) {
		dismisDialog();
		// A null result still replaces the held list, but nothing is redrawn and the listener is
		// not told. A result arriving after the fragment has left its activity is stored but not
		// shown.
		this.offerList = (List<Offer>) offerList;
		if (offerList != null && getActivity() != null) {
			// A fragment the system made again has no listener.
			if (listner != null)
				listner.setOfferListFromServer(this.offerList);
			populateValuesToView(this.offerList);
		}
	}

	private void setAdapter() {
		adapter = new GridAdapter(offerList, getActivity());
		gridView.setAdapter(adapter);
	}

	public void setOfferList(List<Offer> offerList) {
		this.offerList = offerList;
		setAdapter();
	}

	public List<Offer> getOfferList() {
		return offerList;
	}

	private void populateValuesToView(List<Offer> offerList) {
		// Sorts the held list in place; every caller passes that same list as the argument. The
		// host must be a TabContainerActivity, and with no sort method chosen the order is
		// POPULAR.
		if (((TabContainerActivity) getActivity()).getSortMethod() != null) {
			Collections.sort(this.offerList, new TradePubOfferComparator(
					((TabContainerActivity) getActivity()).getSortMethod()));
		} else {
			Collections.sort(this.offerList, new TradePubOfferComparator(
					TradePubConstants.SORTMETHODS.POPULAR));
		}
		setOfferList(offerList);
	}

	@Override
	public void onError(Response<String> result) {
		dismisDialog();
		handlError(result.getThrowable());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the held list, the same list the adapter was built from in
		// setAdapter.
		callDetailFragment(offerList.get(position), offerList,
				"Library", position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_text:
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
			break;

		default:
			break;
		}
	}

	public interface CategoryDataListner {
		public void setOfferListFromServer(List<Offer> offerList);
	}

	public String getRootText() {
		return rootText;
	}

	public void setRootText(String rootText) {
		this.rootText = rootText;
	}
}
