/*
 * Holds a cell's date, a notes index, and a list of drawable ids with one icon per kind of note
 * present. setImgResArr builds the list from a NotesInfo and sets the matching have_ flags;
 * updateImgResArr later rebuilds the list from the flags alone. The list and flags are shared
 * state, so setImgResArr must run before updateImgResArr has any effect.
 */
package com.zalvidor.model;

import com.zalvidor.R;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class CellInfo
{
  private Date date;
  /**
   * Null until setImgResArr runs, so getImgResArr returns null before that.
   */
  private ArrayList<Integer> imgResArr;
  /**
   * Public flags read by updateImgResArr; setImgResArr only ever sets them to true, never back to
   * false.
   */
  public boolean have_heixiu = false;
  public boolean have_meifu = false;
  public boolean have_meiru = false;
  public boolean have_meiti = false;
  public boolean have_simi = false;
  public boolean have_xingqing = false;
  private int notesIndex;

  public Date getDate()
  {
    return this.date;
  }

  public void setDate(Date date)
  {
    this.date = date;
  }

  public int getNotesIndex()
  {
    return this.notesIndex;
  }

  public void setNotesIndex(int notesIndex)
  {
    this.notesIndex = notesIndex;
  }

  public ArrayList<Integer> getImgResArr()
  {
    return this.imgResArr;
  }

  public void updateImgResArr()
  {
    // Does nothing until setImgResArr has created the list.
    if (this.imgResArr != null)
    {
      // Cleared and refilled in the same order setImgResArr uses, so icon positions stay
      // consistent between the two methods.
      this.imgResArr.clear();
      if (this.have_heixiu)
        this.imgResArr.add(Integer.valueOf(R.drawable.cell_heixiu));
      if (this.have_meifu)
        this.imgResArr.add(Integer.valueOf(R.drawable.cell_meifu));
      if (this.have_meiru)
        this.imgResArr.add(Integer.valueOf(R.drawable.cell_meiru));
      if (this.have_meiti)
        this.imgResArr.add(Integer.valueOf(R.drawable.cell_meiti));
      if (this.have_simi)
        this.imgResArr.add(Integer.valueOf(R.drawable.cell_simi));
      if (this.have_xingqing)
        this.imgResArr.add(Integer.valueOf(R.drawable.cell_xinqing));
    }
  }

  public void setImgResArr(NotesInfo notesInfo)
  {
    // A new list on each call, so a list obtained earlier through getImgResArr no longer belongs
    // to this cell.
    this.imgResArr = new ArrayList<Integer>();
    // A note kind counts as present when Utils.isNull is false for its field.
    if (!Utils.isNull(notesInfo.getHeixiu()))
    {
      this.imgResArr.add(Integer.valueOf(R.drawable.cell_heixiu));
      this.have_heixiu = true;
    }
    if (!Utils.isNull(notesInfo.getMeifu()))
    {
      this.imgResArr.add(Integer.valueOf(R.drawable.cell_meifu));
      this.have_meifu = true;
    }
    if (!Utils.isNull(notesInfo.getMeiru()))
    {
      this.imgResArr.add(Integer.valueOf(R.drawable.cell_meiru));
      this.have_meiru = true;
    }
    if (!Utils.isNull(notesInfo.getMeiti()))
    {
      this.imgResArr.add(Integer.valueOf(R.drawable.cell_meiti));
      this.have_meiti = true;
    }
    if (!Utils.isNull(notesInfo.getSimi()))
    {
      this.imgResArr.add(Integer.valueOf(R.drawable.cell_simi));
      this.have_simi = true;
    }
    // Either the diary image or the diary text is enough; for example, text with no image still
    // adds the xingqing icon.
    if ((!Utils.isNull(notesInfo.getDiary_img())) || (!Utils.isNull(notesInfo.getDiary_text())))
    {
      this.imgResArr.add(Integer.valueOf(R.drawable.cell_xinqing));
      this.have_xingqing = true;
    }
  }
}
