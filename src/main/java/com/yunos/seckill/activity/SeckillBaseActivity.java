package com.yunos.seckill.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.yunos.tvtaobao.biz.activity.BaseActivity;

/**
 * The seckill pages' base: the page's log tag and the channel the pages were opened from
 * (extra "from", "seckill_tv" by default), sent with their click tracking; on low-memory devices
 * a page closes once it has opened the next one.
 */
public abstract class SeckillBaseActivity extends BaseActivity {

    public String mFROM = "seckill_tv";
    protected String mTag = "Seckill";
    /** Set when a page opened from here should be the only one kept (low-memory devices). */
    private static boolean sReadyToFinish;

    /** The current seckill page closes once the page it opened is in front. */
    public static void setReadyToFinish(boolean readyToFinish) {
        sReadyToFinish = readyToFinish;
    }

    protected void onSetTag(String tag) {
        mTag = tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            mFROM = from;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sReadyToFinish) {
            sReadyToFinish = false;
            finish();
        }
    }
}
