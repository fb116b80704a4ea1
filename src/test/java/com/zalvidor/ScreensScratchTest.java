package com.zalvidor;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensScratchTest {
	@Test
	public void city() {
		SelectCityActivity2 a = Robolectric.buildActivity(SelectCityActivity2.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list_view);
		System.out.println("cities: " + lv.getAdapter().getCount());
		android.view.View v = lv.getAdapter().getView(1, null, lv);
		System.out.println("row1: " + ((TextView) v.findViewById(R.id.alpha)).getVisibility() + " " + ((TextView) v.findViewById(R.id.name)).getText());
		shadowOf(lv).performItemClick(1);
		System.out.println("result: " + shadowOf(a).getResultCode() + " " + shadowOf(a).getResultIntent().getStringExtra("cityName"));
	}
}
