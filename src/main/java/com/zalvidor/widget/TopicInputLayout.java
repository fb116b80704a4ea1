/*
 * Builds the post-composition input panel: toolbar buttons open one of three panels inside a
 * collapsible area. The three panels are a paged grid of labels to pick, a paged grid of emoji
 * faces and an image picker. Emoji entries come from the application's shared data during
 * construction, and label strings arrive later through initLableData. Each list is cut into
 * fixed-size pages, one GridView per page, shown in a ViewPager with a row of indicator dots.
 * Page-change listeners record the visible page so that a grid click position can be mapped back
 * into that page's list. Callers hand over the title and message EditText fields; touching either
 * one collapses the panel, and chosen emoji are appended to the message field.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.adapter.LableAdapter;
import com.zalvidor.adapter.LableViewPagerAdapter;
import com.zalvidor.adapter.PagerBQAdapter;
import com.zalvidor.model.BQ;
import com.zalvidor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic 发帖输入布局
 * 
 */
public class TopicInputLayout extends LinearLayout
{
	/**
	 * Set only by the two-argument constructor, which is also the only place the views are bound.
	 */
	private Context mContext;

	/**
	 * 表格view
	 */
	private TextView select_table_tv;
	/**
	 * post_lable, post_bq and post_img open their panels and isshow closes the area; isshow is
	 * made visible together with inputlayout.
	 */
	private ImageView post_lable, post_bq, post_img, isshow;
	/**
	 * inputlayout is the container that Gone collapses; the other three are panels inside it, and
	 * Show leaves exactly one of them visible.
	 */
	private RelativeLayout inputlayout, table_select_layout, inputimg_layout,
			bq_select_layout;
	private ViewPager content_pager;
	private LinearLayout pointlayout;
	/**
	 * One indicator dot per label page, created in initlableAdapters; it stays null until
	 * initLableData has run.
	 */
	private ImageView[] imageViews;

	private ViewPager bq_pager;
	private LinearLayout bq_pointlayout;
	/**
	 * One indicator dot per emoji page, created in initBQAdapters; it stays null if the
	 * application holds no emoji data.
	 */
	private ImageView[] BqimageViews;

	private ImageView input_img;

	/**
	 * Camera output directory; each image request appends the current millisecond time and ".jpg"
	 * to it.
	 */
	private String img_savepath = Environment.getExternalStorageDirectory()
			+ "/Postpartum/postcache/";

	private LableViewPagerAdapter mLableViewPagerAdapter;
	private LableViewPagerAdapter bQvPagerAdapter;

	/**
	 * Labels per page; with three grid columns this makes three rows per page.
	 */
	private int lable_pager_size = 9;
	/**
	 * Copy of the last label list passed in; pagerlable holds its slices, one list per page.
	 */
	private List<String> alltable = new ArrayList<String>();
	private List<List<String>> pagerlable = new ArrayList<List<String>>();
	private int lable_CountPager = 0;
	private List<LableAdapter> lableAdapters = new ArrayList<LableAdapter>();
	/**
	 * The label pager's adapter is given this list at construction and the views are added later,
	 * so notifyDataSetChanged must follow each fill.
	 */
	private List<View> pagerViewlist = new ArrayList<View>();

	private List<View> BQpagerViewlist = new ArrayList<View>();

	/**
	 * Margins for the indicator dots, created by whichever pager is filled first and then shared
	 * by both.
	 */
	private LayoutParams lParams = null;

	/**
	 * Index of the visible page in each pager; item clicks use it to choose which page list a
	 * position refers to.
	 */
	private int thispager_num = 0;
	private int BQthispager_num = 0;

	/**
	 * Label picked by the user, empty until a label item is clicked or a caller sets one.
	 */
	private String SelectTable = "";
	private String imgPathString = "";
	/**
	 * Replaced with a new timestamped path each time the image button or the preview image is
	 * tapped.
	 */
	private String CameraPath = "";

	private EditText ed_msg;
	private EditText ed_title;

	/**
	 * 发表情用
	 */
	private static final int totalrow = 4;
	/**
	 * Emoji grid column count; multiplied by totalrow it gives 28 entries per page.
	 */
	private static final int rowsize = 7;// 28个一页
	private List<BQ> jsonbq_data;
	private List<List<BQ>> BQallPagerdata = new ArrayList<List<BQ>>();
	private List<PagerBQAdapter> pagerBQAdapter_list = new ArrayList<PagerBQAdapter>();
	/**
	 * Static, so every instance shares it and each initBQ call overwrites it.
	 */
	private static int BQTotalPager = 0;

