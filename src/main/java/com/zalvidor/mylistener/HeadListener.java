/*
 * Click listener that passes the context and Uid fixed at construction to
 * ActivityJumpManager.toOtherUserInfoActivity each time the view is clicked.
 */
package com.zalvidor.mylistener;

import android.content.Context;
import android.view.View;

import com.zalvidor.ActivityJumpManager;

public class HeadListener implements View.OnClickListener {
	private String Uid;
	private Context mContext;

	public HeadListener(Context mContext, String Uid) {
		this.Uid = Uid;
		this.mContext = mContext;
	}

	@Override
	public void onClick(View v) {
		ActivityJumpManager.toOtherUserInfoActivity(mContext, Uid);
	}

}
