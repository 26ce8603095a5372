/*
 * A focusable points card that shows a score through TVTextView.setScrollNumber. Binding a Data
 * shows its score and reports exposure. updateScore changes the displayed value afterwards. Focus
 * enlarges the card and swaps backgrounds and text colours between white and a warm tone. A click,
 * once data is bound, reports the click and posts a "showExchangeList" OceanEvent with value true
 * on OceanEventBus.
 */
package com.zalriria.tvvideofun.livegift.view;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvviews.core.IViewsDataLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.tvvideofun.R;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

public class TVLiveGiftScoreView extends FrameLayout implements IViewsDataLife {
    /**
     * Null until onBindData receives a Data. Clicks and updateScore are ignored while it is null.
     */
    private Data data;
    private TextView tvScoreTip;
    private TextView tvExchange;
    private TVTextView tvScore;
    private View vLine;
    private ViewGroup viewGroup;

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;
            tvScore.setScrollNumber(this.data.score);
            // Exposure is reported on every bind, so rebinding the same view reports again.
            TVLiveGiftTracker.expose_pointexchange_entrance(getContext(),this.data.report);
        }
    }

    /**
     * Writes into the bound Data as well as the view, so getData returns the new score. Calls made
     * before any bind change nothing.
     */
    public void updateScore(int score){
        if (data != null){
            data.score = score;
            tvScore.setScrollNumber(data.score);
        }
    }


    @Override
    public ViewsData getData() {
        return data;
    }

    public TVLiveGiftScoreView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TVLiveGiftScoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVLiveGiftScoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVLiveGiftScoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing true attaches the inflated layout to this view, which the findViewById lookups
        // that follow depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.tvvideofun_view_live_gift_score,this, true);
        viewGroup = findViewById(R.id.score_cl_root);
        tvScoreTip = findViewById(R.id.livegift_tv_score_tip);
        vLine = findViewById(R.id.livegift_v_score_line);
        tvScore = findViewById(R.id.livegift_tv_score_value);
        tvExchange = findViewById(R.id.livegift_tv_score_exchange);
        setFocusable(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setScaleX(hasFocus ? 1.08F : 1.0F);
                setScaleY(hasFocus ? 1.08F : 1.0F);
                if(hasFocus){
                    viewGroup.setBackgroundResource(R.drawable.tvvideofun_livegift_score_bg_focus);
                    vLine.setBackgroundResource(R.drawable.tvvideofun_livegift_score_line_focus);
                }else{
                    viewGroup.setBackgroundResource(R.drawable.tvvideofun_livegift_score_bg);
                    vLine.setBackgroundResource(R.drawable.tvvideofun_livegift_score_line);
                }
                // White when focused, otherwise the hex colour #FFC997, applied to all three text
                // views.
                tvScoreTip.setTextColor(hasFocus ? Color.WHITE : Color.parseColor("#FFC997"));
                tvScore.setTextColor(hasFocus ? Color.WHITE : Color.parseColor("#FFC997"));
                tvExchange.setTextColor(hasFocus ? Color.WHITE : Color.parseColor("#FFC997"));
            }
        });
        setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if (data == null){
                    return;
                }

                TVLiveGiftTracker.click_pointexchange_entrance(getContext(),data.report);
                // The event is posted with key "showExchangeList" and value true. What happens
                // next depends on whoever subscribes on the bus.
                OceanEventBus.get().post(new OceanEvent("showExchangeList",true));
            }
        });

    }

    /**
     * score is public and is also rewritten by updateScore. The constructor passes -3 to
     * ViewsData.
     */
    public static class Data extends ViewsData{
        public int score;
        private String report;

        public Data() {
            super(-3);
        }

        public Data setScore(int score) {
            this.score = score;
            return this;
        }

        public Data setReport(String report) {
            this.report = report;
            return this;
        }
    }
}
