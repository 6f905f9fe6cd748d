/*
 * Shows featured offers in a grid, fetching them through GetDataTask with the paging parameters
 * from FeaturedServiceImpl. onViewCreated builds an empty grid first, then getData either reuses
 * the held list or starts the request, and onComplete stores the result. Before each display the
 * list is sorted in place by the host TabContainerActivity's sort method, falling back to popular
 * order. A grid tap opens the detail screen with the tapped offer, the whole list and its
 * position.
 */
package com.seltera.tradepub.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.activity.TabContainerActivity;
import com.seltera.tradepub.adapter.GridAdapter;
import com.seltera.tradepub.asynctask.GetDataTask;
import com.seltera.tradepub.service.FeaturedServiceImpl;
import com.seltera.tradepub.service.GetDataService;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.TradePubOfferComparator;
import com.seltera.tradepub.vo.Offer;
import com.seltera.tradepub.vo.Response;
import com.seltera.tradepub.vo.UrlParamsVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("rawtypes")
public class FeaturedFragment extends BaseFragment implements GetDataTask.DataListner, AdapterView.OnItemClickListener {

    private View rootView;

    private List<Offer> offerList;
    private GridAdapter adapter;
    private GridView gridView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        getData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_grid_list, container, false);
        // The instance, and so offerList, survives activity recreation, which lets getData show
        // the held list instead of fetching again.
        setRetainInstance(true);
        return rootView;
    }


    /**
     * An empty list gives the grid an adapter before any data arrives; an existing list is kept as
     * is.
     */
    private void initView() {
        if (offerList == null)
            offerList = new ArrayList<Offer>();
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        setAdapter(offerList);
    }

    private void getData() {

        // Only an empty or missing list triggers a request, so new data otherwise has to come
        // through setOfferList.
        if (offerList != null && !offerList.isEmpty())
            populateValuesToView(offerList);
        else {
            showDailog();
            GetDataService getdataService = new FeaturedServiceImpl();
            UrlParamsVo urlParameterVo = getdataService.getParameters();
            GetDataTask getDataTask = new GetDataTask(getActivity(), this, TradePubConstants.TABTYPES.FEATURED);
            // Page type and page number are the task's two arguments, tagged with the FEATURED tab
            // type.
            getDataTask.execute(urlParameterVo.pageType, urlParameterVo.page);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        this.populateViewForOrientation(inflater, (ViewGroup) getView());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Inflating into the existing group attaches the grid again, and initView rebinds the held
     * list without a new request.
     */
    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {

        viewGroup.removeAllViewsInLayout();

        rootView = inflater.inflate(R.layout.view_grid_list, viewGroup);

        initView();
    }


    @Override
    public void onComplete(List<?> result, String from) {
        dismisDialog();
        // The result is taken to hold Offer items only. Without a host, as while the instance is
        // kept across a recreation, the list is shown when the view is made again.
        offerList = (List<Offer>) result;
        if (getActivity() != null)
            populateValuesToView(offerList);
    }

    private void setAdapter(List<Offer> offerList) {
        adapter = new GridAdapter(offerList, getActivity());
        gridView.setAdapter(adapter);
    }

    /**
     * Sorting changes the caller's list itself, so the stored offerList and the grid share the new
     * order; this needs the host to be a TabContainerActivity.
     */
    private void populateValuesToView(List<Offer> offerList) {
        if (((TabContainerActivity) getActivity()).getSortMethod() != null)
            Collections.sort(offerList, new TradePubOfferComparator(((TabContainerActivity) getActivity()).getSortMethod()));
        else
            Collections.sort(offerList, new TradePubOfferComparator(TradePubConstants.SORTMETHODS.POPULAR));
        setAdapter(offerList);
    }

    @Override
    public void onError(Response<String> error) {
        dismisDialog();
        handlError(error.getThrowable());
    }

    /**
     * @return the offerList
     */
    public List<Offer> getOfferList() {
        return offerList;
    }

    /**
     * @param offerList the offerList to set
     */
    public void setOfferList(List<Offer> offerList) {
        this.offerList = offerList;
        // Needs an attached TabContainerActivity host and a created grid, as it sorts and rebinds
        // at once.
        populateValuesToView(offerList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index offerList, which matches the grid order because the adapter was built
        // from the same sorted list.
        callDetailFragment(offerList.get(position), offerList, "Featured", position);
    }


}
