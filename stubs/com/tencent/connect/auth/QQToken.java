// Stand-in for the QQ sign-in SDK: the session token of a completed sign-in (holds nothing).
package com.tencent.connect.auth;

public class QQToken {
}
