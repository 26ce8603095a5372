/*
 * Binds a list of ViewsData to TV item views. Callers turn raw items into ViewsData through
 * buildView, which dispatches on a type string to a TVCompBuilder and then copies a report field
 * from the item by reflection when the builder left the report empty. onCreateView maps each
 * entry's numeric view type to a concrete view. onBindView runs optional data and view hooks, and
 * it attaches click and focus handlers only for entries that carry their own click listener,
 * detaching them again when a holder is rebound to an entry without one.
 */
package com.zalriria.android.tvvideokit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvvideokit.view.TVEquityTitleView;
import com.zalriria.android.tvvideokit.view.TVLowPriceCouponView;
import com.zalriria.android.tvvideokit.view.TVSDKShopTitleView;
import com.zalriria.android.tvvideokit.view.TVShortPlayItemView;
import com.zalriria.android.tvvideokit.view.TVVideoDetailView;
import com.zalriria.android.tvviews.comp.TVDaRenTitleView;
import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.OnDelayFocusListener;
import com.zalriria.android.tvviews.core.OnItemClickListener;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.rv.TVRViewAdapter;
import com.zalriria.android.tvviews.tools.ViewsInit;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.lang.reflect.Field;

import rca.rc.zalriria.R;

public abstract class TVMarketAdapter extends TVRViewAdapter<ViewsData> {
    /**
     * Negative codes mark adapter-local view types, distinct from positive component codes such as
     * 10010 and 20006.
     */
    public static final int TYPE_CASH_CARD = -100;
    public static final int TYPE_TITLE_TIMER = -101;
    public static final int TYPE_UN_CASH_CARD = -102;
    public static final int TYPE_SHORT_PLAY_ITEM = -103;
    public final static int TYPE_DAREN_ITEM_VIEW = -106;

    public final static int TYPE_AUTHOR_CARD = -107;

    public final static int TYPE_COUPON_NINE = -108;

    public static final int TYPE_GOODS_DISPLAY = -105;
    /**
     * Alias with the same value as TYPE_AUTHOR_CARD, so both resolve to the same switch branches.
     */
    public static final int TYPE_READ_MORE_GOOD = TYPE_AUTHOR_CARD;

