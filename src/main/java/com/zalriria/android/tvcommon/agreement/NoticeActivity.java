/*
 * Shows one image whose address comes from the server. onCreate sends the same GET request with
 * scene USER_RULE that the rules screen uses, and the callback passes the reply's pic field to the
 * image loader. Apart from the page name, the screen has no other content or key handling.
 */
package com.zalriria.android.tvcommon.agreement;

import android.os.Bundle;
import android.widget.ImageView;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class NoticeActivity extends BaseFragmentActivity {

    private ImageView ivNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvcommon_activity_notice);
        ivNotice = findViewById(R.id.iv_notice);


        getGeneralRules();
    }

    private void getGeneralRules() {
        HashMap<String, Serializable> param = new HashMap<>();
        param.put("scene", "USER_RULE");
        TVANet.getInstance().request(TVANet.getRequestWithGet()
                .setParams(new ARequestParams("mtop.taobao.garvotra.userAgreement.getUserRule", "1.0", param))
                .needLoading(true)
                .needErrorDialog(true)
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        JSONObject data = response.getData();
                        // The ivNotice check covers a view that findViewById did not find. A
                        // missing pic key gives an empty string, which is still passed to the
                        // loader.
                        if (data != null && ivNotice != null) {
                            MImageLoader.getInstance().displayImage(NoticeActivity.this, data.optString("pic"), ivNotice);
                        }
                    }
                }));
    }

    @Override
    public String getPageName() {
        return "Page_Notice";
    }
}
