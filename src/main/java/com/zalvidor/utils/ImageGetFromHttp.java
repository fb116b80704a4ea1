/*
 * Downloads an image over HTTP and decodes it into a bitmap, returning null for a non-200 status,
 * an I/O error or data that is not an image.
 */
package com.zalvidor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片
 */
public class ImageGetFromHttp {
	/**
	 * Ten seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/** 下载失败返回 null */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// The body is not read for any status other than 200.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, and that null goes straight to
			// the caller.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