    private OnItemClickListener onItemClickListener;
    private OnItemFocusCallback onItemFocusCallback;
    private OnBindDataListener onBindDataListener;
    private OnBindViewListener onBindViewListener;
    // Holders whose item view carries the click and focus handlers set in onBindView.
    private final java.util.Set<TVRViewHolder> listenedHolders =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<TVRViewHolder, Boolean>());

    private TVCompBuilder compBuilder;

    /**
     * reInit calls the overridable getCompBuilder during construction, so a subclass override runs
     * before that subclass's own field initializers.
     */
    public TVMarketAdapter() {
        reInit();
    }

    /**
     * Fills compBuilder only when it is null; calling this again keeps the existing builder
     * instead of asking getCompBuilder anew.
     */
    public void reInit() {
        if (compBuilder == null) {
            compBuilder = getCompBuilder();
        }
    }

    public void setOnItemFocusCallback(OnItemFocusCallback onItemFocusCallback) {
        this.onItemFocusCallback = onItemFocusCallback;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnBindDataListener(OnBindDataListener onBindDataListener) {
        this.onBindDataListener = onBindDataListener;
    }

    public void setOnBindViewListener(OnBindViewListener onBindViewListener) {
        this.onBindViewListener = onBindViewListener;
    }

    /**
     * Converts the int code to its decimal string: -101 becomes "-101", which matches the
     * TYPE_TITLE_TIMER + "" case in buildViewData.
     */
    public ViewsData buildView(int type, Object object) {
        return buildView(type + "", object);
    }

    public ViewsData buildView(String type, Object object) {
        ViewsData viewsData = buildViewData(type, object);
        // The item's report is copied only when the builder produced data and left its report
        // empty, so a report set by the builder wins.
        if (viewsData != null && TextUtils.isEmpty(viewsData.getReport())) {
            autoSetReport(viewsData, object);
        }
        return viewsData;
    }

    public ViewsData buildViewData(String type, Object object) {
        // Returns null when there is no builder or when the type matches no case; "taobaoKillItem"
        // and "reduceItem" share the low-price coupon builder.
        if (compBuilder == null) return null;
        switch (type) {
            case "10010":
                return compBuilder.buildTitleData(mContext, object);
            case "20006":
                return compBuilder.buildShopCardData(mContext, object);
            case TYPE_TITLE_TIMER + "":
                return compBuilder.buildEquityTitle(mContext, object);
            case TYPE_SHORT_PLAY_ITEM + "":
                return compBuilder.buildShortPlayItem(mContext, object);
            case "20027":
                return compBuilder.buildTVDetailGoodViewItem(mContext, object);
            case "20028":
                return compBuilder.buildDaRenTitleCardData(mContext, object);
            case "20032":
                return compBuilder.buildLiveDaRenTitleCardData(mContext, object);
            case "taobaoKillItem":
            case "reduceItem":
                return compBuilder.buildLowPriceCouponData(mContext, object);
            case TYPE_DAREN_ITEM_VIEW + "":
                return compBuilder.buildVideoDetailView(mContext, object);
            case TYPE_AUTHOR_CARD + "":
                return compBuilder.buildAuthorView(mContext, object);
            case TYPE_COUPON_NINE + "":
                return compBuilder.buildNiceCouponCardView(mContext, object);
        }
        return null;
    }

    public TVCompBuilder getCompBuilder() {
        return new TVCommonViewsData();
    }

    /**
     * 自动设置report字段（跟踪item曝光）
     */
    private void autoSetReport(ViewsData viewsData, Object object) {
        try {
            // getDeclaredField searches only the item's own class, so a report field declared in a
            // superclass is not found; any failure, including a non-String value, is ignored.
            Field field = object.getClass().getDeclaredField("report");
            field.setAccessible(true);
            String reportStr = (String) field.get(object);
            if (!TextUtils.isEmpty(reportStr)) {
                viewsData.setReport(reportStr);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(Context context, final int viewType) {
        // Types without a case here, such as -107 or 20027, return null.
        switch (viewType) {
            case 10010:
                return new TVTitleView(context);
            case TYPE_TITLE_TIMER: //-101
                return new TVEquityTitleView(context);
            case TYPE_SHORT_PLAY_ITEM://-103
                return new TVShortPlayItemView(context);
            case 20006:
                return new TVSDKShopTitleView(context);
            case TYPE_DAREN_ITEM_VIEW://-106
                return new TVVideoDetailView(context);
            case 20028:
                return new TVDaRenTitleView(context);
            case 20030:
                return new TVLowPriceCouponView(context);
            default:
                return null;
        }
    }


    @Override
    public void onBindView(final TVRViewHolder holder, final ViewsData data, final int position) {
        super.onBindView(holder, data, position);
        if (data != null) {
            if (ViewsInit.get().isOpenProfile()) {
                Log.i("MarketAdapter", data.getViewType() + " onBindView: " + position);
            }
            if (onBindDataListener != null) {
                onBindDataListener.onBindData(data);
            }

            // A view hook replaces the default layout tweak entirely. Without a hook, a
            // margin-based item gets a bottom margin of 0, which also resets the bottom margin
            // that inflateItemLayoutParams gives type 20006.
            if (onBindViewListener != null) {
                onBindViewListener.onBindView(holder, data, position);
            } else {
                if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).bottomMargin = 0;
                }
            }

            // The holder is recorded in listenedHolders so that a later rebind to an entry without
            // a click listener can detach these handlers.
            if (data.getOnClickListener() != null) {
                listenedHolders.add(holder);
                // The handlers capture the position and data of this bind, and a rebind replaces
                // them. On a click, the adapter-wide listener runs before the entry's own
                // listener.
                holder.itemView.setOnClickListener(new OnProperClickListener() {
                    @Override
                    public void onProperClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, position, data);
                        }
                        if (data.getOnClickListener() != null) {
                            data.getOnClickListener().onClick(v);
                        }
                    }
                });
                // Focus reporting has the same condition as clicks, so an entry without a click
                // listener never reaches onItemFocusCallback.
                holder.itemView.setOnFocusChangeListener(new OnDelayFocusListener() {
                    @Override
                    public void onDelayFocus(View view, boolean hasFocus) {
                        if (onItemFocusCallback != null) {
                            onItemFocusCallback.onFocus(position, view, hasFocus);
                        }
                    }
                });
            } else if (listenedHolders.remove(holder)) {
                // Reached only for holders that had handlers attached, since remove returns true
                // only then. Clearing the handlers stops a recycled holder from firing the
                // previous entry's actions.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnFocusChangeListener(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is whatever code the builder set on the entry's ViewsData; onCreateView then
        // maps it to a view.
        return dataList.get(position).getViewType();
    }

    @Override
    public ViewGroup.LayoutParams inflateItemLayoutParams(ViewGroup.LayoutParams defLayoutParams, int viewType) {
        ViewGroup.LayoutParams newLayoutParams;
        // Default params are reused only if they already support margins. Otherwise, full-width,
        // wrap-height margin params are created so that the margin edits below and in onBindView
        // can apply.
        if (defLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            newLayoutParams = defLayoutParams;
        } else {
            newLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Type 20006 gets left and bottom margins from dimension resources and skips the
        // superclass adjustment; every other type goes through super with the margin-capable
        // params.
        if (20006 == viewType) {
            ((ViewGroup.MarginLayoutParams) newLayoutParams).leftMargin = ViewsUtil.getDimen(R.dimen.values_dp_10);
            ((ViewGroup.MarginLayoutParams) newLayoutParams).bottomMargin = ViewsUtil.getDimen(R.dimen.values_dp_12);
            return newLayoutParams;
        }
        return super.inflateItemLayoutParams(newLayoutParams, viewType);
    }

    @Override
    public void destroy() {
        // Listeners are dropped after the base cleanup, so a destroyed adapter holds no references
        // to callers' objects.
        super.destroy();
        onBindDataListener = null;
        onItemFocusCallback = null;
        onItemClickListener = null;
        onBindViewListener = null;
    }

    public interface OnItemFocusCallback {
        void onFocus(int position, View v, boolean isFocus);
    }

    public interface OnClickListener {
        void onClick(View v, int position, ViewsData data);
    }

    public interface OnBindDataListener {
        void onBindData(ViewsData data);
    }

    public interface OnBindViewListener {
        void onBindView(TVRViewHolder holder, ViewsData viewsData, int position);
    }
}
