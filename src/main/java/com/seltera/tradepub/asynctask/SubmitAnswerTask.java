/*
 * Sends one answer string with the stored user id to the server on a background thread, then tells
 * a SubmitAnswerListner whether it worked. doInBackground maps the service's boolean result and
 * both checked exceptions onto an OK or ERROR Response. onPostExecute reduces that to one of two
 * callbacks with no arguments. The listener never sees the cause of a failure, even though the
 * Response may hold it.
 */
package com.seltera.tradepub.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.androidquery.util.Progress;
import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.service.TradePubService;
import com.seltera.tradepub.service.TradePubServiceFactotry;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.Response;

public class SubmitAnswerTask extends AsyncTask<String, Progress, Response<String>> {
	private SubmitAnswerListner listner;
	private Context context;

	public SubmitAnswerTask(SubmitAnswerListner listner, Context context) {
		this.listner = listner;
		this.context =context;
	}

	@Override
	protected Response<String> doInBackground(String... params) {
		// The first parameter is required and is passed on as is.
		String answerString = params[0];
		// The same "uid" preference key is read as in GetDataTask.
		String uid = Utils.getSharedPreference(context, "uid");

		TradePubService service = TradePubServiceFactotry.getTradePubService(context);
		Response<String> result;
		try {
			boolean success = service.submitAnswerToServer(answerString, uid);
			// A false return and a thrown exception both give API_RESULT_ERROR, but only the exception
			// case keeps a cause in the response.
			if (!success) {
				result = new Response<String>(TradePubConstants.API_RESULT_ERROR);
			} else {
				result = new Response<String>(TradePubConstants.API_RESULT_OK);
			}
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
			listner.onSubmitSuccessfully();
		} else {
			// A false return from the server and an exception both end up here, so the two cannot
			// be told apart.
			listner.onSubmitError();
		}

		super.onPostExecute(result);
	}

	public interface SubmitAnswerListner {
		public void onSubmitSuccessfully();

		public void onSubmitError();
	}
}