	public TopicInputLayout(Context context)
	{
		super(context);
	}

	/**
	 * Inflates the panel into this layout, binds views and listeners, and attaches both pagers to
	 * adapters over still-empty view lists. It then fills the emoji pages right away, while the
	 * label pages wait for initLableData.
	 */
	public TopicInputLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.topic_contentlayout, this,
				true);

		select_table_tv = (TextView) findViewById(R.id.select_table);
		post_lable = (ImageView) findViewById(R.id.post_lable);
		post_bq = (ImageView) findViewById(R.id.post_bq);
		post_img = (ImageView) findViewById(R.id.post_img);
		isshow = (ImageView) findViewById(R.id.isshow);

		inputlayout = (RelativeLayout) findViewById(R.id.inputlayout);
		table_select_layout = (RelativeLayout) findViewById(R.id.table_select_layout);
		inputimg_layout = (RelativeLayout) findViewById(R.id.inputimg_layout);
		bq_select_layout = (RelativeLayout) findViewById(R.id.bq_select_layout);

		content_pager = (ViewPager) findViewById(R.id.content_pager);
		pointlayout = (LinearLayout) findViewById(R.id.pointlayout);
		bq_pager = (ViewPager) findViewById(R.id.bq_pager);
		bq_pointlayout = (LinearLayout) findViewById(R.id.bq_pointlayout);

		input_img = (ImageView) findViewById(R.id.input_img);

		post_lable.setOnClickListener(viewOnClickListener);
		post_bq.setOnClickListener(viewOnClickListener);
		post_img.setOnClickListener(viewOnClickListener);
		isshow.setOnClickListener(viewOnClickListener);
		input_img.setOnClickListener(viewOnClickListener);

		mLableViewPagerAdapter = new LableViewPagerAdapter(context, pagerViewlist);
		content_pager.setAdapter(mLableViewPagerAdapter);
		content_pager.setOnPageChangeListener(pagechangeListener);

		bQvPagerAdapter = new LableViewPagerAdapter(context, BQpagerViewlist);
		bq_pager.setAdapter(bQvPagerAdapter);
		bq_pager.setOnPageChangeListener(BQpagechangeListener);

		initBQ();
	}

	/**
	 * 标题输入框
	 * 
	 * @param ed
	 */
	public void SetTitle_ed(EditText ed)
	{
		// A null argument is ignored and the earlier field stays in place.
		if (null != ed)
		{
			ed_title = ed;
			ed_title.setOnTouchListener(edTouchListener);
		}
	}

	/**
	 * 楼主编辑框
	 * 
	 * @param ed
	 */
	public void SetMsg_ed(EditText ed)
	{
		if (null != ed)
		{
			ed_msg = ed;
			ed_msg.setOnTouchListener(edTouchListener);
		}
	}

	/**
	 * Shows the picked image in the preview; null leaves the current image.
	 */
	public void SetImgbitmap(Bitmap bitmap)
	{
		if (null != bitmap)
		{
			input_img.setImageBitmap(bitmap);
		}
	}

	private ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			// Records the visible label page and passes its index and the dots to
			// Utils.noneselsect.
			Utils.noneselsect(position, imageViews);
			thispager_num = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
	};

	private ViewPager.OnPageChangeListener BQpagechangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			// Records the visible emoji page so emoji clicks read from the right page list.
			Utils.noneselsect(position, BqimageViews);
			BQthispager_num = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
	};

	private OnClickListener viewOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.post_lable:// 显示表格Layout
				Show(view.getId());
				break;

			case R.id.post_bq:// 发表情
				// The emoji panel opens only while the message field has focus; otherwise a toast
				// is shown and the panel is left as it was.
				if (ed_msg.hasFocus())
				{
					Show(view.getId());
				} else
				{
					Utils.showToast(mContext, "标题不能输入表情");
				}
				break;

			case R.id.post_img:// 图片
				Show(view.getId());
				// A fresh timestamped path gives each capture its own file, and the dialog
				// receives that same path.
				SetCameraPath(img_savepath + System.currentTimeMillis() + ".jpg");
				Utils.showDialogUserImgAlter(mContext, GetCameraPath());
				break;

			case R.id.isshow:// 关闭
				Gone();
				break;

			case R.id.input_img:// 输入框里面图片点击逻辑
				SetCameraPath(img_savepath + System.currentTimeMillis() + ".jpg");
				Utils.showDialogUserImgAlter(mContext, GetCameraPath());
				break;
			default:
				break;
			}
		}
	};

	private void Show(int id)
	{
		// Opens the container if it is collapsed, hides the soft keyboard, then makes the panel
		// for the tapped button the only visible one.
		if (inputlayout.getVisibility() == View.GONE)
		{
			isshow.setVisibility(View.VISIBLE);
			inputlayout.setVisibility(View.VISIBLE);
		}
		if (id == post_lable.getId())// 或者表格view
		{
			Utils.hiddenSoftInput(mContext, inputlayout);
			table_select_layout.setVisibility(View.VISIBLE);
			inputimg_layout.setVisibility(View.GONE);
			bq_select_layout.setVisibility(View.GONE);

		}

		else if (id == post_img.getId())
		{
			Utils.hiddenSoftInput(mContext, inputlayout);
			table_select_layout.setVisibility(View.GONE);
			inputimg_layout.setVisibility(View.VISIBLE);
			bq_select_layout.setVisibility(View.GONE);
		}

		else if (id == post_bq.getId())
		{
			Utils.hiddenSoftInput(mContext, inputlayout);
			table_select_layout.setVisibility(View.GONE);
			inputimg_layout.setVisibility(View.GONE);
			bq_select_layout.setVisibility(View.VISIBLE);
		}
	}

	private void Gone()
	{
		// Collapses only when the container is visible; the inner panels keep their state until
		// the next Show.
		if (inputlayout.getVisibility() == View.VISIBLE)
		{
			isshow.setVisibility(View.GONE);
			inputlayout.setVisibility(View.GONE);
		}
	}

	public String GetSelect_table()
	{
		return SelectTable;
	}

	public void SetSelect_table(String table)
	{
		SelectTable = table;
		// The text shows the resource prefix followed by the label.
		select_table_tv.setText(mContext.getString(R.string.select_table_string)
				+ SelectTable);
	}

	public void SetimgPathString(String path)
	{
		imgPathString = path;
	}

	public String GetimgPathString()
	{
		return imgPathString;
	}

	public void SetCameraPath(String path)
	{
		CameraPath = path;
	}

	public String GetCameraPath()
	{
		return CameraPath;
	}

	/**
	 * 选择标签OnItemClickListener
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// The position counts within the visible page, so item 2 on page 1 is
			// pagerlable.get(1).get(2), the twelfth label overall.
			SetSelect_table(pagerlable.get(thispager_num).get(position));
		}
	};

	/**
	 * 发表情OnItemClickListener
	 */
	private AdapterView.OnItemClickListener bqItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			// Without a message field the click does nothing.
			if (null != ed_msg)
			{
				String Selectcode = BQallPagerdata.get(BQthispager_num).get(position)
						.Getcode();
				String Selectrid = BQallPagerdata.get(BQthispager_num).get(position)
						.Getrid();
				// Utils.addFace builds a span from the entry's rid and code, and append adds it
				// after the existing text.
				SpannableString spannableString = Utils.addFace(mContext, Selectrid,
						Selectcode);
				ed_msg.append(spannableString);
			}
		}
	};

	private OnTouchListener edTouchListener = new OnTouchListener()
	{

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			// Touching either field collapses the panel; returning false lets the EditText still
			// take focus and place the cursor.
			if (null != ed_title && view.getId() == ed_title.getId())
			{
				Gone();
			}
			if (null != ed_msg && view.getId() == ed_msg.getId())
			{
				Gone();
			}
			return false;
		}
	};

	/**
	 * 初始化数据
	 */
	private void initBQ()
	{
		jsonbq_data = MomApplication.getInstance().Getjsonbq_data();
		// With no emoji data no pages are built, the emoji pager stays empty and BqimageViews
		// stays null.
		if (null != jsonbq_data)
		{
			// 28 entries per page: 60 entries give ceil(60/28) = 3 pages, while 0 to 28 entries
			// give one page, which may be empty.
			if (jsonbq_data.size() <= (rowsize * totalrow))
			{
				BQTotalPager = 1;
			} else
			{
				BQTotalPager = (int) Math.ceil(jsonbq_data.size()
						/ (double) (rowsize * totalrow));
			}
			for (int i = 0; i < BQTotalPager; i++)
			{
				BQallPagerdata.add(GetBQPagerData(i));
			}
			initBQAdapters();
		}
	}

	/**
	 * 初始化发表情adapters
	 */
	private void initBQAdapters()
	{
		for (int i = 0; i < BQallPagerdata.size(); i++)
		{
			GridView gridView = new GridView(mContext);
			gridView.setNumColumns(rowsize);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(Utils.dip2px(mContext, 10));
			gridView.setVerticalSpacing(Utils.dip2px(mContext, 15));
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(Color.TRANSPARENT);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			PagerBQAdapter adapter = new PagerBQAdapter(mContext,
					BQallPagerdata.get(i));
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(bqItemClickListener);
			pagerBQAdapter_list.add(adapter);
			BQpagerViewlist.add(gridView);
		}

		if (lParams == null)
		{
			lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lParams.setMargins(10, 10, 10, 10);
		}

		// One dot per emoji page, then the pager is told its views changed and dot 0 is marked.
		BqimageViews = Utils.newPoint(bq_pointlayout, BQallPagerdata.size(),
				mContext, lParams);
		bQvPagerAdapter.notifyDataSetChanged();
		Utils.noneselsect(0, BqimageViews);

	}

	/**
	 * 获取当前的数据
	 * 
	 * @param position
	 * @return
	 */
	private List<BQ> GetBQPagerData(int position)
	{
		// Page i covers entries i*28 up to i*28+28, clipped to the list size; with 60 entries page
		// 2 is 56 to 60. The slice is copied because subList is only a view.
		int startIndex = position * (rowsize * totalrow);
		int endIndex = startIndex + (rowsize * totalrow);
		if (endIndex > jsonbq_data.size())
		{
			endIndex = jsonbq_data.size();
		}
		List<BQ> list = new ArrayList<BQ>();
		list.addAll(jsonbq_data.subList(startIndex, endIndex));
		return list;
	}

	public void initLableData(List<String> mtable)
	{
		// A null list is ignored. 20 labels give ceil(20/9) = 3 pages holding 9, 9 and 2 labels;
		// an empty list still gives one empty page.
		if (null != mtable)
		{
			alltable.clear();
			alltable.addAll(mtable);
			if (mtable.size() <= lable_pager_size)
			{
				lable_CountPager = 1;
			} else
			{
				lable_CountPager = (int) Math.ceil(mtable.size()
						/ (double) lable_pager_size);
			}

			for (int i = 0; i < lable_CountPager; i++)
			{
				pagerlable.add(GetPagerData(i));
			}
			initlableAdapters();
		}
	}

	/**
	 * 获取当前页面的数据
	 * 
	 * @param position
	 * @return
	 */
	private List<String> GetPagerData(int position)
	{
		// Page i covers labels i*9 up to i*9+9, clipped to the list size, and the slice is copied
		// into a new list.
		int startIndex = position * lable_pager_size;
		int endIndex = startIndex + lable_pager_size;
		if (endIndex > alltable.size())
		{
			endIndex = alltable.size();
		}
		List<String> list = new ArrayList<String>();
		list.addAll(alltable.subList(startIndex, endIndex));
		return list;
	}

	/**
	 * 初始化LableAdapters
	 */
	private void initlableAdapters()
	{
		// Builds one three-column grid per label page, each sharing the same click listener, and
		// adds it to the list behind the label pager.
		for (int i = 0; i < pagerlable.size(); i++)
		{
			GridView gridView = new GridView(mContext);
			gridView.setNumColumns(3);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(Utils.dip2px(mContext, 10));
			gridView.setVerticalSpacing(Utils.dip2px(mContext, 15));
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(Color.TRANSPARENT);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			LableAdapter adapter = new LableAdapter(mContext, pagerlable.get(i));
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(itemClickListener);
			lableAdapters.add(adapter);
			pagerViewlist.add(gridView);
		}

		if (lParams == null)
		{
			lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lParams.setMargins(10, 10, 10, 10);
		}
		// One dot per label page, with dot 0 marked before the pager is told its views changed.
		imageViews = Utils
				.newPoint(pointlayout, pagerlable.size(), mContext, lParams);
		Utils.noneselsect(0, imageViews);
		mLableViewPagerAdapter.notifyDataSetChanged();
	}
}
