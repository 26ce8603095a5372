/*
 * Shows a half-screen scan-login panel, switches to a verification view when the scan flow asks
 * for one, and after login stores the user and resumes the pending bag, buy or coupon action.
 * onCreateView reads the item arguments, stacks the scan view and the verify view in one
 * FrameLayout with only the scan view visible, and wires their listeners. Both login paths end in
 * loginSuccess, which posts loginRunnable on the wrapper's main handler. onDestroy removes that
 * runnable again, so a queued post does not run after teardown. Subclasses supply the scan view
 * and the screen type.
 */
package com.zalriria.android.tvdetail_half;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.login.ScreenType;
import com.zalriria.android.tvcommon.login.base.BaseScanLoginView;
import com.zalriria.android.tvcommon.login.listener.OnLoginVerifyListener;
import com.zalriria.android.tvcommon.login.listener.OnShowIVPageListener;
import com.zalriria.android.tvcommon.login.view.LoginVerifyView;
import com.zalriria.android.tvcommon.login.view.NewHalfScanLoginView;
import com.zalriria.android.tvcommon.util.SharePreUtil;
import com.zalriria.android.tvcommon.util.TaoKeAnalysisUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;

import java.util.Map;

public abstract class BaseLoginContentView extends ContentView {

    private static final String TAG = "BaseLoginFragment";
    public String mItemId = "";
    public int mQuantity = 1;
    public String mSkuId = "";
    public int mType;
    public String mExParams = "";
    private String mSellerId;

    private String userName = "";

