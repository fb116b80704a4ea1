/*
 * Plain holder for a draft topic: user and group ids, group name, title, message, label, image
 * path and time, each stored as a string through Set/Get methods with no checks.
 */
package com.zalvidor.model;

public class DraftTopic
{
  private String groupid;
  private String groupname;
  /**
   * Holds a single path string, so only one image path is kept per draft.
   */
  private String imgpath;
  /**
   * The field and its accessors are all spelled lable, and callers must use that spelling.
   */
  private String lable;
  private String msg;
  private String time;
  private String title;
  private String uid;

  public void Setuid(String val)
  {
    this.uid = val;
  }

  public String Getuid()
  {
    return this.uid;
  }

  public void Setgroupid(String val)
  {
    this.groupid = val;
  }

  public String Getgroupid()
  {
    return this.groupid;
  }

  public void Settitle(String val)
  {
    this.title = val;
  }

  public String Gettitle()
  {
    return this.title;
  }

  public void Setmsg(String val)
  {
    this.msg = val;
  }

  public String Getmsg()
  {
    return this.msg;
  }

  public void Setlable(String val)
  {
    this.lable = val;
  }

  public String Getlable()
  {
    return this.lable;
  }

  public void Setimgpath(String val)
  {
    this.imgpath = val;
  }

  public String Getimgpath()
  {
    return this.imgpath;
  }

  public void Settime(String val)
  {
    this.time = val;
  }

  public String Gettime()
  {
    return this.time;
  }

  public void Setgroupname(String val)
  {
    this.groupname = val;
  }

  public String Getgroupname()
  {
    return this.groupname;
  }
}
