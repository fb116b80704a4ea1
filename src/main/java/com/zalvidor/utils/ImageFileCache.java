/*
 * Saves bitmaps as PNG files in a single directory under AppConst.SDCARD and loads them back, one
 * file for each URL. The file name is the URL with every character outside letters, digits, dot,
 * underscore and hyphen replaced. getImage returns null on a miss, and saveBitmap creates the
 * directory when it is first needed.
 */
package com.zalvidor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvidor.AppConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件缓存，目录为 外部存储/Postpartum/ImgCach（设置页“清除缓存”删除它）
 */
public class ImageFileCache {
	private static final String CACHE_DIR = "Postpartum/ImgCach";

	/** 缓存中没有时返回 null */
	public Bitmap getImage(String url) {
		// URLs that differ only in replaced characters share a file; for example "a?b" and "a&b"
		// both become "a_b".
		File file = new File(getDirectory(), convertUrlToFileName(url));
		if (!file.exists()) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bmp == null) {
			// A file that no longer decodes is removed, so the next lookup misses and a fresh copy
			// can be saved in its place.
			file.delete();
		}
		return bmp;
	}

	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null) {
			return;
		}
		File dir = getDirectory();
		// If the directory cannot be created, the bitmap is simply not saved and no error is
		// reported.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File file = new File(dir, convertUrlToFileName(url));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 is ignored.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private File getDirectory() {
		return new File(AppConst.SDCARD, CACHE_DIR);
	}

	/** 网址中文件名不允许的字符换成下划线 */
	private String convertUrlToFileName(String url) {
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
