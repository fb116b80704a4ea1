package com.zalvidor.model;

public class Collection_Model
{
  private String content;
  private String groupid;
  private String groupname;
  private String head;
  private String lasttime;
  private String name;
  private String topicid;
  private String topic_title;
  private String uid;

  public void Setgroupname(String str)
  {
    this.groupname = str;
  }

  public String Getgroupname()
  {
    return this.groupname;
  }

  public void Settopicid(String str)
  {
    this.topicid = str;
  }

  public String Gettopicid()
  {
    return this.topicid;
  }

  public void Setgroupid(String str)
  {
    this.groupid = str;
  }

  public String Getgroupid()
  {
    return this.groupid;
  }

  public void Setuid(String str)
  {
    this.uid = str;
  }

  public String Getuid()
  {
    return this.uid;
  }

  public void Settopic_title(String str)
  {
    this.topic_title = str;
  }

  public String Gettopic_title()
  {
    return this.topic_title;
  }

  public void Sethead(String str)
  {
    this.head = str;
  }

  public String Gethead()
  {
    return this.head;
  }

  public void Setname(String str)
  {
    this.name = str;
  }

  public String Getname()
  {
    return this.name;
  }

  public void Setcontent(String str)
  {
    this.content = str;
  }

  public String Getcontent()
  {
    return this.content;
  }

  public void Setlasttime(String str)
  {
    this.lasttime = str;
  }

  public String Getlasttime()
  {
    return this.lasttime;
  }

  public Collection_Model()
  {
  }

  public Collection_Model(String head, String name, String content, String lasttime)
  {
    this.head = head;
    this.name = name;
    this.content = content;
    this.lasttime = lasttime;
  }
}
