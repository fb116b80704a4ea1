/*
 * Maps image URLs to bitmaps; an entry can vanish once its URL key is no longer strongly
 * referenced.
 */
package com.zalvidor.utils;

import android.graphics.Bitmap;

import java.util.WeakHashMap;

public class ImageCache extends WeakHashMap<String,Bitmap>{
	
	//判断给定的图片的url是否被缓存
	public boolean isCached(String url){
		return ( url  != null 
				&& !"".equals(url ) 
				&&  containsKey(url)
				&& get(url)!=null) ;
	}
}
