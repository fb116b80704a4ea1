/*
 * Shows one shop's details, starting from the Shop_Model passed in the launching intent under
 * "Shop_Model". onCreate fills name, phone, category and address from that model at once. It then
 * posts a shopInfo request whose parsed reply fills the introduction, creation time, star rating,
 * order and comment counts and details. Back, phone, comment and order taps go through one
 * listener; the phone, comment and order actions use the intent's model, not the fetched one.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.Shop_Model;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

public class ShopDetail extends BaseActivity {

	private Context context;
	/**
	 * Model from the intent; getData, setBaseData and the order action read it without a null
	 * check, so the intent must carry it.
	 */
	private Shop_Model info;
	/**
	 * Parsed server reply; only setData reads it, and it stays null if parsing fails.
	 */
	private Shop_Model searchShopInfo;

	private ImageView iv_back;// 返回按钮

	private TextView tv_introduce;// 介绍
	private TextView tv_creattime;// 创建时间
	private TextView tv_orderNum;// 预约数
	private TextView tv_commentNum;// 评论数
	private LinearLayout layout_xing;// 星数
	private LinearLayout layout_shopimgs;// 商铺图集

	private TextView tv_companyName;// 店名
	private TextView tv_userName;// 联系人
	private TextView tv_phone;// 电话
	private TextView tv_serviceType;// 提供的服务
	private TextView tv_addr;// 店地址
	private TextView tv_details;// 详情

	private TextView to_order;// 预约
	private LinearLayout to_phone, to_comment;// 拨打电话,查看评论
	private LinearLayout view_toComment;//点击顶部评价

	private ScrollView sv_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_details);

		context = this;

		info = (Shop_Model) getIntent().getSerializableExtra("Shop_Model");

		initView();

		// The request is asynchronous, so setBaseData fills the intent's fields first and setData
		// runs later from the callback.
		getData();

		setBaseData();

		// 滚动到顶部
		sv_view.smoothScrollTo(0, 0);
	}

	private void initView() {
		
		// The back arrow and title are looked up inside the included top bar.
		View view_top=findViewById(R.id.top);
		
		iv_back=(ImageView)view_top.findViewById(R.id.iv_back);
		((TextView)view_top.findViewById(R.id.tv_title)).setText("详情");

		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_creattime = (TextView) findViewById(R.id.tv_creattime);
		tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
		tv_commentNum = (TextView) findViewById(R.id.tv_commentNum);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_serviceType = (TextView) findViewById(R.id.tv_serviceType);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_details = (TextView) findViewById(R.id.tv_details);
		to_order = (TextView) findViewById(R.id.to_order);
		layout_xing = (LinearLayout) findViewById(R.id.layout_xing);
		layout_shopimgs = (LinearLayout) findViewById(R.id.layout_shopimgs);
		to_phone = (LinearLayout) findViewById(R.id.to_phone);
		to_comment = (LinearLayout) findViewById(R.id.to_comment);
		view_toComment=(LinearLayout)findViewById(R.id.view_toComment);
		sv_view = (ScrollView) findViewById(R.id.sv_view);

		iv_back.setOnClickListener(btnClick);
		view_toComment.setOnClickListener(btnClick);
		to_phone.setOnClickListener(btnClick);
		to_comment.setOnClickListener(btnClick);
		to_order.setOnClickListener(btnClick);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("shopid", info.Getshopid());
		String urlStr = HuaweiAPIClient.Geturl("shopInfo");
		// The ShopInfo_num index identifies this request to the callback.
		HuaweiAPIClient.postRequestWithProgress(context, urlStr, params,
				new HttpEventListener() {

					@Override
					public void onError(Exception e, int requestIndex) {
						Toast.makeText(context, R.string.link_fall,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(String reponse, int reqindex) {
						// A null parse result leaves the server-filled views as the layout defines
						// them, with no message to the user.
						searchShopInfo = ParseJsonUtil.parseshopInfo(reponse);
						if (searchShopInfo != null) {
							setData();
						}
					}

					@Override
					public void onCancel() {
					}
				}, HuaweiAPIClient.ShopInfo_num);
	}

	/**
	 * Both the top rating area and the comment row open the same comment screen.
	 */
	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.view_toComment:
				//点击顶部评价
				toComment(info);
				break;
			case R.id.to_phone:
				//拨打电话
				if (info != null) {
					// Dials the phone number from the intent's model, not the fetched one.
					Utils.ToPhone(info.Getshop_tel(), context);
				}
				break;
			case R.id.to_comment:
				//评论
				toComment(info);
				break;
			case R.id.to_order:
				//预约
				ActivityJumpManager.toShopOrder(context, info.Getshopid());
				break;
			}
		}
	};

	/**
	 * 评论
	 * 
	 * @param info
	 */
	private void toComment(Shop_Model info) {
		// Does nothing when no model is available.
		if (info != null) {
			ActivityJumpManager.toServercommentActivity(context,
					info.Getshopid(), info.Getshop_name());
		}
	}

	/**
	 * Fields come from the intent model, with "---" passed as the fallback text. The category is
	 * an int key into HuaweiAPIClient.shopCategoryMap.
	 */
	private void setBaseData() {
		Utils.setViewText(tv_companyName, info.Getshop_name(), "---");
		Utils.setViewText(tv_phone, info.Getshop_tel(), "---");

		// 适用项目
		int shop_category = info.Getshop_category();
		String categoryStr = HuaweiAPIClient.shopCategoryMap
				.get(shop_category);
		Utils.setViewText(tv_serviceType, categoryStr, "---");

		Utils.setViewText(tv_addr, info.Getshop_address(), "---");
	}

	private void setData() {
		Utils.setViewText(tv_introduce, searchShopInfo.getIntroduce(), "---");
		Utils.setViewText(tv_creattime, searchShopInfo.getCreatTime(), "---");

		setXingView(layout_xing, searchShopInfo.getStarLevel());

		// Counts are shown as sent by the server, inside fixed text.
		tv_orderNum.setText("累计" + searchShopInfo.getOrderNum() + "人预约");
		tv_commentNum.setText(searchShopInfo.getCommentNum() + "人评论");

		Utils.setViewText(tv_details, searchShopInfo.getDetails(), "---");
	}

	/**
	 * 设置店铺星等
	 * 
	 * @param layout_xing
	 * @param num
	 */
	private void setXingView(LinearLayout layout_xing, int num) {

		layout_xing.removeAllViews();

		int themax = 5;

		int xingnum = Math.min(num, themax);// 星号实际数量

		for (int i = 0; i < xingnum; i++) {
			// 添加满星星
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			iv.setImageResource(R.drawable.star_s_1_2x);
			layout_xing.addView(iv);
		}

		// Fills the remaining slots up to five with empty stars.
		int remain = themax - xingnum;// 剩余空心星星填充数量
		for (int i = 0; i < remain; i++) {
			// 添加空心星星
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			iv.setImageResource(R.drawable.star_s_0_2x);
			layout_xing.addView(iv);
		}
	}

	/**
	 * 设置店铺图集
	 * 
	 * @param imgUrls
	 */
	private void setShopImgsView(List<String> imgUrls) {
		int imgH = Utils.dip2px(context, 60);
		int imgW = Utils.dip2px(context, 70);
		// One LayoutParams instance is shared by every image added in the loop.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(imgW,
				imgH);
		int margin = Utils.dip2px(context, 2);
		lParams.setMargins(margin, 0, margin, 0);
		lParams.gravity = Gravity.CENTER;

		for (int i = 0; i < imgUrls.size(); i++) {

			RemoteImageView img = new RemoteImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setPwidth(imgW);
			img.setPheight(imgH);
			// Uses the widget's own setters with their values as given; the pixel size matches the
			// LayoutParams above.
			img.setSketchMode(2);
			img.setCircle(false);
			img.setShowDefault(false);
			img.setDefaultImage(R.drawable.shop_item_img_default);

			String imgUrl = imgUrls.get(i);
			if (imgUrl != null && !imgUrl.equals("")) {
				img.setImageUrl(imgUrl);
			}
			layout_shopimgs.addView(img, lParams);

		}
	}

}
