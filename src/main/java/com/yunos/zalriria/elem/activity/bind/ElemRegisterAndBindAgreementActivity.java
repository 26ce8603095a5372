/*
 * Shows an agreement text in a scroll view on a TV-style screen driven by remote-control keys. The
 * confirm button takes focus on creation, and while it holds focus every key event is consumed
 * here: up and down scroll by fixed steps whose running total is kept in count, and back, confirm
 * or moving above zero close the page with a fade animation. Confirm also sends a tracking hit
 * carrying the login state, which is added to the page properties too. A nested request listener
 * handles an account result by showing an error dialog or opening a web page, then finishing with
 * result code 10.
 */
package com.yunos.zalriria.elem.activity.bind;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ScrollView;

import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.biz.UccH5Presenter;
import com.zalriria.android.ui3.widget.ButtonView;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.bo.ElemeOauthBo;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ElemRegisterAndBindAgreementActivity extends BaseActivity{

    private ScrollView scrollView;
    private ButtonView confirm_btn_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_and_bind_agreement);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        confirm_btn_view = (ButtonView) findViewById(R.id.confirm_btn_view);
        // dispatchKeyEvent scrolls and closes only while the confirm button holds focus.
        confirm_btn_view.requestFocus();
    }

    // While the confirm button has focus, up/down scroll the agreement text;
    // scrolling back above the top, back, or confirm closes the page.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (confirm_btn_view.hasFocus()){
            // Only key-down presses scroll, so one press moves once, not twice.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // count sums the requested scroll steps rather than reading the scroll
                        // view's position. Starting from 0, one down gives 200, and a first up
                        // brings it back to 0.
                        count = count + 200;
                        ZpLogger.e("agreement_log", count + "");
                       scrollView.smoothScrollBy(0, 200);
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        count = count - 200;
                        scrollView.smoothScrollBy(0, -200);

                        ZpLogger.e("agreement_log", count + "");
                        // Continuing from 0, another up makes count -200, which is below zero, so
                        // the page closes. A first up on a fresh page closes it at once.
                        if (count < 0) {
                            finish();
                            overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
                        }
                        break;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                finish();
                overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);


            } else if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Copies the shared tracking properties and adds is_login as "1" or "0" before the
                // confirm hit is recorded.
                Map<String, String> args = Utils.getProperties();
                args.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin()?"1":"0");
                Utils.utControlHit(getFullPageName(),"Button_Confirm",args);
                finish();
                overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);

            }
            // Returning true consumes every key while the button has focus, including left and
            // right, so focus cannot leave the button.
            return true;


        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resets the step total each time the page becomes visible again.
        count =0;
    }
    private int count=0;


    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();
        // Properties are added only when the base class returns a map. Otherwise null is passed
        // through.
        if (pageProperties!=null){
            pageProperties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1":"0");
            pageProperties.put("spm-cnt", "a2o0j.13847903");
        }
        return pageProperties;
    }

    @Override
    public String getFullPageName() {
        return "registbind_Pact";
    }










    /**
     * The activity is passed to the base listener through a weak reference.
     */
    private class GetElemeRegisterAndBindListener extends BizRequestListener<ElemeOauthBo> {

        public GetElemeRegisterAndBindListener(WeakReference<BaseActivity> weakReference) {
            super(weakReference);
        }

        @Override
        public boolean onError(int i, String errorMsg) {
            // Only this exact error message shows a dialog. Either way, true is returned.
            if ("CREATE_ACCOUNT_FAIL".equals(errorMsg)) {
                showErrorDialog("创建账号失败，请稍后再试", true);
            }
            return true;
        }

        @Override
        public void onSuccess(ElemeOauthBo bo) {
            // Puts the returned trust-login token into the query string of the success URL.
            String registerSucUrl = String.format("https://www.alipay.com/webviewbridge?trustToken=%s&action=registerSuc",
                    bo.getReturnValue().getTrustLoginToken());
            Bundle bundle = new Bundle();
            bundle.putString("url",registerSucUrl);

            UccH5Presenter.openUrl(ElemRegisterAndBindAgreementActivity.this, bundle, new UccCallback() {
                @Override
                public void onSuccess(String pageName, Map map) {
                    // On success, result code 10 tells the calling activity that registration
                    // completed before this page closes.
                    setResult(10);
                    finish();
                    overridePendingTransition(R.anim.elem_anim_fade_in, R.anim.elem_anim_fade_out);
                }

                @Override
                public void onFail(String pageName, int i, String s) {
                    ZpLogger.e("agreement_log","onFailonFail");
                }
            });
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }
    }
}
