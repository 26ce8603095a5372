/*
 * Shows the account cancellation page, whose only content is a background image whose address
 * comes from the global config. If the config or the address is missing, the image view keeps
 * whatever the layout gives it.
 */
package com.yunos.tvtaobao.biz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.businessview.R;

public class CancelAccountActivity extends BaseActivity{
    private ImageView ivCancelAccount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        ivCancelAccount = (ImageView) findViewById(R.id.iv_cancel_account);

        // The global config may not be loaded yet, and without this check getCancelLationBg would
        // be called on null.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null) {
            String cancelLationBg = GlobalConfigInfo.getInstance().getGlobalConfig().getCancelLationBg();
            if (!TextUtils.isEmpty(cancelLationBg)) {
                MImageLoader.getInstance().displayImage(this, cancelLationBg, ivCancelAccount);
            }
        }
    }

    @Override
    public String getFullPageName() {
        return "Page_Cancel_Account";
    }
}
