/*
 * Runs one signed HTTP request on its own thread and reports the outcome to an ApiRequestListener.
 * doInBackground picks an ApiRequestFactory builder by action, executes the request and parses a
 * 200 response with ApiResponseFactory. onPostExecute then sends Integer results other than 200 to
 * onError and everything else to onSuccess. The client is shut down afterwards, so each task
 * serves one request.
 */
package com.seltedor.lkpaysdk.http;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpApiTask extends ApiAsyncTask {

	private int action;
	private ApiRequestListener listener;
	private ArrayList<Pair<String, String>> listSign;
	private HashMap<String, String> mapUnSign;
	private HttpClient client;
	private HashMap<String, Object> parameter;
	private String key;

	/**
	 * For the actions listed in doInBackground, which read listSign and mapUnSign.
	 */
	public HttpApiTask(int action, ApiRequestListener listener,
			ArrayList<Pair<String, String>> listSign,
			HashMap<String, String> mapUnSign) {
		this.action = action;
		this.listener = listener;
		this.listSign = listSign;
		this.mapUnSign = mapUnSign;
		client = HttpUtils.getHttpsClient();
	}

	/**
	 * For every other action; the map and key go to ApiRequestFactory.getRequest.
	 */
	public HttpApiTask(int action, ApiRequestListener listener,
			HashMap<String, Object> parameter, String key) {
		super();
		this.action = action;
		this.listener = listener;
		this.parameter = parameter;
		this.key = key;
		client = HttpUtils.getHttpsClient();
	}

	@Override
	public void run() {
		// When started with start(), the listener is called back on this worker thread, not the UI
		// thread.
		Object result = doInBackground();
		onPostExecute(result);
	}

	// error code
	public static final int TIMEOUT_ERROR = 0;
	public static final int BUSSINESS_ERROR = 1;

	Object result = null;
	private static final String LOGTAG = "HttpApiTask";
	HttpResponse response = null;
	HttpUriRequest request = null;

	private Object doInBackground() {
		String url = WebApi.getApiUrl(this.action);
		Log.v(LOGTAG, "url:" + url);
		try {
			// these actions are signed from an ordered pair list
			if (action == WebApi.ACTION_LOGON
					|| action == WebApi.ACTION_TESTPLAY
					|| action == WebApi.ACTION_REGISTER
					|| action == WebApi.ACTION_BIND
					|| action == WebApi.ACTION_GETREGSMSCODE
					|| action == WebApi.ACTION_MOBILEREGISTER
					|| action == WebApi.ACTION_GETUSERBINDINFO
					|| action == WebApi.ACTION_GET_VERIFYCODE
					|| action == WebApi.ACTION_CHECK_VERIFYCODE
					|| action == WebApi.ACTION_CHANGE_LOGIN_PASSWORD) {
				request = ApiRequestFactory.getRequest_new(url, action,
						listSign, mapUnSign);
			} else {
				request = ApiRequestFactory.getRequest(url, action, parameter,
						key);
			}

			response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			// The status code itself is returned, so onPostExecute passes it to onError.
			if (HTTP_STATUS_OK != code) {
				Log.e(LOGTAG, "http code error:" + code);
				if (null != request) {
					request.abort();
				}
				return code;
			}
			result = ApiResponseFactory.handleResponse(action, response);
			return result;
		} catch (Exception e) {
			// Every exception, not only timeouts, is reported as TIMEOUT_ERROR (0).
			Log.e(LOGTAG, "TIMEOUT_ERROR");
			e.printStackTrace();
			return TIMEOUT_ERROR;
		} finally {
			// This runs after parsing has read the body, and it shuts down the connection manager,
			// so the task cannot run again.
			if (null != request) {
				request.abort();
			}
			if (null != response) {
				try {
					HttpEntity entity = response.getEntity();
					if (null != entity) {
						entity.consumeContent();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			client.getConnectionManager().shutdown();
		}
	}

	private void onPostExecute(Object result) {
		// Copied first, so a concurrent cancel that clears the field cannot null it between the
		// check and the callback.
		ApiRequestListener listener = this.listener;
		if (null != listener) {
			if (result instanceof Integer) {
				int errorCode = (Integer) result;
				if (!handleResult(errorCode)) {
					System.out.println("error code: " + errorCode);
					listener.onError(errorCode);
					return;
				}
			}
			listener.onSuccess(result);
		}
	}

	/**
	 * For an Integer result only 200 counts as success. 0, -1 and other status codes go to
	 * onError.
	 */
	private boolean handleResult(int errorCode) {
		if (errorCode == HTTP_STATUS_OK) {
			Log.v(LOGTAG, "http code ok:" + errorCode);
			return true;
		}
		return false;
	}

	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		Log.v(LOGTAG, "onCancelled");
		if (null != request) {
			request.abort();
		}
		client.getConnectionManager().shutdown();
		listener = null;
	}

	private static final int HTTP_STATUS_OK = 200;

}
