/*
 * Binds a list of Groups into rows of the join_item layout, each showing a name, a description, a
 * logo and a join icon. getView reuses a recycled row through the ViewHolder stored in its tag,
 * then fills every field from the group at that position. The icon reflects GetIsSelect, and a tap
 * on it hands the row position to the ToJoinListener. The list passed to the constructor is kept
 * as given, so the caller's changes to it show on the next bind.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.R;
import com.zalvidor.model.Groups;
import com.zalvidor.mylistener.ToJoinListener;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.widget.RemoteImageView;

import java.util.List;

public class GroupJoinAdapter extends BaseAdapter {
    private Context mContext;
    private List<Groups> data;
    /**
     * May be null; icon taps are then ignored.
     */
    private ToJoinListener joinlistener;

    public GroupJoinAdapter(Context c,List<Groups> list,ToJoinListener listener) {
        mContext=c;
        data=list;
        joinlistener=listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get the position back as an Integer here, not the Groups entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Inflation only happens when no recycled row is passed in; the holder saved as the view
        // tag lets later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView=LayoutInflater.from(mContext).inflate(R.layout.join_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.logo=(RemoteImageView) convertView.findViewById(R.id.logo);
            mViewHolder.name=(TextView) convertView.findViewById(R.id.name);
            mViewHolder.description=(TextView) convertView.findViewById(R.id.description);
            mViewHolder.isjoin=(ImageView) convertView.findViewById(R.id.tojoin);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        Groups item=data.get(position);
        mViewHolder.name.setText(item.Getname());
        mViewHolder.description.setText(item.Getdescription());
        // Both branches set an image, so a recycled row never keeps the previous group's icon.
        if(item.GetIsSelect())
        {
            mViewHolder.isjoin.setImageResource(R.drawable.join_in);
        }
        else {
            mViewHolder.isjoin.setImageResource(R.drawable.default_join);
        }

        // A non-empty logo path is appended to a fixed server prefix and loaded as a circular
        // remote image; otherwise the local person drawable is shown.
        if (!StringUtils.isNull(item.Getlogo())) {
            mViewHolder.logo.setCircle(true);
            mViewHolder.logo.setImageUrl("http://dev2.server.example/mosjoyapi/day365"+item.Getlogo());
        }else{
            mViewHolder.logo.setImageResource(R.drawable.person);
        }

        // A fresh listener is attached on every bind and captures this call's final position, so a
        // recycled row reports the group it now shows.
        mViewHolder.isjoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(joinlistener!=null)
                {
                    joinlistener.onJoinItemClick(position);
                }
            }
        });

        return convertView;
    }
    class  ViewHolder {
        public RemoteImageView logo;
        TextView name;
        TextView description;
        ImageView isjoin;
    }
}
