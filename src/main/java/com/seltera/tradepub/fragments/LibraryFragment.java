/*
 * Lays out the library screen as two fragments that are found or created by tag. A category list,
 * "categoryLeft", goes in the left container when the layout has one, and category details,
 * "categoryRight", go on the right. The details fragment is given to the category list when that
 * list is constructed, and offer lists are routed to whichever of the two holds them.
 */
package com.seltera.tradepub.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.vo.Category;
import com.seltera.tradepub.vo.Offer;

import java.util.List;

@SuppressWarnings("rawtypes")
public class LibraryFragment extends BaseFragment implements CategorDetailsFragment.CategoryDataListner {

	private List<Category> categeryList;

	private View rootView;

	private CategorDetailsFragment categoryDetailsfragment;
	
	private CategoryFragment fragment;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (rootView != null)
			initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.library_view, container, false);
		return rootView;
	}

	private void initView() {

		// The left container exists only in some layouts; without it, only the details fragment is
		// added.
		LinearLayout leftContainer = (LinearLayout) rootView.findViewById(R.id.left_container);		
		// The details fragment already tagged "categoryRight" is kept; a new one is made, and
		// added, only when none exists yet.
		categoryDetailsfragment = (CategorDetailsFragment) getFragmentManager().findFragmentByTag("categoryRight");
		if (categoryDetailsfragment == null)
			categoryDetailsfragment = new CategorDetailsFragment(this);
		if (leftContainer != null) {
			addLeftFragment(categeryList);
		} 
		addRightFragment();

	}
	
	/**
	 * Reads through to the details fragment, which is set only in initView, so this needs the view
	 * to have been created.
	 */
	public List<Offer> getOfferList(){
		return categoryDetailsfragment.getOfferList();
	}
	
	public void setOfferList(List<Offer> offerList){
		 categoryDetailsfragment.setOfferList(offerList);
	}

	
	private void addLeftFragment(List<Category> categeryList) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		CategoryFragment categoryfr = (CategoryFragment) getFragmentManager().findFragmentByTag("categoryLeft");
		if(categoryfr != null){
			// Detaching and reattaching an existing fragment rebuilds its view without making a
			// new instance.
			ft.detach(categoryfr);
			ft.attach(categoryfr);
		}else{
			fragment = new CategoryFragment(categoryDetailsfragment);
			ft.add(R.id.left_container, fragment, "categoryLeft");
		}
		// Commits even if state was already saved, at the risk of this change being lost on
		// restore.
		ft.commitAllowingStateLoss();
	}

	private void addRightFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		CategorDetailsFragment detailsfragment = (CategorDetailsFragment) fm.findFragmentByTag("categoryRight");
		if(detailsfragment != null){
			ft.detach(detailsfragment);
			ft.attach(detailsfragment);
		}else{
			// Adds the instance found or created in initView, so only one "categoryRight" fragment
			// is kept.
			ft.add(R.id.right_container, categoryDetailsfragment, "categoryRight");
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Only reaches the category list made by this instance; when addLeftFragment reused a tagged
	 * one, fragment stays null and the list is not passed on.
	 */
	public void setOfferListFromServer(List<Offer> offerList) {
		if(fragment != null)
			fragment.setOfferList(offerList);
	}
	
}
