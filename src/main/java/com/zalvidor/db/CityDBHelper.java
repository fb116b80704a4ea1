package com.zalvidor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CityDBHelper extends SQLiteOpenHelper {
	/** 包名 */
	private final static String PACKAGE_NAME = "com.zalvidor";

	public static final String Z8 = "z8";
	public static final String W20 = "w20";
	public static final String Z11 = "z11";

	/** 数据库版本 */
	private final static int DB_VERSION = 3;
	private static String DB_PATH = "/data/data/" + PACKAGE_NAME + "/databases/";
	private static String DB_NAME = "meituan_cities.db";
	private static String ASSETS_NAME = "meituan_cities.db";

	private final Context myContext;

	private SQLiteDatabase myDataBase = null;

	/**
	 * 分块数据库文件的后缀范围及读写缓冲区大小
	 */
	private static final int ASSETS_SUFFIX_BEGIN = 101;
	private static final int ASSETS_SUFFIX_END = 103;
	/**
	 * This buffer size is used only by copyAndOpenPushDatabase.
	 */
	private static final int BUFFER_SIZE = 400000;

	public CityDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The factory argument is not passed on; null is always used.
		super(context, name, null, version);
		myContext = context;
	}

	/**
	 * 
	 * @param context
	 * @param name
	 * @param version
	 */
	public CityDBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * 
	 * @param context
	 * @param name
	 */
	public CityDBHelper(Context context, String name) {
		this(context, name, DB_VERSION);
	}

	/**
	 * 
	 * @param context
	 */
	public CityDBHelper(Context context) {
		// The absolute path is passed as the name, so SQLiteOpenHelper opens that exact file;
		// onCreate and onUpgrade are empty, so DB_VERSION changes nothing in the schema.
		this(context, DB_PATH + DB_NAME);
	}

	/**
	 * 创建数据库,如果数据库已存在，则不创建，否则创建数据库
	 * 
	 * @throws IOException
	 */
	public void createDataBase() throws IOException {

		// checkDataBase counts the file as present only if SQLite can open it read-only, so a
		// missing or unreadable file leads to a fresh copy from assets.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// 数据库已存在，do nothing.
			Log.d("CityDBHelper", "CityDBHelper:数据库已存在");

		} else {

			try {

				File dir = new File(DB_PATH);
				if (!dir.exists())
					dir.mkdirs();
				File dbf = new File(DB_PATH + DB_NAME);
				if (dbf.exists())
					dbf.delete();
				Log.e("Database", "dbf===" + dbf);
				// This creates the file at the target path before copyDataBase overwrites it byte
				// for byte with the asset.
				SQLiteDatabase.openOrCreateDatabase(dbf, null);

				copyDataBase();

			} catch (IOException e) {

				// The IOException is turned into an Error, so callers that only catch IOException
				// will not see it. A partial copy is removed first, so the next call copies again.
				new File(DB_PATH + DB_NAME).delete();
				throw new Error("数据库创建失败");

			}
		}

	}

	/**
	 * 检查数据库是否有效
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {

			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,// SQLiteDatabase.CursorFactory
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}
		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null;
	}

	/**
	 * 复制数据库，把数据库文件复制到电话上默认存放数据库的路径
	 * 
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException {

		/*
		 * Open your local db as the input stream
		 */
		InputStream myInput = myContext.getAssets().open(ASSETS_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		/*
		 * Open the empty db as the output stream
		 */
		OutputStream myOutput = new FileOutputStream(outFileName);

		/*
		 * transfer bytes from the inputfile to the outputfile
		 */
		byte[] buffer = new byte[1024];
		int length;
		// read() returns -1 at end of stream; the loop also stops on a zero-length read.
		while ((length = myInput.read(buffer)) > 0) {

			myOutput.write(buffer, 0, length);

		}

		/*
		 * Close the streams
		 */
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * 复制大数据库
	 * 
	 * @throws IOException
	 */
	private void copyBigDataBase() throws IOException {
		String outFileName = DB_PATH + DB_NAME;

		OutputStream myOutput = new FileOutputStream(outFileName);

		// Parts are appended in suffix order, ASSETS_NAME.101, .102, .103, into one output file,
		// so the order of the parts must be kept.
		for (int i = ASSETS_SUFFIX_BEGIN; i <= ASSETS_SUFFIX_END; i++) {
			// Open your local db as the input stream
			String inFileName = ASSETS_NAME + "." + i;
			InputStream myInput = myContext.getAssets().open(inFileName);

			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = myInput.read(buffer)) > 0) {
				// Writing data
				myOutput.write(buffer, 0, count);
			}

			myOutput.flush();
			myInput.close();
		}

		myOutput.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * 更新数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	private static String PUSH_DB_NAME = "365database.db";
	public final static String PUSH_DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath()
			+ "/com.zalvidor/databases/";

	/** 打开推送数据库，文件不存在时先从 assets 复制 */
	public static SQLiteDatabase copyAndOpenPushDatabase(Context c, String dbfile) {
		SQLiteDatabase db = null;
		try {
			// Open the database
			File dbf = new File(dbfile);
			// An existing file is opened as it is and is never refreshed from assets.
			if (!dbf.exists()) {
				// Make sure we have a path to the file
				if (!new File(PUSH_DB_PATH).exists())
					new File(PUSH_DB_PATH).mkdirs();
				// Copy in the file
				InputStream is = c.getAssets().open(PUSH_DB_NAME);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0)
					fos.write(buffer, 0, count);
				fos.close();
				is.close();
			}
			// Open the database we have
			db = SQLiteDatabase.openOrCreateDatabase(dbf, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
			// A partial copy is removed, so the next call copies the asset again.
			new File(dbfile).delete();
		}
		// This is null when the copy throws IOException.
		return db;
	}

	public static SQLiteDatabase openPushDatabase(Context c, String dbfile) {
		// The dbfile argument is not used; the path is always PUSH_DB_PATH plus
		// PUSH_DB_NAME.
		return copyAndOpenPushDatabase(c, PUSH_DB_PATH
				+ PUSH_DB_NAME);
	}
}
