/*
 * Lists offers from the "offerList" argument and reports a tapped row's position to the host
 * activity, which must implement onListItemSelectedListner.
 */
package com.seltera.tradepub.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.adapter.DetailListAdapter;
import com.seltera.tradepub.vo.Offer;

import java.util.List;

@SuppressWarnings("rawtypes")
public class DetailListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView offerListView;
    private List<Offer> offerList;
    private DetailListAdapter adapter;
    /**
     * The host activity, cast in onAttach; item clicks go only to it.
     */
    private onListItemSelectedListner mCallback;
    private DetailFragment detailsFragment;

    public DetailListFragment(DetailFragment detailsFragment) {
        this.detailsFragment = detailsFragment;
    }

    public DetailListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.detail_list, container, false);
        return rootView;
    }

    public interface onListItemSelectedListner {

        public void onItemSelected(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here with a message naming it, rather than later
            // on a click.
            mCallback = (onListItemSelectedListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onListItemSelectedListner");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, since setAdapter uses the list view it finds.
        initView();
        getData();
    }

    private void getData() {
        // getParcelableArrayList returns null when the key is absent, and that null is passed on
        // to the adapter as is.
        offerList = getArguments().getParcelableArrayList("offerList");
        setAdapter();
    }

    private void setAdapter() {
        adapter = new DetailListAdapter(getActivity(), offerList);
        offerListView.setAdapter(adapter);
    }

    private void initView() {
        offerListView = (ListView) rootView.findViewById(R.id.detail_lv_list);
        offerListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row position is passed, so the host must index a list in the same order to find
        // the offer.
        mCallback.onItemSelected(position);
    }
}
