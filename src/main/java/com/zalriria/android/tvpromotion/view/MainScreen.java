/*
 * A TV promotion main screen that draws a SceneConfig from DataManager: applyStyles sets images
 * and colors, and applyData sets the account header, the allowance amount, a countdown and up to
 * three lottery thumbnails. Click handlers send analytics events and then open the draw, rules,
 * awards or logout dialogs, or start login. The view registers itself as DataManager's config
 * observer while attached, and each pushed config is applied again through onSceneConfigChanged.
 * Three pieces of state are shared between methods: timer, the one countdown; itemIds, built in
 * applyData and read by the draw click; and needUt, which limits the lottery exposure event to one
 * per attach.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.UserInfoDelegate;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.LotteryItem;
import com.zalriria.android.tvpromotion.data.PendingActions;
import com.zalriria.android.tvpromotion.data.SceneConfig;
import com.zalriria.android.tvpromotion.dialog.AwardsDialog;
import com.zalriria.android.tvpromotion.dialog.DrawDialog;
import com.zalriria.android.tvpromotion.dialog.RulesDialog;
import com.zalriria.android.tvpromotion.util.RoundCornerDrawableUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * Implements ConfigObserver so DataManager can push a new SceneConfig; the registration is tied to
 * window attach and detach.
 */
public class MainScreen extends FrameLayout implements DataManager.ConfigObserver{
    private ImageView bgView;
    private View drawBtn;
    private ImageView drawbtnBg;

    /**
     * Returns the draw button view found in the constructor, or null if the inflated layout has no
     * view with that id.
     */
    public View getDrawBtn() {
        return drawBtn;
    }

    private View accountView;
    private TextView userNick;
    private RoundImageView userIcon;
    private TextView amountView;
    private TextView hiddenAmountView;
    private View awardsView;
    private View countDownView;
    private View rulesView;
    private View headerContainer;
    private ImageView drawStatusView;
    private ImageView loginHint;
    private TextView sec0;
    private TextView sec1;
    private TextView min0;
    private TextView min1;
    private TextView hr0;
    private TextView hr1;
    private RoundImageView lottery1;
    private RoundImageView lottery2;
    private RoundImageView lottery3;

