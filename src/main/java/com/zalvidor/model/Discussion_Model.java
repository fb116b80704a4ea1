/*
 * Serializable holder for one discussion entry: title, where, time, total, topic and group ids,
 * author fields, a label, an image-type code and a haveNews flag. Each value is read and written
 * through its own accessor pair with no checks.
 */
package com.zalvidor.model;

import java.io.Serializable;

public class Discussion_Model
  implements Serializable
{
  private String avatar;
  private String groupid;
  /**
   * Defaults to false; only setHaveNews changes it.
   */
  private boolean haveNews = false;
  private String label;
  private String message;
  private String nickname;
  private String time;
  private String title;
  private int total;
  private String topicid;
  private String uid;
  /**
   * Integer code that defaults to 0 and changes only through Setimgtype.
   */
  private int imgtype = 0;
  private String where;

  public Discussion_Model()
  {
  }

  /**
   * Fills only title, where, time and total; the ids, author fields and label stay null, imgtype
   * stays 0 and haveNews stays false.
   */
  public Discussion_Model(String title, String where, String time, int total)
  {
    this.title = title;
    this.where = where;
    this.time = time;
    this.total = total;
  }

  public void Setimgtype(int val)
  {
    this.imgtype = val;
  }

  public int Getimgtype()
  {
    return this.imgtype;
  }

  public void Settitle(String val)
  {
    this.title = val;
  }

  public String Gettitle()
  {
    return this.title;
  }

  public void Setwhere(String val)
  {
    this.where = val;
  }

  public String Getwhere()
  {
    return this.where;
  }

  public void Settime(String val)
  {
    this.time = val;
  }

  public String Gettime()
  {
    return this.time;
  }

  public void Settotal(int val)
  {
    this.total = val;
  }

  public int Gettotal()
  {
    return this.total;
  }

  public void Settopicid(String val)
  {
    this.topicid = val;
  }

  public String Gettopicid()
  {
    return this.topicid;
  }

  public void Setuid(String val)
  {
    this.uid = val;
  }

  public String Getuid()
  {
    return this.uid;
  }

  public void Setnickname(String val)
  {
    this.nickname = val;
  }

  public String Getnickname()
  {
    return this.nickname;
  }

  public void Setavatar(String val)
  {
    this.avatar = val;
  }

  public String Getavatar()
  {
    return this.avatar;
  }

  public void Setgroupid(String val)
  {
    this.groupid = val;
  }

  public String Getgroupid()
  {
    return this.groupid;
  }

  public void Setlabel(String val)
  {
    this.label = val;
  }

  public String Getlabel()
  {
    return this.label;
  }

  /**
   * This flag uses is/set naming, unlike the Get/Set pairs used for every other field.
   */
  public boolean isHaveNews()
  {
    return this.haveNews;
  }

  public void setHaveNews(boolean haveNews)
  {
    this.haveNews = haveNews;
  }
}
