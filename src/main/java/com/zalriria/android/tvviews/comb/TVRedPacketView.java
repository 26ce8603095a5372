/*
 * Shows a red-packet exchange card with a title, a score line, a money description, and either a
 * progress bar toward the required score or an exchange label. onBindData copies the texts and
 * then calls onStatus. onStatus works out the card's mode from state and score through
 * updateState, then restyles the card from per-status StatusData. Focus changes call onStatus with
 * status 2 when focused and 0 when not, so colors, backgrounds and the enlarged focus frame follow
 * focus. Attach and detach are passed on to the progress bar.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVHorizontalProgressBar;
import com.yunos.voice.R;

/**
 *
 *    点点红包view
 */
public class TVRedPacketView extends FrameLayout implements IViewsLife {
    private ImageView ivDescBg;
    private TextView tvDesc;
    private TVHorizontalProgressBar progressBar;
    /**
     * The bound data; updateState also writes state and score back into it, so later onStatus
     * calls reuse the last values.
     */
    private Data data;
    /*
    兑换红包
     */
    private TextView tvExchange;
    private TextView tvTitle;
    private TextView tvTip;
    private ImageView ivBg;
    private View clRoot;

    public TVRedPacketView(Context context) {
        super(context);
        init();
    }
    public TVRedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public TVRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onAttach() {
        // Forwarded so the progress bar follows the card's attach and detach; onDetach does the
        // same.
        progressBar.onAttach();
    }

    @Override
    public void onBindData(ViewsData sData) {
        if(sData == null){
            return;
        }
        if(sData instanceof Data){
            data = (Data) sData;
            tvTitle.setText(data.title);
            tvTip.setText(data.scoreDesc);
            tvDesc.setText(data.moneyDesc);
            // Without progress bar data the bar keeps its earlier binding, yet updateState still
            // measures the score against the bar's maximum.
            if(data.progressBarData != null) {
                progressBar.onBindData(data.progressBarData);
            }

            // An empty URL hides the description background but keeps its space, so the layout
            // doesn't shift.
            if(TextUtils.isEmpty(data.descBackgroundImageUrl)){
            	ivDescBg.setVisibility(View.INVISIBLE);
            }else{
            	ivDescBg.setVisibility(View.VISIBLE);
            	TVImage.show(TVImage.Builder.withString(getContext(),data.descBackgroundImageUrl).fitCenter(true), ivDescBg);
            }
            // Applies the status the data reports as its default, which also runs updateState for
            // the bound state and score.
            onStatus(data.getDefaultStatusType());
        }
    }

    @Override
    public void onStatus(int status) {
        if(data == null){
            return;
        }
        // Rerun on each status change so that the bar or the exchange label is chosen before the
        // visibility checks below.
        updateState(data.state, data.currentScore);
        if(progressBar.getVisibility() == View.VISIBLE) {
            progressBar.onStatus(status);
        }

        // An image URL takes priority over a drawable background; when both are null, the
        // background is left as it was.
        if(data.backgroundImgUrl != null) {
            TVImage.show(TVImage.Builder.withString(getContext(),data.backgroundImgUrl.getData(status)).fitCenter(true), ivBg);
        }else if(data.background != null){
            ivBg.setBackgroundDrawable(data.background.getData(status));
        }

        if(data.titleColor != null) {
            tvTitle.setTextColor(data.titleColor.getData(status));
        }
        if(data.scoreDescColor != null) {
            tvTip.setTextColor(data.scoreDescColor.getData(status));
        }
        // The exchange label is restyled only while it is visible, so its colors are refreshed on
        // the next status change after it appears.
        if(tvExchange.getVisibility() == View.VISIBLE) {
            if(data.exchangeTxtColor != null) {
                tvExchange.setTextColor(data.exchangeTxtColor.getData(status));
            }
            if(data.exchangeBackground != null) {
                tvExchange.setBackgroundDrawable(data.exchangeBackground.getData(status));
            }
        }
        // Focus is read from the view itself rather than from status; for example, onStatus(0)
        // while the view has focus still shows the focus frame scaled to 1.08.
        if(this.hasFocus()){
            clRoot.setBackgroundResource(R.drawable.tvviews_bg_base_focus);
            clRoot.setScaleX(1.08f);
            clRoot.setScaleY(1.08f);
        }else{
            clRoot.setBackgroundDrawable(null);
            clRoot.setScaleX(1f);
            clRoot.setScaleY(1f);
        }
    }

    /**
     * Stores the given state and score first, because getProgressTxt reads them from data; calls
     * made before any bind do nothing.
     */
    public void updateState(int state, int currentScore){
        if(data == null){
            return;
        }
        data.state = state;
        data.currentScore = currentScore;
        String progressTxt = getProgressTxt();
        // State 0: the bar is shown at zero progress, with the exchanged text as its label.
        if(state == 0){
            //0表示已兑换
            tvExchange.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.updateProgress(0, progressTxt);
        }else if(state == -1){
            // State -1: the bar gives way to the exchange label, which shows the sold-out text.
            progressBar.setVisibility(View.INVISIBLE);
            tvExchange.setVisibility(View.VISIBLE);
            tvExchange.setText(progressTxt);
        }else{
            // Any other state: a score at or above the bar's maximum shows the exchange label. For
            // example, with a maximum of 100, a score of 100 shows the label, while a score of 99
            // shows the bar at 99.
            if(data.currentScore >= progressBar.getMaxProgress()){
                progressBar.setVisibility(View.INVISIBLE);
                tvExchange.setVisibility(View.VISIBLE);
                tvExchange.setText(progressTxt);
            }else {
                tvExchange.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.updateProgress(data.currentScore, progressTxt);
            }
        }
    }

