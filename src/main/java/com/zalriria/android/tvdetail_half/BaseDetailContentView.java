package com.zalriria.android.tvdetail_half;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.util.AlimamaUtils;
import com.zalriria.android.tvcommon.util.DateUtils;
import com.zalriria.android.tvcommon.util.TKUtil;
import com.zalriria.android.tvcommon.util.GarvoTraSDkOptions;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.contract.DetailContract;
import com.zalriria.android.tvdetail.model.DetailModel;
import com.zalriria.android.tvdetail.presenter.DetailPresenter;
import com.zalriria.android.tvdetail.util.Source;
import com.zalriria.android.tvos.widget.LoginOutButton;

import java.util.Map;

import rca.rc.zalriria.R;

/**
 * Base for item-detail panels, built on a DetailPresenter that handles login, buying and adding to
 * the bag. onCreateView reads the detail result and the eurl, bizcode and KM flags from the
 * arguments, starts the presenter with a source chosen by layout orientation, and asks for a safe
 * id outside video mode. getPageProperties later reads that safe id and the presenter's data
 * center. onResume sets the channel and asks for the login state, whose callbacks update the nick
 * label and button and then call the subclass focus hook. EndTimer formats the remaining time into
 * sized text and passes it to an optional listener.
 */
public abstract class BaseDetailContentView extends ContentView implements DetailContract.IDetailView {
    public static final String KEY_EURL = "key_eurl";
    public static final String KEY_ISKM = "key_iskm";
    protected TBOpenDetailResult tbOpenDetailResult;

    //是否第一次进入
    private boolean isIntoFragment = true;
    private boolean isKM = false;
    protected EndTimerListener endTimerListener;
    private DetailPresenter detailPresenter;
    /**
     * Filled asynchronously by the safe-id callback, so page properties include it only once the
     * callback has run.
     */
    private String safeId;
    protected TextView zalriRiaNick;
    protected LoginOutButton garvoTraLoginOutButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.tbOpenDetailResult = (TBOpenDetailResult) getArguments().getSerializable("detail");
        detailPresenter = new DetailPresenter(new DetailModel(), this);
        // The presenter is created and started before the arguments are read below, and its source
        // follows the layout: horizontal or vertical.
        detailPresenter.init(mContext, tbOpenDetailResult, mContentConfig.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);
        String eurl = "";
        String bizCode = null;
        if (getArguments() != null) {
            bizCode = getArguments().getString("bizcode");
            // getString may return null here; every later use goes through TextUtils.isEmpty,
            // which treats null and "" alike.
            eurl = getArguments().getString(KEY_EURL);
            isKM = getArguments().getBoolean(KEY_ISKM, false);
        }

