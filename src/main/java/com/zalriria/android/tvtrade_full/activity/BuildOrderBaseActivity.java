/*
 * Skeleton for the order confirmation screen, built from four FrameLayout areas: list, submit,
 * address and option. onCreate inflates the layout, hides three areas, registers split and join
 * rules on the shared BuyEngine and registers the areas with FocusAssist. A subclass then calls
 * initDataCenter, which builds the DataCenter, binds one holder to each area, starts the
 * confirm-order and address queries, and listens for messages. Errors are shown as toasts, success
 * messages reveal the areas, and the options-inflated message removes a full-window loading cover.
 * onDestroy releases the DataCenter and the focus helper.
 */
package com.zalriria.android.tvtrade_full.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.zalriria.android.buildorderwares.styled_a.SSNFImageView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.focus3.FocusSearchRuleA;
import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.trade_lib.bean.BuildOrderPreSaleBean;
import com.zalriria.android.trade_lib.bean.CreateOrderResult;
import com.zalriria.android.tvtrade_full.data.DataCenter;
import com.zalriria.android.tvtrade_full.data.Msg;
import com.zalriria.android.tvtrade_full.data.What;
import com.zalriria.android.tvtrade_full.holder.OrderAddressAreaHolder;
import com.zalriria.android.tvtrade_full.holder.OrderInfoViewHolder;
import com.zalriria.android.tvtrade_full.holder.OrderOptionAreaHolder;
import com.zalriria.android.tvtrade_full.holder.OrderSubmitAreaHolder;
import com.zalriria.android.tvtrade_full.orderinfo.BuildOrderSplitJoinRules;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.ui3.widget.LoadingView;

import java.lang.ref.WeakReference;

import rca.rc.zalriria.R;

public abstract class BuildOrderBaseActivity extends BaseActivity {
    private final String TAG = BuildOrderBaseActivity.class.getSimpleName();


    protected FrameLayout orderListArea;
    protected FrameLayout orderSubmitArea;
    protected FrameLayout orderAddressArea;
    protected FrameLayout orderOptionArea;

    protected DataCenter dataCenter;
    /**
     * Created with the instance, so initView can register rules on it before initDataCenter passes
     * it to the DataCenter.
     */
    protected BuyEngine buyEngine = new BuyEngine();
    protected boolean fromCart = false;
    protected BuildOrderBo mBuildOrderRequestBo = null;

    protected boolean isFeiZhu;
    protected String sourceEnum;
    protected String itemId;
    private OrderAddressAreaHolder orderAddressAreaHolder;
    private OrderOptionAreaHolder orderOptionAreaHolder;
    private OrderSubmitAreaHolder orderSubmitAreaHolder;
    protected OrderInfoViewHolder orderInfoViewHolder;

    public DataCenter getDataCenter() {
        return dataCenter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the intent, with false when the extra is absent.
        fromCart = getIntent().getBooleanExtra("fromCart", false);
        setContentView(R.layout.activity_build_order_base);
        initView();

    }

    private void initView() {
        orderListArea = (FrameLayout) this.findViewById(R.id.order_list_area);
        orderSubmitArea = (FrameLayout) this.findViewById(R.id.order_submit_area);
        orderAddressArea = (FrameLayout) this.findViewById(R.id.order_address_area);
        orderOptionArea = (FrameLayout) this.findViewById(R.id.order_option_area);

        // The option area stays visible; the other three stay invisible until a success message
        // arrives in initDataCenter's listener.
        orderAddressArea.setVisibility(View.INVISIBLE);
        orderSubmitArea.setVisibility(View.INVISIBLE);
        orderListArea.setVisibility(View.INVISIBLE);

        sourceEnum = getIntent().getStringExtra("sourceEnum");
        // Each component tag gets its own rule on the engine, and this happens before any query
        // that the engine serves.
        buyEngine.registerSplitJoinRule(ComponentTag.ORDER_BOND, new BuildOrderSplitJoinRules.OrderBondSplitJoinRule());
        buyEngine.registerSplitJoinRule(ComponentTag.ITEM, new BuildOrderSplitJoinRules.BuildorderSplitJoinRule());
        buyEngine.registerSplitJoinRule(ComponentTag.ORDER, new BuildOrderSplitJoinRules.OrderSplitJoinRule());
        buyEngine.registerSplitJoinRule(ComponentTag.INVALID_GROUP, new BuildOrderSplitJoinRules.InvalidGroupSplitJoinRule());

        // Registers all four areas for focus handling on this window; onDestroy releases the
        // window's helper.
        FocusAssist.obtain(getWindow()).register(orderListArea);
        FocusAssist.obtain(getWindow()).register(orderSubmitArea);
        FocusAssist.obtain(getWindow()).register(orderAddressArea);
        FocusAssist.obtain(getWindow()).register(orderOptionArea);
    }