    /**
     * Reads data without a null check, so call it only after a Data has been bound.
     */
    public int getViewState(){
        return data.state;
    }

    /**
     * Picks the label text from state and score. In state 1 with a maximum of 100 and a score of
     * 30 it yields 还差70积分. State 0 gets the exchanged text. Any other state, and state 1 with a
     * negative score, gets the sold-out text.
     */
    private String getProgressTxt(){
        if(data == null){
            return "";
        }
        String progressTxt;
        if(data.state == 1 && data.currentScore >= 0){
            if(data.currentScore >= progressBar.getMaxProgress()){
                progressTxt = "立即兑换";
            }else {
                progressTxt = "还差" + (progressBar.getMaxProgress() - data.currentScore) + "积分";
            }

        }else if(data.state == 0){
            progressTxt = "已兑换";
        }else{
            progressTxt = "已兑完";
        }
        return progressTxt;
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onDetach() {
        progressBar.onDetach();
    }

    private void init() {
        // Inflates the layout into this view; the lookups that follow depend on it.
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_shop_redpacket, this);
        tvDesc = findViewById(R.id.tvviews_shop_desc);
        ivDescBg = findViewById(R.id.tvviews_iv_desc_bg);
        tvExchange = findViewById(R.id.tvviews_shop_redpacket_exchange);
        progressBar = findViewById(R.id.tvviews_shop_redpacket_progress);
        tvTitle = findViewById(R.id.tvviews_shop_redpacket_title);
        tvTip = findViewById(R.id.tvviews_shop_redpacket_tip);
        ivBg = findViewById(R.id.tvviews_iv_bg);
        clRoot = findViewById(R.id.cl_root);

        // Focusable so that focus changes reach the listener below, which drives the status
        // styling.
        this.setFocusable(true);
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    onStatus(2);
                }else{
                    onStatus(0);
                }
            }
        });

        this.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                // Clicks are forwarded only once a Data with a listener is bound, and the listener
                // receives this card as its view.
                if(data != null && data.onClickListener != null){
                    data.onClickListener.onClick(TVRedPacketView.this);
                }
            }
        });
    }

    /**
     * Chained-setter data for one card. The title, score line and exchange text colors start as
     * white set through setSleep. The backgrounds start as null and are skipped until they are
     * set.
     */
    public static class Data extends ViewsData {
        private CharSequence moneyDesc;
        private StatusData<Drawable> exchangeBackground = null;
        private StatusData<String> backgroundImgUrl;
        private StatusData<Drawable> background;
        private StatusData<Integer> titleColor = new StatusData<Integer>().setSleep(Color.WHITE);
        private StatusData<Integer> scoreDescColor = new StatusData<Integer>().setSleep(Color.WHITE);
        private StatusData<Integer> exchangeTxtColor = new StatusData<Integer>().setSleep(Color.WHITE);
        private String title;
        private String scoreDesc;
        private int currentScore;
        private int state;  //-1表示已兑完,0表示已兑换,1表示可兑换
        private TVHorizontalProgressBar.Data progressBarData;
        private View.OnClickListener onClickListener;
        private String descBackgroundImageUrl;

        public Data() {
            super(20011);
        }

        public Data setMoneyDesc(CharSequence moneyDesc){
            this.moneyDesc = moneyDesc;
            return this;
        }

        public Data setDescBackgroundImageUrl(String descBackgroundImageUrl){
            this.descBackgroundImageUrl = descBackgroundImageUrl;
            return this;
        }

        public Data setTitle(String title){
            this.title = title;
            return this;
        }

        public Data setTitleColor(StatusData<Integer> color){
            this.titleColor = color;
            return this;
        }

        public Data setScoreDesc(String tip){
            this.scoreDesc = tip;
            return this;
        }

        public Data setScoreDescColor(StatusData<Integer> color){
            this.scoreDescColor = color;
            return this;
        }

        public Data setCurrentScore(int currentScore){
            this.currentScore = currentScore;
            return this;
        }

        public Data setBackground(StatusData<Drawable> background){
            this.background = background;
            return this;
        }

        public Data setState(int state){
            this.state = state;
            return this;
        }
        public Data setBackgroundImgUrl(StatusData<String> backgroundImgUrl){
            this.backgroundImgUrl = backgroundImgUrl;
            return this;
        }

        public Data setProgressBarData(TVHorizontalProgressBar.Data progressBarData){
            this.progressBarData = progressBarData;
            return this;
        }

        public Data setExchangeBackground(StatusData<Drawable> background){
            this.exchangeBackground = background;
            return this;
        }

        public Data setExchangeTxtColor(StatusData<Integer> color){
            this.exchangeTxtColor = color;
            return this;
        }



        /**
         * Overrides the ViewsData setter to keep the listener here, where the card's own click
         * handler reads it.
         */
        @Override
        public Data setOnClickListener(View.OnClickListener onClickListener){
            this.onClickListener = onClickListener;
            return this;
        }

        public int getCurrentScore(){
            return currentScore;
        }

        public int getState(){
            return state;
        }
    }
}
