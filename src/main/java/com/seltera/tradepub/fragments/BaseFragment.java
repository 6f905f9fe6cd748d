/*
 * Base for the tab fragments, giving them shared error alerts, the move to the offer detail screen
 * and one loading dialog. Subclasses call showDailog before a request and dismisDialog when it
 * ends.
 */
package com.seltera.tradepub.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.seltera.tradepub.activity.DetailContainerActivity;
import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.exception.TradePubHttpException;
import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.util.SharedOfferListHolder;
import com.seltera.tradepub.util.TradePubProgressDialog;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.Offer;

import java.util.List;

public class BaseFragment extends Fragment {
	public TradePubProgressDialog dialog;
	
	public void handlError(Throwable throwable){
		if(throwable instanceof TradePubInternalException || getActivity() == null){
			// internal errors, and errors that come once the screen is gone, are not shown to the user
		} else if(throwable instanceof TradePubNetworkException){
			// Network and HTTP failures both show the no_network message. A throwable of any other
			// type falls through every branch and shows nothing.
			Utils.generateAlert(getActivity(), null, getActivity().getResources().getString(R.string.no_network));
		} else if(throwable instanceof TradePubHttpException){
			Utils.generateAlert(getActivity(), null, getActivity().getResources().getString(R.string.no_network));
		}
	}
	
	public void callDetailFragment(Offer offer, List<Offer> offerList, String title, int position){
		SharedOfferListHolder sharedofferList = SharedOfferListHolder.getInstance();
		// Only the chosen offer, the title and the index travel in the Intent. The whole list is
		// left in the SharedOfferListHolder singleton for the detail activity.
		sharedofferList.setOfferList(offerList);
		Intent intent = new Intent(getActivity(),
				DetailContainerActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("offer", offer);
		intent.putExtra("offerIndex",
				position);
		startActivity(intent);
	}
	
	public void showDailog(){
		// Each call replaces the field, so only the latest dialog can be closed by dismisDialog.
		// dismisDialog leaves the field pointing at the dismissed dialog.
		dialog = new TradePubProgressDialog(
				getActivity(), "Loading");
		dialog.show();
	}
	
	public void dismisDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
