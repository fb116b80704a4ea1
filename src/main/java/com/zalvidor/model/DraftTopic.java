package com.zalvidor.model;

public class DraftTopic
{
  private String groupid;
  private String groupname;
  private String imgpath;
  private String lable;
  private String msg;
  private String time;
  private String title;
  private String uid;

  public void Setuid(String str)
  {
    this.uid = str;
  }

  public String Getuid()
  {
    return this.uid;
  }

  public void Setgroupid(String str)
  {
    this.groupid = str;
  }

  public String Getgroupid()
  {
    return this.groupid;
  }

  public void Settitle(String str)
  {
    this.title = str;
  }

  public String Gettitle()
  {
    return this.title;
  }

  public void Setmsg(String str)
  {
    this.msg = str;
  }

  public String Getmsg()
  {
    return this.msg;
  }

  public void Setlable(String str)
  {
    this.lable = str;
  }

  public String Getlable()
  {
    return this.lable;
  }

  public void Setimgpath(String str)
  {
    this.imgpath = str;
  }

  public String Getimgpath()
  {
    return this.imgpath;
  }

  public void Settime(String str)
  {
    this.time = str;
  }

  public String Gettime()
  {
    return this.time;
  }

  public void Setgroupname(String str)
  {
    this.groupname = str;
  }

  public String Getgroupname()
  {
    return this.groupname;
  }
}
