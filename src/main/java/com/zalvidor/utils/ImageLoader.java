/*
 * Loads bitmaps into ImageViews in the background. A memory-cache hit is shown at once. Otherwise
 * the view is tagged with the URL and queued, and doTask hands queued views to a thread pool,
 * where getBitmap tries the memory cache, then the file cache, then an HTTP download, filling both
 * caches. The result goes back through a TaskHandler and is applied only if the view's tag still
 * equals that URL. lock and unlock pause and resume dispatch, so tasks added while locked pile up
 * in taskList until unlock drains them.
 */
package com.zalvidor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * This is a lazily created singleton. The context from the first getInstance call builds the
	 * memory cache, and the contexts passed in later calls are ignored.
	 */
	private static ImageLoader instance;
	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;
	//线程池，在后台加载图片
	private ExecutorService executorService;
	private ArrayList<Map<String, Object>> taskList;
	/**
	 * While this is false, addTask only queues tasks. Nothing is loaded until unlock runs or an
	 * addTask call is made after restore.
	 */
	private boolean allowLoad = true;
	private ImageLoader (Context context){
		int cpuNums = Runtime.getRuntime().availableProcessors();
		// The pool has one more thread than there are cores. For example, 4 cores give 5 threads,
		// so at most that many downloads run at once.
		executorService = Executors.newFixedThreadPool(cpuNums+1);
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache();
		taskList = new ArrayList<Map<String, Object>>();
	}

	public static ImageLoader getInstance(Context context){
		if(instance == null){
			instance = new ImageLoader(context);
		}
		return instance;
	}	

	/**
	 * Unlike unlock, this does not drain the queue. Tasks added while locked wait for the next
	 * addTask or unlock.
	 */
	public void restore(){
		allowLoad = true;
	}

	public void lock(){
		allowLoad = false;
	}

	public void unlock(){
		allowLoad = true;
		doTask();
	}

	/*
	 * 添加一个下载任务，内存缓存命中时直接显示
	 */
	public void addTask(String url,ImageView img,BitmapCallback callback){
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if(bitmap != null){
			// The view now shows this url, so a download it asked for before is no longer shown.
			img.setTag(url);
			img.setImageBitmap(bitmap);
			if(callback != null){
				Log.d("ImgLoader", "loader ts:1");
				callback.BitmapCallback(bitmap);
			}
		}
		else{
			//对任务的添加进行线程同步
			synchronized (taskList) {
				//给imageView设置标识url
				img.setTag(url);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("imageView", img);
				map.put("callback", callback);
				taskList.add(map);
			}
			if(allowLoad){
				doTask();
			}
		}
	}

	//通知handler更新imageView的方法
	private class TaskHandler extends Handler{
		/**
		 * The Handler is created in loadImage on the calling thread and delivers to that thread's
		 * Looper. addTask and unlock must therefore run on a thread with a Looper, normally the
		 * main thread.
		 */
		String url;
		ImageView img;
		BitmapCallback callback;
		public TaskHandler(String url,ImageView img,BitmapCallback callback){
			this.url = url;
			this.img = img;
			this.callback = callback;
		}
		@Override
		public void handleMessage(Message msg) {
			//拿出imageView的标识判断是否需要更新
			if(img.getTag().equals(url)){
				if(msg.obj != null ){
					Log.d("ImgLoader", "loader ts:2:url="+url);
					Bitmap bitmap = (Bitmap) msg.obj;
					img.setImageBitmap(bitmap);	
					if(callback != null){
						callback.BitmapCallback(bitmap);
						Log.d("ImgLoader", "loader ts:3");
					}
				}
			}
		}
	}
	
	//执行等待中的任务
	private void doTask(){
		synchronized (taskList) {
			// Each entry's URL is taken from the view's current tag rather than from the map.
			// Entries whose view has no tag are skipped.
			for(int i = 0;i < taskList.size();i ++ ){
				Map<String, Object> map = taskList.get(i);			
				ImageView iv = (ImageView) map.get("imageView");
				Object callbackObj = map.get("callback");
				BitmapCallback cb = null;
				if(callbackObj != null )
					cb = (BitmapCallback)callbackObj;
				if(iv != null && iv.getTag() != null)
					loadImage((String) iv.getTag(), iv, cb);
			}
			// The queue is cleared inside the same lock as the loop, so a task added concurrently
			// cannot be lost between dispatch and clear.
			taskList.clear();
		}
	}

	private void loadImage(String url,ImageView img,BitmapCallback callback){
		//1,创建Handler对象，主要是为了更新图片，解决多线程问题
		//2,启动线程，通过缓存或网络去获取bitmap
		TaskHandler handler = new TaskHandler(url, img,callback);
		TaskWithResult task = new TaskWithResult(handler, url);			
		executorService.submit(task);			
	}

	//异步获取一张图片
	private class TaskWithResult implements Callable<String>{

		private String url;
		private Handler handler;

		public TaskWithResult(Handler handler,String url){
			this.url = url;
			this.handler = handler;
		}

		@Override
		public String call() throws Exception {
			Message msg = new Message();
			// When every source fails, no message is sent. The view keeps its current image and
			// the callback is never called.
			msg.obj = getBitmap(url);
			if(msg.obj != null){
				handler.sendMessage(msg);
			}
			return url;
		}
	}

	/**
	 * Runs on pool threads. A file-cache hit is copied into memory, and a download is written to
	 * both caches, so later requests for the same URL stop at an earlier step.
	 */
	private Bitmap getBitmap(String url){
		//从内存缓存中根据键对值获取Bitmap
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if(bitmap == null){
			//从文件缓存中获取Bitmap
			bitmap = fileCache.getImage(url);
			if(bitmap == null){
				//根据url获取Bitmap
				Log.d("ImageLoader", "imgLoder:url="+url);
				bitmap = ImageGetFromHttp.downloadBitmap(url);
				if(bitmap != null)
				{
					fileCache.saveBitmap(bitmap, url);
					memoryCache.addBitmapToCache(url, bitmap);
				}
			}
			else
				memoryCache.addBitmapToCache(url, bitmap);
		}

		return bitmap;
	}
	
	/**
	 * Called on the Handler's thread right after the bitmap is set on the view, or directly from
	 * addTask on a memory-cache hit.
	 */
	public interface BitmapCallback{
		public void BitmapCallback(Bitmap bitmap);
	}
}
