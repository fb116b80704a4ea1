/*
 * Holds one note: a date string, image and text, five further text fields and a long time value.
 * Implementing Parcelable lets Android carry a note between components, where writeToParcel and
 * CREATOR must read and write the fields in the same order. Implementing Comparable orders notes
 * by longTime alone, so sorting a list puts the smallest time first.
 */
package com.zalvidor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotesInfo implements Parcelable, Comparable<NotesInfo>
{
	private String date, diary_img, diary_text, heixiu, meiti, meiru, meifu, simi;
	/**
	 * The only value compareTo looks at; the date string plays no part in ordering.
	 */
	private long longTime;

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getDiary_img()
	{
		return diary_img;
	}

	public void setDiary_img(String diary_img)
	{
		this.diary_img = diary_img;
	}

	public String getDiary_text()
	{
		return diary_text;
	}

	public void setDiary_text(String diary_text)
	{
		this.diary_text = diary_text;
	}

	public long getLongTime()
	{
		return longTime;
	}

	public void setLongTime(long longTime)
	{
		this.longTime = longTime;
	}

	public String getHeixiu()
	{
		return heixiu;
	}

	public void setHeixiu(String heixiu)
	{
		this.heixiu = heixiu;
	}

	public String getMeiti()
	{
		return meiti;
	}

	public void setMeiti(String meiti)
	{
		this.meiti = meiti;
	}

	public String getMeiru()
	{
		return meiru;
	}

	public void setMeiru(String meiru)
	{
		this.meiru = meiru;
	}

	public String getMeifu()
	{
		return meifu;
	}

	public void setMeifu(String meifu)
	{
		this.meifu = meifu;
	}

	public String getSimi()
	{
		return simi;
	}

	public void setSimi(String simi)
	{
		this.simi = simi;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes date, longTime, then heixiu, meiti, meiru, meifu, simi, diary_img, diary_text;
	 * createFromParcel reads the same sequence, so adding or moving a field means changing both in
	 * step or values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(date);
		dest.writeLong(longTime);
		dest.writeString(heixiu);
		dest.writeString(meiti);
		dest.writeString(meiru);
		dest.writeString(meifu);
		dest.writeString(simi);
		dest.writeString(diary_img);
		dest.writeString(diary_text);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild instances, so it
	 * must keep that name.
	 */
	public static final Parcelable.Creator<NotesInfo> CREATOR = new Creator<NotesInfo>()
	{
		@Override
		public NotesInfo[] newArray(int size)
		{
			return new NotesInfo[size];
		}

		@Override
		public NotesInfo createFromParcel(Parcel source)
		{
			// Built with the default constructor and filled straight into the fields, skipping the
			// setters.
			NotesInfo notesInfo = new NotesInfo();

			notesInfo.date = source.readString();
			notesInfo.longTime = source.readLong();
			notesInfo.heixiu = source.readString();
			notesInfo.meiti = source.readString();
			notesInfo.meiru = source.readString();
			notesInfo.meifu = source.readString();
			notesInfo.simi = source.readString();
			notesInfo.diary_img = source.readString();
			notesInfo.diary_text = source.readString();
			
			return notesInfo;
		}
	};

	/**
	 * Uses comparisons instead of subtracting, which avoids overflow when the long difference is
	 * cast to int; for example 5 against 9 gives -1, and equal times give 0.
	 */
	@Override
	public int compareTo(NotesInfo another)
	{
		return longTime < another.longTime ? -1 : (longTime > another.longTime ? 1 : 0);// 从小到大
	}
}
