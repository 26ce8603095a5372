/*
 * Binds a list of live-stream comment records to RecyclerView rows, showing each as the author's
 * display name, a space, then the comment text. onCreateViewHolder inflates the row layout, and
 * CommentHolder looks up its text view and background container once. onBindViewHolder then styles
 * each row. A comment whose author id matches the logged-in user gets a blue-tinted background and
 * white text. Any other comment gets a light background, black text, and its name coloured by a
 * randomly picked palette entry.
 */
package com.yunos.tvtaobao.activity.live.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.tv.core.common.User;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.live.utils.Tools;
import com.yunos.tvtaobao.biz.request.bo.TMallLiveCommentBean;

import java.util.List;

public class TMallCommentAdapter extends RecyclerView.Adapter<TMallCommentAdapter.CommentHolder> {
    /**
     * Kept by reference from the constructor and read on every bind and count; may be null, which
     * getItemCount reports as zero rows.
     */
    List<TMallLiveCommentBean.ModelBean.DataBean> mDataBeen;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Opaque ARGB colours (alpha 0xFF) for other users' names; a new one is picked on every bind,
     * so a row's name colour can change when it is rebound.
     */
    int[] color = {0xFF009999, 0xFF009900,0xFF0066CC,0xFFCC00CC, 0xFFCC3300};
    int colorSize = color.length;

    public TMallCommentAdapter(Context context, List<TMallLiveCommentBean.ModelBean.DataBean> dataBeen) {
        this.mContext = context;
        this.mDataBeen = dataBeen;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new CommentHolder(inflater.inflate(R.layout.item_tmall_live_comment, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder commentHolder, int position) {
        // A row without an author only gets empty text; its background and text colour stay as an
        // earlier bind of this reused holder left them.
        if (mDataBeen.get(position).getAuthor() != null) {
            String text = mDataBeen.get(position).getAuthor().getDisplayName() + " " + (mDataBeen.get(position).getText());
            // Assumes the row background is a GradientDrawable; mutate() gives this view its own
            // drawable state, so setColor does not recolour other rows inflated from the same
            // layout.
            GradientDrawable myGrad = (GradientDrawable)commentHolder.rl_tvmall_comment.getBackground().mutate();
            // Comments written by the logged-in user get a highlighted background
            if(User.isLogined()&&User.getUserId().equals(mDataBeen.get(position).getAuthor().getUserId())){
                myGrad.setColor(0x990099FF);
                // -1 is 0xFFFFFFFF, opaque white.
                commentHolder.comment.setTextColor(-1);
                commentHolder.comment.setText(text);
            }else{
                commentHolder.comment.setTextColor(0xFF000000);
                myGrad.setColor(0x99FFFFFF);
                SpannableString ss = new SpannableString(text);
                ForegroundColorSpan numspan = new ForegroundColorSpan(color[Tools.getRandomBySize(colorSize)]);
                // Colours from index 0 up to the first space, which is the display name, e.g. "Ann
                // hi" colours [0,3); a name containing a space is only coloured up to that space.
                ss.setSpan(numspan, 0, text.indexOf(" "), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                commentHolder.comment.setText(ss);
            }
        } else {
            commentHolder.comment.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe so an adapter built with a null list shows nothing.
        return mDataBeen==null?0:mDataBeen.size();
    }

    /**
     * Inner (non-static) class; caches the two views each bind needs so findViewById runs once per
     * row.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {
        TextView comment;
        RelativeLayout rl_tvmall_comment;

        public CommentHolder(View itemView) {
            super(itemView);
            comment = (TextView) itemView.findViewById(R.id.item_tmalllive_comment_content);
            rl_tvmall_comment = (RelativeLayout)itemView.findViewById(R.id.rl_tvmall_comment);
        }
    }
}
