/*
 * Lets a user book an appointment at a shop by picking a date from three wheels, entering a phone
 * number, and posting both with the shop id taken from the starting Intent. All clicks go through
 * one shared listener. The date row opens the picker dialog, whose confirm button checks the
 * chosen date and stores it in selectedDateStr and tv_date. The OK button runs checkData and, only
 * if that passes, toOrder. The server reply arrives in httpEventListener, which dismisses the
 * progress dialog and closes the screen when the body is "success".
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.pickview.OnWheelScrollListener;
import com.zalvidor.widget.pickview.StrericWheelAdapter;
import com.zalvidor.widget.pickview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 店铺预约下单
 */
public class ShopOrder extends BaseActivity
{
	private ImageView iv_back;
	private Button btn_ok;
	private RelativeLayout rl_selectData;
	private TextView tv_date;
	private EditText et_userPhone;
	private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Set from the "shopid" Intent extra in onCreate and sent unchanged with the order;
	 * getStringExtra returns null when the extra is absent.
	 */
	private String shopid = "";
	/**
	 * Kept as a field so the confirm listener, which is created before this is assigned, can
	 * dismiss the dialog once a date is accepted.
	 */
	private Dialog popDialog;
	/**
	 * Stays empty until the picker confirms a date, and checkData refuses the order while it is
	 * empty, so the dialog must be used first.
	 */
	private String selectedDateStr = "";
	/**
	 * Filled from the user profile at start, then read again from the field by checkData just
	 * before toOrder sends it.
	 */
	private String phoneStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order);
		context = this;
		shopid = getIntent().getStringExtra("shopid");
		initView();
	}

	private void initView()
	{
		View view_top = findViewById(R.id.top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		((TextView) view_top.findViewById(R.id.tv_title)).setText("详情");

		rl_selectData = (RelativeLayout) findViewById(R.id.rl_selectData);
		et_userPhone = (EditText) findViewById(R.id.et_userPhone);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_date = (TextView) findViewById(R.id.tv_date);
		iv_back.setOnClickListener(btnClick);
		rl_selectData.setOnClickListener(btnClick);
		btn_ok.setOnClickListener(btnClick);

		// Fills the phone field from the logged-in user's profile when it holds a value; otherwise
		// the field stays empty for the user to type in.
		String userPhone = MomApplication.getInstance().getUserInfo()
				.getPhone_num();
		if (!Utils.isNull(userPhone))
		{
			phoneStr = userPhone;
			et_userPhone.setText(phoneStr);
		}

	}

	private View.OnClickListener btnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.rl_selectData:
				showSelectDateDialog();
				break;
			case R.id.btn_ok:
				if (checkData())
					toOrder();
				break;
			}

		}
	};

	/**
	 * Runs three checks in order and stops at the first failure with its own toast: a date is
	 * chosen, the phone is not empty, and StringUtils.isMobile accepts the phone. Returns true
	 * only when all three pass.
	 */
	private boolean checkData()
	{
		boolean flag = false;
		phoneStr = et_userPhone.getText().toString().trim();
		if (selectedDateStr == null || selectedDateStr.equals(""))
		{
			Toast.makeText(context, "请选择预约日期", Toast.LENGTH_SHORT).show();
			return flag;
		}
		if (phoneStr == null || phoneStr.equals(""))
		{
			Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return flag;
		}
		if (!StringUtils.isMobile(phoneStr))
		{
			Utils.showToast(context, getString(R.string.nophonenum));
			return flag;
		}
		flag = true;
		return flag;
	}

	private void toOrder()
	{
		// The progress dialog can be cancelled, and every listener callback dismisses it when it
		// exists.
		progressDialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams rps = new RequestParams();
		String uid = MomApplication.getInstance().getUserInfo().getUid();
		rps.put("uid", uid);
		rps.put("role", "1");
		rps.put("type", "2");
		rps.put("shopid", shopid);
		rps.put("appointment_date", selectedDateStr);
		// The phone number is sent under the description key.
		rps.put("description", phoneStr);

		String url = HuaweiAPIClient.Geturl("shopOrder");
		// The index passed here must match the check in onComplete, or the reply is ignored.
		HuaweiAPIClient.postRequest(url, rps, httpEventListener, HuaweiAPIClient.ShopOrder_num);
	}

	private HttpEventListener httpEventListener = new HttpEventListener()
	{

		@Override
		public void onError(Exception ex, int requestIndex)
		{
			// The screen stays open after a connection failure, so the user can press OK again.
			DialogUtil.ShowToast(context, getString(R.string.link_fall));
			if (progressDialog != null)
				progressDialog.dismiss();
		}

		@Override
		public void onComplete(String reponse, int reqindex)
		{
			if (progressDialog != null)
				progressDialog.dismiss();
			Log.d("", "AA:reponse:" + reponse);
			// Replies tagged with any other request index are ignored here.
			if (reqindex == HuaweiAPIClient.ShopOrder_num)
			{
				// The body is trimmed and compared with "success" ignoring case. Any other body
				// shows the failure toast and keeps the screen open.
				if (reponse.trim().equalsIgnoreCase("success"))
				{
					DialogUtil.ShowToast(context, "预约成功");
					finish();
				} else
				{
					DialogUtil.ShowToast(context, "预约失败");
				}
			}
		}

		@Override
		public void onCancel()
		{
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	};

	private void showSelectDateDialog()
	{
		final Date date = new Date();
		LayoutInflater inflater = LayoutInflater.from(this);

		View view = inflater.inflate(R.layout.dialog_select_time, null);
		// Date.getYear counts from 1900, so adding 1900 gives the calendar year. The year wheel
		// then offers this year and the next.
		int year = date.getYear() + 1900;
		final WheelView wheel_year = (WheelView) view
				.findViewById(R.id.wheel_year);

		String[] yearContent = getNumStrArray(2, year);

		wheel_year.setAdapter(new StrericWheelAdapter(yearContent));

		wheel_year.setCurrentItem(3);

		wheel_year.setCyclic(true);
		wheel_year.setInterpolator(new AnticipateOvershootInterpolator());

		final WheelView wheel_day = (WheelView) view
				.findViewById(R.id.wheel_day);

		String[] dayContent = getPaddedNumStrArray(31, 1);

		wheel_day.setAdapter(new StrericWheelAdapter(dayContent));

		wheel_day.setCurrentItem(date.getDate());

		wheel_day.setCyclic(true);
		wheel_day.setInterpolator(new AnticipateOvershootInterpolator());

		final WheelView wheel_month = (WheelView) view
				.findViewById(R.id.wheel_month);

		String[] monthContent = getPaddedNumStrArray(12, 1);

		wheel_month.setAdapter(new StrericWheelAdapter(monthContent));

		// getMonth is zero-based, so used as an index into "01".."12" it selects the current
		// month.
		wheel_month.setCurrentItem(date.getMonth());

		wheel_month.setCyclic(true);
		wheel_month.setInterpolator(new AnticipateOvershootInterpolator());

		// refresh the day wheel with the number of days in the chosen month
		wheel_month.addScrollingListener(new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// Joins the year and month values into the yyyyMM form, such as a year followed by
				// "02". getActualMaximum then gives 28 or 29 for February and 31 for January, and
				// the day wheel is rebuilt with that many entries. If parsing fails, cal keeps the
				// current time and the current month's length is used.
				String ym = wheel_year.getCurrentItemValue() + ""
						+ wheel_month.getCurrentItemValue();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

				Calendar cal = Calendar.getInstance();
				try
				{
					cal.setTime(sdf.parse(ym));
				} catch (ParseException e)
				{
					e.printStackTrace();
				}

				int dayNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				String[] dayContents = getPaddedNumStrArray(dayNum, 1);
				wheel_day.setAdapter(new StrericWheelAdapter(dayContents));

			}
		});

		popDialog = DialogUtil.createWeekDialog(view, context, true,
				getResources().getString(R.string.select_time), false,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Builds yyyy-MM-dd from the three wheels; the month and day values are
						// already two digits, so they fit the pattern directly.
						String time = wheel_year.getCurrentItemValue() + "-"
								+ wheel_month.getCurrentItemValue() + "-"
								+ wheel_day.getCurrentItemValue();
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						format.setLenient(false);
						Date dateSelect = null;
						try
						{
							// The format is strict, so a day the month lacks, such as 31 with
							// month 02, throws and is refused.
							dateSelect = format.parse(time);
						} catch (ParseException e)
						{
							Toast.makeText(context, R.string.tip_time,
									Toast.LENGTH_SHORT).show();
							return;
						}

						// date holds the moment the dialog was built, while the parsed date falls
						// at midnight, so picking the current day is refused along with earlier
						// days.
						if (dateSelect.before(date))
							Toast.makeText(context, "不能选择过去的日期",
									Toast.LENGTH_SHORT).show();
						else
						{
							// Only a valid, non-past date reaches this point, and storing it lets
							// checkData pass its date test.
							selectedDateStr = time;
							tv_date.setText(time);
							popDialog.dismiss();
						}
					}
				});

		popDialog.show();
	}

	/**
	 * Builds size consecutive numbers from startNum with no padding, so (3, 5) gives "5", "6", "7".
	 */
	private String[] getNumStrArray(int size, int startNum)
	{
		String[] numArray = new String[size];
		for (int i = 0; i < numArray.length; i++)
		{
			numArray[i] = (startNum + i) + "";
		}
		return numArray;
	}

	/**
	 * Builds size consecutive numbers from startNum, zero-padded below 10, so (12, 1) gives
	 * "01".."12". The padding keeps the wheel values in the two-digit form used by the "MM" and
	 * "dd" patterns below.
	 */
	private String[] getPaddedNumStrArray(int size, int startNum)
	{
		String[] numArray = new String[size];
		for (int i = 0; i < numArray.length; i++)
		{
			int currentValue = startNum + i;
			if (currentValue < 10)
			{
				numArray[i] = ("0" + currentValue);
			} else
			{
				numArray[i] = (currentValue + "");
			}
		}
		return numArray;
	}
}
