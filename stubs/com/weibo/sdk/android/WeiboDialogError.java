// Stand-in for the Weibo sign-in SDK: an error of the sign-in page (the stand-in shows none).
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
