/*
 * Callback that receives the list position of a join click.
 */
package com.zalvidor.mylistener;

/**
 * 参加帖子的监听
 */
public interface ToJoinListener {
	void onJoinItemClick(int position);
}
