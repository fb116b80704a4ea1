/*
 * Binds shops to rows with a picture, name, address, booking count, a five-star rating and a phone
 * icon. Picture width and height come from dimension resources read once in the constructor, and
 * each bind sets size, mode and shape on the RemoteImageView before giving it a URL. The star row
 * is rebuilt on every bind by setXingView. Taps on the phone icon report the row position to the
 * SimpleListener given to the constructor.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.Shop_Model;
import com.zalvidor.mylistener.SimpleListener;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	private Context mContext;
    private List<Shop_Model> data;
    private SimpleListener callbackListener;
    /**
     * Pixel width and height of the shop picture, read once from resources.
     */
    private int itemImgW=0,itemImgH=0;
    
    public ShopListAdapter(Context c, List<Shop_Model> list,SimpleListener callbackListener) {
        mContext = c;
        data = list;
        this.callbackListener=callbackListener;
        itemImgW = mContext.getResources().getDimensionPixelOffset(R.dimen.shop_item_img_w);
        itemImgH = mContext.getResources().getDimensionPixelOffset(R.dimen.shop_item_img_h);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shoplist_lv_item,
					null);

			mViewHolder = new ViewHolder();
			mViewHolder.iv_img = (RemoteImageView) convertView
					.findViewById(R.id.iv_img);
			mViewHolder.iv_phone = (ImageView) convertView
					.findViewById(R.id.iv_phone);
			mViewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			mViewHolder.tv_addr = (TextView) convertView
					.findViewById(R.id.tv_addr);
			mViewHolder.tv_orderNum = (TextView) convertView
					.findViewById(R.id.tv_orderNum);
			mViewHolder.layout_xing = (LinearLayout) convertView
					.findViewById(R.id.layout_xing);

			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Shop_Model item = data.get(position);
		
		// These settings are applied on every bind, so a recycled view cannot keep another row's
		// setup.
		mViewHolder.iv_img.setPwidth(itemImgW);
		mViewHolder.iv_img.setPheight(itemImgH);
		mViewHolder.iv_img.setSketchMode(2);
		mViewHolder.iv_img.setCircle(false);
		String imgUrl=item.Getshop_image();
		// An empty image value shows a bundled default picture and starts no load.
		if (!Utils.isNull(imgUrl)) {
			mViewHolder.iv_img.setImageUrl(imgUrl);
		}else{
			mViewHolder.iv_img.setImageResource(R.drawable.shop_item_img_default);
		}
		
		// Utils.setViewText gets "---" as fallback text for a missing name or address.
		Utils.setViewText(mViewHolder.tv_title, item.Getshop_name(), "---");
		Utils.setViewText(mViewHolder.tv_addr, item.Getshop_address(), "---");
		// The booking count is followed by a fixed suffix.
		mViewHolder.tv_orderNum.setText(item.getOrderNum()+"人预约");
		setXingView(mViewHolder.layout_xing,item.getStarLevel());
		// Final copy of the position for the click listener; callbackListener is called without a
		// null check, so it must be set when the icon is tapped.
		final int pos=position;
		mViewHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbackListener.viewClick(pos);
			}
		});

		return convertView;
    }

    /**
     * Rebuilds the rating row as filled stars for the level, capped at five, followed by empty
     * stars up to five. For example, level 3 gives 3 filled and 2 empty, and level 7 gives 5
     * filled and none empty.
     */
    private void setXingView(LinearLayout layout_xing,int num){
    	// Old stars are removed first so a recycled row does not keep the stars of its previous
    	// binding.
    	layout_xing.removeAllViews();
		int themax=5;
		int xingnum = Math.min(num, themax);
		int i;
		for (i = 0; i < xingnum; i++) {// 满星
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			iv.setImageResource(R.drawable.star_s_1_2x);
			layout_xing.addView(iv);
		}
		// The rest of the five places are filled with empty stars; with level 5 or more this is 0
		// and the second loop does nothing.
		int remain = themax - xingnum;
		for (i = 0; i < remain; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			iv.setImageResource(R.drawable.star_s_0_2x);
			layout_xing.addView(iv);
		}
    }
    
    class ViewHolder {
		RemoteImageView iv_img;
		ImageView iv_phone;
		TextView tv_title, tv_addr, tv_orderNum;
		LinearLayout layout_xing;
	}
}
