/*
 * Shows a map that follows the device's location and marks nearby shops of one category, with
 * bubbles and a menu for the shop the user taps. onCreate wires the map, the location client (one
 * fix every 5 seconds) and the my-location overlay, then reads the category and title from the
 * intent. Each fix goes through MyLocationListenner, which moves the location marker and, on the
 * first fix, posts a shop search. apiCallbackListener parses the reply into list, and
 * MapViewAddShop turns it into markers. A marker tap fills the shop bubble from list and sets
 * pop_shop; tapping that bubble opens the menu built by ShowMore.
 */
package com.zalvidor.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Shop_Model;
import com.zalvidor.utils.BMapUtil;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.MyLocationMapView;
import com.zalvidor.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShopOverlay extends BaseActivity {

	//定位相关
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in onCreate; its callbacks read and write the activity's fields
	 * directly.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * A single LocationData that every fix overwrites in place; the location overlay and
	 * dispatchTap both read this same object.
	 */
	LocationData locData = null;
	//地图相关
	locationOverlay myLocationOverlay = null;
	private PopupOverlay   pop  = null;//泡泡弹出框
	private TextView  popupText = null;//泡泡view
	private View popupInfo = null;//泡泡信息视图
	private View myLocation = null;
	private View viewCache = null;
	MyLocationMapView mMapView = null;//地图View
	private MapController mMapController = null;
	private PopupOverlay mypop;
	private PopupWindow morePopupWindow;
	// UI相关
	Button requestLocButton = null;
	ImageView iv_back = null;
	private TextView title ;
	/**
	 * isRequest is set by the locate button and cleared after the next recenter. isFirstLoc is
	 * true until the first accepted fix and is set back to true when a shop search fails.
	 * isLocationClientStop makes the listener drop fixes.
	 */
	boolean isRequest = false;//是否手动触发请求定位
	boolean isFirstLoc = true;//是否首次定位
	boolean isLocationClientStop = false;
	/**
	 * Filled only by setOverlay: four points around a centre, one per quadrant, each paired with
	 * the string at the same index in overlayInfoArray.
	 */
	private double[][] overlayArray = new double[4][2];
	private String[] overlayInfoArray = new String[4];
	private MyOverlay mOverlay = null;
	private ArrayList<OverlayItem> mItems = null;
	private PopupWindow mPopupWindow;
	private RemoteImageView mRemoteImageView;
	private TextView popupPhone;
	private TextView popupaddr;
	/**
	 * The shop whose bubble was shown last; the menu's comment and booking actions act on it.
	 */
	private Shop_Model pop_shop;
	private OverlayItem mCurItem = null;
	private int popupWidth;
	/**
	 * Set from ACTION_DOWN by onTouchListener and used by ShowMyPop as the popup position.
	 */
	private int PopTouch_X;
	private int PopTouch_Y;
	/**
	 * Stays 0 when the intent carries no "category" extra.
	 */
	private int category = 0;
	private View targetview;
	/**
	 * Parsed search result; entry i is the shop for marker i, because MapViewAddShop adds the
	 * markers in list order.
	 */
	private List<Shop_Model> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_overlay);
		CharSequence titleLable="定位功能";
		setTitle(titleLable);


		requestLocButton = (Button)findViewById(R.id.button1);
		OnClickListener btnClickListener = new OnClickListener() {
			public void onClick(View v) {
				requestLocClick();
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		title = (TextView) findViewById(R.id.title);
		mMapView = (MyLocationMapView)findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(16);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);

        // Needs mMapView to be assigned already, because the PopupOverlay it creates is bound to
        // the map view.
        createPaopao();

	    //定位初始化
	    mLocClient = new LocationClient(getApplicationContext());
		 locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");     //设置坐标类型
        // Asks for a fix every 5000 ms, so onReceiveLocation keeps running for as long as the
        // client is started.
        option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		 // The overlay is given the same locData object that the listener later fills, and it is
		 // added to the map before the first fix arrives.
		 myLocationOverlay = new locationOverlay(mMapView);
		 myLocationOverlay.setData(locData);
		 myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.nav_turn_via_1));
		 mMapView.getOverlays().add(myLocationOverlay);
		 myLocationOverlay.enableCompass();
		GetIntentcategory();
	}
	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick(){
		// The next fix the listener accepts will recenter the map and then clear this flag.
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位…", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 修改自定义的定位图标
	 * @param marker
	 */
	public void modifyLocationOverlayIcon(Drawable marker){
		myLocationOverlay.setMarker(marker);
		mMapView.refresh();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	 public class MyLocationListenner implements BDLocationListener {
		 
	        @Override
	        public void onReceiveLocation(BDLocation location) {
	        	Log.d("Overlay", "overlay:onReceiveLocation");
	        	// Fixes that arrive between onPause and onResume, or after onDestroy, are ignored,
	        	// so nothing touches a paused map.
	        	if (location == null || isLocationClientStop)
	                return;
	        	locData.latitude = location.getLatitude();
	        	locData.longitude = location.getLongitude();
	        	locData.accuracy = 0.0f;
	        	locData.direction = location.getDerect();
	            // 更新定位数据
	        	myLocationOverlay.setData(locData);
                // 更新图层数据执行刷新后生效
                mMapView.refresh();
                // Map points use integer microdegrees: latitude 39.915 becomes (int)(39.915 * 1e6)
                // = 39915000. isFirstLoc is cleared after every accepted fix, so later periodic
                // fixes only move the marker unless the button set isRequest.
                if (isRequest || isFirstLoc) {
                	Log.d("Overlay", "over:locData.latitude=" + locData.latitude + " locData.longitude=" + locData.longitude);
                	//请求店铺数据
                	if (isFirstLoc) {
                		// The shop list is requested on the first accepted fix, and again on the
                		// next one after that search failed. Otherwise a manual request from the
                		// button only recenters the map.
                		GetShopList(category, locData.longitude, locData.latitude);
					}
                	//移动到定位中心
                	mMapController.animateTo(new GeoPoint( (int)(locData.latitude * 1e6),  (int)(locData.longitude *  1e6)));
                	isRequest = false;
                }
                // 首次定位完成
                isFirstLoc = false;
	        }

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		}
	
 	/**
 	 * Creates the bubble for the my-location marker and stores it in the map view's pop field; its
 	 * listener ignores taps.
 	 */
 	public void createPaopao(){
		//创建弹出泡泡图像
		viewCache = getLayoutInflater().inflate(R.layout.map_overlay_popup, null);
 		popupText = (TextView) viewCache.findViewById(R.id.textcache);
 	     PopupClickListener popListener = new PopupClickListener() {
             @Override
             public void onClickedPopup(int index) {
 
             }
         };

         mypop = new PopupOverlay(mMapView,new mypopListener(false));
         mMapView.pop = mypop;
 	}
 	/**
 	 * 泡泡点击监听，flag为true时弹出更多菜单
 	 */
 	class mypopListener implements PopupClickListener{
 		private boolean flag;
 		public mypopListener( boolean openMenu){
 			flag = openMenu;
 		}
		@Override
		public void onClickedPopup(int index) {
			if (flag) {
				ShowMore();
			}
			
		}
 	}
 	/**
 	 * Puts one point in each quadrant around (x, y), offset by 0.001 up to but not including 0.01
 	 * on each axis. For x = 116.4, point 0 has its x in [116.401, 116.41) and its y below y.
 	 */
 	private void setOverlay( double x , double y){
 		Random ran = new Random();
 		overlayArray[0][0] = ran.nextDouble() * (0.01 - 0.001) + 0.001 + x;
 		overlayArray[0][1] = y - ( ran.nextDouble() * (0.01 - 0.001) + 0.001 );
 		overlayArray[1][0] = x - ( ran.nextDouble() * (0.01 - 0.001) + 0.001 );
 		overlayArray[1][1] = ran.nextDouble() * (0.01 - 0.001) + 0.001 + y;
 		overlayArray[2][0] = x -( ran.nextDouble() * (0.01 - 0.001) + 0.001 );
 		overlayArray[2][1] = y - ( ran.nextDouble() * (0.01 - 0.001) + 0.001 );
 		overlayArray[3][0] = ran.nextDouble() * (0.01 - 0.001) + 0.001 + x;
 		overlayArray[3][1] = ran.nextDouble() * (0.01 - 0.001) + 0.001 + y;
 		overlayInfoArray[0] = "10000000001";
		overlayInfoArray[1] = "10000000002";
		overlayInfoArray[2] = "10000000003";
		overlayInfoArray[3] = "10000000004";
 	}
 	
	@Override
	protected void onPause() {
		// The flag is set before the map pauses. The location client keeps running until
		// onDestroy, so fixes still arrive and are dropped by the listener. Any exception from the
		// map's pause is swallowed so that super.onPause still runs.
		isLocationClientStop = true;
		try {
			mMapView.onPause();
		} catch (Exception e) {
		}
		super.onPause();
	}
	
 	@Override
	protected void onResume() {
		isLocationClientStop = false;
		
		mMapView.onResume();
		super.onResume();
	}
 	
	@Override
	protected void onDestroy() {
		// The client is stopped before the map is destroyed, so no fix refreshes a destroyed map
		// view.
		if (mLocClient != null)
		mLocClient.stop();
		isLocationClientStop = true;
		mMapView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Returns true without adding items, so no options menu appears.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {  
        return true;  
    }  
	
	private void GetIntentcategory()
	{
		category =  getIntent().getIntExtra("category", 0);
		title.setText(getIntent().getStringExtra("title"));
	}
	/**
	 * Sends the category and the coordinates as request parameters. The SearchShop_num index comes
	 * back in each callback so that apiCallbackListener can tell which request it is handling.
	 */
	private void GetShopList(int shopCategory ,  double longitude , double latitude )
	 {
			RequestParams rps = new RequestParams();
			rps.put("shop_category", shopCategory);
			rps.put("shop_longitude", Double.valueOf(longitude));
			rps.put("shop_latitude", Double.valueOf(latitude));
			String url = HuaweiAPIClient.Geturl("searchShop");
			// 店铺搜索请求标识
			HuaweiAPIClient.postRequest(url, rps, apiCallbackListener, HuaweiAPIClient.SearchShop_num);

	 }
	 private HttpEventListener apiCallbackListener = new HttpEventListener() {
			
			@Override
			public void onError(Exception e, int reqindex) {
				switch (reqindex) {
				// The failed shop search is sent again with the next accepted fix.
				case HuaweiAPIClient.SearchShop_num:
					isFirstLoc = true;
					Toast.makeText(ShopOverlay.this, R.string.link_fall, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				
			}
			
			@Override
			public void onComplete(String reponse, int reqindex) {
				switch (reqindex) {
				case HuaweiAPIClient.SearchShop_num:
				   // When parsing gives null, no markers are drawn and isFirstLoc stays false, so
				   // the search is not sent again.
				   list = ParseJsonUtil.parseshopList(reponse);
					if (list != null) {
						MapViewAddShop(list);
					}
					break;
				}
				
			}
			
			@Override
			public void onCancel() {
				
			}
		};
		/**
		 * 初始化店铺信息添加到地图
		 */
		private void MapViewAddShop( List<Shop_Model> list)
		{
			 // Each call creates a new overlay and adds it to the map's overlays.
			 mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_mark), mMapView);
             mItems = new ArrayList<OverlayItem>( );
		    for (int i = 0; i < list.size(); i++) {
		    	Shop_Model shop = list.get( i );
		    	// GeoPoint takes latitude first, then longitude, both in microdegrees.
		    	GeoPoint point =	new GeoPoint( (int) (shop.Getshop_latitude() * 1E6), (int) (shop.Getshop_longitude() * 1E6));
				
				OverlayItem item = new OverlayItem(  point , shop.Getshop_name(), "");
	             item.setMarker( getResources().getDrawable(R.drawable.icon_mark));
	             mItems.add( item );
			}
		    mOverlay.addItem(mItems);
            mMapView.getOverlays().add(mOverlay);
            mMapView.refresh();
            
    		// The popup layout is inflated again and the popup fields are rebound to it. onTap
    		// fills these views and renders popupInfo to a bitmap, so they never have to be
    		// attached to a window.
    		viewCache = getLayoutInflater().inflate(R.layout.map_overlay_popup, null);
    		popupInfo = viewCache.findViewById(R.id.popinfo);
    		popupText = (TextView) viewCache.findViewById(R.id.textcache);
    		popupPhone = (TextView)viewCache.findViewById(R.id.tv_phone);
    		popupaddr = (TextView)viewCache.findViewById(R.id.tv_addr);
    		mRemoteImageView = (RemoteImageView) viewCache.findViewById(R.id.shop_img);
    		myLocation = viewCache.findViewById(R.id.myLocation);
    		PopupClickListener popListener = new PopupClickListener() {
                @Override
                public void onClickedPopup(int index) {
                	Log.e("", "index" + index);     	
                	ShowMore();
                }
            };
            // This bubble is created with true, so tapping it opens the comment/booking menu.
            pop = new PopupOverlay(mMapView,new mypopListener(true));
		}
		 
		 /**
		  * 跳转到评论店铺
		  * @param shop 店铺信息
		  */
		 private void tocomment(Shop_Model shop)
		 {
			 // With no shop tapped yet, shop is null and nothing happens.
			 if (shop != null) {
				 ActivityJumpManager.toServercommentActivity(this, shop.Getshopid(), shop.Getshop_name());
			}
		 }
		 
		 /**
		  * 在触摸位置显示店铺弹窗
		  */
		 private void ShowMyPop(Shop_Model model)
		 {
			 // The popup is built on the first call only; later calls reuse its views. It is 300
			 // px wide and shown 150 px left of the touch point, so it is centred on the touch: a
			 // touch at x = 400 puts its left edge at 250.
			 if (mPopupWindow == null) {
				 targetview = findViewById(R.id.targetview);
				 View view = getLayoutInflater().inflate(R.layout.map_overlay_popup, null);
				 popupInfo = view.findViewById(R.id.popinfo);
				 popupText = (TextView) view.findViewById(R.id.textcache);
				 popupPhone = (TextView) view.findViewById(R.id.tv_phone);
				 popupaddr = (TextView) view.findViewById(R.id.tv_addr);
				 mRemoteImageView = (RemoteImageView) view.findViewById(R.id.shop_img);
				 myLocation = view.findViewById(R.id.myLocation);
				 mPopupWindow = new PopupWindow(this);
				 mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				 mPopupWindow.setFocusable(true);
				 mPopupWindow.setTouchable(true);
				 mPopupWindow.setOutsideTouchable(true);
				 mPopupWindow.setContentView(view);
				 mPopupWindow.setWidth(300);
				 mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				 popupWidth = view.getWidth();
			 }
			 int[] location = new int[2];
			 targetview.getLocationOnScreen(location);
			 mPopupWindow.showAtLocation(targetview, Gravity.NO_GRAVITY, PopTouch_X - 150, PopTouch_Y);
			 mPopupWindow.update();
		 }
		
	/**
	 * Holds the shop markers. A tap on a marker shows that shop's bubble; a tap on empty map hides
	 * it.
	 */
	public  class MyOverlay extends ItemizedOverlay
	{
		public MyOverlay (Drawable defaultMarker, MapView mapView) {
            super(defaultMarker, mapView);
        }
		 /**
		  * The tap index is used directly on list. A shop with no image path shows the bundled
		  * icon. The popup view is drawn into a bitmap shown above the marker with an offset of
		  * 32, and pop_shop is set so the menu knows which shop. Returning true consumes the tap.
		  */
		 public boolean onTap(int index) {
			 
			OverlayItem item = getItem(index);   
			 mCurItem = item;
	          Shop_Model shop = list.get(index);
			  if(!Utils.isNull(shop.Getshop_image()))
				  mRemoteImageView.setImageUrl("http://shop-api.example/api" + shop.Getshop_image());
				else {
					mRemoteImageView.setImageResource(R.drawable.map_shop_icon);
				} 
			  popupPhone.setVisibility(View.VISIBLE);
			  popupPhone.setText("电话:" + shop.Getshop_tel());
			  popupInfo.setBackgroundResource(R.drawable.popup);
			  popupText.setText(shop.Getshop_name());
			  popupaddr.setText(getString(R.string.addr_string) + shop.Getshop_address());
	          // 更新气泡位置,并使之显示
			  Bitmap[] bitMaps = {
	                    BMapUtil.getBitmapFromView(popupInfo)

	            };
			 pop.showPopup(bitMaps,
	                    item.getPoint(), 
	                    32);
			 pop_shop = shop;
			 return true;
         }
         
         /**
          * Runs on taps that miss every marker. It closes the shop bubble and returns false so the
          * map still handles the tap.
          */
         public boolean onTap(GeoPoint pt, MapView mapView){
             if (pop != null){
            	 pop.hidePop();
             }
             return false;
          }
	}
 	/**
 	 * 继承MyLocationOverlay重写dispatchTap实现点击处理
 	 */
	public class locationOverlay extends MyLocationOverlay{


		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		 protected boolean dispatchTap() {
             //弹出泡泡图层
        	 if (myLocation == null) {
        		 if (viewCache == null) {
					 viewCache = getLayoutInflater().inflate(R.layout.map_overlay_popup, null);
				}
    			myLocation = viewCache.findViewById(R.id.myLocation);
			}
		        mypop.showPopup(BMapUtil.getBitmapFromView(myLocation),
		                new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)),
		                13);
		        return true;
		 }
	}
 	/**
 	 * 显示更多
 	 */
 	private void ShowMore()
 	{

		// The menu is built once and reused. All three buttons share viewOnClickListener, which
		// tells them apart by view id.
		if (morePopupWindow == null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popmenu, null);
			Button btn0 = (Button) layout.findViewById(R.id.btn0);
			Button btn1 = (Button) layout.findViewById(R.id.btn1);
			Button btn2 = (Button) layout.findViewById(R.id.btn2);
			btn0.setText("评论店铺");
			btn1.setText("去预约");
			btn2.setText("取消");
			btn2.setVisibility(View.VISIBLE);
			btn0.setOnClickListener(viewOnClickListener);
			btn1.setOnClickListener(viewOnClickListener);
			btn2.setOnClickListener(viewOnClickListener);
			morePopupWindow = new PopupWindow(this);
			morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			morePopupWindow.setFocusable(true);
			morePopupWindow.setTouchable(true);
			morePopupWindow.setOutsideTouchable(true);
			morePopupWindow.setContentView(layout);
			morePopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			morePopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			morePopupWindow.setAnimationStyle(R.style.popuStyle);
		}

		// iv_back only supplies the window token; Gravity.BOTTOM with zero offsets places the
		// full-width menu at the bottom of the window.
		morePopupWindow.showAtLocation(iv_back, Gravity.BOTTOM, 0, 0);
 	}
 	/**
	 * 关闭弹出
	 */
	private void Moredismiss()
	{
		if (morePopupWindow != null) {
			morePopupWindow.dismiss();
		}
	}
	
	/**
	 * 记录按下时的触摸坐标
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				PopTouch_X = (int) event.getX();
				PopTouch_Y = (int) event.getY();
				Log.e("", "PopTouch_X---" + PopTouch_X + "---PopTouch_Y----" + PopTouch_Y);
			}
			return false;
		}
	};
	
	/**
	 * 选项点击监听
	 */
	private OnClickListener viewOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			 case R.id.btn0:
			    	//评论
			    	tocomment(pop_shop);
					Moredismiss();
					break;
				case R.id.btn1:
				{
					// With no shop chosen, nothing is opened and the menu stays open, because
					// dismissal happens only inside this branch.
					if (pop_shop != null) {
						  ActivityJumpManager.toShopOrder(ShopOverlay.this, pop_shop.Getshopid());
					  
					Moredismiss();
					}
				}
					break;
				case R.id.btn2:
					Moredismiss();
					break;
				
				default:
					break;
			}
		}
	};
}
