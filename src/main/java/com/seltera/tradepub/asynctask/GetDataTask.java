/*
 * Loads one tab's list off the UI thread and reports to a DataListner. doInBackground picks a
 * service for the tab type and calls it with the first two params and the stored uid. It keeps the
 * returned list in a field and returns only a status Response. onPostExecute reads that field on
 * success and passes it with the optional third param, echoed back as from; otherwise it hands the
 * error Response to onError.
 */
package com.seltera.tradepub.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.service.GetDataService;
import com.seltera.tradepub.service.TradePubServiceFactotry;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.Response;

import java.util.List;

public class GetDataTask extends
		AsyncTask<String, Void, Response<String>> {

	private Context context;
	private DataListner listner;
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask runs these two in that order,
	 * so the list is set before it is read.
	 */
	private List<?> datalist;
	private TradePubConstants.TABTYPES tabtype;
	private String from = null;

	public GetDataTask(Context context, DataListner listner, TradePubConstants.TABTYPES tabType) {
		this.context = context;
		this.listner = listner;
		this.tabtype = tabType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Response<String> doInBackground(String... params) {
		// The user id comes from shared preferences under the key "uid".
		String uid = Utils.getSharedPreference(context, "uid");

		GetDataService getdataService = TradePubServiceFactotry
				.getFragmentServiceFor(tabtype);
		// from is set only when a third parameter is given; otherwise onComplete receives null.
		if (params.length > 2) {
			from = params[2];
		}
		Response<String> result;
		try {
			// At least two params are required, or indexing throws before the try can build an
			// error response.
			datalist = getdataService.getListFromServer(context, params[0],
					params[1], uid);
			// API_RESULT_OK on success. Either exception type gives API_RESULT_ERROR and keeps the
			// exception.
			result = new Response<String>(TradePubConstants.API_RESULT_OK);
		} catch (TradePubInternalException e) {
			result = new Response<String>(TradePubConstants.API_RESULT_ERROR, e);
			e.printStackTrace();
		} catch (TradePubNetworkException e) {
			result = new Response<String>(TradePubConstants.API_RESULT_ERROR, e);
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(Response<String> result) {
		if (result.isSuccess()) {
			listner.onComplete(datalist, from);
		} else {
			listner.onError(result);
		}

		super.onPostExecute(result);
	}

	public interface DataListner {
		public void onComplete(List<?> dataList, String from);

		public void onError(Response<String> result);
	}
}
