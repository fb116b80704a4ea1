package com.zalvidor.model;

public class BQ
{
  private String code;
  private String rid;

  public BQ(String strid, String codestr)
  {
    this.rid = strid;
    this.code = codestr;
  }

  public void Setrid(String str)
  {
    this.rid = str;
  }

  public String Getrid()
  {
    return this.rid;
  }

  public void Setcode(String str)
  {
    this.code = str;
  }

  public String Getcode()
  {
    return this.code;
  }
}
