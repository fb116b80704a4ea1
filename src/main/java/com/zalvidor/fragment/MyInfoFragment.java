/*
 * Shows the signed-in user's profile header and six menu rows, each opening another screen or
 * action. onCreateView inflates the layout, and findview labels each row's shared item layout with
 * an icon and title and attaches one click listener. The UserInfo is fetched from the application
 * once per view creation. onResume then fills the header from that object each time the fragment
 * returns, which relies on onCreateView having run first, as the fragment lifecycle ensures. The
 * listener picks the destination from the clicked row's view id.
 */
package com.zalvidor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

/**
 * Silences the lint check on fragment constructors, which flags the Context-taking constructor
 * below.
 */
@SuppressLint("ValidFragment")
public class MyInfoFragment extends Fragment{

	/**
	 * Used when the system re-creates the fragment; context stays null until onCreateView fills it
	 * from the activity.
	 */
	public MyInfoFragment(){	
		
	}
	/**
	 * Also passed to the package screen so that screen receives this fragment's tag as the caller.
	 */
	public static final String TAG = "MyInfoFragment";
	private Context context;
	private RelativeLayout uesrinfo;
	private RelativeLayout mycollection_layout;
	private RelativeLayout mydiscussion_layout;
	private RelativeLayout myfraction_layout;
	private RelativeLayout mysetup_layout;
	private RelativeLayout myPackage_layout;
	
	
	private RemoteImageView uesrhead;
	private TextView uesrname;
	private TextView uesrname_phone;
	private TextView uesrname_signature;
	/*
	 * 好评layout
	 */
	private RelativeLayout tocomment;
	
	/**
	 * Fetched once per view creation and re-rendered on each resume. The header therefore shows
	 * edits made to this same object, but not a different object the application hands out later.
	 */
	private UserInfo userInfo;

	/**
	 * This constructor sets context, which Setinfoview (for dip2px) and the profile-row click
	 * read; a fragment that the system re-creates takes its activity in onCreateView.
	 */
	public MyInfoFragment(Context context){
		this.context = context;	
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView in the lifecycle, so the header views and userInfo are already
		// set here.
		Setinfoview(userInfo);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A context given to the constructor is kept; only a missing one is replaced by the host
		// activity.
		if (context == null) context = getActivity();
		// Inflated with no parent, so the root's layout attributes are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.fragment_my, null);
		findview(view);
		userInfo = MomApplication.getInstance().getUserInfo();
		return view;
	}

	/**
	 * 初始化 Fragment View
	 * 
	 * @param FragmentView
	 */
	private void findview(View FragmentView) {
		uesrinfo = (RelativeLayout) FragmentView.findViewById(R.id.uesrinfo_layout);
		mycollection_layout = (RelativeLayout) FragmentView.findViewById(R.id.mycollection_layout);
		mydiscussion_layout = (RelativeLayout) FragmentView.findViewById(R.id.mydiscussion_layout);
		myfraction_layout = (RelativeLayout) FragmentView.findViewById(R.id.myfraction_layout);	
		myPackage_layout = (RelativeLayout) FragmentView.findViewById(R.id.myPackage_layout);
		mysetup_layout = (RelativeLayout) FragmentView.findViewById(R.id.mysetup_layout);
		tocomment = (RelativeLayout) FragmentView.findViewById(R.id.tocomment);
		
		// The header views are looked up inside the profile row rather than the whole fragment
		// view.
		uesrhead = (RemoteImageView)uesrinfo.findViewById(R.id.headimg);
		uesrhead.SetisdrawFrame(true);
		uesrname = (TextView) uesrinfo.findViewById(R.id.uesrname_info);
		uesrname_phone = (TextView) uesrinfo.findViewById(R.id.uesrname_phone);
		uesrname_signature = (TextView) uesrinfo.findViewById(R.id.uesrname_signature);
		
		//我的收藏
		ImageView collectionicon = (ImageView) mycollection_layout.findViewById(R.id.other_icon_iv);
		// Every menu row includes the same item layout, so the icon, title and bottom-line ids
		// repeat, and each lookup must be scoped to its own row.
		TextView collectiontext = (TextView) mycollection_layout.findViewById(R.id.other_title_tv);
		collectiontext.setText(this.getString(R.string.mycollection_layout_string));
		collectionicon.setImageResource(R.drawable.collection);
		View line1 = mycollection_layout.findViewById(R.id.bottom_line);
		// Paints this row's divider white; the same is done for every row below.
		line1.setBackgroundColor(Color.WHITE);
		
		//我的讨论
		ImageView mydiscussionicon = (ImageView) mydiscussion_layout.findViewById(R.id.other_icon_iv);
		TextView mydiscussiontext = (TextView) mydiscussion_layout.findViewById(R.id.other_title_tv);
		mydiscussiontext.setText(this.getString(R.string.mydiscussion_layout_string));
		mydiscussionicon.setImageResource(R.drawable.conversation);
		View line2 = mydiscussion_layout.findViewById(R.id.bottom_line);
		line2.setBackgroundColor(Color.WHITE);
		
		//我的积分
		ImageView fractionicon = (ImageView) myfraction_layout.findViewById(R.id.other_icon_iv);
		TextView fractiontext = (TextView) myfraction_layout.findViewById(R.id.other_title_tv);
		fractiontext.setText(this.getString(R.string.myfraction_layout_string));
		fractionicon.setImageResource(R.drawable.integral);
		View line3 = myfraction_layout.findViewById(R.id.bottom_line);
		line3.setBackgroundColor(Color.WHITE);
		
		//我的礼包
		ImageView packicon = (ImageView) myPackage_layout.findViewById(R.id.other_icon_iv);
		TextView packtext = (TextView) myPackage_layout.findViewById(R.id.other_title_tv);
		packtext.setText(this.getString(R.string.mypackage_layout_string));
		packicon.setImageResource(R.drawable.my_pack_icon);
		View line6 = myPackage_layout.findViewById(R.id.bottom_line);
		line6.setBackgroundColor(Color.WHITE);
		
		//设置
		ImageView mysetupicon = (ImageView) mysetup_layout.findViewById(R.id.other_icon_iv);
		TextView mysetuptext = (TextView) mysetup_layout.findViewById(R.id.other_title_tv);
		mysetuptext.setText(this.getString(R.string.mysetup_layout_string));
		mysetupicon.setImageResource(R.drawable.setup);
		View line4 = mysetup_layout.findViewById(R.id.bottom_line);
		line4.setBackgroundColor(Color.WHITE);
		
		
		//好评
		ImageView tocommenticon = (ImageView) tocomment.findViewById(R.id.other_icon_iv);
		TextView tocommenttext = (TextView) tocomment.findViewById(R.id.other_title_tv);
		tocommenttext.setText(this.getString(R.string.tocomment_string));
		tocommenticon.setImageResource(R.drawable.tocommenticon);
		View line5 = tocomment.findViewById(R.id.bottom_line);
		line5.setBackgroundColor(Color.WHITE);
		
		
		// All seven rows share one listener, which tells them apart by view id.
		uesrinfo.setOnClickListener(viewOnClickListener);
		mycollection_layout.setOnClickListener(viewOnClickListener);
		mydiscussion_layout.setOnClickListener(viewOnClickListener);
		myfraction_layout.setOnClickListener(viewOnClickListener);
		myPackage_layout.setOnClickListener(viewOnClickListener);
		mysetup_layout.setOnClickListener(viewOnClickListener);
		tocomment.setOnClickListener(viewOnClickListener);
		
	}
	
