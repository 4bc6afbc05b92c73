package com.seltedor.lkpaysdk.http;

/**
 * Both callbacks run on the request's worker thread, not the UI thread.
 */
public interface ApiRequestListener {

	/**
	 * 网络请求成功
	 * 
	 * @param data
	 *            网络返回的数据
	 */
	public void onSuccess(Object data);

	/**
	 * 网络请求失败
	 */
	public void onError(int errorCode);

}
