/*
 * Manages the scrollable order-info list: it inflates the list into a given FrameLayout, registers
 * with DataCenter for messages, and feeds the component list to a RecyclerView adapter. The list
 * itself takes no focus; the outer container does, turning DPAD up and down into 300px smooth
 * scrolls and keeping the scrollbars from fading while it is focused. A confirm-success or
 * adjust-success message makes the container visible and loads the components, and a rebate result
 * refreshes the list and the sum area. After each load and whenever scrolling stops, the top and
 * bottom fade masks and the invalid-goods tip background are recomputed from the visible children.
 * hasInvalid is shared by processComponents, onMsg and the scroll checks.
 */
package com.zalriria.android.tvtrade_full.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvtrade_full.adapter.OrderInfoListAdapter;
import com.zalriria.android.tvtrade_full.bean.BuildOrderRebateResult;
import com.zalriria.android.tvtrade_full.component.InvalidGroupSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderSyntheticComponent;
import com.zalriria.android.tvtrade_full.data.DataCenter;
import com.zalriria.android.tvtrade_full.data.Msg;
import com.zalriria.android.tvtrade_full.data.What;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvviews.comb.TVRebateView;

import java.util.List;

import rca.rc.zalriria.R;

/**
 * Registered with DataCenter under the key "orderInfoList" during construction.
 */
public class OrderInfoViewHolder implements DataCenter.MsgListener {
    private View containerView;
    private ImageView maskDown;
    private ImageView maskUp;
    private RecyclerView orderInfoList;
    private TextView tvFloatTip;
    private SumAreaViewHolder sumAreaViewHolder;
    private OrderInfoListAdapter adapter;
    private DataCenter dataCenter;
    /**
     * Set true once an InvalidGroupSyntheticComponent is seen; it gates the tip check after
     * scrolling.
     */
    private boolean hasInvalid = false;

