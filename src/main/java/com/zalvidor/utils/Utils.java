/*
 * Static helpers shared across the app's screens for text checks, messages, dialogs, the keyboard,
 * unit conversion, views, encoding, files, pictures, system intents and emoji text. Show and
 * dismiss share one static progress dialog, so at most one loading dialog is tracked at a time.
 * Picture work flows from a gallery Uri (GetPicturePath) or the camera path chosen in
 * showDialogUserImgAlter, through GetFileBitMap, to compressBmpToFile for a small JPEG.
 * getExpressionString reads the emoji list from MomApplication and turns each code into an image
 * span through getFaceSpan.
 */
package com.zalvidor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.model.BQ;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具
 */
public class Utils {
	/** 选择图片对话框：相册和拍照的请求码 */
	private static final int PICTURE = 1;
	/**
	 * These constants are private, so the host Activity's onActivityResult must compare against
	 * the values 1 and 2 directly.
	 */
	private static final int Camera = 2;

	/** 上传前压缩图片的大小上限 */
	private static final int COMPRESS_MAX_BYTES = 100 * 1024;
	/** 读入图片的最长边上限 */
	private static final int FILE_BITMAP_MAX_SIDE = 800;

	/** Show/dismiss 共用的加载框 */
	private static ProgressDialog progressDialog;

	/** 为 null、空白或 "null" 时为 true */
	public static boolean isNull(String str) {
		// Unlike StringUtils.isNull, the "null" check is case-sensitive, so "NULL" counts as real
		// text here.
		return str == null || str.trim().length() <= 0
				|| str.trim().equals("null");
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void printLog_d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void Show(Context c, String msg) {
		// Any earlier dialog is closed first, so the static field never loses track of a dialog
		// still on screen.
		dismiss();
		// The dialog is indeterminate and can be cancelled; a cancel by the user leaves the field
		// set, and dismiss later finds it not showing and only clears it.
		progressDialog = ProgressDialog.show(c, "", msg, true, true);
	}

	public static void dismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog is not showing, so the static field does not keep the old
		// Activity's dialog alive.
		progressDialog = null;
	}

