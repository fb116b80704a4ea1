/*
 * Holds a city's name, pinyin and regional value, plus an index letter taken from the pinyin's
 * first character.
 */
package com.zalvidor.model;

import java.util.regex.Pattern;

public class City
{
  public String name;
  public String pinyi;
  /**
   * Only the three-argument constructor computes this; the other constructors leave it "" unless
   * setPinyiFirstChar is called.
   */
  public String pinyiFirstChar = "";
  public String regional;

  public City()
  {
  }

  public City(String name, String pinyi)
  {
    this.name = name;
    this.pinyi = pinyi;
  }

  public City(String name, String pinyi, String regional)
  {
    this.name = name;
    this.pinyi = pinyi;
    this.regional = regional;
    this.pinyiFirstChar = getAlpha(pinyi);
  }

  public String getregional()
  {
    return this.regional;
  }

  public void setregional(String regional)
  {
    this.regional = regional;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getPinyi()
  {
    return this.pinyi;
  }

  public void setPinyi(String pinyi)
  {
    this.pinyi = pinyi;
  }

  public String getPinyiFirstChar()
  {
    return this.pinyiFirstChar;
  }

  public void setPinyiFirstChar(String pinyiFirstChar)
  {
    this.pinyiFirstChar = pinyiFirstChar;
  }

  // Upper-case first letter of the pinyin, "&" for "-", "#" otherwise
  private String getAlpha(String str)
  {
    String alpha;
    if (str == null)
    {
      alpha = "#";
    }
    else if (str.equals("-"))
    {
      alpha = "&";
    }
    else if (str.trim().length() == 0)
    {
      alpha = "#";
    }
    else
    {
      // Examples: " beijing" trims to "b" and gives "B"; "2nd" gives "#"; " - " trims to "-",
      // which is not a letter, so it gives "#", because the "-" case above matches only the
      // untrimmed string.
      char c = str.trim().substring(0, 1).charAt(0);
      if (Pattern.compile("^[A-Za-z]+$").matcher(String.valueOf(c)).matches())
        alpha = String.valueOf(c).toUpperCase();
      else
        alpha = "#";
    }
    return alpha;
  }
}