    private NewHalfScanLoginView halfScanLoginView;
    private LoginVerifyView loginVerifyView;
    /**
     * Holds the view that had focus inside the scan view when the agreement dialog opened, so
     * onResume can give focus back to it.
     */
    View dummyFocus;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the field defaults stay. With arguments, a missing string key yields
        // null and a missing int key yields 0, so mQuantity can become 0.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mItemId = bundle.getString("mItemId");
            mSkuId = bundle.getString("mSkuId");
            mQuantity = bundle.getInt("mQuantity");
            mType = bundle.getInt("mType");
            mExParams = bundle.getString("mExParams");
            mSellerId = bundle.getString("mSellerId");
        }
        FrameLayout mRootView = new FrameLayout(mContext);
        halfScanLoginView = getHalfScanLoginView();
        // Only the horizontal half screen passes the float background from the content config to
        // the verify view.
        if(getScreenType() == ScreenType.HALF_HORIZONTAL){
            loginVerifyView = new LoginVerifyView(mContext, getScreenType(), mContentConfig.getFloatBackgroundResource());
        }else{
            loginVerifyView = new LoginVerifyView(mContext, getScreenType());
        }

        // The verify view is added second, so it draws above the scan view. The visibility calls
        // below keep just one of them shown.
        mRootView.addView(halfScanLoginView);
        mRootView.addView(loginVerifyView);
        halfScanLoginView.setVisibility(View.VISIBLE);
        loginVerifyView.setVisibility(View.GONE);

        halfScanLoginView.setOnQrLoginListener(new BaseScanLoginView.OnQrLoginListener() {
            @Override
            public void toQuickLogin() {
                // Quick login hides both views, which leaves the root frame showing nothing of its
                // own.
                halfScanLoginView.setVisibility(View.GONE);
                loginVerifyView.setVisibility(View.GONE);
            }

            @Override
            public void onLoginSuccess(Session session) {
                loginSuccess(session);
            }
        });

        halfScanLoginView.setAgreementListener(new NewHalfScanLoginView.OnAgreementListener() {
            @Override
            public void toAgreement() {
                // Focus is captured before the dialog takes it.
                dummyFocus = halfScanLoginView.findFocus();
                DetailHalfWrapper.getInstance(mContext).showAgreementDialog();
            }
        });

        halfScanLoginView.setOnShowIVPageListener(new OnShowIVPageListener() {
            @Override
            public void showIVPage(Map params, String key, String topSrc) {
                halfScanLoginView.setVisibility(View.GONE);
                loginVerifyView.setVisibility(View.VISIBLE);
                loginVerifyView.show(params, key, topSrc);
                // A new verify listener is registered each time the verification page is shown.
                // Its success path joins the scan path in loginSuccess.
                loginVerifyView.setOnLoginVerifyListener(new OnLoginVerifyListener() {
                    @Override
                    public void onVerifySuccess(Session session) {
                        loginSuccess(session);
                    }
                });
            }
        });

        TvDetailHalfUT.utAuthLoginExpose();
        return loadViewWithAnimation(mRootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the video SDK and a saved focus, that view regains focus; otherwise focus goes to
        // the content view group, if one exists.
        if (mContentConfig.isVideoSDK() && dummyFocus!=null) {
            dummyFocus.requestFocus();
        } else {
            if(getContentViewGroup()!=null)
                getContentViewGroup().requestFocus();
        }
        TvCommonUT.loginExpose();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Handler handler = DetailHalfWrapper.getInstance(mContext).getMainHandler();
        if(handler!=null){
            // This drops a loginRunnable that was posted but has not run yet.
            handler.removeCallbacks(loginRunnable);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void destroyView() {

    }


    @Override
    public String getPageName() {
        return "Page_Login_Bkbm";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        properties.put("spm-cnt", "a2o0j.13802109");
        return properties;
    }

    /**
     * The nick and user id are saved under "username" and "userid" before the runnable is posted.
     * If the wrapper has no main handler, only the save happens and no follow-up action runs.
     */
    public void loginSuccess(Session session){
        TvBuyLog.i(TAG, "loginSuccess handler");
        userName = session.nick;
        String userId = session.userid;
        SharePreUtil.saveString(mContext, "username", userName);
        SharePreUtil.saveString(mContext, "userid", userId);
        Handler handler = DetailHalfWrapper.getInstance(mContext).getMainHandler();
        if(handler!=null){
            handler.post(loginRunnable);
        }
    }

    /**
     * An mType of -100 only closes the panel. Otherwise the wrapper's type decides the action. For
     * example, type 57 closes the panel and then adds mItemId with mQuantity and mSkuId to the
     * bag. Type 56 closes it and queries a preferential id for the same item. Type 58 does not
     * close the panel; it shows the seller's coupons, with the flag true for vertical and false
     * for horizontal screens. Any other type just closes.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            TvDetailHalfUT.utAuthLoginSuc();

            int type = DetailHalfWrapper.getInstance(mContext).getTypeAddBagOrBuy();
            if (-100 == mType) {
                DetailHalfWrapper.getInstance(mContext).dispatchBackPress(false);
            } else {
                if (type == 55 ||
                        type == 59 ||
                        type == 57) {
                    DetailHalfWrapper.getInstance(mContext).dispatchBackPress(false);
                    DetailHalfWrapper.getInstance(mContext).businessAddBag(mItemId, mQuantity, mSkuId, mExParams);
                } else if (type == 56) {
                    DetailHalfWrapper.getInstance(mContext).dispatchBackPress(false);

                    DetailHalfWrapper.getInstance(mContext).queryOutPreferentialId("a2o0j.13802109", mItemId, "142857", mQuantity,mSkuId);
                } else if (type == 58) {
                    if (getScreenType() == ScreenType.HALF_HORIZONTAL) {
                        DetailHalfWrapper.getInstance(mContext).showCoupons(mSellerId, false,"");
                    } else if (getScreenType() == ScreenType.HALF_VERTICAL) {
                        DetailHalfWrapper.getInstance(mContext).showCoupons(mSellerId, true,"");
                    }
                }else {
                    DetailHalfWrapper.getInstance(mContext).dispatchBackPress(false);
                }
            }

            // This guards against finishing a view that is already destroyed.
            if(!isDestroy())
                finish();
            TvBuyLog.i(TAG, "loginSuccess finish vLoginView");
            // This reads the userName stored by loginSuccess.
            TaoKeAnalysisUtil.taoKeFirstLoginAnalysis(mContext, userName);
        }
    };

    public abstract NewHalfScanLoginView getHalfScanLoginView();

    public abstract ScreenType getScreenType();

}