    public OrderInfoViewHolder(Context context,
                               FrameLayout container,
                               DataCenter dataCenter) {
        // Inflated with no parent and then added to the container at MATCH_PARENT; it stays
        // INVISIBLE until the first success message arrives.
        containerView = LayoutInflater.from(context).inflate(R.layout.garvotra_trade_orderlist, null, false);
        containerView.setVisibility(View.INVISIBLE);
        containerView.setFocusable(true);
        containerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // postInvalidate redraws the list so that the scrollbar change shows at once.
                orderInfoList.setScrollbarFadingEnabled(!hasFocus);
                orderInfoList.postInvalidate();
            }
        });
        container.addView(containerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if(context instanceof Activity){
            // Focus registration with the drawable happens only when the context is an Activity,
            // since it needs the window.
            FocusAssist.obtain(((Activity) context).getWindow()).
                    register(containerView,
                            null,
                            context.getResources().getDrawable(com.yunos.voice.R.drawable.buildorderwares_focus_style_a),
                            null);
        }

        maskDown = containerView.findViewById(R.id.mask_down);
        maskUp = containerView.findViewById(R.id.mask_up);
        orderInfoList = containerView.findViewById(R.id.orderinfolist);
        tvFloatTip = containerView.findViewById(R.id.tiparea);
        // With the list not focusable, key events reach the container's key listener below.
        orderInfoList.setFocusable(false);
        int itemDecorationHeight = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_1);
        orderInfoList.addItemDecoration(new OrderInfoListItemDecoration(0xFFD7DBE3, itemDecorationHeight));
        containerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of DPAD up or down is consumed; key-up events and all other
                // keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    scrollBy(-300);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    scrollBy(300);
                    return true;
                }
                return false;
            }
        });
        orderInfoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks run only once scrolling stops, not on every frame, and the tip check is
                // skipped when there are no invalid goods.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasInvalid) {
                        checkScroll();
                    }
                    checkMaskState();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // sumAreaViewHolder and dataCenter are both assigned before registerListener, since onMsg
        // uses both.
        sumAreaViewHolder = new SumAreaViewHolder(containerView.findViewById(R.id.sumarea));
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.dataCenter = dataCenter;
        this.dataCenter.registerListener("orderInfoList", this);
        orderInfoList.setLayoutManager(manager);
    }

    /**
     * Shows the tip background while more of the list lies below the visible area. With 10 items,
     * a last visible child at adapter position 7 shows it; the same applies when position 9 is
     * visible but barely peeks in. It is blank when there are no invalid goods or no children, and
     * it is left unchanged while the container is hidden.
     */
    private void checkScroll() {
        if (!containerView.isShown()) {
            return;
        }
        if (hasInvalid && orderInfoList.getChildCount() != 0) {
            View lastChildView = orderInfoList.getChildAt(orderInfoList.getChildCount() - 1);
            if (lastChildView != null) {
                if (orderInfoList.getChildAdapterPosition(lastChildView) < orderInfoList.getAdapter().getItemCount() - 1) {
                    tvFloatTip.setBackgroundResource(R.drawable.garvotra_trade_bg_tiparea_show);
                } else {
                    // Example: height 600 and bottom padding 20 give a limit of 570, so a last
                    // item whose top is at 575 still shows the tip and one at 560 blanks it.
                    if (lastChildView.getTop() > orderInfoList.getHeight() - orderInfoList.getPaddingBottom() - 10) {
                        tvFloatTip.setBackgroundResource(R.drawable.garvotra_trade_bg_tiparea_show);
                    } else {
                        tvFloatTip.setBackgroundResource(R.drawable.garvotra_trade_bg_tiparea_blank);
                    }
                }
            } else {
                tvFloatTip.setBackgroundResource(R.drawable.garvotra_trade_bg_tiparea_blank);
            }
        } else {
            tvFloatTip.setBackgroundResource(R.drawable.garvotra_trade_bg_tiparea_blank);
        }
    }

    /**
     * The top mask shows when the first visible child is not adapter position 0 or is scrolled
     * partly above the top (top < 0). The bottom mask shows when the last item is not visible or
     * its bottom extends past the list height. With no children both masks are hidden.
     */
    private void checkMaskState() {
        int childCount = orderInfoList.getChildCount();
        if (childCount < 1) {
            maskUp.setVisibility(View.GONE);
            maskDown.setVisibility(View.GONE);
            return;
        }
        View topChildView = orderInfoList.getChildAt(0);
        if (topChildView == null) {
            return;
        }
        int position = orderInfoList.getChildAdapterPosition(topChildView);
        if (position == 0) {
            if (topChildView.getTop() >= 0) {
                maskUp.setVisibility(View.GONE);
            } else {
                maskUp.setVisibility(View.VISIBLE);
            }
        } else {
            maskUp.setVisibility(View.VISIBLE);
        }
        View lastChildView = orderInfoList.getChildAt(orderInfoList.getChildCount() - 1);
        int position2 = orderInfoList.getChildAdapterPosition(lastChildView);
        // Children exist only once an adapter is set, so getAdapter() is non-null past the
        // child-count check.
        if (position2 >= orderInfoList.getAdapter().getItemCount() - 1) {
            if (lastChildView.getBottom() <= orderInfoList.getHeight()) {
                maskDown.setVisibility(View.GONE);
            } else {
                maskDown.setVisibility(View.VISIBLE);
            }
        } else {
            maskDown.setVisibility(View.VISIBLE);
        }

    }

    public View getContentView() {
        return containerView;
    }

    /**
     * Smooth vertical scroll by dy pixels; a negative value scrolls up.
     */
    public void scrollBy(int dy) {
        orderInfoList.smoothScrollBy(0, dy);
    }

    /**
     * The first call creates the adapter and later calls pass the list to it with isResetPosition.
     * The checks are posted so that they run after layout, when the children reflect the new data.
     * They are skipped while scrolling (state 0 is SCROLL_STATE_IDLE), because the idle callback
     * will run them.
     */
    public void setComponents(List<Component> components, boolean isResetPosition) {
        processComponents(components);
        if (adapter == null) {
            adapter = new OrderInfoListAdapter(components,dataCenter);
            orderInfoList.setAdapter(adapter);
        } else {
            adapter.setComponents(components, isResetPosition);
        }
        containerView.post(new Runnable() {
            @Override
            public void run() {
                if (orderInfoList.getScrollState() == 0) {
                    checkScroll();
                    checkMaskState();
                }
            }
        });
    }

    /**
     * A null list leaves the flag, tip and sum area as they were. Otherwise the flag and tip are
     * reset, and goods are counted across all invalid orders: two invalid orders holding 2 and 1
     * goods give a count of 3 in the tip text.
     */
    private void processComponents(List<Component> components) {
        if (components == null) {
            return;
        }
        hasInvalid = false;
        tvFloatTip.setText(null);
        RealPayComponent realPayComponent = null;
        for (Component component : components) {
            if (component instanceof RealPayComponent) {
                realPayComponent = (RealPayComponent) component;
                if(null != sumAreaViewHolder) {
                    sumAreaViewHolder.setValue(realPayComponent,dataCenter);
                }
            } else if (component instanceof InvalidGroupSyntheticComponent) {
                hasInvalid = true;
                int count = 0;
                for (OrderSyntheticComponent orderSyntheticComponent : ((InvalidGroupSyntheticComponent) component).getInvalidItems()) {
                    count += orderSyntheticComponent.getGoodsSyntheticComponents().size();
                }
                tvFloatTip.setText(String.format("亲，您有%d件失效商品", count));
            }
        }
        // Runs whether or not a RealPayComponent was found; with none, setValue(null) shows zero
        // totals and hides the rebate view.
        sumAreaViewHolder.setValue(realPayComponent, dataCenter); //有参数，此处直接刷新
    }

    /**
     * Confirm and adjust successes reload the list with its position reset; a rebate success or
     * error redraws the adapter rows and rescans for the sum area and the invalid count; other
     * messages are only logged.
     */
    @Override
    public void onMsg(Msg msg) {
        TvBuyLog.d("OrderInfoViewHolder", "onMessage:" + msg.getWhat());
        if (msg.getWhat() == What.reqConfirmOrderSuccess || msg.getWhat() == What.reqAdjustBuildOrderSuccess) {
            containerView.setVisibility(View.VISIBLE);
            setComponents(dataCenter.getComponentList(), true);
        } else if (msg.getWhat() == What.qryRebateError || msg.getWhat() == What.qryRebateSuccess) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            List<Component> components = dataCenter.getComponentList();
            RealPayComponent realPayComponent = null;
            if (components != null) {
                for (Component component : components) {
                    if (component instanceof RealPayComponent) {
                        realPayComponent = (RealPayComponent) component;
                        if (null != sumAreaViewHolder) {
                            sumAreaViewHolder.setValue(realPayComponent, dataCenter);
                        }
                    } else if (component instanceof InvalidGroupSyntheticComponent) {
                        hasInvalid = true;
                        int count = 0;
                        for (OrderSyntheticComponent orderSyntheticComponent : ((InvalidGroupSyntheticComponent) component).getInvalidItems()) {
                            count += orderSyntheticComponent.getGoodsSyntheticComponents().size();
                        }
                        tvFloatTip.setText(String.format("亲，您有%d件失效商品", count));
                    }
                }
            }
            sumAreaViewHolder.setValue(realPayComponent, dataCenter);
        }
    }

    /**
     * Fills the summary bar: total quantity, total price and an optional rebate banner.
     */
    private static class SumAreaViewHolder {
        private TextView tvQuantity;
        private TextView tvPrice;
        private TVRebateView tvRebateView;
        private View containerView; //获取resource

        public SumAreaViewHolder(View containerView) {
            this.containerView = containerView;
            tvQuantity = containerView.findViewById(R.id.totalcount);
            tvPrice = containerView.findViewById(R.id.totalprice);
            tvRebateView = containerView.findViewById(R.id.order_rebate_view);
        }

        /**
         * With a null component it shows zero items, a price of 0.0 and no rebate. A non-null
         * component whose price is empty keeps the earlier price text. The rebate banner is built
         * only when DataCenter holds a rebate result.
         */
        public void setValue(RealPayComponent realPayComponent, DataCenter dataCenter) {
            String priceUnit = containerView.getResources().getString(R.string.garvotra_price_unit_text);
            if (realPayComponent == null) {
                tvQuantity.setText("共0件, 订单合计:");
                tvPrice.setText(Utils.getPriceString(priceUnit, 0.0));
                tvRebateView.setVisibility(View.GONE);
                return;
            }
            String price = realPayComponent.getPrice();
            if (!TextUtils.isEmpty(price)) {
                tvPrice.setText(Utils.getPriceString(priceUnit, price));
                tvPrice.setVisibility(View.VISIBLE);
            }
            tvQuantity.setText(String.format("共%s件, 订单合计:", realPayComponent.getQuantity()));
            BuildOrderRebateResult result = dataCenter.getBuildOrderRebateResult();

            if (result != null && tvRebateView != null) {
                tvRebateView.buildRebateView(
                        containerView.getContext(),
                        result.getIntervalFanliMessage(),
                        result.getIntervalFanliMessageBgColor(),
                        result.getIntervalFanliMessageColor(),
                        result.getIntervalFanliPicUrl(),
                        containerView.getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_24),
                        containerView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_3)
                );
            } else {
                tvRebateView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws a 1dp line in 0xFFD7DBE3 under every visible item except the last adapter item,
     * spanning the list width inside its padding.
     */
    private static class OrderInfoListItemDecoration extends RecyclerView.ItemDecoration {
        private Paint paint;

        public OrderInfoListItemDecoration(int color, float strokeWidth) {
            paint = new Paint();
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int startX = parent.getPaddingLeft(),
                    endX = parent.getMeasuredWidth()-parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                if(parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() -1){
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
                    // The line sits one pixel above the item's bottom plus its margin: a bottom of
                    // 200 with margin 0 draws at y 199.
                    float y = view.getBottom() + layoutParams.bottomMargin - 1.0f;
                    c.drawLine(startX, y, endX, y, paint);
                }
            }
        }
    }

}
