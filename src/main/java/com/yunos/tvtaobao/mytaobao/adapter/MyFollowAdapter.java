/*
 * Shows followed accounts as rows with a head image and title, in one of two modes set by the
 * isDaRen flag passed to setData, plus an optional "no more" footer row. setData appends pages
 * into one list. setShowNoMoreData adds a footer slot to the item count, and getItemViewType marks
 * that last slot as the footer. Binding loads the head image, attaches focus styling, and sets a
 * click handler that sends a tracking hit and opens either a user page by URI or a shop activity
 * by class name. lastExposePosition records the highest bound position for the activity to read.
 */
package com.yunos.tvtaobao.mytaobao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.tvmine.activity.MyFollowActivity;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.MyFollowBean;
import com.yunos.tvtaobao.mytaobao.R;

import java.util.List;

public class MyFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_FOOTER = 0;
    /**
     * In true mode, rows show a subtitle and tag and open a user page; in false mode those views
     * are hidden and rows open a shop. Each setData call sets this flag, and it applies to every
     * row.
     */
    private boolean isDaRen = true;
    private List<MyFollowBean.ListBean> myFollowList;
    private MyFollowActivity myFollowActivity;
    public static final int TYPE_NORMAL = 1;
    /**
     * Highest position bound so far. It only grows, starts at 0, and is not reset by clear.
     */
    private int lastExposePosition;

    /**
     * When true, one footer slot follows the data rows.
     */
    private boolean showNoMoreData = false;

    public MyFollowAdapter(MyFollowActivity activity) {

        myFollowActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is a plain TextView; FooterViewHolder styles it.
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(new TextView(parent.getContext()));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_daren, parent, false);
            return new DaRenViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Footer holders are not bound; their text is fixed when they are created.
        if (holder instanceof DaRenViewHolder) {
            if (lastExposePosition < position) {
                lastExposePosition = position;
            }
            final DaRenViewHolder darenHolder = (DaRenViewHolder) holder;
            // Only the footer uses the extra position, so position here is below the list size.
            final MyFollowBean.ListBean itemData = myFollowList.get(position);
            String title = itemData.getUserNick();
            if (!TextUtils.isEmpty(title)) {
                darenHolder.tvTitle.setText(title);
            }
            // The image is requested as a square with values_dp_152 per side, and the placeholder
            // depends on the mode.
            int itemWidth = myFollowActivity.getResources().getDimensionPixelOffset(R.dimen.values_dp_152);
            MImageLoader.getInstance().displayImage(
                    myFollowActivity,
                    itemData.getUserLogo(),
                    darenHolder.ivHeadImg,
                    R.drawable.icon_daren_detault_logo,
                    isDaRen ? R.drawable.img_no_daren : R.drawable.img_no_shop,
                    0,
                    new int[]{itemWidth, itemWidth});

            // Focus scales the whole item to 1.2x, turns the text fully white and selects the head
            // frame; losing focus restores scale 1 and the semi-transparent colors. A new listener
            // is attached on each bind so it captures this holder.
            View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        darenHolder.tvTitle.setTextColor(Color.parseColor("#ffffff"));
                        darenHolder.tvSubTitle.setTextColor(Color.parseColor("#ffffff"));
                        darenHolder.flHeadImg.setSelected(true);
                        darenHolder.itemView.setScaleX(1.2f);
                        darenHolder.itemView.setScaleY(1.2f);

                    } else {
                        darenHolder.tvTitle.setTextColor(Color.parseColor("#ccffffff"));
                        darenHolder.tvSubTitle.setTextColor(Color.parseColor("#80ffffff"));
                        darenHolder.flHeadImg.setSelected(false);
                        darenHolder.itemView.setScaleX(1.0f);
                        darenHolder.itemView.setScaleY(1.0f);

                    }
                }
            };
            holder.itemView.setOnFocusChangeListener(onFocusChangeListener);
            if (isDaRen) {

                // Subtitle and tag visibility are set in both branches, so a recycled view never
                // keeps another item's state.
                String subTitle = itemData.getCertTitle();
                if (!TextUtils.isEmpty(subTitle)) {
                    darenHolder.tvSubTitle.setVisibility(View.VISIBLE);
                    darenHolder.tvSubTitle.setText(subTitle);
                } else {
                    darenHolder.tvSubTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(itemData.getTag())) {
                    darenHolder.imgDarenTag.setVisibility(View.VISIBLE);
                    MImageLoader.getInstance().displayImage(myFollowActivity, itemData.getTag(), darenHolder.imgDarenTag);
                } else {
                    darenHolder.imgDarenTag.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time becomes the "d" suffix of the spm,
                        // e.g. position 3 gives "d3".
                        Utils.updateNextPageProperties("a2o0j.13825944.darenlist." + "d" + position);
                        Utils.utControlHit(myFollowActivity.getFullPageName(), "Button_darenlist", Utils.getProperties("daren_id",
                                itemData.getUserId(),
                                "spm",
                                "a2o0j.13825944.darenlist." + "d" + position
                        ));
                        gotoDaren(itemData);
                    }
                });
            } else {
                darenHolder.tvSubTitle.setVisibility(View.GONE);
                darenHolder.imgDarenTag.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.updateNextPageProperties("a2o0j.13825944.shoplist." + "d" + position);
                        Utils.utControlHit(myFollowActivity.getFullPageName(), "Button_shoplist", Utils.getProperties("shop_id",
                                itemData.getShopId(),
                                "spm",
                                "a2o0j.13825944.shoplist." + "d" + position
                        ));
                        gotoShop(itemData);
                    }
                });

            }

        }

    }

    public int getLastExposePosition() {
        return lastExposePosition;
    }

    public List<MyFollowBean.ListBean> getMyFollowList() {
        return myFollowList;
    }

    public boolean isShowNoMoreData() {
        return showNoMoreData;
    }

    @Override
    public int getItemCount() {
        if (myFollowList == null) {
            return 0;
        }
        if (showNoMoreData) {
            return myFollowList.size() + 1;
        }
        return myFollowList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last slot is the footer, and only while showNoMoreData is true.
        if (position == getItemCount() - 1 && showNoMoreData) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not tied to item data.
        return position;
    }


    private void gotoShop(MyFollowBean.ListBean itemData) {
        Intent intent = new Intent();
        // Opens the shop activity by class name and passes shopId as an extra.
        intent.setClassName(myFollowActivity, "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity");
        intent.putExtra("shopId", itemData.getShopId());
        myFollowActivity.startActivity(intent);
    }

    private void gotoDaren(MyFollowBean.ListBean itemData) {
        // userId is appended to the URI as is.
        String url = "zalriria://home?module=darenhome&userId=" + itemData.getUserId();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        myFollowActivity.startActivity(intent);
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }

    /**
     * Empties the list in place, which is the list first given to setData, and hides the footer;
     * the adapter is notified only when a list exists.
     */
    public void clear() {
        showNoMoreData = false;
        if (myFollowList != null) {
            myFollowList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The first call keeps the given list object itself, and later calls append to it; for
     * example, pages of 20 and 20 give 40 rows. The isDaRen value from the latest call applies to
     * all rows.
     */
    public void setData(List<MyFollowBean.ListBean> list, boolean isDaRen) {
        if (myFollowList != null) {
            myFollowList.addAll(list);
        } else {
            myFollowList = list;
        }
        this.isDaRen = isDaRen;
        notifyDataSetChanged();
    }


    static class DaRenViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flHeadImg;
        RoundImageView ivHeadImg;
        ImageView imgDarenTag;
        TextView tvTitle;
        TextView tvSubTitle;

        public DaRenViewHolder(View itemView) {
            super(itemView);
            flHeadImg = (FrameLayout) itemView.findViewById(R.id.fl_head_img);
            ivHeadImg = (RoundImageView) itemView.findViewById(R.id.iv_head_img);
            imgDarenTag = (ImageView) itemView.findViewById(R.id.img_daren_tag);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            // Head images are drawn in normal mode and center-cropped.
            ivHeadImg.setDrawWay(RoundImageView.DrawWay.normal);
            ivHeadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            // Top and bottom margins come from dimension resources, and the text is not focusable,
            // so remote navigation skips the footer.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.values_dp_48);
            params.topMargin = (int) context.getResources().getDimension(R.dimen.values_dp_116);
            footerText = (TextView) itemView;
            footerText.setFocusable(false);
            footerText.setText("暂时没有更多啦");
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.values_sp_20));
            footerText.setTextColor(Color.parseColor("#80ffffff"));
            footerText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            footerText.setLayoutParams(params);
        }
    }
}
