package com.zalvidor.model;

import java.util.List;

public class DiscussionContent_Model
{
  private String comment_num;
  private String content;
  private String head;
  private String[] img;
  private String join_status;
  private List<Reply> mReply;
  private String msgid;
  private String name;
  private List<String> replyList;
  private String time;
  private String uid;

  public void join_status(String str)
  {
    this.join_status = str;
  }

  public String Getjoin_status()
  {
    return this.join_status;
  }

  public void Setcomment_num(String str)
  {
    this.comment_num = str;
  }

  public String Getcomment_num()
  {
    return this.comment_num;
  }

  public void Setmsgid(String str)
  {
    this.msgid = str;
  }

  public String Getmsgid()
  {
    return this.msgid;
  }

  public void Setuid(String str)
  {
    this.uid = str;
  }

  public String Getuid()
  {
    return this.uid;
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

  public void Settime(String str)
  {
    this.time = str;
  }

  public String Gettime()
  {
    return this.time;
  }

  public void Setcontent(String str)
  {
    this.content = str;
  }

  public String Getcontent()
  {
    return this.content;
  }

  public void SetreplyList(List<String> list)
  {
    this.replyList = list;
  }

  public List<String> Getreply()
  {
    return this.replyList;
  }

  public void SetImg(String[] imgarray)
  {
    this.img = imgarray;
  }

  public String[] Getimg()
  {
    return this.img;
  }

  public void SetReply(List<Reply> replies)
  {
    this.mReply = replies;
  }

  public List<Reply> GetReply()
  {
    return this.mReply;
  }
}
