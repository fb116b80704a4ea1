/*
 * Holds one group's data as a plain record: each value sits in a private field with a matching
 * Set/Get pair, and the setters store whatever they are given without checks. The class does no
 * parsing, so counts such as num, maxnum, post_num, unread and member_num stay text and callers
 * must convert them. Because it implements Serializable, a whole instance can be passed along by
 * Java serialization, and that succeeds only if the list and map objects put into memberslist and
 * lable are serializable too. String fields read back as null until set, while the int and boolean
 * fields start at 0 and false.
 */
package com.zalvidor.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 圈子实体类
 *
 */
public class Groups implements Serializable
{
	/**
	 * Starts at 0, so Getalltotal returns 0 when nothing has called Setalltotal.
	 */
	private int alltotal = 0;
	public void Setalltotal(int val)
	{
		this.alltotal = val;
	}
	public int Getalltotal()
	{
		return this.alltotal;
	}
	
	
	private String groupid;
	public void Setgroupid(String val)
	{
		this.groupid = val;
	}
	public String Getgroupid()
	{
		return this.groupid;
	}

	private String creatorid;
	public void Setcreatorid(String val)
	{
		this.creatorid = val;
	}
	public String Getcreatorid()
	{
		return this.creatorid;
	}

	private String adminid;
	public void Setadminid(String val)
	{
		this.adminid = val;
	}
	public String Getadminid()
	{
		return this.adminid;
	}

	private String name;
	public void Setname(String val)
	{
		this.name = val;
	}
	public String Getname()
	{
		return this.name;
	}

	private String description;
	public void Setdescription(String val)
	{
		this.description = val;
	}
	public String Getdescription()
	{
		return this.description;
	}

	private String notice;
	public void Setnotice(String val)
	{
		this.notice = val;
	}
	public String Getnotice()
	{
		return this.notice;
	}

	/**
	 * Kept as an int, unlike the neighbouring fields, so an unset value reads as 0 rather than
	 * null.
	 */
	private int categories;
	public void Setcategories(int val)
	{
		this.categories = val;
	}
	public int Getcategories()
	{
		return this.categories;
	}

	private String last_msg;
	public void Setlast_msg(String val)
	{
		this.last_msg = val;
	}
	public String Getlast_msg()
	{
		return this.last_msg;
	}

	private String level;
	public void Setlevel(String val)
	{
		this.level = val;
	}
	public String Getlevel()
	{
		return this.level;
	}

	private String region;
	public void Setregion(String val)
	{
		this.region = val;
	}
	public String Getregion()
	{
		return this.region;
	}

	private String logo;
	public void Setlogo(String val)
	{
		this.logo = val;
	}
	public String Getlogo()
	{
		return this.logo;
	}

	private String images;
	public void Setimages(String val)
	{
		this.images = val;
	}
	public String Getimages()
	{
		return this.images;
	}

	private String creat_time;
	public void Setcreat_time(String val)
	{
		this.creat_time = val;
	}
	public String Getcreat_time()
	{
		return this.creat_time;
	}

	/**
	 * Stored as text, so comparing it with maxnum needs both parsed first, and either may be null
	 * if never set.
	 */
	private String num;
	public void Setnum(String val)
	{
		this.num = val;
	}
	public String Getnum()
	{
		return this.num;
	}

	private String maxnum;
	public void Setmaxnum(String val)
	{
		this.maxnum = val;
	}
	public String Getmaxnum()
	{
		return this.maxnum;
	}

	private String post_num;
	public void Setpost_num(String val)
	{
		this.post_num = val;
	}
	public String Getpost_num()
	{
		return this.post_num;
	}

	private String unread;
	public void Setunread(String val)
	{
		this.unread = val;
	}
	public String Getunread()
	{
		return this.unread;
	}

	private String status;
	public void Setstatus(String val)
	{
		this.status = val;
	}
	public String Getstatus()
	{
		return this.status;
	}

	private String flag_open;
	public void Setflag_open(String val)
	{
		this.flag_open = val;
	}
	public String Getflag_open()
	{
		return this.flag_open;
	}

	private String flag_public;
	public void Setflag_public(String val)
	{
		this.flag_public = val;
	}
	public String Getflag_public()
	{
		return this.flag_public;
	}

	private String auth_user_verify;
	public void Setauth_user_verify(String val)
	{
		this.auth_user_verify = val;
	}
	public String Getauth_user_verify()
	{
		return this.auth_user_verify;
	}

	private String auth_notice;
	public void Setauth_notice(String val)
	{
		this.auth_notice = val;
	}
	public String Getauth_notice()
	{
		return this.auth_notice;
	}

	/**
	 * A text flag rather than a boolean, so callers must compare its contents, and it is null
	 * until set.
	 */
	private String is_join;
	public void Setis_join(String val)
	{
		this.is_join = val;
	}
	public String Getis_join()
	{
		return this.is_join;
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

	private String topic_stat;
	public void Settopic_stat(String val)
	{
		this.topic_stat = val;
	}
	public String Gettopic_stat()
	{
		return this.topic_stat;
	}

	private String member_num;
	
	public void Setmember_num(String val)
	{
		this.member_num = val;
	}
	public String Getmember_num()
	{
		return this.member_num;
	}

	/**
	 * The setter keeps the caller's list object itself, so later changes to that list show through
	 * Getmemberslist; each entry maps string keys to string values.
	 */
	private List<Map<String, String>> memberslist;
	public void Setmemberslist(List<Map<String, String>> val)
	{
		this.memberslist = val;
	}
	public List<Map<String, String>> Getmemberslist()
	{
		return this.memberslist;
	}

	/**
	 * The only boolean field; false until SetIsSelect(true) is called.
	 */
	private boolean IsSelect = false;
	public void SetIsSelect(boolean val)
	{
		this.IsSelect = val;
	}
	public boolean GetIsSelect()
	{
		return this.IsSelect;
	}
	
	/**
	 * Like memberslist, the list passed in is stored as is, not copied.
	 */
	private List<String> lable;
	public void Setlable(List<String> val)
	{
		this.lable = val;
	}
	public List<String> Getlable()
	{
		return this.lable;
	}

}
