package com.zalvidor.business;

public abstract interface HttpEventListener {
	/**
	 * http request completed
	 */
	void onComplete(String result,int requestNum);
	/**
	 * http erro
	 */
	void onError(Exception ex,int requestNum);
	/**
	 * http cancel
	 */
	void onCancel();
}
