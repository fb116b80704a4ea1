/*
 * Plain holder for one entry with group, topic, user, head, name, content and last-time values,
 * all kept as strings through Set/Get methods with no checks.
 */
package com.zalvidor.model;

public class Collection_Model
{
  private String content;
  private String groupid;
  private String groupname;
  private String head;
  /**
   * Kept as a string, so any formatting or parsing happens outside this class.
   */
  private String lasttime;
  private String name;
  private String topicid;
  private String topic_title;
  private String uid;

  public void Setgroupname(String val)
  {
    this.groupname = val;
  }

  public String Getgroupname()
  {
    return this.groupname;
  }

  public void Settopicid(String val)
  {
    this.topicid = val;
  }

  public String Gettopicid()
  {
    return this.topicid;
  }

  public void Setgroupid(String val)
  {
    this.groupid = val;
  }

  public String Getgroupid()
  {
    return this.groupid;
  }

  public void Setuid(String val)
  {
    this.uid = val;
  }

  public String Getuid()
  {
    return this.uid;
  }

  public void Settopic_title(String val)
  {
    this.topic_title = val;
  }

  public String Gettopic_title()
  {
    return this.topic_title;
  }

  public void Sethead(String val)
  {
    this.head = val;
  }

  public String Gethead()
  {
    return this.head;
  }

  public void Setname(String val)
  {
    this.name = val;
  }

  public String Getname()
  {
    return this.name;
  }

  public void Setcontent(String val)
  {
    this.content = val;
  }

  public String Getcontent()
  {
    return this.content;
  }

  public void Setlasttime(String val)
  {
    this.lasttime = val;
  }

  public String Getlasttime()
  {
    return this.lasttime;
  }

  /**
   * Leaves every field null; values come from the setters.
   */
  public Collection_Model()
  {
  }

  /**
   * Fills only head, name, content and lasttime; groupid, groupname, topicid, topic_title and uid
   * stay null until set.
   */
  public Collection_Model(String head, String name, String content, String lasttime)
  {
    this.head = head;
    this.name = name;
    this.content = content;
    this.lasttime = lasttime;
  }
}
