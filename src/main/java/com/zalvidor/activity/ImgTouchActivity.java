/*
 * Shows one remote image in a zoomable PhotoView. onCreate binds the views and then reads the
 * "url" extra. A RemoteImageView fetches the image from a fixed base address with that extra
 * appended. Its callback puts the bitmap into the PhotoView and hides the loading layout.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvidor.R;
import com.zalvidor.widget.RemoteImageView;

import uk.co.senab.photoview.PhotoView;

public class ImgTouchActivity extends Activity{
	private PhotoView iv_photo;
	private LinearLayout loadlayout;
	private String url="";
	private RemoteImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgtouch_activity);
		findview();
		// Must run after findview, because the load callback writes into iv_photo and loadlayout.
		// A null or empty extra skips loading, so the loading layout stays visible.
		GetIntent();
	}  
	private void findview(){
		iv_photo=(PhotoView) findViewById(R.id.iv_photo);
		loadlayout=(LinearLayout) findViewById(R.id.loadlayout);
	}
	private void GetIntent(){
		url=getIntent().getStringExtra("url");
		if(url!=null && !url.equals("")){
			// The view is built from this activity's context to fetch the bitmap; it is not added
			// to the layout here.
			img = new RemoteImageView(this);
			img.setCircle(false);
			img.setShowDefault(false);
			img.setImageUrl("http://dev2.api.example/mosjoyapi/day365"+url, new RemoteImageView.BitmapCallback() {
				
				@Override
				public void BitmapCallback(Bitmap bitmap, String mUrl) {
					// A null bitmap is ignored, so the loading layout stays on screen.
					if(bitmap!=null){
						SetBitmap(bitmap);
					}
				}
			});
		}
	}
	private void SetBitmap(Bitmap mBitmap){
		iv_photo.setImageBitmap(mBitmap);
		loadlayout.setVisibility(View.GONE);
	}
}
