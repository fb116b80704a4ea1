/*
 * Privacy settings screen with one row. Tapping the row opens the blacklist screen through
 * ActivityJumpManager, and the back icon closes the screen.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;

public class Privacy_RosterActivity extends BaseActivity
{
	private RelativeLayout top,rosterlist;
	/**
	 * Holds the activity so that the click listener can pass it to ActivityJumpManager.
	 */
	private Context context;
	private ImageView back;
	private TextView title,itemtitle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_roster);
		context=this;
		findview();
		
	}


	private void findview()
	{
		top=(RelativeLayout)findViewById(R.id.rostertop);
		back=(ImageView)top.findViewById(R.id.iv_back);
		title=(TextView)top.findViewById(R.id.tv_title);
		title.setText(getString(R.string.privacy_string));
		rosterlist=(RelativeLayout)findViewById(R.id.rosterlist);
		itemtitle=(TextView)rosterlist.findViewById(R.id.setup_itemtext);
		itemtitle.setText(getString(R.string.blacklist_string));
		((ImageView)rosterlist.findViewById(R.id.iv_item_icon)).setImageResource(R.drawable.rostericon);
		((ImageView)rosterlist.findViewById(R.id.iv_item_icon)).setImageResource(R.drawable.blacklist);
		back.setOnClickListener(viewOnClickListener);
		rosterlist.setOnClickListener(viewOnClickListener);
	}
	private View.OnClickListener viewOnClickListener=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.rosterlist:
				ActivityJumpManager.toBlackListActivity(context);
				break;

			default:
				break;
			}
			
		}
	};
}
