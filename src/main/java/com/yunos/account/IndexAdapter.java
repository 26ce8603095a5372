/*
 * Backs a list of EntryItem rows, binding each one's icon, title, subtitle, avatar bitmap and
 * status text. Rows are kept in the order add is called, and the setters patch fixed positions:
 * the first row holds the account status, avatar and subtitle, and the third row holds the lock
 * status. Each setter calls notifyDataSetChanged so the list redraws.
 */
package com.yunos.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends BaseAdapter {
    private Context mContext;
    private List<EntryItem> mList;

    public IndexAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<EntryItem>();
    }

    public void add(EntryItem item) {
        mList.add(item);
    }

    public void setAccountInfo(String loginId) {
        // The empty-list check makes the account setters do nothing until a first entry has been
        // added.
        if (!mList.isEmpty()) {
            mList.get(0).setStatus(loginId);
            notifyDataSetChanged();
        }
    }

    public void setAccountAvatar(Bitmap bitmap) {
        if (!mList.isEmpty()) {
            mList.get(0).mBitmap = bitmap;
            notifyDataSetChanged();
        }
    }

    public void setAccountSubTitle(String subtitle) {
        if (!mList.isEmpty()) {
            mList.get(0).mSubTitle = subtitle;
            notifyDataSetChanged();
        }
    }
    
    public void setLockStatus(int resId) {
        // Needs at least three entries; with fewer, List.get throws IndexOutOfBoundsException
        // before the null check runs.
        EntryItem item = mList.get(2);
        if (null != item){
            item.mStatus = mContext.getString(resId);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.entry_item_view, null);
            ViewHolder holder = new ViewHolder();
            holder.mIconView = (ImageView)view.findViewById(R.id.anim_icon);
            holder.mTitleView = (TextView)view.findViewById(R.id.settings_entry_title);
            holder.mSubTitleView = (TextView)view.findViewById(R.id.settings_entry_sub_title);
            holder.mAvatarView = (ImageView)view.findViewById(R.id.settings_entry_right_icon);
            holder.mStatusView = (TextView)view.findViewById(R.id.settings_entry_right_text);

            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // Set entry data
        EntryItem item = mList.get(pos);
        holder.mIconView.setImageResource(item.mIconRes);
        holder.mTitleView.setText(item.mTitle);
        holder.mSubTitleView.setText(item.mSubTitle);

        // Avatar
        holder.mAvatarView.setImageBitmap(item.mBitmap);
        holder.mStatusView.setText(item.mStatus);

        return view;
    }

    private static class ViewHolder {
        ImageView mIconView;
        TextView mTitleView;
        TextView mSubTitleView;
        ImageView mAvatarView;
        TextView mStatusView;
    }
}