	public static void hiddenSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of view, so view must be attached to a window for the keyboard to
		// close.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showInput(Context context, View view) {
		// Focus is taken first, since showSoftInput only acts on the view that has focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; for example 20 dp at density 1.5 gives 30 + 0.5
		// = 30.5, which becomes 30.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds the same way; for example 45 px at density 1.5 gives 30 + 0.5, which becomes 30
		// dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 在 parent 中重建 count 个页码圆点（原有的先清除），params 为 null 时用默认间距
	 */
	public static ImageView[] newPoint(LinearLayout parent, int count,
			Context context, LinearLayout.LayoutParams params) {
		// Old dots are removed first, so calling this again for a new page count does not stack
		// new dots on the old ones.
		parent.removeAllViews();
		if (params == null) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes raw pixels, so these gaps do not scale with screen density.
			params.setMargins(5, 5, 5, 5);
		}
		// A count of 0 leaves the parent empty and returns an empty array.
		ImageView[] points = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(context);
			// Every dot shares this one params object, so changing it later changes all of them.
			iv.setLayoutParams(params);
			iv.setImageResource(R.drawable.point_no);
			points[i] = iv;
			parent.addView(iv);
		}
		return points;
	}

	/** 选中第 selected 个圆点，其余置为未选中 */
	public static void noneselsect(int selected, ImageView[] points) {
		if (points == null) {
			return;
		}
		// An index outside the array leaves every dot unselected.
		for (int i = 0; i < points.length; i++) {
			points[i].setImageResource(i == selected ? R.drawable.point_yes
					: R.drawable.point_no);
		}
	}

	/** value 为空时显示 defaultStr */
	public static void setViewText(TextView tv, String value, String defaultStr) {
		// Goes through this class's isNull, so blank text and the text "null" also show
		// defaultStr.
		tv.setText(isNull(value) ? defaultStr : value);
	}

	/** 列表为空时显示的提示（布局 myemptyview） */
	public static View GetEmptyViewToXml(Context context, String msg) {
		// Inflated with no parent, so the caller must attach the returned view to a hierarchy.
		View view = LayoutInflater.from(context).inflate(R.layout.myemptyview,
				null);
		TextView tv = (TextView) view.findViewById(R.id.empty_msg_tv);
		tv.setText(msg);
		return view;
	}

	/** 列表为空时显示的提示文字 */
	public static View GetEmptyView(Context context, String msg) {
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setGravity(Gravity.CENTER);
		// MATCH_PARENT on both sides, together with centre gravity, puts the message in the middle
		// of all the space the parent gives.
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return tv;
	}

	public static String encryptBASE64(String str) {
		try {
			// NO_WRAP keeps the output on one line; UTF-8 is always supported, so the catch does
			// not run in practice.
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decryptBASE64(String str) {
		try {
			// Base64.decode throws IllegalArgumentException for bad input, and that exception is
			// not caught here.
			return new String(Base64.decode(str, Base64.NO_WRAP), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 按下标把 keys/values 组成 JSON 对象文本 */
	public static String toJson(String[] keys, String[] values) {
		JSONObject json = new JSONObject();
		try {
			// Walks the keys by index, so values must be at least as long; a repeated key keeps
			// its last value, a null value removes the key, and a null key throws, which returns
			// the pairs added so far.
			for (int i = 0; i < keys.length; i++) {
				json.put(keys[i], values[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** 递归删除文件或目录 */
	public static void deletefile(String path) {
		deletefile(new File(path));
	}

	private static void deletefile(File file) {
		// A path that does not exist is a no-op.
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// Children go first because File.delete fails on a directory that is not empty.
			File[] files = file.listFiles();
			// listFiles gives null on an I/O error, and then only the final delete is tried.
			if (files != null) {
				for (File f : files) {
					deletefile(f);
				}
			}
		}
		// The result is ignored, so a failed delete goes unnoticed.
		file.delete();
	}

	/** 读入图片文件（过大时缩小），失败返回 null */
	public static Bitmap GetFileBitMap(String path) {
		if (isNull(path)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Uses the longer side; for example 3000 px goes 1 to 2 to 4, because 3000 / 4 = 750 is
		// within 800. An unreadable file gives a side of -1 or less, so the loop does not run and
		// the decode below returns null.
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (side / sample > FILE_BITMAP_MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 选取图片的文件路径，读它 Uri 的 MediaStore DATA 列；没有 cursor、没有行或没有这一列时返回 ""
	 */
	public static String GetPicturePath(Context context, Uri uri) {
		String[] filePathColumns = { MediaStore.Images.Media.DATA };
		Cursor c = context.getContentResolver().query(uri, filePathColumns, null, null, null);
		String picturePath = "";
		if (c != null) {
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			if (c.moveToFirst() && columnIndex >= 0)
				picturePath = c.getString(columnIndex);
			// Closed whenever a cursor was returned, whether or not a path was found.
			c.close();
		}
		return picturePath;
	}

	/**
	 * 把 srcPath 的图片压缩为 JPEG 写入 outFile 并返回它；读图失败时文件不会生成
	 */
	public static File compressBmpToFile(File outFile, String srcPath) {
		Bitmap bmp = GetFileBitMap(srcPath);
		if (bmp == null) {
			// The same File comes back whether or not anything was written, so callers cannot tell
			// the outcome from the return value.
			return outFile;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 from 90 while the JPEG is over 100 KB and stops at 10; for example
		// 180 KB at 90, 130 KB at 80 and 95 KB at 70 ends at 70, while at quality 10 the result
		// may still be over the limit.
		while (baos.size() > COMPRESS_MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outFile);
			// The whole compressed buffer is written in one call, replacing any earlier content of
			// outFile.
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return outFile;
	}

	/**
	 * 选择图片对话框：相册（请求码 PICTURE）或拍照存到 cameraPath（请求码 Camera），结果回到 context 所在的 Activity
	 */
	public static void showDialogUserImgAlter(final Context context,
			final String cameraPath) {
		// The cast requires context to be an Activity; anything else throws ClassCastException
		// before the dialog appears.
		final Activity activity = (Activity) context;
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_user_pricture);
		dialog.setCanceledOnTouchOutside(true);
		Button btn_locationImg = (Button) dialog
				.findViewById(R.id.btn_locationImg);
		Button btn_photo = (Button) dialog.findViewById(R.id.btn_photo);
		btn_locationImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, PICTURE);
				dialog.dismiss();
			}
		});
		btn_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(cameraPath);
				File dir = file.getParentFile();
				// The camera app writes straight to the given file, so its parent directory is
				// created first.
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				activity.startActivityForResult(intent, Camera);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 打开拨号界面 */
	public static void ToPhone(String phone, Context context) {
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/** 到应用市场评分 */
	public static void evaluate(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName()));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(activity, "没有找到应用市场");
		}
	}

	/**
	 * 分享文字；imgPath 为外部存储下的相对路径，文件存在时一并分享图片
	 */
	public static void shareMsg(Context context, String activityTitle,
			String msgTitle, String msgText, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath != null && !imgPath.equals("")) {
			File f = new File(Environment.getExternalStorageDirectory(), imgPath);
			if (f.exists() && f.isFile()) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			}
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	/** 表情 code 显示为 rid（assets 中的图片）的文字 */
	public static SpannableString addFace(Context context, String rid,
			String code) {
		// The code text stays in the string and the span only draws the image over all of it, so
		// copying the text gives back the code.
		SpannableString ss = new SpannableString(code);
		ImageSpan span = getFaceSpan(context, rid);
		if (span != null) {
			// When the asset cannot be read, the plain code text is returned.
			ss.setSpan(span, 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/** 把文字中的表情 code 换成表情图片 */
	public static SpannableString getExpressionString(Context context,
			String str) {
		if (str == null) {
			str = "";
		}
		SpannableString ss = new SpannableString(str);
		// Null means no emoji list has been loaded, and then the text comes back without spans.
		List<BQ> faces = MomApplication.getInstance().Getjsonbq_data();
		if (faces == null) {
			return ss;
		}
		for (BQ face : faces) {
			String code = face.Getcode();
			// Every occurrence gets its own span; for example "[a]x[a]" with code "[a]" is spanned
			// at 0 to 3 and 4 to 7.
			int start = str.indexOf(code);
			while (start >= 0) {
				// The asset is decoded again for each occurrence, and a missing asset ends the
				// search for this code only.
				ImageSpan span = getFaceSpan(context, face.Getrid());
				if (span == null) {
					break;
				}
				ss.setSpan(span, start, start + code.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after the match, so spans of one code never overlap.
				start = str.indexOf(code, start + code.length());
			}
		}
		return ss;
	}

	private static ImageSpan getFaceSpan(Context context, String rid) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getAssets().open(rid);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (bitmap == null) {
			return null;
		}
		// Every emoji is drawn 20 dp square, whatever the asset's own size.
		int size = dip2px(context, 20);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
				bitmap);
		drawable.setBounds(0, 0, size, size);
		// ALIGN_BOTTOM lines the image up with the bottom of the text line.
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
