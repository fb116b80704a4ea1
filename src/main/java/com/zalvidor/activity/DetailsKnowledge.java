/*
 * Shows a single knowledge entry passed in the launching Intent: its title in the header and its
 * description in the body, with a back button that finishes the activity.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.ldKnowledgeModle;

public class DetailsKnowledge extends BaseActivity {
	
	private ImageView back;
	private Context context;
	private RelativeLayout top;
	private TextView title,tv_content;
	private ldKnowledgeModle info;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_knowledge);
		context = this;
		// The Intent must carry an ldKnowledgeModle under this key: if it is missing, info is null
		// and initView fails at getTitle, and an extra of another type fails the cast.
		info = (ldKnowledgeModle)getIntent().getSerializableExtra("ldKnowledgeModle");
		initView();
	}
	
	/**
	 * Must run after info is set in onCreate, because it reads the title and description from it.
	 */
	private void initView(){
		top = (RelativeLayout) findViewById(R.id.rostertop);
		back = (ImageView) top.findViewById(R.id.iv_back);
		title = (TextView) top.findViewById(R.id.tv_title);
		title.setText(info.getTitle());
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(info.getDescription());
		back.setOnClickListener(viewOnClickListener);
	}
	
	/**
	 * Only the header's back button uses this listener; any other id is ignored.
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;

			default:
				break;
			}
		}
	};
	
	

}
