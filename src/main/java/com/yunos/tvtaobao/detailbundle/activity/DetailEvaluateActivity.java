package com.yunos.tvtaobao.detailbundle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.yunos.tvtaobao.R;

/**
 * The goods' reviews page ("TO_COMMENT", extra itemId). The tree names no reviews request, so the
 * page shows its error state for the item.
 */
public class DetailEvaluateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView state = new TextView(this);
        state.setGravity(Gravity.CENTER);
        state.setText(getString(R.string.detail_evaluate_error, getIntent().getStringExtra("itemId")));
        setContentView(state);
    }
}
