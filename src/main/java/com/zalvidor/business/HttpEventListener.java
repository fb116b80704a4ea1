package com.zalvidor.business;

public abstract interface HttpEventListener {
	/**
	 * http request completed
	 */
	void onComplete(String arg0,int num);
	/**
	 * http erro
	 */
	void onError(Exception ex,int num);
	/**
	 * http cancel
	 */
	void onCancel();
}
