/*
 * Binds a list of reward records to RecyclerView rows and, when there are more than five records,
 * adds one footer row after them that reports the count. getItemCount, getItemViewType and
 * onBindViewHolder all call showEnd, so the footer always sits at the last position and never maps
 * into the data list. A row whose record carries a button gets focus and click listeners. The
 * focus listener swaps the button background. The click listener first reports the click, then
 * opens the button's URI through a helper or falls back to a toast of the action text.
 */
package com.zalriria.android.tvngame.myreward;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvngame.NGameManager;
import com.zalriria.android.tvngame.request.bean.ButtonCell;
import com.zalriria.android.tvngame.request.bean.MyRewardItem;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.util.List;

import rca.rc.zalriria.R;

public class MyRewardListAdapter extends RecyclerView.Adapter<MyRewardListAdapter.VH> {

    /**
     * May be null, in which case getItemCount reports zero rows. setData swaps the reference and
     * redraws every row.
     */
    List<MyRewardItem> data;
    private Context context;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    int ITEM = 1;
    int BOTTOM = 2;

    public MyRewardListAdapter(Context context, List<MyRewardItem> list) {
        this.context = context;
        this.data = list;
    }

    public void setData(List<MyRewardItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyRewardListAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than ITEM inflates the footer layout.
        if (viewType == ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvngame_ui_myreward_item, parent, false);
            return new VH(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvngame_ui_myreward_item_bottom, parent, false);
            return new VH(itemView);
        }
    }


    @Override
    public void onBindViewHolder(final VH holder, int position) {

        // The footer is the extra last position, so with 7 records the count is 8, position 7 is
        // the footer, and its text quotes data.size(), which is 7.
        if (showEnd() && position == getItemCount() - 1) {
            holder.tv1.setText("亲，以上是最近" + data.size() + "条的明细哦");
        } else {
            final MyRewardItem myRewardItem = data.get(position);

            // Rows are numbered in reverse: with 7 records, position 0 shows "7" and position 6
            // shows "1".
            holder.tv1.setText("" + (data.size() - position));
            holder.time.setText(myRewardItem.exchangeDate);
            holder.name.setText(myRewardItem.awardName);
            holder.tvDescTop.setText(myRewardItem.awardDescTop);
            holder.tvDescBottom.setText(myRewardItem.awardDescBottom);

            TVImage.show(TVImage.Builder.withString(context, myRewardItem.awardImg).placeholder(-2), holder.iv);

            if (myRewardItem.button != null) {

                final ButtonCell button = myRewardItem.button;

                holder.btnButton.setText(button.getText());

                // The button text colour depends only on the record's default-focus flag, not on
                // the row's live focus.
                if (button.isDefaultFocused()) {
                    holder.btnButton.setTextColor(context.getResources().getColor(R.color.tvngame_848c9c));

                } else {
                    holder.btnButton.setTextColor(context.getResources().getColor(com.yunos.voice.R.color.values_color_ffffff));
                }

                // Listens on the whole row because the row, not the button view, takes focus.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.btnButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvngame_btnbg_focus));
                        } else {

                            holder.btnButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tvngame_btn_unfocus));
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (button == null) {
                            return;
                        }

                        // The click is reported before navigation, and only when NGameManager
                        // supplies a tracking helper.
                        UTHelper utHelper = NGameManager.getUtHelper(context);
                        if (utHelper != null) {
                            ComponentUtUtil.utClick(utHelper, button.getReport());
                        }

                        // With a click URI, the URI helper handles it, and the toast runs only if
                        // no helper is available. Without a URI, a non-empty action text is
                        // toasted for 1000 ms.
                        if (!TextUtils.isEmpty(button.getClickUri())) {

                            UriHandleHelper uriHandleHelper = NGameManager.getUriHandleHelper(view.getContext());
                            if (uriHandleHelper != null) {
                                uriHandleHelper.handleUri(button.getClickUri());

                            } else {

                                if (button.getAction() != null) {

                                    if (!TextUtils.isEmpty(button.getAction().getTxt())) {

                                        UI3Toast.makeToast(context, button.getAction().getTxt(), 1000).show();
                                    }
                                }
                            }

                        } else {

                            if (button.getAction() != null) {

                                if (!TextUtils.isEmpty(button.getAction().getTxt())) {

                                    UI3Toast.makeToast(context, button.getAction().getTxt(), 1000).show();
                                }
                            }

                        }
                    }
                });
            } else {
                // Recycled holders keep the listeners from their previous binding. Clearing them
                // here stops a row without a button from acting on another record's button.
                holder.btnButton.setText("");
                holder.itemView.setOnFocusChangeListener(null);
                holder.itemView.setOnClickListener(null);
            }

        }

    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        if (showEnd()) {
            return data.size() + 1;
        }
        return data.size();
    }

    /**
     * Five or fewer records means no footer. For example, 5 records gives 5 rows, while 6 records
     * gives 7.
     */
    private boolean showEnd() {
        if (data == null) {
            return false;
        }
        //如果大于5，显示底部文字
        return data.size() > 5;
    }

    /**
     * Only the last position becomes BOTTOM, and only when the footer is shown.
     */
    @Override
    public int getItemViewType(int position) {
        if (showEnd()) {
            if (position == getItemCount() - 1) {
                return BOTTOM;
            } else {
                return ITEM;
            }

        }

        return ITEM;
    }

    /**
     * Holds the row's views. The footer layout is bound through the same holder, so lookups for
     * views that layout lacks may come back empty. Only tv1 is used for footer rows.
     */
    static class VH extends RecyclerView.ViewHolder {

        TextView tv1;
        TextView time;
        TextView name;
        RoundImageView iv;
        TextView iv2;
        TextView tvDescTop;
        TextView tvDescBottom;
        TextView btnButton;

        public VH(View itemView) {
            super(itemView);
            tv1 = (TextView) itemView.findViewById(R.id.item_id);
            time = (TextView) itemView.findViewById(com.yunos.voice.R.id.item_time);
            name = (TextView) itemView.findViewById(com.yunos.voice.R.id.item_name);
            iv = (RoundImageView) itemView.findViewById(com.yunos.voice.R.id.item_img);
            iv2 = (TextView) itemView.findViewById(R.id.item_img_txt);
            tvDescTop = (TextView) itemView.findViewById(R.id.item_dec_top);
            tvDescBottom = (TextView) itemView.findViewById(R.id.item_dec_bottom);
            btnButton = (TextView) itemView.findViewById(R.id.btn_button);
        }
    }
}