	/**
	 * 设置用户基本信息
	 * @param userinfo
	 */
	private void Setinfoview(UserInfo userinfo){
		String name  = userinfo.getNickName();
		String phone = userinfo.getPhone_num();
		String sign = userinfo.Getsignature();
		// Each of the three fields falls back to a placeholder string when Utils.isNull reports it
		// missing.
		if(Utils.isNull(name)){
			uesrname.setText(this.getString(R.string.no_uesrname_string));
		}else{
			uesrname.setText(userinfo.getNickName());
		}
		if(Utils.isNull(phone)){
			uesrname_phone.setText(this.getString(R.string.no_phone_string));
		}else{
			uesrname_phone.setText(userinfo.getPhone_num());
		}
		if(Utils.isNull(sign)){
			uesrname_signature.setText(this.getString(R.string.no_signature_string));
		}else{
			uesrname_signature.setText(userinfo.Getsignature());
		}
		String userImgPaht =  userinfo.getAvatar();
		// The avatar is configured and requested only when a path exists; otherwise the image view
		// keeps what the layout gave it.
		if(!Utils.isNull(userImgPaht)){
			// 60 dp converted to pixels with the stored context, used for both sides so the
			// requested image is square.
			int wh = Utils.dip2px(context, 60)	;
			uesrhead.setPwidth(wh);
			uesrhead.setPheight(wh);
			uesrhead.setSketchMode(2);
			uesrhead.setCircle(true);
			uesrhead.setShowDefault(true);
			uesrhead.setDefaultImage(R.drawable.person);
			// The path is appended directly to the fixed base address with no separator, so it
			// must carry any leading slash itself.
			uesrhead.setImageUrl("http://dev2.example/mosjoyapi/day365" + userImgPaht); 
		}	
	}
	
	private View.OnClickListener viewOnClickListener = new View.OnClickListener(){
		//用户基本信息，我的收藏，我的讨论，我的积分，我的礼包，设置，好评
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.uesrinfo_layout:
				// The profile row navigates with the stored context, while the other rows use the
				// host activity.
				ActivityJumpManager.toMyInfo(context);
				break;
			case R.id.mycollection_layout:
				ActivityJumpManager.toCollection_DiscussionActivity(getActivity());
				break;
			case R.id.mydiscussion_layout:
				ActivityJumpManager.toMyDiscussionActivity(getActivity());
				break;
			case R.id.myfraction_layout:
				ActivityJumpManager.toMyFractionActivity(getActivity());
				break;
			case R.id.myPackage_layout:
				// TAG tells the package screen which fragment opened it.
				ActivityJumpManager.toExpectantPackageActivity(getActivity(), TAG);
				break;
			case R.id.mysetup_layout:
				ActivityJumpManager.toSetUp_Activity(getActivity());
				break;
			case R.id.tocomment:
				Utils.evaluate(getActivity());
				break;
			default:
				break;
			}
		}
	};

}
