// Stand-in for the QQ sign-in SDK: the callback a sign-in or user-info request answers.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
