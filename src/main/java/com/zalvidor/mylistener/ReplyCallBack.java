package com.zalvidor.mylistener;

/**
 * 回复的监听
 * 
 * @params content 回复内容
 * @params position 帖子的统计
 * @params Commentseq 评论id
 */
public interface ReplyCallBack {
	/**
	 * position arrives as a String here, while Commentseq is an int.
	 */
	void ReplyBack(String content, String position, int Commentseq);
}
