/*
 * Keeps local user data in one SQLite file behind a single shared helper: a user table keyed by
 * uid with a birth time, a draft-topic table, and one notes table per user whose name is that
 * user's uid. getInstance must come first, because the constructor opens the dbWrite and dbRead
 * handles that every query method uses. creatUserNotesTable must run for a uid before the notes
 * methods read or write that user's table, and checkTableExits can tell whether it already has.
 * Adddraft_topic keeps one draft per group and user pair by updating the first match instead of
 * inserting.
 */
package com.zalvidor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvidor.model.DraftTopic;
import com.zalvidor.model.NotesInfo;

import java.util.ArrayList;

public class UesrSQL extends SQLiteOpenHelper {
	public static UesrSQL mUesrSQL;
	public static int VERSION = 1;
	public static String DB_Name = "uesr.db";
	public static String UesrTable_name = "uesr";
	public static String uesrDraftTopic = "draft_topic";

	public static String Uid = "uid";
	public static String Day = "day";
	public static String AppPassWord = "apppassword";
	public static String Birthtime = "birthtime";
	public static String Date = "date";
	public static String LongTime = "longtime";
	public static String Diary_img = "diary_img";
	public static String Diary_text = "diary_text";
	public static String Heixiu = "heixiu";
	public static String Meiti = "meiti";
	public static String Meiru = "meiru";
	public static String Meifu = "meifu";
	public static String Simi = "simi";

	public static String UID = "uid";
	public static String GroupID = "groupid";
	public static String Title = "title";
	public static String Msg = "msg";
	public static String Lable = "lable";
	public static String ImgPath = "imgpath";
	public static String Time = "time";
	public static String GroupName = "groupname";

	public SQLiteDatabase dbWrite = null;
	public SQLiteDatabase dbRead = null;

	/**
	 * Opening the writable handle first runs onCreate when the file is new, so both fixed tables
	 * exist before any method queries them.
	 */
	private UesrSQL(Context c) {
		super(c, DB_Name, null, VERSION);
		dbWrite = this.getWritableDatabase();
		dbRead = this.getReadableDatabase();
		mUesrSQL = this;
	}

