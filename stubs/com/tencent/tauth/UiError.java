// Stand-in for the QQ sign-in SDK: the error a request reports (the stand-in never fails).
package com.tencent.tauth;

public class UiError {

	public String errorDetail;
}
