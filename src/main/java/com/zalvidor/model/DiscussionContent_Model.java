/*
 * Plain holder for one discussion message: ids, author head and name, text, time, images, comment
 * count, join status and replies, all stored as given through Set/Get methods.
 */
package com.zalvidor.model;

import java.util.List;

public class DiscussionContent_Model
{
  /**
   * The count is kept as a string and never parsed here.
   */
  private String comment_num;
  private String content;
  private String head;
  private String[] img;
  private String join_status;
  /**
   * Replies as Reply objects, set by SetReply and read by GetReply.
   */
  private List<Reply> mReply;
  private String msgid;
  private String name;
  /**
   * A separate list of reply strings, set by SetreplyList and read by Getreply; GetReply and
   * Getreply differ only in case and return different fields.
   */
  private List<String> replyList;
  private String time;
  private String uid;

  public void Setjoin_status(String val)
  {
    this.join_status = val;
  }

  public String Getjoin_status()
  {
    return this.join_status;
  }

  public void Setcomment_num(String val)
  {
    this.comment_num = val;
  }

  public String Getcomment_num()
  {
    return this.comment_num;
  }

  public void Setmsgid(String val)
  {
    this.msgid = val;
  }

  public String Getmsgid()
  {
    return this.msgid;
  }

  public void Setuid(String val)
  {
    this.uid = val;
  }

  public String Getuid()
  {
    return this.uid;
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

  public void Settime(String val)
  {
    this.time = val;
  }

  public String Gettime()
  {
    return this.time;
  }

  public void Setcontent(String val)
  {
    this.content = val;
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
