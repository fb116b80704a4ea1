/*
 * Carries whether a call succeeded and the reason when it did not; success is false and fallReason
 * null until they are set.
 */
package com.zalvidor.model;

/**
 * 接口返回的是否成功及失败原因
 */
public class SimpleReturn {
	private boolean success;
	private String fallReason;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getFallReason() {
		return fallReason;
	}

	public void setFallReason(String fallReason) {
		this.fallReason = fallReason;
	}
}
