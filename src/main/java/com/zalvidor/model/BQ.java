/*
 * Pairs an rid with a code, both set at construction and changeable later through setters.
 */
package com.zalvidor.model;

public class BQ
{
  private String code;
  private String rid;

  /**
   * Takes rid first, then code.
   */
  public BQ(String rid, String code)
  {
    this.rid = rid;
    this.code = code;
  }

  public void Setrid(String val)
  {
    this.rid = val;
  }

  public String Getrid()
  {
    return this.rid;
  }

  public void Setcode(String val)
  {
    this.code = val;
  }

  public String Getcode()
  {
    return this.code;
  }
}
