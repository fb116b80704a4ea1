/*
 * Page transformer for a ViewPager whose transformPage leaves every page unchanged.
 */
package com.zalvidor.widget;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewPagerAnim implements ViewPager.PageTransformer
{

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position)
    {
    }

}
