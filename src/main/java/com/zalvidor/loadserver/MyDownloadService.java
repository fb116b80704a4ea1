/*
 * Downloads one APK from a URL given in the start intent, shows its progress in a notification,
 * and opens the package installer when it finishes. onStart reads the "loadUrlStr" extra, prepares
 * the target file and the notification, then starts an updateThread. That worker calls
 * downloadFile, which posts progress messages along the way and ends with one success or failure
 * message. All notification updates, the toast, the installer launch and stopSelf happen in
 * handler. updateFile, updateNotification, updateNotificationMgr and downloadUrlStr are set in
 * onStart and read later by the worker and the handler, so onStart must finish its setup first.
 */
package com.zalvidor.loadserver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zalvidor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyDownloadService extends Service {

	/**
	 * Every notify and the final cancel use this same id, so each progress update replaces the one
	 * notification instead of adding another.
	 */
	private final int notificationId = 4;

	private Notification updateNotification;

	private NotificationManager updateNotificationMgr;

	private PendingIntent updatePendingIntent;

	private Intent updateIntent;

	private File updateFile;

	/**
	 * Codes carried in msg.what; handler switches on these three, and any other code just stops
	 * the service.
	 */
	private final int DOWNLOAD_SUCCESS = 1;

	private final int DOWNLOAD_PROGRESS = 2;

	private final int DOWNLOAD_FAIL = 3;

	/**
	 * Starts empty; onStart overwrites it from the intent, and the worker reads it when the
	 * download begins.
	 */
	private String downloadUrlStr = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("MyDownloadServive", "MyDownloadServive:onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// With a null intent the extra check is skipped and downloadUrlStr keeps its earlier
		// value, which starts as "".
		if (intent != null) {
			downloadUrlStr = intent.getStringExtra("loadUrlStr");
			// A missing or empty URL returns before the file, notification or worker are set up,
			// and before super.onStart runs.
			if(downloadUrlStr == null || downloadUrlStr.equals("")){
				return;
			}
			Log.d("MyDownloadServive",
					"MyDownloadServive:onStart,downloadUrlStr=" + downloadUrlStr);
		}
		String sdPath = getSDCardPath();
		if (sdPath != null && !sdPath.equals("")) {
			// Fixed target path under the storage root, so every download writes to this same
			// file.
			updateFile = new File(sdPath + "/day/" + "day365.apk");
			File parentFile = new File(updateFile.getParent());
			// The folder is created first so createNewFile and FileOutputStream on the worker can
			// succeed.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			updateNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// 实例化一个通知
			updateNotification = new Notification();
			updateNotification.icon = R.drawable.logo;
			updateNotification.flags = Notification.FLAG_AUTO_CANCEL;

			// 定义下拉通知栏时要展现的内容信息
			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.download_notification);
			updateNotification.contentView = contentView;
			// The bar starts at 0 of 100; handler later moves it in steps of 10.
			updateNotification.contentView.setProgressBar(R.id.pb_notifi, 100, 0,
					false);
			updateNotificationMgr.notify(notificationId, updateNotification);
			// The worker starts only after updateFile and the notification exist, since the worker
			// and handler both read them.
			new Thread(new updateThread()).start();
		}
		super.onStart(intent, startId);
	}

	// 下载进度条的显示
	private Handler handler = new Handler() {
		// The Handler was made without an explicit Looper, so it runs on the looper of the thread
		// that built the service; every notification and activity step happens here.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// arg1 is the percent from downloadFile (10, 20, ...), shown in both the bar and the
			// text line.
			case DOWNLOAD_PROGRESS:
				// 更新进度条
				System.out.println(msg.arg1);
				updateNotification.contentView.setProgressBar(R.id.pb_notifi,
						100, msg.arg1, false);
				updateNotification.contentView.setTextViewText(R.id.tv_downInfo,
						getString(R.string.download_progress) + ":" + msg.arg1);

				updateNotificationMgr.notify(notificationId, updateNotification);
				break;
			// Only success cancels the notification, so after a failure it stays up showing the
			// failure text.
			case DOWNLOAD_FAIL:
				// 下载失败
				updateNotification.contentView.setTextViewText(R.id.tv_downInfo,
						getString(R.string.download_failed));
				updateNotificationMgr.notify(notificationId, updateNotification);
				Toast.makeText(getApplicationContext(),
						getString(R.string.download_failed), Toast.LENGTH_LONG)
						.show();
				// 下载失败后停止服务
				MyDownloadService.this.stopSelf();
				break;
			case DOWNLOAD_SUCCESS:
				// 打开安装界面
				Uri uri = Uri.fromFile(updateFile);
				// 取消通知栏
				updateNotificationMgr.cancel(notificationId);
				// FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from a service
				// context, not an activity.
				Intent install = new Intent();
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install.setAction(Intent.ACTION_VIEW);
				install.setDataAndType(uri,
						"application/vnd.android.package-archive");
				startActivity(install);
				// 停止服务，防止程序在后台运行
				MyDownloadService.this.stopSelf();
				break;
			default:
				// 停止服务，防止程序在后台运行
				MyDownloadService.this.stopSelf();
			}
		}
	};

	// 线程类，从服务器上更新
	class updateThread implements Runnable {
		/**
		 * Obtained in the constructor and sent exactly once at the end of run, with what set to
		 * success or failure.
		 */
		Message msg;

		public updateThread() {
			msg = handler.obtainMessage();
		}

		public void run() {
			try {
				// downloadFile opens the file with FileOutputStream, which truncates it, so any
				// older copy is replaced.
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				long downloadSize = downloadFile(downloadUrlStr, updateFile);
				// A result of zero bytes counts as failure even when no exception was thrown.
				if (downloadSize > 0) {
					msg.what = DOWNLOAD_SUCCESS;
					handler.sendMessage(msg);
				} else {
					msg.what = DOWNLOAD_FAIL;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("MyDownloadServive", "MyDownloadServive:loading error");
				// Any exception, including the one rethrown by downloadFile, ends as a single
				// failure message.
				msg.what = DOWNLOAD_FAIL;
				handler.sendMessage(msg);
			}
		}
	}

	/***
	 * 更新
	 * 
	 * @param downloadUrl
	 *            更新url
	 * @param saveFile
	 *            文件存放地址
	 * @return 已下载的字节数
	 */
	public long downloadFile(String downloadUrl, File saveFile)
			throws Exception {
		int progressPercent = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			// Connect timeout 10 s, read timeout 20 s; running past either throws, and the caller
			// reports that as failure.
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// Length from the response header; it is the divisor for the percent computed in the
			// loop.
			updateTotalSize = httpConnection.getContentLength();
			// A 404 is turned into an exception here; other error codes fail when getInputStream
			// is called.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("conection net 404！");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile);
			byte[] buffer = new byte[1024];
			int readsize = 0;
			while ((readsize = is.read(buffer)) != -1) {
				fos.write(buffer, 0, readsize);
				// Running byte count, which is also the return value.
				totalSize += readsize;
				// 百分比增加10才发送消息
				if ((int) (totalSize * 100 / updateTotalSize) - 10 > progressPercent
						|| (progressPercent == 0)) {
					// Example with 100000 bytes: after the first 1024-byte chunk the percent is 1,
					// but progressPercent is 0, so 10 is sent; the next send needs a percent above
					// 20, so at 21000 bytes 20 is sent, and so on.
					progressPercent += 10;
					Message msg = handler.obtainMessage();
					msg.what = DOWNLOAD_PROGRESS;
					msg.arg1 = progressPercent;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// 中途失败不算下载完成，交给调用方按失败处理
			throw ex;
		} finally {
			// Runs on success and on failure; the connection is disconnected before the streams
			// are closed.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// Reached only when no exception occurred; equals the bytes written to saveFile.
		return totalSize;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("MyDownloadServive", "MyDownloadServive:onDestroy");
	}

	/**
	 * sd卡是否开启
	 */
	public static boolean isSDCardEnable() {
		// True only when the external storage state is MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取sd卡路径
	 */
	public static String getSDCardPath() {
		// External storage root with a trailing separator added; onStart appends "/day/" and the
		// file name after it.
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
	}

}
