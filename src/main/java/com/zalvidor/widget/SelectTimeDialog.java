/*
 * Shows, for one calendar date, how many days have passed since the user's stored birth time and
 * the tips stored for that day number, with a button that shares those tips as text. onCreate
 * binds the views, reads the birth time and runs Calculate. SetCustomDate reruns Calculate for a
 * new date on the same views. Calculate turns the date into a 1-based day count and passes it to
 * GetListdata, which refills tipList, the list read by both the adapter and the share button.
 */
package com.zalvidor.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.ShowSelectDialogAdapter;
import com.zalvidor.db.CityDBHelper;
import com.zalvidor.model.CustomDate;
import com.zalvidor.model.ToDay_Model;
import com.zalvidor.utils.DateUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class SelectTimeDialog extends Dialog {
	private ListView listView;
	private ImageView close_img;
	private Button shareButton;
	private CustomDate mCustomDate;
	private TextView interval, time;
	private ShowSelectDialogAdapter adapter;
	private List<ToDay_Model> tipList = new ArrayList<ToDay_Model>();
	private Context mContext;
	private int DifferDay;
	private static String where = "day =?";
	private String birthTime;

	public SelectTimeDialog(Context context, int theme, CustomDate cd) {
		super(context, theme);
		this.mContext = context;
		mCustomDate = cd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_today_selecttime_dialog);
		// Views must exist and the birth time must be read before Calculate, which writes to the
		// views and measures from birthTime.
		init();
		birthTime = MomApplication.getInstance().getUserInfo()
				.getBb_birthtime();
		Calculate(mCustomDate);
	}

	private void init() {
		listView = (ListView) findViewById(R.id.listview);
		close_img = (ImageView) findViewById(R.id.close_img);
		interval = (TextView) findViewById(R.id.interval);
		time = (TextView) findViewById(R.id.time);
		shareButton = (Button) findViewById(R.id.btn_share);
		adapter = new ShowSelectDialogAdapter(mContext, tipList);
		listView.setAdapter(adapter);

		close_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing does nothing while the list is empty. Otherwise each tip's content is
				// followed by a newline, and the HTML-rendered closing string is appended after
				// the last one.
				if (tipList.size() > 0) {
					String textString = "";
					for (int i = 0; i < tipList.size(); i++) {
						textString = textString
								+ tipList.get(i).Getcontent() + "\n";
					}

					Utils.shareMsg(
							mContext,
							mContext.getString(R.string.app_name),
							mContext.getString(R.string.app_name),
							textString
									+ Html.fromHtml(mContext
											.getString(R.string.share_ending_string)),
							null);
				}

			}
		});
	}

	/**
	 * Calculate writes to the views bound in init, so this may only be called after onCreate has
	 * run.
	 */
	public void SetCustomDate(CustomDate cd) {
		this.mCustomDate = cd;
		Calculate(mCustomDate);
	}

	
	
	private void Calculate(CustomDate cd) {
		try {
			// The +1 makes the count 1-based: a date that daysBetween puts 0 days after the birth
			// time is day 1, and one 9 days after is day 10. A ParseException from daysBetween
			// leaves the labels and list as they were.
			DifferDay = StringUtils.daysBetween(birthTime, cd.toString()) + 1;
			interval.setText("产后第" + DifferDay + "天");
			time.setText(cd.getDay() +" "+  DateUtil.GetM_EN(cd.month));
			GetListdata(DifferDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void GetListdata(int differDay) {
		// The list is emptied and the adapter told before the database opens, so a missing
		// database leaves an empty list rather than the previous day's tips.
		tipList.clear();
		adapter.notifyDataSetChanged();
		SQLiteDatabase db = CityDBHelper.openPushDatabase(mContext,
				CityDBHelper.PUSH_DB_PATH);
		if (db == null)
			return;
		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(differDay);
		// The limit of 1 lets at most one row match the day, so the list ends with either no tips
		// or three.
		Cursor cursor = db.query("mytable", null, where, selectionArgs, null,
				null, "day desc", "1");
		while (cursor.moveToNext()) {
			ToDay_Model model8 = new ToDay_Model();
			model8.Setcontent(cursor.getString(cursor
					.getColumnIndex("z8")));
			model8.Setday(cursor.getString(cursor
					.getColumnIndex("day")));
			// Each row becomes three entries, taken from columns z8, z11 and w20, flagged 8, 11
			// and 20, and added in that order.
			model8.Setflag(8);

			ToDay_Model model11 = new ToDay_Model();
			model11.Setcontent(cursor.getString(cursor
					.getColumnIndex("z11")));
			model11.Setday(cursor.getString(cursor
					.getColumnIndex("day")));
			model11.Setflag(11);

			ToDay_Model model20 = new ToDay_Model();
			model20.Setcontent(cursor.getString(cursor
					.getColumnIndex("w20")));
			model20.Setday(cursor.getString(cursor
					.getColumnIndex("day")));
			model20.Setflag(20);

			tipList.add(model8);
			tipList.add(model11);
			tipList.add(model20);
		}
		cursor.close();
		db.close();
		if (tipList.size() > 0)
			adapter.notifyDataSetChanged();
	}
}
