package com.zalvidor.model;

import java.io.Serializable;

public class Discussion_Model
  implements Serializable
{
  private String avatar;
  private String groupid;
  private boolean haveNews = false;
  private String label;
  private String message;
  private String nickname;
  private String time;
  private String title;
  private int total;
  private String topicid;
  private String uid;
  private int imgtype = 0;
  private String where;

  public Discussion_Model()
  {
  }

  public Discussion_Model(String title, String where, String time, int total)
  {
    this.title = title;
    this.where = where;
    this.time = time;
    this.total = total;
  }

  public void Setimgtype(int i)
  {
    this.imgtype = i;
  }

  public int Getimgtype()
  {
    return this.imgtype;
  }

  public void Settitle(String str)
  {
    this.title = str;
  }

  public String Gettitle()
  {
    return this.title;
  }

  public void Setwhere(String str)
  {
    this.where = str;
  }

  public String Getwhere()
  {
    return this.where;
  }

  public void Settime(String str)
  {
    this.time = str;
  }

  public String Gettime()
  {
    return this.time;
  }

  public void Settotal(int i)
  {
    this.total = i;
  }

  public int Gettotal()
  {
    return this.total;
  }

  public void Settopicid(String str)
  {
    this.topicid = str;
  }

  public String Gettopicid()
  {
    return this.topicid;
  }

  public void Setuid(String str)
  {
    this.uid = str;
  }

  public String Getuid()
  {
    return this.uid;
  }

  public void Setnickname(String str)
  {
    this.nickname = str;
  }

  public String Getnickname()
  {
    return this.nickname;
  }

  public void Setavatar(String str)
  {
    this.avatar = str;
  }

  public String Getavatar()
  {
    return this.avatar;
  }

  public void Setgroupid(String str)
  {
    this.groupid = str;
  }

  public String Getgroupid()
  {
    return this.groupid;
  }

  public void Setlabel(String str)
  {
    this.label = str;
  }

  public String Getlabel()
  {
    return this.label;
  }

  public boolean isHaveNews()
  {
    return this.haveNews;
  }

  public void setHaveNews(boolean haveNews)
  {
    this.haveNews = haveNews;
  }
}
