/*
 * Shows a menu of three group categories, each filled into the same row layout with its own icon,
 * name and introduction text. Tapping a row opens the join-group screen with that row's category
 * number (1, 2 or 3), and the back icon closes this screen. One click listener serves all four
 * views and picks the action by view id.
 */
package com.zalvidor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;

public class GroupCategoryActivity extends BaseActivity{
	
	private RelativeLayout top;
	private ImageView    back;
	private TextView     title;
	
	/**
	 * The three rows use one shared item layout, so each row's children are later found inside
	 * that row rather than from the whole activity.
	 */
	private LinearLayout item1;
	private LinearLayout item2;
	private LinearLayout item3;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_category);
		findview();
	}
	/**
	 *  绑定控件
	 */
	private void  findview()
	{
		top=(RelativeLayout)findViewById(R.id.top);
		// Back and title are searched inside the top bar only, so these ids resolve to the
		// header's own views.
		back   =(ImageView)top.findViewById(R.id.iv_back);
		title  =(TextView)top.findViewById(R.id.tv_title);
		title.setText(getString(R.string.group_category));
		
		item1=(LinearLayout)findViewById(R.id.category_item1);
		item2=(LinearLayout)findViewById(R.id.category_item2);
		item3=(LinearLayout)findViewById(R.id.category_item3);
		
		// The img, name and item_introduction ids repeat in every row, so each lookup is scoped to
		// its row to get that row's copy.
		ImageView  item1_icon=(ImageView)item1.findViewById(R.id.img);
		TextView  item1_name=(TextView)item1.findViewById(R.id.name);
		TextView  item1_introduction=(TextView)item1.findViewById(R.id.item_introduction);
		item1_icon.setImageResource(R.drawable.group_category_icon1);
		item1_name.setText(getString(R.string.group_category_item1_string));
		item1_introduction.setText(getString(R.string.introduction1_tv));
		
		ImageView  item2_icon=(ImageView)item2.findViewById(R.id.img);
		TextView  item2_name=(TextView)item2.findViewById(R.id.name);
		TextView  item2_introduction=(TextView)item2.findViewById(R.id.item_introduction);
		item2_icon.setImageResource(R.drawable.group_category_icon2);
		item2_name.setText(getString(R.string.group_category_item2_string));
		item2_introduction.setText(getString(R.string.introduction2_tv));
		
		ImageView  item3_icon=(ImageView)item3.findViewById(R.id.img);
		TextView  item3_name=(TextView)item3.findViewById(R.id.name);
		TextView  item3_introduction=(TextView)item3.findViewById(R.id.item_introduction);
		item3_icon.setImageResource(R.drawable.group_category_icon3);
		item3_name.setText(getString(R.string.group_category_item3_string));
		item3_introduction.setText(getString(R.string.introduction3_tv));
		
		// The listener field is already set at this point, because field initialisers run when the
		// activity object is built, before onCreate calls findview.
		item1.setOnClickListener(viewOnClickListener);
		item2.setOnClickListener(viewOnClickListener);
		item3.setOnClickListener(viewOnClickListener);
		back.setOnClickListener(viewOnClickListener);
		
	}
	
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			 case R.id.iv_back:
			     finishActivity();
				 break;
			 case R.id.category_item1:
				 // The numbers 1 to 3 follow row order and match the category values that
				 // GroupCircumstancesActivity maps back to the same three category names.
				 ActivityJumpManager.toJoinGroupActivity(GroupCategoryActivity.this, 1);
				 break;
			 case R.id.category_item2:
				 ActivityJumpManager.toJoinGroupActivity(GroupCategoryActivity.this, 2);
				 break;
			 case R.id.category_item3:
				 ActivityJumpManager.toJoinGroupActivity(GroupCategoryActivity.this, 3);
				 break;
			default:
				break;
			}
		}
	};
}
