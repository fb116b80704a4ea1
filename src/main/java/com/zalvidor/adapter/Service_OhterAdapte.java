/*
 * Binds shops to rows with a name and a picture loaded from a URL. An image value that contains
 * "http" is used as the URL as is; any other value is joined to a fixed server prefix. The picture
 * view is tagged with that URL, and the load callback looks the view up by tag in the MyListView
 * from the constructor, so only a row still showing that URL takes the bitmap. Rows without an
 * image value keep the default drawable.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.Shop_Model;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.MyListView;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

//或其它服务的
public class Service_OhterAdapte extends BaseAdapter {

	private Context mContext;
	private List<Shop_Model> data;
	private MyListView myListView;

	public Service_OhterAdapte(Context c, List<Shop_Model> list, MyListView lv) {
		mContext = c;
		data = list;
		myListView = lv;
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
					R.layout.service_ohterlistview_item, null);

			mViewHolder = new ViewHolder();
			mViewHolder.pictureimg = (RemoteImageView) convertView
					.findViewById(R.id.pictureimg);
			mViewHolder.itemname = (TextView) convertView
					.findViewById(R.id.other_title_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Shop_Model model = data.get(position);
		mViewHolder.itemname.setText(model.Getshop_name());

		String userImgPaht = model.Getshop_image();
		String imgurl;
		// contains matches anywhere in the string, not only at the start; the image value must not
		// be null here, since contains is called on it directly.
		if (userImgPaht.contains("http")) {
			imgurl = userImgPaht;
		} else {
			imgurl = "http://server.example/api/day365" + userImgPaht;
		}
		// The tag is set before the load starts so the callback can find this view by its URL.
		mViewHolder.pictureimg.setTag(imgurl);
		if (!Utils.isNull(userImgPaht)) {
			mViewHolder.pictureimg.setDefaultImage(R.drawable.ohter_mo);
			mViewHolder.pictureimg.setImageUrl(imgurl,
					new RemoteImageView.BitmapCallback() {
						@Override
						public void BitmapCallback(Bitmap b, String mUrl) {
							if (b != null) {
								// The lookup only succeeds while the row still carries this URL; a
								// recycled row with a new tag is skipped.
								RemoteImageView img = (RemoteImageView) myListView
										.findViewWithTag(mUrl);
								if (img != null) {
									img.setImageBitmap(b);
									// Clearing the tag keeps a later callback for the same URL
									// from reaching this view again.
									img.setTag("");
								}
							}
						}
					});

		} else {
			mViewHolder.pictureimg.setDefaultImage(R.drawable.ohter_mo);
		}
		return convertView;
	}

	class ViewHolder {
		RemoteImageView pictureimg;
		TextView itemname;
	}

}
