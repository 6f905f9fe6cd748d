/*
 * Fetches custom questions from a URL on a background thread and hands them to a QuestionListner.
 * doInBackground stores the parsed QuestionRootVo in a field and returns only a status Response.
 * onPostExecute reads that field on success, so the questions reach the listener through task
 * state, not the return value. On failure the listener gets the Response, which carries the
 * exception.
 */
package com.seltera.tradepub.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.service.TradePubService;
import com.seltera.tradepub.service.TradePubServiceFactotry;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.TradePubProgressDialog;
import com.seltera.tradepub.vo.QuestionRootVo;
import com.seltera.tradepub.vo.Response;

public class GetQuestionTask extends AsyncTask<String, Void, Response<String>> {

	/**
	 * Set on the background thread. It is read only in onPostExecute, which AsyncTask runs after
	 * doInBackground.
	 */
	private QuestionRootVo questions;
	private Context context;
	private QuestionListner listner;
	private TradePubProgressDialog dialog;

	public GetQuestionTask(Context context, QuestionListner listner) {
		this.context = context;
		this.listner = listner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Response<String> doInBackground(String... params) {
		// Only the first parameter is read, and it must be present; it is passed to the service
		// unchanged as the questions URL.
		String url = params[0];
		Response<String> result;

		// The service comes from the factory for this context and is asked once per task run.
		TradePubService service = TradePubServiceFactotry.getTradePubService(context);
		try {
			// Either exception becomes an API_RESULT_ERROR response that keeps the exception, so the
			// listener can inspect it.
			questions = service.getCustomQuestions(url);
			result = new Response<String>(TradePubConstants.API_RESULT_OK);
		} catch (TradePubInternalException e) {
			result = new Response<String>(TradePubConstants.API_RESULT_ERROR, e);
		} catch (TradePubNetworkException e) {
			result = new Response<String>(TradePubConstants.API_RESULT_ERROR, e);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Response<String> result) {
		// super is called here before the listener is notified. The other tasks call it after.
		super.onPostExecute(result);

		if (result.isSuccess()) {
			listner.onQuestionTaskComplete(questions);
		} else {
			listner.onQuestionTaskError(result);
		}
	}

	public interface QuestionListner {
		public void onQuestionTaskComplete(QuestionRootVo questions);

		public void onQuestionTaskError(Response<String> result);
	}
}
