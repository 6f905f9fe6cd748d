/*
 * Shows recommended offers in a grid, fetched through GetDataTask with the paging parameters from
 * RecommendServiceImpl. onViewCreated sets up an empty grid before getData either reuses the held
 * list or starts the request. onComplete stores the result and shows it only while a host activity
 * is attached. Each display sorts the held list in place by the host TabContainerActivity's sort
 * method, or in popular order when none is set, and a grid tap hands the tapped offer to the
 * detail screen.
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
import com.seltera.tradepub.service.GetDataService;
import com.seltera.tradepub.service.RecommendServiceImpl;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.TradePubOfferComparator;
import com.seltera.tradepub.vo.Offer;
import com.seltera.tradepub.vo.Response;
import com.seltera.tradepub.vo.UrlParamsVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("rawtypes")
public class RecommendFragment extends BaseFragment implements GetDataTask.DataListner, AdapterView.OnItemClickListener {

    private View rootView;

    /** The offer list. */
    private List<Offer> offerList;

    /** The grid view. */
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
        return rootView;
    }



    private void initView() {
        // The empty list lets the grid get an adapter before any data arrives.
        if (offerList == null)
            offerList = new ArrayList<Offer>();
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        setAdapter(offerList);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rebuilds the grid in place for the new orientation; initView rebinds the held list
        // without a new request.
        this.populateViewForOrientation(inflater, (ViewGroup) getView());
        super.onConfigurationChanged(newConfig);
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {

        viewGroup.removeAllViewsInLayout();

        rootView = inflater.inflate(R.layout.view_grid_list, viewGroup);

        initView();
    }

    private void getData() {

        // A non-empty held list is shown straight away; otherwise the progress dialog opens and
        // the server is asked.
        if (offerList != null && offerList.size() > 0)
            populateValuesToView(offerList);
        else {
            showDailog();
            GetDataService getdataService = new RecommendServiceImpl();
            UrlParamsVo urlParameterVo = getdataService.getParameters();
            GetDataTask getDataTask = new GetDataTask(getActivity(), this, TradePubConstants.TABTYPES.RECOMMEND);
            // Page type and page number are the task's two arguments, tagged with the RECOMMEND
            // tab type.
            getDataTask.execute(urlParameterVo.pageType, urlParameterVo.page);
        }

    }

    @Override
    public void onComplete(List<?> result, String from) {

        dismisDialog();
        // The result is taken to hold Offer items only. It is not shown once the screen is gone.
        this.offerList = (List<Offer>) result;
        if (getActivity() != null)
            populateValuesToView(this.offerList);

    }

    private void setAdapter(List<Offer> offerList) {
        GridAdapter adapter = new GridAdapter(offerList, getActivity());
        gridView.setAdapter(adapter);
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

    private void populateValuesToView(List<Offer> offerList) {
        // Sorts the field, not the parameter; every caller passes the field itself, so the adapter
        // gets the sorted list. The host must be a TabContainerActivity.
        if (((TabContainerActivity) getActivity()).getSortMethod() != null)
            Collections.sort(this.offerList, new TradePubOfferComparator(((TabContainerActivity) getActivity()).getSortMethod()));
        else
            Collections.sort(this.offerList, new TradePubOfferComparator(TradePubConstants.SORTMETHODS.POPULAR));
        setAdapter(offerList);
    }

    @Override
    public void onError(Response<String> error) {
        dismisDialog();
        handlError(error.getThrowable());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index offerList, in the same sorted order the grid was built from.
        callDetailFragment(offerList.get(position), offerList, "Recommended", position);
    }

}
