/*
 * Binds a list of Datum items to RecyclerView rows, each inflated from one layout holding a cover
 * image and a progress bar. The cover is loaded from Constants.BKBM_HOST plus the item's cover
 * path, and the progress bar is shown only while the item reports it is playing. getItemViewType
 * marks the first position as header and the last as footer, so binding adds a 120-unit scaled
 * margin on the outer side of the two end rows. Click and attach events go to an optional
 * OnItemClickListener. A row leaving the window has its progress bar hidden and is dimmed to 0.8
 * alpha.
 */
package com.tv.ott.view.homevideo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.ott.bean.home.Datum;
import com.tv.ott.constant.Constants;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;

import java.util.List;

import rca.rc.zalriria.R;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.VideoViewHolder>{

    private static final String TAG = VideoRecyclerViewAdapter.class.getSimpleName();
    /*电影或节目的列表*/
    private List<Datum> mVideoItems;

    /*维护两个状态*/
    private int oldPosition;
    private int currentPosition;

    /*布局填充*/
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * onCreateViewHolder ignores the requested type and always builds the holder with IS_NORMAL,
     * so these values only steer the margins applied while binding.
     */
    private static final int IS_HEADER = 2;

    private static final int IS_FOOTER = 3;
    private static final int IS_NORMAL = 1;

    /*点击事件的接口*/
    private com.tv.ott.view.homevideo.VideoRecyclerViewAdapter.OnItemClickListener mListener;
    /**
     * onItemAttchedView is called from onViewAttachedToWindow each time a row enters the window.
     */
    public interface  OnItemClickListener{
        public void onItemClick(View v, int position);
        public void onItemLongClick(View v, int position);
        public void onItemAttchedView(VideoRecyclerViewAdapter.VideoViewHolder holder);
    }

    /*item选中监听接口*/
    private com.tv.ott.view.homevideo.VideoRecyclerViewAdapter.OnItemSelectListener mSelectListener;
    public interface OnItemSelectListener{
        public void onItemSelect(View v, int position);
    }

    /*设置item选中监听*/
    public void setOnItemSelectListener(com.tv.ott.view.homevideo.VideoRecyclerViewAdapter.OnItemSelectListener listener){
        this.mSelectListener = listener;
    }
    /*设置item点击监听*/
    public void setOnItemClickListener(com.tv.ott.view.homevideo.VideoRecyclerViewAdapter.OnItemClickListener listener){
        this.mListener = listener;
    }




    /*为recyclerview设置数据*/
    public VideoRecyclerViewAdapter(Context context, List<Datum> videoItems) {
        this.mContext = context;
        this.mVideoItems = videoItems;
        this.mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public com.tv.ott.view.homevideo.VideoRecyclerViewAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = mLayoutInflater.inflate(R.layout.video_item,parent,false);
                VideoViewHolder videoViewHolder = new VideoViewHolder(v, IS_NORMAL);
                return videoViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items, position 0 gives IS_HEADER, 4 gives IS_FOOTER and 1 to 3 give IS_NORMAL;
        // with a single item, position 0 is a header because that check comes first.
        return (position == 0)?IS_HEADER:((position == mVideoItems.size()-1)?IS_FOOTER:IS_NORMAL);
    }

    @Override
    public int getItemCount() {
        return mVideoItems == null ? 0 : mVideoItems.size();
    }

    /*添加的行不在显示区域*/
    @Override
    public void onViewDetachedFromWindow(com.tv.ott.view.homevideo.VideoRecyclerViewAdapter.VideoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        MyLog.Logd(TAG, "eee"+holder.getOldPosition()+holder.toString());
        // A row scrolled out loses its progress indicator and is dimmed, before the holder can be
        // reused.
        holder.mProgressBar.setVisibility(View.INVISIBLE);
        holder.itemView.setAlpha((float) 0.8);
    }

    /*添加到显示区域*/
    @Override
    public void onViewAttachedToWindow(VideoViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(mListener != null){
            mListener.onItemAttchedView(holder);
        }

    }

    @Override
    public void onBindViewHolder(VideoRecyclerViewAdapter.VideoViewHolder holder, int position) {
        String url;
        // Copied into a local so the anonymous click listener below can capture the bound
        // position.
        int currentPostion =position;
        int viewType = getItemViewType(position);
        if(position == 0 && viewType == IS_HEADER){

            // RecyclerView item layout params extend MarginLayoutParams, so this cast succeeds for
            // rows created by this adapter.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.leftMargin = Tools.compatiblePx(mContext,120);
            holder.itemView.setLayoutParams(lp);

        }else if(position == (mVideoItems.size() - 1) && viewType == IS_FOOTER){

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.rightMargin = Tools.compatiblePx(mContext,120);
            holder.itemView.setLayoutParams(lp);
        }
        final Datum datum = mVideoItems.get(position);
             // The host and the cover path are joined with no separator added between them.
             url = Constants.BKBM_HOST + datum.getCover();
        Uri uri = Uri.parse(url);
        holder.videoConver.setImageURI(uri);

        // The bound adapter position is stored on the view for code that reads it back from the
        // view.
        holder.itemView.setTag(currentPostion);

        Log.d("position-tag",currentPostion+":"+datum.getProgress()+"datum.isplaying"+datum.isPlaying());
        // Visibility is set on every bind because holders are reused and could otherwise keep a
        // stale indicator from another item.
        if(!datum.isPlaying()){
            holder.mProgressBar.setVisibility(View.INVISIBLE);
        }else {
            holder.mProgressBar.setVisibility(View.VISIBLE);
        }


        /*holder绑定点击事件*/
        if(mListener !=null){

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mListener.onItemClick(v, currentPostion);
                }
            });
        }

    }

    /**
     * VideoViewHolder
     * 主要作用就是将layout的控件职位holder的属性
     * 作用是缓存布局中的原有控件
     *
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView videoConver;
        ProgressBar mProgressBar;
        public int viewType;
        public VideoViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            videoConver = (SimpleDraweeView) itemView.findViewById(R.id.video_conver);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            // The bar starts hidden until onBindViewHolder decides from the item's playing state,
            // and the row is made focusable so it can take key focus.
            mProgressBar.setVisibility(View.INVISIBLE);
            itemView.setFocusable(true);

        }
    }

    /*变化oldpostion*/
    public void setOldPosition(int oldPosition){

        this.oldPosition = oldPosition;

    }

    /*变化currentposition*/
    public void setCurrentPosition(int currentPosition){

            this.currentPosition = currentPosition;
    }
}