    /**
     * Must run after onCreate, because it uses the areas and sourceEnum set in initView. The
     * DataCenter gets only a weak reference to this activity.
     */
    protected void initDataCenter(BuildOrderBo BuildOrderBo, BuildOrderPreSaleBean buildOrderPreSaleBean, boolean isSoundPos) {
        dataCenter = new DataCenter(BuildOrderBo, buildOrderPreSaleBean, new WeakReference<>(this), buyEngine);
        dataCenter.setSDK(isSoundPos);
        dataCenter.setSourceEnum(sourceEnum);
        if (dataCenter != null) {
            orderOptionAreaHolder = new OrderOptionAreaHolder(this, orderOptionArea, dataCenter);
            orderSubmitAreaHolder = new OrderSubmitAreaHolder(this, orderSubmitArea, dataCenter);
            orderInfoViewHolder = new OrderInfoViewHolder(this, orderListArea, dataCenter);
            orderAddressAreaHolder = new OrderAddressAreaHolder(this, orderAddressArea, dataCenter);

            dataCenter.qryOrderConfirmInfo(BuildOrderBo);
            dataCenter.qryAddressList();
            // This listener is registered under the class's simple name, and the loading listener
            // below under "loading".
            dataCenter.registerListener(BuildOrderBaseActivity.class.getSimpleName(), new DataCenter.MsgListener() {
                @Override
                public void onMsg(Msg msg) {
                    // The subclass sees every message first, before the toast or the reveal below.
                    onMsgDeal(msg);
                    if (msg.isErrMsg()) {
                        // Shows the message code and text, as in "{<what>,<msg>}".
                        toast("{" + msg.getWhat() + "," + msg.getMsg() + "}");
                    } else {
                        // Any of these three successes reveals the address, submit and list areas.
                        // Later ones only repeat the same visibility.
                        if (msg.getWhat() == What.reqConfirmOrderSuccess || msg.getWhat() == What.reqAdjustBuildOrderSuccess
                                || msg.getWhat() == What.qryAddressListSuccess) {
                            orderAddressArea.setVisibility(View.VISIBLE);
                            orderSubmitArea.setVisibility(View.VISIBLE);
                            orderListArea.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });

            FocusAssist.obtain(getWindow()).registerFocusSearchRule(new FocusSearchRuleA() {
                @Override
                public View applyRule(View focusView, int direction, View from) {
                    // When focus would move down from one SSNFImageView to a different one, the
                    // base rule still runs but its result is dropped and focus stays on the
                    // origin.
                    if (focusView instanceof SSNFImageView && from instanceof SSNFImageView && focusView != from && direction == View.FOCUS_DOWN) {
                        super.applyRule(focusView, direction, from);
                        return from;//当焦点在子权益时候不再向下移动
                    }
                    return super.applyRule(focusView, direction, from);

                }
            });

            // Full-window cover with no spinner and an opaque dark background. It hides the screen
            // until the options area reports that it has been inflated.
            final LoadingView loadingView = LoadingView.showOn(getWindow());
            loadingView.getProgressBar().setVisibility(View.GONE);
            loadingView.setBackgroundColor(Color.parseColor("#ff23222c"));

            dataCenter.registerListener("loading", new DataCenter.MsgListener() {
                @Override
                public void onMsg(Msg msg) {
                    if (msg.getWhat() == What.optionsInflateOver) {
                        // After a 200 ms delay, posts loadingDismiss to other listeners, removes
                        // the cover and closes the wait dialog.
                        loadingView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dataCenter.postMsg(new Msg(What.loadingDismiss));
                                loadingView.dismiss();
                                OnWaitProgressDialog(false);

                            }
                        }, 200);
                    }
                }
            });
        }
    }

    public abstract void onCreateOrderSuccess(CreateOrderResult createOrderResult, boolean isTaoBaoPay);

    public abstract boolean onCreateOrderError(int status, String errorInfo);

    public abstract void onMsgDeal(Msg msg);

    public abstract boolean isTaobaoPay();

    /**
     * Empty hooks; subclasses override them to react to payment results.
     */
    public void payFailure(String tid, String date) {
    }

    public void paySuccess(String tid, String date, String alertMessage) {
    }

    public abstract void qryRebateData();

    @Override
    protected void onDestroy() {
        // super runs first and destroys the dialog helper. Then the DataCenter and the window's
        // focus helper are released.
        super.onDestroy();
        if (dataCenter != null) {
            dataCenter.release();
        }
        FocusAssist.release(getWindow());
    }

    @Override
    public void toast(final String txt) {
        // Lasts 4000 ms and is built with focusIntercept(false).
        TVToast.buildToast(this).message(txt).focusIntercept(false).duration(4000).build().show();


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatchResult = false;
        try {
            // super still runs the sound hook in BaseActivity. Any Throwable during dispatch is
            // swallowed, and the event is then reported as not handled.
            dispatchResult = super.dispatchKeyEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dispatchResult;
    }

    @Override
    public String getPageName() {
        // Fixed tracking name for this screen, which meets BaseActivity's non-empty rule;
        // subclasses may override it.
        return "Page_Detail_Order_Fullscreen";
    }


}