        if (!TkDelegate.isVideo()) {
            if (null != tbOpenDetailResult && tbOpenDetailResult.getItem() != null) {
                String itemId = tbOpenDetailResult.getItem().getItemId();
                String shopId = tbOpenDetailResult.getSeller() == null ? null : tbOpenDetailResult.getSeller().getShopId();
                String sellerId = tbOpenDetailResult.getSeller() == null ? null : tbOpenDetailResult.getSeller().getUserId();
                // The boolean is true when an eurl is present or the KM flag is set, for example
                // eurl "" with isKM true still passes true.
                TKUtil.getTaokeSafeId(itemId, sellerId, shopId, bizCode, "item", !TextUtils.isEmpty(eurl) || isKM, new TkDelegate.TkSafeCallback() {
                    @Override
                    public void onSuccess(String tksafeId) {
                        BaseDetailContentView.this.safeId = tksafeId;
                    }
                });
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only "Live" and "ShortVideo" change the channel; any other type leaves the previous
        // channel in place.
        if ("Live".equals(UTAnalyUtils.Type)) {
            GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.LIVE);
        } else if ("ShortVideo".equals(UTAnalyUtils.Type)) {
            GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.SHORT_VIDEO);
        }
        if (detailPresenter != null) {
            detailPresenter.showWhetherLogin(mContext);
        }
    }

    @Override
    public void loginOut(Context context) {
        if (zalriRiaNick != null) {
            zalriRiaNick.setVisibility(View.GONE);
        }
        if (garvoTraLoginOutButton != null) {
            garvoTraLoginOutButton.setText("账号登录");
        }
        focusAfterLogout(true);
    }


    @Override
    public void loginSuccess(String nick) {
        if (zalriRiaNick != null) {
            // On touch devices the nick label doubles as the logout control, so its text is
            // prefixed with the logout label.
            if (DeviceUtil.isTouch(mContext)) {
                zalriRiaNick.setText("退出  " + nick);
            } else {
                zalriRiaNick.setText(nick);
            }
        }
        if (garvoTraLoginOutButton != null) {
            garvoTraLoginOutButton.setText("退出账号");
        }
        // The hook receives false after login and true after logout, so subclasses can move focus
        // in both cases.
        focusAfterLogout(false);
    }

    public abstract void focusAfterLogout(boolean isLogout);


    @Override
    public String getPageName() {
        return "Page_Detail_Bkbm";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        // Depends on onCreateView having created detailPresenter; each value is added only when it
        // is not empty.
        DetailDataCenter detailDataCenter = detailPresenter.getDetailDataCenter();
        if (detailDataCenter != null) {
            String itemId = detailDataCenter.getItemId();
            String sellerId = detailDataCenter.getSellerId();
            String shopId = detailDataCenter.getShopId();
            String itemName = detailDataCenter.getItemName();
            if (!TextUtils.isEmpty(itemId)) properties.put("item_id", itemId);
            if (!TextUtils.isEmpty(sellerId)) properties.put("seller_id", sellerId);
            if (!TextUtils.isEmpty(shopId)) properties.put("shop_id", shopId);
            if (!TextUtils.isEmpty(itemName)) properties.put("item_name", itemName);
            if (!TextUtils.isEmpty(safeId)) properties.put("tksafeid", safeId);
        }

        String eurl = "";
        Bundle data = getArguments();
        if (data != null) {
            eurl = data.getString(KEY_EURL);
        }
        if (!TextUtils.isEmpty(eurl)) {
            // The click id and KmUT are sent only on the first call that finds an eurl.
            if (isIntoFragment) {
                isIntoFragment = false;
                String clickId = AlimamaUtils.getClickId(eurl);
                if (!TextUtils.isEmpty(clickId)) {
                    properties.put("clickid", clickId);
                }
                properties.put("KmUT", "true");
            }
        }
        // Put last, so it replaces any spm-cnt from the superclass map.
        properties.put("spm-cnt", "a2o0j.13645047");
        return properties;
    }

    public class EndTimer extends CountDownTimer {
        public EndTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                String s = DateUtils.formatTimeJHSorTQG(millisUntilFinished);
                SpannableString spannableString = new SpannableString(s);
                // Sizes the first three characters with one dimension and index 4 to the end with
                // another, so the formatted time must have at least four characters; index 3 keeps
                // the default size.
                spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.values_sp_22)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_16)), 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (endTimerListener != null) {
                    endTimerListener.countDownSpan(spannableString);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFinish() {
            // Calls cancel before notifying the listener, so no tick arrives after finish.
            cancel();
            if (endTimerListener != null) {
                endTimerListener.finish();
            }
        }
    }

    protected View.OnClickListener onBuyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailPresenter != null) {
                // Sets the next page's spm before buyClick, so it is in place when the purchase
                // flow starts.
                UTAnalyUtils.updateNextPageProperties("a2o0j.13645047");
                detailPresenter.buyClick();
            }
        }
    };

    protected View.OnClickListener onAddBagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailPresenter != null) {
                detailPresenter.addBagClick();
            }
        }
    };

    protected View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailPresenter != null) {
                if (UserManager.isLogin()) {
                    detailPresenter.logout(mContext);
                    // The toast is shown as soon as logout returns, whatever its outcome.
                    Toast.makeText(mContext, "成功登出", Toast.LENGTH_SHORT).show();
                } else {
                    detailPresenter.login();
                }
            }
        }
    };

    /**
     * Receives the styled remaining time on each tick and one finish call when the timer ends.
     */
    public interface EndTimerListener {
        void countDownSpan(SpannableString spanTime);

        void finish();
    }
}