	/**
	 * Synchronized so that two threads on first use cannot build two helpers. The constructor
	 * assigns mUesrSQL itself, which is why the new instance is not stored here.
	 */
	public static synchronized UesrSQL getInstance(Context context) {
		if (null == mUesrSQL) {

			new UesrSQL(context);
		}
		return mUesrSQL;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table " + UesrTable_name
				+ "(id integer primary key,uid TEXT,day TEXT,apppassword TEXT,birthtime date)";
		String draftsql = "create table "
				+ uesrDraftTopic
				+ "(id integer primary key,uid TEXT,groupid TEXT,title TEXT,msg TEXT,lable TEXT,imgpath TEXT,time date,groupname TEXT)";
		db.execSQL(sql);
		db.execSQL(draftsql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the two fixed tables are dropped and rebuilt, so their rows are lost. Per-user
		// notes tables are not touched and keep their data.
		String dropUserSql = "drop table if exists " + UesrTable_name;
		String dropDraftSql = "drop table if exists " + uesrDraftTopic;
		db.execSQL(dropUserSql);
		db.execSQL(dropDraftSql);
		onCreate(db);
	}

	/**
	 * 添加用户
	 * 
	 * @param uid
	 * @param birthtime
	 */
	public void addUesr(String uid, String birthtime) {
		ContentValues cv = new ContentValues();
		cv.put(Uid, uid);
		cv.put(Birthtime, birthtime);
		dbWrite.insert(UesrTable_name, null, cv);
	}

	/**
	 * 判断用户是否已经存在
	 * 
	 * @param uid
	 * @return
	 */
	public boolean SelectUesr(String uid) {
		boolean flag = false;
		String sql = "select * from " + UesrTable_name + " where " + "uid"
				+ " =?";
		// True when at least one row matches. addUesr does not check for an existing uid, so
		// several rows may match.
		Cursor cursor = dbRead.rawQuery(sql, new String[] { String.valueOf(uid) });
		if (cursor.getCount() != 0) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		return flag;
	}

	/**
	 * 从数据库中查找用户
	 * 
	 * @return
	 */
	public String getUesrbirthtime(String uid) {
		// Returns the empty string when no row matches. With several rows for one uid, the first
		// row returned wins.
		String birthtime = "";
		String sql = "select * from " + UesrTable_name + " where " + "uid"
				+ " =?";
		Cursor cursor = dbRead.rawQuery(sql, new String[] { String.valueOf(uid) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			birthtime = cursor
					.getString(cursor.getColumnIndex(Birthtime));
		}
		cursor.close();
		return birthtime;
	}

	/**
	 * 更新用户生日时间
	 */
	public void updateUesrbirthtime(String uid, String birthtime) {
		ContentValues cv = new ContentValues();
		cv.put(Birthtime, birthtime);
		String[] whereArgs = { uid };
		// Changes every row with this uid. When no row matches, nothing is written and no row is
		// inserted.
		dbWrite.update(UesrTable_name, cv, "uid=?", whereArgs);
	}

	// -------------------------------数据表相关操作

	/**
	 * 检查用户表是否存在
	 * 
	 * @param tableName
	 * @return
	 */
	public boolean checkTableExits(String tableName) {
		boolean flag = false;
		// sqlite_master lists indexes, views and triggers as well as tables, so any schema object
		// with this name makes the result true.
		String sql = "select * from sqlite_master where name=?";
		Cursor cursor = dbRead.rawQuery(sql, new String[] { String.valueOf(tableName) });
		if (cursor.getCount() != 0) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * 创建用户日记表
	 */
	public void creatUserNotesTable(String uid) {
		// The uid becomes the table name, quoted so that any characters are accepted. Because date
		// is the primary key, there is at most one note per date string. A second call for the
		// same uid throws, since the statement has no IF NOT EXISTS.
		String sql = "create table "
				+ quoteIdentifier(uid)
				+ "(date TEXT primary key,longtime INTEGER,diary_img TEXT,diary_text TEXT,heixiu TEXT,meiti TEXT,meiru TEXT,meifu TEXT,simi TEXT)";
		dbWrite.execSQL(sql);
	}

	/**
	 * 获取用户所有日记信息
	 * 
	 * @param uid
	 * @return
	 */
	public ArrayList<NotesInfo> getNotesInfoArr(String uid) {
		ArrayList<NotesInfo> notesarr = new ArrayList<NotesInfo>();
		// There is no ORDER BY, so notes come back in whatever order SQLite scans them.
		String sql = "select * from " + quoteIdentifier(uid);
		Cursor cursor = dbRead.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			NotesInfo model = new NotesInfo();
			model.setDate(cursor.getString(cursor.getColumnIndex(Date)));
			model.setLongTime(cursor.getLong(cursor.getColumnIndex(LongTime)));
			model.setDiary_img(cursor.getString(cursor
					.getColumnIndex(Diary_img)));
			model.setDiary_text(cursor.getString(cursor
					.getColumnIndex(Diary_text)));
			model.setHeixiu(cursor.getString(cursor.getColumnIndex(Heixiu)));
			model.setMeiti(cursor.getString(cursor.getColumnIndex(Meiti)));
			model.setMeiru(cursor.getString(cursor.getColumnIndex(Meiru)));
			model.setMeifu(cursor.getString(cursor.getColumnIndex(Meifu)));
			model.setSimi(cursor.getString(cursor.getColumnIndex(Simi)));
			notesarr.add(model);
		}
		cursor.close();
		return notesarr;
	}

	/**
	 * 添加用户日记
	 * 
	 * @param uid
	 * @param cv
	 */
	public long addNotesInfo(String uid, ContentValues cv) {
		// Passing Date as the null-column hack lets an empty ContentValues still insert a row. The
		// result is the new row id, or -1 on failure, for example when the date already exists.
		return dbWrite.insert(quoteIdentifier(uid), Date, cv);
	}

	/**
	 * 更新用户日记
	 * 
	 * @return
	 */
	public long updateNotesInfo(String uid, String date, ContentValues cv) {
		String[] whereArgs = { date };
		// Returns the number of rows changed, which is 0 when no note has that date.
		return dbWrite.update(quoteIdentifier(uid), cv, "date=?", whereArgs);
	}

	/**
	 * 删除用户日记
	 */
	public void deleteNotesInfo(String uid, String date) {
		String sql = "delete from " + quoteIdentifier(uid) + " where " + Date + "=?";
		dbWrite.execSQL(sql, new Object[] { String.valueOf(date) });
	}

	private static String quoteIdentifier(String name) {
		// Wraps the name in double quotes and doubles any inner quote, so a"b becomes "a""b". A
		// null name throws NullPointerException.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	// ------编辑话题-----------------
	/**
	 * 添加用户草稿话题
	 * 
	 * @param model
	 */
	public void Adddraft_topic(DraftTopic model) {
		ContentValues cv = new ContentValues();
		cv.put(UID, model.Getuid());
		cv.put(GroupID, model.Getgroupid());
		cv.put(Title, model.Gettitle());
		cv.put(Msg, model.Getmsg());
		cv.put(Lable, model.Getlable());
		cv.put(ImgPath, model.Getimgpath());
		cv.put(Time, model.Gettime());
		cv.put(GroupName, model.Getgroupname());
		// The lookup runs before the write. An empty string means no draft exists yet, so a row is
		// inserted; otherwise the row with that id is overwritten.
		String dataid = ishaveDraftTopic_flag(model.Getgroupid(),
				model.Getuid());
		if (dataid.equals("")) {
			dbWrite.insert(uesrDraftTopic, null, cv);
		} else {
			String[] whereArgs = { dataid };
			dbWrite.update(uesrDraftTopic, cv, "id=?", whereArgs);
		}
	}

	/**
	 * 从草稿箱拿出该分组 用户编辑的数据
	 * 
	 * @param Gid
	 * @return
	 */
	public DraftTopic ishaveDraftTopic(String Gid, String uid) {
		// Returns null when no draft exists. The row id is not copied into the model.
		DraftTopic model = null;
		String sql = "select * from " + uesrDraftTopic + " where " + GroupID
				+ " =? and " + UID + "=?";
		Cursor cursor = dbRead.rawQuery(sql,
				new String[] { String.valueOf(Gid), String.valueOf(uid) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			model = new DraftTopic();
			model.Setgroupid(cursor.getString(cursor.getColumnIndex(GroupID)));
			model.Setgroupname(cursor.getString(cursor
					.getColumnIndex(GroupName)));
			model.Setimgpath(cursor.getString(cursor.getColumnIndex(ImgPath)));
			model.Setlable(cursor.getString(cursor.getColumnIndex(Lable)));
			model.Settime(cursor.getString(cursor.getColumnIndex(Time)));
			model.Setmsg(cursor.getString(cursor.getColumnIndex(Msg)));
			model.Settitle(cursor.getString(cursor.getColumnIndex(Title)));
			model.Setuid(cursor.getString(cursor.getColumnIndex(UID)));
		}
		cursor.close();
		return model;
	}

	/**
	 * 判断草稿箱是否存在该数据
	 * 
	 * @param Gid
	 * @param uid
	 * @return
	 */
	private String ishaveDraftTopic_flag(String Gid, String uid) {
		String sql = "select * from " + uesrDraftTopic + " where " + GroupID
				+ " =? and " + UID + "=?";
		Cursor cursor = dbRead.rawQuery(sql,
				new String[] { String.valueOf(Gid), String.valueOf(uid) });
		String dataid = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// The id is read as a string so it can go straight into the update's whereArgs.
			dataid = cursor.getString(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return dataid;
	}

	/**
	 * 删除草稿箱里面的数据
	 * 
	 * @param Gid
	 * @param uid
	 */
	public void DelDraftTopic(String Gid, String uid) {
		// Removes every draft for the pair, not just the first one.
		dbWrite.delete(uesrDraftTopic, GroupID + "=? and " + UID + "=?",
				new String[] { Gid, uid });
	}

	@Override
	public void close() {
		// Each isOpen check lets a second call to close pass without closing a handle twice.
		if (dbRead.isOpen()) {
			dbRead.close();
		}
		if (dbWrite.isOpen()) {
			dbWrite.close();
		}
	}

}
