/*
 * Checked exception that wraps a network failure; only the network factory creates one, keeping
 * the cause.
 */
package com.zalvidor;

/**
 * 应用异常：网络请求失败时包装原始异常
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	private AppException(Exception cause) {
		super(cause);
	}

	/** 网络异常 */
	public static AppException network(Exception e) {
		return new AppException(e);
	}
}
