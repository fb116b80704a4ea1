/*
 * Lists the user's Groups as rows with a name, a description, a count with a suffix, and a
 * circular logo fetched from a server. Logos arrive through an asynchronous callback. The logo
 * view's tag records the URL the row currently expects, and the callback finds the target view in
 * mListView by that tag rather than through the holder. A download that finishes after its row was
 * recycled for another group therefore finds no view and is dropped.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.Groups;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

/**
 * 个人中心 我的圈子  列表
 *
 */
public class MyGroupListAdapter extends BaseAdapter{

    private Context mContext;
    private List<Groups> data;
    /**
     * Needed only so the image callback can search the visible rows by tag.
     */
    private ListView mListView;
    public MyGroupListAdapter(Context c,List<Groups> list,ListView lv) {
        mContext=c;
        data=list;
        mListView=lv;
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
            convertView=LayoutInflater.from(mContext).inflate(R.layout.mycircle_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.logo=(RemoteImageView) convertView.findViewById(R.id.group_logo);
            mViewHolder.name=(TextView) convertView.findViewById(R.id.group_name);
            mViewHolder.description=(TextView) convertView.findViewById(R.id.group_brief);
            mViewHolder.total=(TextView) convertView.findViewById(R.id.total);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        Groups itemGroups=data.get(position);
        mViewHolder.name.setText(itemGroups.Getname());
        mViewHolder.description.setText(itemGroups.Getdescription());
        // The count is shown with "人" appended.
        mViewHolder.total.setText(itemGroups.Getpost_num()+"人");
        // Trimmed so a path of only spaces counts as empty.
        String head = itemGroups.Getlogo().trim();
        // The tag is set on every bind, even when the path is empty. It replaces any earlier URL,
        // so a late callback for the old URL no longer matches this recycled row.
        mViewHolder.logo.setTag("http://dev2.server.example/mosjoyapi/day365" + head);
        if(!Utils.isNull(head)){
            // The person drawable is shown until the download arrives.
            mViewHolder.logo.setImageResource(R.drawable.person);
            mViewHolder.logo.setCircle(true);
            mViewHolder.logo.setShowDefault(false);
            mViewHolder.logo.setImageUrl("http://dev2.server.example/mosjoyapi/day365"+ head, new RemoteImageView.BitmapCallback() {

                @Override
                public void BitmapCallback(Bitmap b, String mUrl) {
                    if(b != null) {
                        // Looking the view up by URL, instead of using the captured holder, sends
                        // the bitmap only to a row that still expects it; when none does, the
                        // bitmap is ignored.
                        RemoteImageView img = (RemoteImageView) mListView.findViewWithTag(mUrl);
                        if(img != null) {
                            img.setImageBitmap(b);
                            // Clearing the tag stops later lookups for the same URL from finding
                            // this row again.
                            img.setTag("");
                        }
                    }
                }
            });
        }else{
            mViewHolder.logo.setImageResource(R.drawable.person);
        }
        return convertView;
    }
    class  ViewHolder {
        public RemoteImageView logo;
        TextView name;
        TextView description;
        TextView total;
    }
}
