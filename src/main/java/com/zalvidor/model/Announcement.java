package com.zalvidor.model;

public class Announcement
{
  private String[] image;
  private String publishid;
  private String weblink = "";

  public void Setweblink(String str)
  {
    this.weblink = str;
  }

  public String Getweblink()
  {
    return this.weblink;
  }

  public void Setpublishid(String str)
  {
    this.publishid = str;
  }

  public String Getpublishid()
  {
    return this.publishid;
  }

  public void Setimage(String[] str)
  {
    this.image = str;
  }

  public String[] Getimage()
  {
    return this.image;
  }
}
