/*
 * Holds one announcement's publish id, image array and web link through paired Set/Get methods.
 */
package com.zalvidor.model;

public class Announcement
{
  private String[] image;
  private String publishid;
  /**
   * Starts as "" while publishid and image start as null.
   */
  private String weblink = "";

  public void Setweblink(String val)
  {
    this.weblink = val;
  }

  public String Getweblink()
  {
    return this.weblink;
  }

  public void Setpublishid(String val)
  {
    this.publishid = val;
  }

  public String Getpublishid()
  {
    return this.publishid;
  }

  public void Setimage(String[] val)
  {
    this.image = val;
  }

  public String[] Getimage()
  {
    return this.image;
  }
}
