// Stand-in for the Weibo sign-in SDK: a failed sign-in (the stand-in never fails).
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
