/*
 * Lets the user pick a city from a local database and returns it to the caller. onCreate wires the
 * views, loads every row of the city table into cityList sorted by pinyin, then attaches
 * CityAdapter. Both the adapter and the click handler index that list by position. A tap puts the
 * city's name under "cityName" in the result intent, sets RESULT_OK and closes. Leaving by the
 * back icon sets no result data.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.db.CityDBHelper;
import com.zalvidor.model.City;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市，城市来自assets中的meituan_cities.db，选中后以"cityName"返回
 */
public class SelectCityActivity2 extends BaseActivity {
	private Context context;
	private ImageView iv_back;
	private ListView list_view;
	/**
	 * Filled once in getCityList before the adapter is set; its order drives both the letter
	 * headers and the tap lookup.
	 */
	private List<City> cityList = new ArrayList<City>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		context = this;
		init();
		getCityList();
		list_view.setAdapter(new CityAdapter());
	}

	private void init() {
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		((TextView) view_top.findViewById(R.id.tv_title)).setText(R.string.select_city);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setOnItemClickListener(itemClick);
	}

	/**
	 * 从城市数据库读取全部城市，按拼音排序
	 */
	private void getCityList() {
		CityDBHelper dbHelper = new CityDBHelper(context);
		try {
			// Any IOException from createDataBase is only printed, and loading carries on.
			dbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Sorting by pinyin keeps cities with the same first letter together, which the header
		// logic in CityAdapter relies on.
		Cursor cursor = db.rawQuery("SELECT name, pinyin, regional FROM city ORDER BY pinyin", null);
		while (cursor.moveToNext()) {
			cityList.add(new City(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		dbHelper.close();
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent data = new Intent();
			data.putExtra("cityName", cityList.get(position).getName());
			setResult(RESULT_OK, data);
			finishActivity();
		}
	};

	/**
	 * 每个拼音首字母的第一个城市上方显示该字母
	 */
	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.select_city_item, null);
			}
			TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			City city = cityList.get(position);
			String firstChar = city.getPinyiFirstChar();
			// A letter header shows on row 0 and wherever the first pinyin letter differs from the
			// previous row's. For example, rows with letters A, A, B show headers on rows 0 and 2
			// only. Both branches set visibility, so a recycled row never keeps a stale header.
			if (position == 0 || !cityList.get(position - 1).getPinyiFirstChar().equals(firstChar)) {
				alpha.setText(firstChar);
				alpha.setVisibility(View.VISIBLE);
			} else {
				alpha.setVisibility(View.GONE);
			}
			name.setText(city.getName());
			return convertView;
		}
	}
}
