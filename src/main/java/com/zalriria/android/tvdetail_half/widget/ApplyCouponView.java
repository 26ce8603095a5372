/*
 * Shows a list of shop coupons, vertical or horizontal depending on the screenType style
 * attribute, and fills it from a coupon query keyed by seller and user. The view inflates one of
 * two layouts, wires the chosen list to a single ApplyCouponAdapter and tunes its scrolling and
 * focus. It keeps shopCouponList as the adapter's backing list, so requestCoupons and clear change
 * that list in place and then notify the adapter. Results reported by the adapter, and request
 * errors, appear in a toast row that a handler callback hides two seconds later. Detaching from
 * the window drops the listener and cancels those pending hide callbacks.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail.bean.ShopCoupon;
import com.zalriria.android.tvdetail.util.OnApplyCouponListener;
import com.zalriria.android.tvdetail_half.adapter.ApplyCouponAdapter;
import com.zalriria.android.tvdetail_half.interfaces.OnApplyCouponDataResultListener;
import com.zalriria.android.tvos.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.zalriria.android.tvos.widget.focus.StaticFocusDrawable;
import com.zalriria.android.tvos.widget.focus.listener.ItemSelectedListener;
import com.zalriria.android.tvos.widget.focus.params.Params;
import com.yunos.zalriria.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCouponView extends RelativeLayout {

    private static final String TAG = "ApplyCouponView";
    private InnerFocusListView vListView;
    private InnerFocusHListView hListView;
    private boolean itemFocusable = true;
    private int screenType;
    public ApplyCouponAdapter applyCouponAdapter;
    private RelativeLayout layoutToast;
    private ImageView imgToast;
    private TextView txtToast;
    private OnApplyCouponListener onApplyCouponListener;
    /**
     * Updated only by the vertical list's selection callback, so in horizontal mode it stays 0.
     */
    private int lastSelectPosition;
    /**
     * The same list object is handed to the adapter in initView, so it must be changed in place
     * (clear, addAll) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<ShopCoupon> shopCouponList;
    private int displayWidth;
    public ShopFocusPositionManager focusPositionManager;

    public ApplyCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With no attributes screenType keeps its default of 0 and falls into the default vertical
        // branch; with attributes but no screenType value it reads as 1, also vertical.
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ApplyCouponView);

            screenType = typedArray.getInteger(R.styleable.ApplyCouponView_screenType, 1);
            typedArray.recycle();
        }

        // Must run after screenType is read, because screenType picks the layout, the list type
        // and the item focusable flag.
        initView();
    }

    public ApplyCouponView(Context context) {
        this(context, null);
    }

    public ApplyCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {

        View contentView;
        // 1 和其他值使用竖向列表，2 使用横向列表
        switch (screenType){
            case 1:
                itemFocusable = false;
                contentView = LayoutInflater.from(getContext()).inflate(rca.rc.zalriria.R.layout.tvdetail_half_layout_apply_coupons_list_v, this, true);
                vListView = (InnerFocusListView) contentView.findViewById(rca.rc.zalriria.R.id.list_apply_coupon);
                break;

            case 2:
                itemFocusable = true;
                contentView = LayoutInflater.from(getContext()).inflate(rca.rc.zalriria.R.layout.tvdetail_half_layout_apply_coupons_list, this, true);
                hListView = (InnerFocusHListView) contentView.findViewById(rca.rc.zalriria.R.id.list_apply_coupon);
                break;

            default:
                itemFocusable = false;
                contentView = LayoutInflater.from(getContext()).inflate(rca.rc.zalriria.R.layout.tvdetail_half_layout_apply_coupons_list_v, this, true);
                vListView = (InnerFocusListView) contentView.findViewById(rca.rc.zalriria.R.id.list_apply_coupon);
                break;
        }

        // Both layouts must contain focusmanage_hl and the toast ids, because these lookups run
        // whichever branch was taken.
        focusPositionManager = (ShopFocusPositionManager) contentView.findViewById(rca.rc.zalriria.R.id.focusmanage_hl);
        layoutToast = (RelativeLayout) findViewById(rca.rc.zalriria.R.id.layout_toast);
        imgToast = (ImageView) findViewById(rca.rc.zalriria.R.id.img_tosat_icon);
        txtToast = (TextView) findViewById(rca.rc.zalriria.R.id.txt_toast_txt);

        // A transparent selector, so the focus manager draws no visible focus frame of its own.
        focusPositionManager.setSelector(new StaticFocusDrawable(new ColorDrawable(Color.TRANSPARENT)));

        // Posting defers the focus request until after construction, so setIsInnerView(true)
        // called right after the constructor can still stop the manager from taking focus.
        focusPositionManager.post(new Runnable() {
            @Override
            public void run() {
                if(!isInnerView) {
                    focusPositionManager.requestFocus();
                }
            }
        });

        shopCouponList = new ArrayList<>();
        // bizCode still holds its field default here; setBizCode passes a later value on to the
        // adapter.
        applyCouponAdapter = new ApplyCouponAdapter(shopCouponList, screenType, bizCode);
        applyCouponAdapter.setItemFocusable(itemFocusable);
        if(hListView != null) {
            hListView.setAdapter(applyCouponAdapter);
            hListView.setDeepMode(true);
            // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 391.6 becomes 392.1
            // and then 392.
            hListView.setFocusLeftAmount((int) (getContext().getResources().getDimension(com.yunos.voice.R.dimen.values_dp_392) + .5f));
            hListView.setFlipScrollFrameCount(3);
            hListView.clearInnerFocusState();
            // The two branches differ only in the Params values and the scroll step tuning, chosen
            // by the global CommonConstans.getReduceExperience flag.
            if(CommonConstans.getReduceExperience()) {
                hListView.setParams(new Params(1.08f, 1.08f, 1, null, true, 1, new AccelerateDecelerateFrameInterpolator()));
                hListView.setFlingSlowDownRatio(10);
                hListView.setDefatultScrollStep(50);
                hListView.setFlingScrollMaxStep(150);
            }else{
                hListView.setParams(new Params(1.08f, 1.08f, 10, null, true, 20, new AccelerateDecelerateFrameInterpolator()));
                hListView.setFlingSlowDownRatio(5);
                hListView.setDefatultScrollStep(20);
                hListView.setFlingScrollMaxStep(100);
            }
            hListView.setOnItemSelectedListener(new ItemSelectedListener() {
                @Override
                public void onItemSelected(View parent, int position, boolean isSelected, View view) {
                    if(isSelected) {
                        focusPositionManager.requestFocus(hListView, View.FOCUS_DOWN);
                    }
                }
            });
        } else {
            vListView.setAdapter(applyCouponAdapter);
            vListView.setDeepMode(true);
            vListView.clearInnerFocusState();
            if(CommonConstans.getReduceExperience()) {
                vListView.setParams(new Params(1.05f, 1.05f, 1, null, true, 1, new AccelerateDecelerateFrameInterpolator()));
                vListView.setFlipScrollFrameCount(3);
                vListView.setFlipScrollSlowDownRatio(10);
                vListView.setDefatultScrollStep(50);
                vListView.setFlipScrollMaxStep(150);
            }else{
                vListView.setParams(new Params(1.05f, 1.05f, 10, null, true, 20, new AccelerateDecelerateFrameInterpolator()));
                vListView.setFlipScrollFrameCount(4);
                vListView.setFlipScrollSlowDownRatio(4);
                vListView.setDefatultScrollStep(5);
                vListView.setFlipScrollMaxStep(30);
            }

            vListView.setOnItemSelectedListener(new ItemSelectedListener() {
                @Override
                public void onItemSelected(View parent, int position, boolean isSelected, View item) {
                    if(isSelected) {
                        // Remembered so callers can read the last selected row through
                        // getLastSelectPosition.
                        lastSelectPosition = position;

                        focusPositionManager.clearFocused();
                        focusPositionManager.requestFocus(vListView, 130);
                    }else{
                        // On deselection, the view that was selected has its item selection
                        // cleared and its scale reset to 1 on both axes.
                        View view = vListView.getSelectedView();
                        if(view instanceof VItemFocusLayout){
                            VItemFocusLayout vItemFocusLayout = (VItemFocusLayout) view;
                            vItemFocusLayout.clearItemSelected();

                            vItemFocusLayout.setScaleY(1f);
                            vItemFocusLayout.setScaleX(1f);
                        }
                    }

                }
            });
        }

        // Handed to the adapter only after a non-empty coupon response; it shows the message and
        // shows the icon only when ok is true.
        onApplyCouponListener = new OnApplyCouponListener() {

            @Override
            public void onResult(String msg, boolean ok) {
                layoutToast.setVisibility(View.VISIBLE);
                imgToast.setVisibility(ok?View.VISIBLE:View.GONE);
                txtToast.setText(msg);

                // When the view is not attached there is no handler, so the toast is shown but
                // nothing is queued to hide it.
                if(getHandler() == null){
                    return;
                }
                // The view itself is the token, so onDetachedFromWindow can cancel this hide with
                // removeCallbacksAndMessages(this); it fires at the current uptime plus 2000 ms,
                // two seconds later.
                getHandler().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            layoutToast.setVisibility(View.GONE);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }, ApplyCouponView.this, SystemClock.uptimeMillis() + 2000);
            }
        };
    }


    public InnerFocusListView getvListView() {
        return vListView;
    }

    public int getLastSelectPosition(){
        return lastSelectPosition;
    }

    /**
     * True before any non-empty response, after an empty response and after clear.
     */
    public boolean isEmpty(){
       if(shopCouponList == null || shopCouponList.size() == 0 ){
            return true;
       }
       return false;
    }

    /**
     * Queries the coupons for sellerId through the shared request delegate and, on success,
     * replaces the list contents and passes the raw parsed list to listener.
     */
    public void requestCoupons(final String sellerId, final OnApplyCouponDataResultListener listener) {

        // Without a request delegate the call returns at once, and the listener is never called.
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // An empty or null sellerId is left out of the parameters, while userId is always added.
        if (!TextUtils.isEmpty(sellerId)) {
            map.put("sellerId", sellerId);
        }

        map.put("userId", UserManager.getUserId());

        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.shop.querybuyerbonus", "2.0", map, false, new RequestDelegate.MtopRequestListener() {

            @Override
            public void onSuccess(int i, String result) {
                TvBuyLog.i(TAG, "queryCoupons = " + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the response is not valid JSON, or its result field is empty, nothing
                // changes: the list, the adapter and the listener are left as they were.
                if (jsonObject != null) {
                    String resultTxt = jsonObject.optString("result");
                    if (!StringUtil.isEmpty(resultTxt)) {

                        List<ShopCoupon> shopCoupons = JSON.parseArray(resultTxt, ShopCoupon.class);
                        // The listener runs before the list is updated and gets the parsed list as
                        // it is, which can be null or empty.
                        if(listener != null){
                            listener.onResult(shopCoupons);
                        }

                        shopCouponList.clear();
                        // An empty result still clears the list and refreshes the adapter, but
                        // skips the adapter setup below.
                        if(shopCoupons == null || shopCoupons.size() == 0){
                            applyCouponAdapter.notifyDataSetChanged();
                            return;
                        }

                        shopCouponList.addAll(shopCoupons);
                        applyCouponAdapter.setSellerId(sellerId);
                        // displayWidth is only passed on here, so setDisplayWidth has to be called
                        // before a non-empty response arrives for the adapter to get it.
                        applyCouponAdapter.setDisplayWidth(displayWidth);
                        applyCouponAdapter.setOnApplyCouponListener(onApplyCouponListener);
                        applyCouponAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int i, String errorCode, String errorInfo) {
                // Shows errorInfo in the toast with no icon and hides it two seconds later in the
                // same way as onResult; the coupon list is left unchanged.
                layoutToast.setVisibility(View.VISIBLE);
                imgToast.setVisibility(View.GONE);
                txtToast.setText(errorInfo);

                if(getHandler() == null){
                    return;
                }

                getHandler().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        if(layoutToast != null) {
                            layoutToast.setVisibility(View.GONE);
                        }
                    }
                }, ApplyCouponView.this, SystemClock.uptimeMillis() + 2000);
            }
        });
    }

    public void requestCoupons(final String sellerId){
            requestCoupons(sellerId, null);
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    /**
     * When the standard search finds nothing in that direction, the currently focused view is
     * returned, so focus stays where it is instead of leaving this view.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);

        TvBuyLog.i(TAG, "nextFocus = " + nextFocus);

        if(nextFocus == null){
            return focused;
        }else{
            return super.focusSearch(focused, direction);
        }
    }

    /**
     * Clears both this listener and the adapter's copy, then cancels any toast hide still queued
     * with this view as its token.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onApplyCouponListener = null;

        if(applyCouponAdapter != null){
            applyCouponAdapter.removenApplyCouponListener();
        }
        getHandler().removeCallbacksAndMessages(this);
    }

    public void clear() {
        if(shopCouponList != null) {
            shopCouponList.clear();
            // Like an empty response in requestCoupons, this always notifies the adapter.
            applyCouponAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Overrides the value that initView chose from screenType and passes it on to the adapter.
     */
    public void setItemFocusable(boolean itemFocusable) {
        this.itemFocusable = itemFocusable;

        if(applyCouponAdapter != null){
            applyCouponAdapter.setItemFocusable(itemFocusable);
        }
    }


    private boolean isInnerView;

    /**
     * Must be called after construction, since it uses the adapter directly; calling it before the
     * posted focus request runs decides whether that request is made.
     */
    public void setIsInnerView(boolean isInnerView){
        this.isInnerView = isInnerView;

        applyCouponAdapter.setIsInnerView(isInnerView);
    }

    private String bizCode;

    /**
     * Stores the code and passes it on to the adapter, which was built with the field value at
     * construction time.
     */
    public void setBizCode(String bizCode){
        this.bizCode = bizCode;
        if(applyCouponAdapter != null) {
            applyCouponAdapter.setBizCode(bizCode);
        }
    }
}