    public MainScreen(Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout's children children of this
        // FrameLayout, which the findViewById calls below rely on; turning clipping off lets a
        // child draw outside its parent's bounds, for example the draw button when it is scaled by
        // 1.05 on focus.
        LayoutInflater.from(context).inflate(R.layout.tvpromotion_layout_mainscreen, this, true);
        setClipChildren(false);
        // Some ids come from a second R class; each lookup works only if the inflated layout
        // declares that id.
        bgView = (ImageView)findViewById(com.yunos.voice.R.id.viewBackGround);
        drawBtn = findViewById(R.id.btn_draw);
        drawbtnBg = (ImageView)findViewById(R.id.drawbtnBg);
        accountView = findViewById(R.id.accountview);
        userNick = (TextView)findViewById(com.yunos.voice.R.id.tv_account);
        userIcon = (RoundImageView)findViewById(R.id.icon_account);
        amountView = (TextView)findViewById(com.yunos.voice.R.id.tv_amount);
        hiddenAmountView = (TextView)findViewById(R.id.tv_hiddenamount);
        awardsView = findViewById(R.id.awardsview);
        countDownView = findViewById(com.yunos.voice.R.id.countdown);
        rulesView = findViewById(R.id.rulesview);
        headerContainer = findViewById(R.id.headercontainer);
        drawStatusView = (ImageView)findViewById(R.id.drawstatus);
        loginHint = (ImageView)findViewById(R.id.loginhint);
        sec0 = (TextView)findViewById(R.id.tv_sec0);
        sec1 = (TextView)findViewById(R.id.tv_sec1);
        min0 = (TextView)findViewById(R.id.tv_min0);
        min1 = (TextView)findViewById(R.id.tv_min1);
        hr0 = (TextView)findViewById(R.id.tv_hr0);
        hr1 = (TextView)findViewById(R.id.tv_hr1);
        lottery1 = (RoundImageView)findViewById(R.id.img1);
        lottery2 = (RoundImageView)findViewById(R.id.img2);
        lottery3 = (RoundImageView)findViewById(R.id.img3);

        // Draws the config DataManager holds now; with a null config applyStyles changes nothing
        // and applyData only sets the account header.
        SceneConfig sc = DataManager.getInstance().getConfig();
        applyStyles(sc);
        applyData(sc);

        // The draw button grows 5% while focused and returns to normal size when it loses focus.
        drawBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    drawBtn.setScaleY(1.05f);
                    drawBtn.setScaleX(1.05f);
                }else{
                    drawBtn.setScaleY(1);
                    drawBtn.setScaleX(1);
                }
            }
        });
        drawBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this guard the lotteryItems lists read below would throw a
                // NullPointerException; the check runs before the analytics event, so the click is
                // not counted either.
                if(DataManager.getInstance().getConfig() == null || DataManager.getInstance().getConfig().lotteryItems== null)
                    return;

                {//点击抽奖
                    // itemIds is whatever the last applyData pass built, so it stays null if no
                    // config with today's items has been applied yet.
                    Map<String, String> params = new HashMap<String, String>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    params.put("item_id", itemIds);
                    params.put("spm", "a2o0j.0yuanbuy.choujiang.rukou");
                    UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Click_ChoujiangRk", params, false);
                }

                List<LotteryItem> itemsToDisplay1 = DataManager.getInstance().getConfig().lotteryItems.todayItems;
                List<LotteryItem> itemsToDisplay2 = DataManager.getInstance().getConfig().lotteryItems.nextDayItems;

                // A dialog opens only if at least one of today's and next day's lists has items;
                // when both are null or empty the click only sends the analytics event.
                if((itemsToDisplay1 != null && !itemsToDisplay1.isEmpty()) || (itemsToDisplay2 != null && !itemsToDisplay2.isEmpty())){

                    DrawDialog drawDialog = new DrawDialog(getContext());
                    Map<String, String> params = new HashMap<String, String>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    params.put("scene", "3");
                    params.put("spm-cnt", "a2o0j.0yuanbuy");
                    // Passes this page's name and parameters, with scene "3", to the dialog as the
                    // page it was opened from.
                    drawDialog.setLastPageInfo("Page_0yuanbuy",params);
                    drawDialog.setItemList(itemsToDisplay1, itemsToDisplay2);
                    drawDialog.show(true);
                }
            }
        });
        rulesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                {//点击活动规则
                    // The rules click is counted before the config check, so it is logged even
                    // when no rules text can be shown.
                    Map<String, String> params = new HashMap<String, String>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    params.put("spm", "a2o0j.0yuanbuy.function.rule");
                    UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Button_Rule", params, false);
                }

                SceneConfig sc = DataManager.getInstance().getConfig();
                // businessStatement from the activity section is the dialog's content; without a
                // config or activity nothing opens.
                if(sc == null || sc.activity == null)
                    return;
                RulesDialog rulesDialog = new RulesDialog(getContext(),false);
                rulesDialog.setContent(sc.activity.businessStatement);
                rulesDialog.show(true);
            }
        });
        accountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user info delegate the account click does nothing, not even analytics.
                if(SdkDelegateConfig.getUserInfoDelegate() != null ){
                    if(!SdkDelegateConfig.getUserInfoDelegate().isUserLogin()){
                        {//点击登录
                            Map<String, String> params = new HashMap<String, String>();
                            // Records pending action 0 before login starts, unlike the 1 recorded
                            // by the awards click, so whatever reads PendingActions can tell which
                            // entry started the login.
                            PendingActions.setPendingAction(0, null);
                            SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                            }
                            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                            params.put("spm", "a2o0j.0yuanbuy.function.login");
                            UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Button_Login", params, false);
                        }
                    }else{

                        {//点击登出
                            Map<String, String> params = new HashMap<String, String>();
                            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                            }
                            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                            params.put("spm", "a2o0j.0yuanbuy.function.login");
                            UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Button_Logoff", params, false);
                        }

                        // Logging out needs a confirmation; the positive button calls toLogout and
                        // then dismisses the dialog at once, without waiting for the logout
                        // callback.
                        new CustomDialog.Builder(getContext())
                                .setType(CustomDialog.Type.double_btn)
                                .setMessage("是否要退出登录？")
                                .setCancelable(true)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SdkDelegateConfig.getUserInfoDelegate().toLogout(new UserInfoDelegate.LogoutCallback() {
                                            @Override
                                            public void onlogOut(boolean success) {
                                                if(success){
                                                    // Only a successful logout resets the header to its
                                                    // logged-out look and asks DataManager to refresh
                                                    // the activity, awards and lotteries sections.
                                                    userIcon.setImageResource(R.drawable.tvpromotion_icon_account);
                                                    userNick.setText("登录账号");
                                                    loginHint.setVisibility(INVISIBLE);
                                                    hiddenAmountView.setVisibility(INVISIBLE);
                                                    amountView.setVisibility(INVISIBLE);
                                                    countDownView.setVisibility(INVISIBLE);
                                                    DataManager.getInstance().refreshConfig(null, "activity", "awards", "lotteries");
                                                }
                                            }
                                        }, getContext());
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            }
        });
        awardsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                {//点击我的奖品
                    Map<String, String> params = new HashMap<String, String>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    params.put("spm", "a2o0j.0yuanbuy.function.mybonus");
                    UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Button_MyBonus", params, false);
                }

                // A logged-in user gets the awards dialog, with null data when there is no config;
                // otherwise login starts with pending action 1, and only if a user info delegate
                // exists.
                if(SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ){
                    SceneConfig config = DataManager.getInstance().getConfig();
                    AwardsDialog awardsDialog = new AwardsDialog(getContext());
                    awardsDialog.setData(config == null ? null : config.awards);
                    awardsDialog.show(true);
                }else{
                    if(SdkDelegateConfig.getUserInfoDelegate() != null) {
                        PendingActions.setPendingAction(1, null);
                        SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                    }
                }
            }
        });

        // Shared by the three header entries: while any of them has focus the header is fully
        // opaque, and when it loses focus the header drops to 0.7 alpha. The account entry shows a
        // logout or login prompt while focused; otherwise the label shows the nickname when logged
        // in, or the login prompt.
        OnFocusChangeListener ocfl = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){

                    if(v == accountView && SdkDelegateConfig.getUserInfoDelegate() != null  ){
                        userNick.setText(SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ? "登出账号" : "登录账号");
                    }else {
                        userNick.setText(SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ? UserManager.getNickName() : "登录账号");
                    }
                    headerContainer.setAlpha(1);
                }else{
                    headerContainer.setAlpha(0.7f);
                    userNick.setText(SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ? UserManager.getNickName() : "登录账号");
                }
            }
        };
        awardsView.setOnFocusChangeListener(ocfl);
        accountView.setOnFocusChangeListener(ocfl);
        rulesView.setOnFocusChangeListener(ocfl);
    }

    /**
     * Each style is applied only when its field is non-empty, so missing fields leave the views as
     * they were; a null config or null styles changes nothing.
     */
    public void applyStyles(SceneConfig config){
        if(config != null && config.getStyles() != null) {
            if(!TextUtils.isEmpty(config.getStyles().mainScreenBg))
                MImageLoader.getInstance().displayImage(getContext(), config.getStyles().mainScreenBg, bgView);
            if(!TextUtils.isEmpty(config.getStyles().loginPromptImg))
                MImageLoader.getInstance().displayImage(getContext(), config.getStyles().loginPromptImg, loginHint);

            if(!TextUtils.isEmpty(config.getStyles().countDownBgColor)){
                // Color.parseColor throws on a malformed string; the empty catch leaves the digit
                // backgrounds unchanged. One ShapeDrawable, with a corner radius taken from the
                // values_dp_2 dimension, is set as the background of all six digit views.
                try{
                    ShapeDrawable sp = RoundCornerDrawableUtil.getRoundCornerColorDrawable(Color.parseColor(config.getStyles().countDownBgColor),getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2));
                    sec0.setBackgroundDrawable(sp);
                    sec1.setBackgroundDrawable(sp);
                    hr0.setBackgroundDrawable(sp);
                    hr1.setBackgroundDrawable(sp);
                    min0.setBackgroundDrawable(sp);
                    min1.setBackgroundDrawable(sp);
                }catch(Exception e){}
            }
            if(!TextUtils.isEmpty(config.getStyles().countDownTextColor)){
                // A color string that does not parse leaves the digit text colors as they were.
                try{
                    int textColor = Color.parseColor(config.getStyles().countDownTextColor);
                    sec0.setTextColor(textColor);
                    sec1.setTextColor(textColor);
                    hr0.setTextColor(textColor);
                    hr1.setTextColor(textColor);
                    min0.setTextColor(textColor);
                    min1.setTextColor(textColor);
                }catch(Exception e){}
            }
            if(!TextUtils.isEmpty(config.getStyles().amountTextColor)) {
                // One parsed color is used for both the visible and the hidden amount views.
                try {
                    int textColor = Color.parseColor(config.getStyles().amountTextColor);
                    amountView.setTextColor(textColor);
                    hiddenAmountView.setTextColor(textColor);
                } catch (Exception e) {
                }
            }
            if(!TextUtils.isEmpty(config.getStyles().drawAreaBgImg))
                MImageLoader.getInstance().displayImage(getContext(), config.getStyles().drawAreaBgImg, drawbtnBg);
            // canDraw picks the status image: true shows drawStatusBgImg; false or a null
            // lotteryItems shows drawFinishStatusBgImg.
            if(config.lotteryItems !=null && config.lotteryItems.canDraw){
                if(!TextUtils.isEmpty(config.getStyles().drawStatusBgImg))
                    MImageLoader.getInstance().displayImage(getContext(), config.getStyles().drawStatusBgImg, drawStatusView);
            }else{
                if(!TextUtils.isEmpty(config.getStyles().drawFinishStatusBgImg))
                    MImageLoader.getInstance().displayImage(getContext(), config.getStyles().drawFinishStatusBgImg, drawStatusView);
            }
        }
    }

    /**
     * Sets the account header first, then the amount and countdown, then the lottery thumbnails; a
     * null config or user stops it after the header.
     */
    public void applyData(SceneConfig config) {
        if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
            MImageLoader.getInstance().displayImage(getContext(), UserManager.getProfilePhoto(), userIcon);
            // Shows the logout prompt when the account entry already has focus, the same text the
            // focus listener shows.
            userNick.setText(accountView.hasFocus() ? "登出账号" : UserManager.getNickName());
        }else {
            userIcon.setImageResource(R.drawable.tvpromotion_icon_account);
            userNick.setText("登录账号");
        }

        // With no user data the amount, the countdown and also the lottery thumbnails below are
        // left unchanged.
        if(config == null || config.user == null) {}
        else{
            // A logged-in user always sees the amount and the countdown, whatever allowanceAmount
            // holds.
            if(SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin() ){
                countDownView.setVisibility(VISIBLE);
                loginHint.setVisibility(GONE);
                // With allowanceAmountText "5.00" this gives "5.00元", and the size span covers
                // only the last character; a null text formats as "null元".
                SpannableString s = new SpannableString(String.format("%s元",config.user.allowanceAmountText));
                AbsoluteSizeSpan as =  new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.values_dp_28));
                s.setSpan(as, s.length() - 1, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                amountView.setText(s);
                hiddenAmountView.setVisibility(GONE);
                amountView.setVisibility(VISIBLE);
                countDownView.setVisibility(VISIBLE);
                startCountDown();
            }else{
                countDownView.setVisibility(GONE);
                // Logged out: an empty allowanceAmount changes nothing beyond hiding the
                // countdown. The value must be a whole number, because Long.parseLong throws
                // NumberFormatException otherwise.
                if(config.user != null && !TextUtils.isEmpty(config.user.allowanceAmount)){
                    // A zero allowance shows the login hint and the plain hidden amount text and
                    // stops the countdown; a non-zero one is shown the same way as for a logged-in
                    // user.
                    if(Long.parseLong(config.user.allowanceAmount) == 0){
                        loginHint.setVisibility(VISIBLE);
                        hiddenAmountView.setVisibility(VISIBLE);
                        if(!TextUtils.isEmpty(config.user.allowanceAmountText))
                            hiddenAmountView.setText(String.format("%s",config.user.allowanceAmountText));
                        amountView.setVisibility(INVISIBLE);
                        cancelCountDown();
                    }else{
                        SpannableString s = new SpannableString(String.format("%s元",config.user.allowanceAmountText));
                        AbsoluteSizeSpan as =  new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.values_dp_28));
                        s.setSpan(as, s.length() - 1, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        amountView.setText(s);
                        loginHint.setVisibility(GONE);
                        hiddenAmountView.setVisibility(GONE);
                        amountView.setVisibility(VISIBLE);
                        countDownView.setVisibility(VISIBLE);
                        startCountDown();
                    }
                }

            }


            // Fills up to three slots from todayItems, in order. Empty slots become INVISIBLE so
            // the layout keeps its space, and items after the third are ignored. For ids "11" and
            // "22", itemIds becomes "11,22" and lottery3 is hidden.
            if(config.lotteryItems == null || config.lotteryItems.todayItems == null) {

            }else{
                StringBuffer sb = new StringBuffer();
                if(config.lotteryItems.todayItems.size() > 0){
                    lottery1.setVisibility(VISIBLE);
                    sb.append(config.lotteryItems.todayItems.get(0).itemId);
                    MImageLoader.getInstance().displayImage(getContext(), config.lotteryItems.todayItems.get(0).imageUrl, lottery1);
                }else{
                    lottery1.setVisibility(INVISIBLE);
                }
                if(config.lotteryItems.todayItems.size() > 1){
                    lottery2.setVisibility(VISIBLE);
                    sb.append(",").append(config.lotteryItems.todayItems.get(1).itemId);
                    MImageLoader.getInstance().displayImage(getContext(), config.lotteryItems.todayItems.get(1).imageUrl, lottery2);
                }else{
                    lottery2.setVisibility(INVISIBLE);
                }
                if(config.lotteryItems.todayItems.size() > 2){
                    lottery3.setVisibility(VISIBLE);
                    sb.append(",").append(config.lotteryItems.todayItems.get(2).itemId);
                    MImageLoader.getInstance().displayImage(getContext(), config.lotteryItems.todayItems.get(2).imageUrl, lottery3);
                }else{
                    lottery3.setVisibility(INVISIBLE);
                }
                itemIds = sb.toString();
                // Sends the exposure event at most once while needUt is true; needUt is cleared
                // even when no event was sent, so later config pushes do not repeat it until the
                // next attach.
                if(needUt) {
                    Map<String, String> params = new HashMap<String, String>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    params.put("item_id",itemIds);
                    params.put("spm","a2o0j.0yuanbuy.choujiang.rukou");
                    UTAnalyUtils.utExposeHit("Page_0yuanbuy","Expose_0yuanbuy_ChoujiangRk", params, false);
                }
                needUt = false;
            }
        }
    }

    /**
     * The single countdown instance; startCountDown cancels it before replacing it, so two timers
     * never write the digits at the same time.
     */
    private CountDownTimer timer;
    private String itemIds = null;
    /**
     * Posted through this view's handler when the countdown has run out; it asks DataManager to
     * refresh the activity and lotteries sections.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            DataManager.getInstance()
                    .refreshConfig(null, "activity", "lotteries");
        }
    };
    /**
     * Reads the config from DataManager rather than from applyData's argument, so that config must
     * be non-null here.
     */
    private void startCountDown(){
        SceneConfig sc = DataManager.getInstance().getConfig();
        // Remaining seconds are the configured countdown minus the whole seconds since
        // localStartTime: with countDownInSecs 7200 and a start 90,000 ms ago, diff is 7200 - 90 =
        // 7110.
        long diff = sc.countDownInSecs - (System.currentTimeMillis() - sc.localStartTime )/1000;
        // An expired countdown starts no timer and schedules a refresh one second later; removing
        // the pending runnable first stops repeated calls from stacking up refreshes.
        if(diff < 0){
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable,1000);
            return;
        }
        if(timer != null)
            timer.cancel();

        // diff 0 gives a zero-length timer, and CountDownTimer then calls onFinish as soon as it
        // starts, which zeroes the digits and schedules the refresh.
        timer = new CountDownTimer(diff *1000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the whole seconds into two-digit fields: 7,110,000 ms gives t = 7110,
                // then 1 hour, 58 minutes (3510 / 60) and 30 seconds, shown as 01:58:30. From 100
                // hours on, hr1 holds more than one digit.
                long t = millisUntilFinished/1000;
                long t_h = t / 3600,t_m;
                t = t % 3600;
                t_m = t /60;
                t = t %60;
                hr1.setText(t_h / 10 + "");
                hr0.setText(t_h % 10 + "");
                min1.setText(t_m / 10 + "");
                min0.setText(t_m % 10 + "");
                sec1.setText(t / 10 + "");
                sec0.setText(t % 10 + "");
            }

            @Override
            public void onFinish() {
                hr1.setText(0 + "");
                hr0.setText(0 + "");
                min1.setText(0 + "");
                min0.setText(0 + "");
                sec1.setText(0 + "");
                sec0.setText(0 + "");
                removeCallbacks(refreshRunnable);
                postDelayed(refreshRunnable,1000);
            }
        };
        timer.start();
    }
    /**
     * Field initializers run before the constructor body, so needUt is already true there and the
     * constructor's applyData may send the first exposure event before the view is attached.
     */
    boolean needUt = true;
    /**
     * Keeps the timer reference, so a later startCountDown cancels it again before making a new
     * one.
     */
    private void cancelCountDown(){
        if(timer != null)
            timer.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers for config pushes and re-arms the once-per-attach exposure event for the next
        // applyData pass.
        DataManager.getInstance().registerConfigObserver(this);
        needUt = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        needUt = false;
        // Cancels and drops the timer so it stops updating the digits or posting refreshes after
        // detach.
        if(timer != null){
            try {
                timer.cancel();
                timer = null;
            }catch(Exception e){

            }
        }
        // Passing null clears the observer registration, so configs pushed after detach are not
        // applied to this view.
        DataManager.getInstance().registerConfigObserver(null);
    }

    @Override
    public void onSceneConfigChanged(SceneConfig sc) {
        applyStyles(sc);
        applyData(sc);
    }
}
