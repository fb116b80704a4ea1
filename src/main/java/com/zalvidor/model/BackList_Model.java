/*
 * Holds one blocked user's uid, avatar, nickname and signature as plain strings, filled through
 * setters and read through getters; nothing is checked, so any field may be null.
 */
package com.zalvidor.model;

/**
 * 黑名单用户
 */
public class BackList_Model {
	private String uid;
	private String avatar;
	private String nickname;
	private String signature;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
