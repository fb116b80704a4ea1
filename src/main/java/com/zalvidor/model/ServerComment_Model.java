/*
 * Holds one comment with the same fields as Reply plus its own commentid, all stored as text
 * through Set/Get pairs. Nothing is checked or converted, so any field reads as null until its
 * setter runs.
 */
package com.zalvidor.model;

public class ServerComment_Model {
	/**
	 * The comment's own id; the remaining fields are shaped like Reply's.
	 */
	private String commentid;
	public void Setcommentid(String val)
	{
		this.commentid = val;
	}
	public String Getcommentid()
	{
		return this.commentid;
	}
	/**
	 * Links the comment to its thread, while parentid links it to the entry it answers.
	 */
	private String threadid;
	public void Setthreadid(String val)
	{
		this.threadid = val;
	}
	public String Getthreadid()
	{
		return this.threadid;
	}
	
	private String parentid;
	public void Setparentid(String val)
	{
		this.parentid = val;
	}
	public String Getparentid()
	{
		return this.parentid;
	}
	
	private String uid;
	public void Setuid(String val)
	{
		this.uid = val;
	}
	public String Getuid()
	{
		return this.uid;
	}
	
	private String nickname;
	public void Setnickname(String val)
	{
		this.nickname = val;
	}
	public String Getnickname()
	{
		return this.nickname;
	}
	
	private String avatar;
	public void Setavatar(String val)
	{
		this.avatar = val;
	}
	public String Getavatar()
	{
		return this.avatar;
	}
	
	private String timestamp;
	public void Settimestamp(String val)
	{
		this.timestamp = val;
	}
	public String Gettimestamp()
	{
		return this.timestamp;
	}
	
	private String message;
	public void Setmessage(String val)
	{
		this.message = val;
	}
	public String Getmessage()
	{
		return this.message;
	}

}
