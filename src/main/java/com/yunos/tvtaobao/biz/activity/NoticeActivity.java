/*
 * Shows a notice page made of a single image. It requests the same "USER_RULE" rules as the
 * general rules page, with a wait dialog shown meanwhile, and loads the reply's picture address
 * into the image view; the title and context of the reply are not used.
 */
package com.yunos.tvtaobao.biz.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.Rules;
import com.yunos.tvtaobao.businessview.R;

public class NoticeActivity extends BaseActivity {
    private ImageView ivNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ivNotice = (ImageView) findViewById(R.id.iv_notice);
        getGeneralRules();
    }

    private void getGeneralRules() {
        OnWaitProgressDialog(true);
        BusinessRequest.getBusinessRequest().requestGeneralRules("USER_RULE", new RequestListener<Rules>() {
            @Override
            public void onRequestDone(Rules rules, int status, String msg) {
                // The dialog is hidden first, so a null reply still dismisses it.
                OnWaitProgressDialog(false);
                // A null reply leaves the image empty. The ivNotice check guards the asynchronous
                // callback against a view that was never bound.
                if(rules == null || ivNotice == null) {
                    return;
                }
                MImageLoader.getInstance().displayImage(NoticeActivity.this, rules.getPic(), ivNotice);
            }
        });
    }

    @Override
    public String getFullPageName() {
        return "Page_Notice";
    }
}
