/*
 * Adapter for a list of ratings: a null or empty list still shows one row with a fixed no-comments
 * message in its own layout, otherwise each RateInfo shows its feedback and subInfo. Views are
 * reused through a ViewHolder stored in the view tag.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.ott.bean.RateInfo;
import com.tv.ott.util.MyLog;

import java.util.List;

import rca.rc.zalriria.R;

public class RateInfoAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<RateInfo> mRatesList;
	private Context context;
    public RateInfoAdapter(Context context, List<RateInfo> mRateInfos){
        this.mInflater = LayoutInflater.from(context);
        mRatesList = mRateInfos;
        this.context=context;
    }
	@Override
	public int getCount() {
		// 1 for a null or empty list so the placeholder row is drawn; 3 ratings give 3.
		return (mRatesList==null||mRatesList.size()==0)?1:mRatesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRatesList==null?null:mRatesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyLog.Logi("adapter", "into--[getView]position:"+position);
		ViewHolder holder;  
        if ((mRatesList==null || mRatesList.size()==0)) {  
            if (convertView == null) {  
                convertView =  mInflater.inflate(R.layout.non_evaluation_list_item, null);  
                holder = new ViewHolder();  
                holder.evalulationTextView = (TextView) convertView.findViewById(R.id.evluation);  
                convertView.setTag(holder);  
            } else {  
                holder = (ViewHolder) convertView.getTag();  
            }  
            holder.evalulationTextView.setText("当前没有评论");  
        }else {  
            // A placeholder holder has no date view, so a recycled placeholder is re-inflated with
            // the rating layout instead of being reused.
            if (convertView == null || ((ViewHolder) convertView.getTag()).daTextView == null) {  
                convertView = mInflater.inflate(R.layout.evaluation_item,null);  
                holder = new ViewHolder();  
              
                holder.evalulationTextView = (TextView) convertView.findViewById(R.id.evluation);  
                holder.daTextView = (TextView) convertView.findViewById(R.id.date);  
                convertView.setTag(holder);  
            } else {  
                holder = (ViewHolder) convertView.getTag();  
            }
            RateInfo bean = mRatesList.get(position);  
            holder.evalulationTextView.setText(bean.feedback);  
            holder.daTextView.setText(bean.subInfo);
        }
		return convertView;
	}

	/**
	 * Cached in each row's tag; daTextView is set only for the rating layout.
	 */
	static class ViewHolder {  
	    public TextView evalulationTextView;
	    public TextView daTextView;
	}
}
