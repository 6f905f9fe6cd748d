/*
 * Shows a category tree as a list, one level per fragment, and loads the offers of a leaf
 * category. The top level has no arguments and fetches its categories from the server. A deeper
 * level gets its child categories and a title through arguments and shows a header with a back
 * arrow. Tapping a category with children opens a new level, and tapping a leaf highlights it and
 * requests its offers. On tablets the offers go to a details pane beside the list; on phones a
 * CategorDetailsFragment replaces the whole tab content.
 */
package com.seltera.tradepub.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.activity.TabContainerActivity;
import com.seltera.tradepub.adapter.CategoryListAdapter;
import com.seltera.tradepub.asynctask.GetDataTask;
import com.seltera.tradepub.service.CategoryListServiceImpl;
import com.seltera.tradepub.service.GetDataService;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.TradePubOfferComparator;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.Category;
import com.seltera.tradepub.vo.Offer;
import com.seltera.tradepub.vo.Response;
import com.seltera.tradepub.vo.UrlParamsVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryFragment extends BaseFragment implements GetDataTask.DataListner,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private List<Offer> offerList;
	private ListView listView;
	private List<Category> categoryList;
	private CategoryListAdapter categoryadapter;
	private View rootView;
	private View headerView;
	private TextView navTitle;
	private String navigationTitle;
	/**
	 * Goes up each time setNaviTitle runs with a title, including on every resume, and returns to
	 * 0 on the top level. So it counts title refreshes, not levels.
	 */
	private int backStackCount = 0;
	/**
	 * Id of the leaf whose offers were last requested. Together with currentItem, it is handed to
	 * the host activity when those offers arrive.
	 */
	private String pageId = null;
	private String selectedItem;
	private String currentItem;
	/**
	 * Details pane used on tablets. It is passed from level to level through the constructor. When
	 * the fragment was recreated without it, onComplete looks it up by the categoryRight tag.
	 */
	private CategorDetailsFragment categryDetailsFragment;
	private ImageView backArrow;

	public CategoryFragment() {

	}

	public CategoryFragment(CategorDetailsFragment categryDetailsFragment) {
		this.categryDetailsFragment = categryDetailsFragment;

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
		rootView = inflater.inflate(R.layout.category_fr, container, false);
		return rootView;
	}

	private void initView() {
		listView = (ListView) rootView.findViewById(R.id.category_lv_list);
		listView.setOnItemClickListener(this);
		addHeader();
	}

	public int getBackStackCount() {
		return backStackCount;
	}

	public void setBackStackCount(int backStackCount) {
		this.backStackCount = backStackCount;
	}

	public void setOfferList(List<Offer> offerList) {
		this.offerList = offerList;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On return to this level, the offers it last loaded are pushed into the details pane
		// again, so the pane matches this level's highlighted leaf.
		if (offerList != null && categryDetailsFragment != null) {
			categryDetailsFragment.setOfferList(offerList);
		}
		setNaviTitle();
	}

	private void addHeader() {
		headerView = rootView.findViewById(R.id.list_header_view);
		headerView.setOnClickListener(this);
		navTitle = (TextView) headerView.findViewById(R.id.list_tv_header);
		backArrow = (ImageView) headerView.findViewById(R.id.backArrow);
		// On tablets the header is always visible. On phones it appears only on levels that have a
		// title, as set in setNaviTitle.
		if (Utils.isTablet(getActivity()))
			headerView.setVisibility(View.VISIBLE);
		else
			headerView.setVisibility(View.GONE);
	}

	private void setCategoryDetailsAdapter(List<Category> categoryList) {
		categoryadapter = new CategoryListAdapter(getActivity(), categoryList);
		// Keeps the highlight when the adapter is rebuilt, for example when a level's view is
		// created again after coming back from the back stack.
		if (selectedItem != null)
			categoryadapter.setSelectedItem(selectedItem);
		listView.setAdapter(categoryadapter);
	}

	private void getLibrary(String pageType, String pageId, TradePubConstants.TABTYPES tabtype) {
		showDailog();
		GetDataTask getDataTask = new GetDataTask(getActivity(), this, tabtype);
		getDataTask.execute(new String[] { pageType, pageId });
	}

	private void getData() {
		// Arguments mean a sub level whose children and title come from the tapped parent, so no
		// request is made. Without arguments, a list already held is reused when the view is
		// rebuilt, so going back does not fetch again.
		if (getArguments() != null) {
			categoryList = getArguments().getParcelableArrayList("category");
			setCategoryDetailsAdapter(categoryList);
			navigationTitle = getArguments().getString("navTitle");
			backArrow.setVisibility(View.VISIBLE);
			setNaviTitle();
		} else {
			if (categoryList == null) {
				fetchCategoryFromServer();
			} else {
				setCategoryDetailsAdapter(categoryList);
			}
		}
	}

	private void fetchCategoryFromServer() {
		showDailog();
		GetDataService getdataService = new CategoryListServiceImpl();
		UrlParamsVo parametersVo = getdataService.getParameters();
		GetDataTask getDataTask = new GetDataTask(getActivity(), this,
				TradePubConstants.TABTYPES.CATEGORY);
		getDataTask.execute(new String[] { parametersVo.pageType,
				parametersVo.page });
	}

	private void setNaviTitle() {
		if (navigationTitle != null) {
			headerView.setVisibility(View.VISIBLE);
			navTitle.setText(navigationTitle);
			backArrow.setVisibility(View.VISIBLE);
			backStackCount++;
		} else {
			if (!Utils.isTablet(getActivity()))
				headerView.setVisibility(View.GONE);
			backArrow.setVisibility(View.GONE);
			backStackCount = 0;
		}
	}

	@Override
	public void onComplete(List<?> objectList, String from) {
		dismisDialog();
		// A null or empty result, or one that arrives after the fragment has left its activity, is
		// ignored. The type of element 0 tells a leaf's offers apart from a category list.
		if (objectList != null && objectList.size() > 0 && getActivity() != null) {
			if (objectList.get(0) instanceof Offer) {
				offerList = (List<Offer>) objectList;
				if (((TabContainerActivity) getActivity()).getSortMethod() != null) {
					Collections.sort(offerList, new TradePubOfferComparator(
							((TabContainerActivity) getActivity())
									.getSortMethod()));
				} else {
					Collections.sort(offerList, new TradePubOfferComparator(
							TradePubConstants.SORTMETHODS.POPULAR));
				}
				((TabContainerActivity) getActivity())
						.setPageId(pageId, currentItem);
				if (Utils.isTablet(getActivity())) {
					// A fragment the system made again finds the details pane by its tag.
					if (categryDetailsFragment == null)
						categryDetailsFragment = (CategorDetailsFragment) getFragmentManager().findFragmentByTag("categoryRight");
					categryDetailsFragment.setSelectedCategory(currentItem);
					categryDetailsFragment.setOfferList(offerList);
				} else {
					CategorDetailsFragment fragment = new CategorDetailsFragment();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("offerList",
							(ArrayList<? extends Parcelable>) offerList);
					bundle.putString("rootText", navigationTitle);
					bundle.putString("selected", currentItem);
					fragment.setArguments(bundle);
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					// The cast to ArrayList holds only if the task returned an ArrayList of
					// Parcelable offers. The back stack entry lets the back button return to this
					// list.
					ft.replace(R.id.realtabcontent, fragment, "category");
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				}
			} else {
				categoryList = (List<Category>) objectList;
				setCategoryDetailsAdapter(categoryList);
			}
		}
	}

	@Override
	public void onError(Response<String> result) {
		dismisDialog();
		handlError(result.getThrowable());
	}

	private void functionForTab(Category category) {
		// On tablets the new level keeps the same details pane and replaces only the left
		// container, so the right pane stays in place.
		CategoryFragment fragment = new CategoryFragment(categryDetailsFragment);
		Bundle bundle = new Bundle();
		if (category.hasChild) {
			selectedItem = null;
			currentItem = null;
			String navigationTitle = category.name;
			bundle.putParcelableArrayList("category", category.child);
			bundle.putString("navTitle", navigationTitle);
			fragment.setArguments(bundle);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.left_container, fragment, "categoryLeft");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		} else {
			selectedItem = category.name;
			categoryadapter.setSelectedItem(selectedItem);
			pageId = category.id;
			currentItem = category.name;
			categoryadapter.notifyDataSetChanged();
			// Requests the offers of category pageId with page type cat. The reply reaches
			// onComplete as a list of Offer.
			getLibrary("cat", pageId, TradePubConstants.TABTYPES.LIBRARY);
		}
	}

	private void functionForPhone(Category category) {
		// No details pane is passed here, since on phones the offers open in their own fragment in
		// onComplete.
		CategoryFragment fragment = new CategoryFragment();
		Bundle bundle = new Bundle();
		if (category.hasChild) {
			selectedItem = null;
			String navigationTitle = category.name;
			bundle.putParcelableArrayList("category", category.child);
			bundle.putString("navTitle", navigationTitle);
			fragment.setArguments(bundle);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.realtabcontent, fragment, "category");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		} else {
			selectedItem = category.name;
			categoryadapter.setSelectedItem(selectedItem);
			pageId = category.id;
			currentItem = category.name;
			categoryadapter.notifyDataSetChanged();
			getLibrary("cat", pageId, TradePubConstants.TABTYPES.LIBRARY);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Category category = (Category) categoryadapter.getItem(position);
		if (Utils.isTablet(getActivity())) {
			functionForTab(category);
		} else {
			functionForPhone(category);
		}
	}

	@Override
	public void onClick(View v) {
		// Leaving the level clears the details pane's selected category, then pops the back stack
		// to the previous level.
		if (categryDetailsFragment != null) {
			categryDetailsFragment.setSelectedCategory(null);
		}
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.popBackStack();
	}
}
