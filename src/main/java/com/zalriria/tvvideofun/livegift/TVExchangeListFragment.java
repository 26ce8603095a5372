/*
 * Shows a dialog of exchange offers, built as red-packet cards, with a bold title and an
 * available-score label. getInstance stores the window width, a style and the offers. onCreateView
 * inflates and wires the list, onViewCreated turns each offer into card data, and updateScore
 * pushes the current score into the cards and the label, now or later. Clicking a card logs a
 * click and asks for login if needed. It then either toasts how many points are missing or opens
 * TVExchangeFragment. A successful exchange that changed something posts the new score on the
 * event bus.
 */
package com.zalriria.tvvideofun.livegift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvviews.comb.TVRedPacketView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVHorizontalProgressBar;
import com.zalriria.android.tvviews.rv.TVRView;
import com.zalriria.android.tvviews.rv.lm.CenterLayoutManager;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.livegift.adapter.TVLiveGiftAdapter;
import com.zalriria.tvvideofun.livegift.model.LiveGiftActivityInfo;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TVExchangeListFragment extends DialogFragment {
    private int width;
    private TextView tvTitle,tvScore;
    private View rootView;
    private TVRView recyclerView;
    private TVLiveGiftAdapter adapter;
    /**
     * getInstance replaces this empty default with the caller's list, which may be null; showData
     * treats null as no offers.
     */
    private List<LiveGiftActivityInfo.ExchangeBean> exchangeList = new ArrayList<>();
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Passed unchanged to TVExchangeFragment each time a card opens an exchange dialog.
     */
    private LiveGiftActivityInfo.Style style_2;

    public static TVExchangeListFragment getInstance(int width,LiveGiftActivityInfo.Style style_2,List<LiveGiftActivityInfo.ExchangeBean> exchangeList){
        TVExchangeListFragment fragment = new TVExchangeListFragment();
        fragment.setStyle(STYLE_NO_TITLE, R.style.tvvideofun_exchange_list_dialog);
        fragment.width = width;
        fragment.style_2 = style_2;
        fragment.exchangeList = exchangeList;
        return fragment;
    }
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * The last score passed to updateScore, starting at 0. New cards and the threshold check on
     * click both read it.
     */
    private int score;
    /**
     * The score is always stored, but the views change only once initView has created the adapter
     * and tvScore. Before that, showData applies the stored value. Every row is notified, not only
     * red-packet rows. For example, a score of 120 with three cards sets 120 on each card,
     * refreshes rows 0 to 2 and appends 120 to the label.
     */
    public void updateScore(int score){
        this.score = score;
        if (adapter != null && tvScore != null) {
            if (adapter.getDataList() != null) {
                for (int i = 0; i < adapter.getDataList().size(); i++) {
                    ViewsData data = adapter.getDataList().get(i);
                    if (data instanceof TVRedPacketView.Data){
                        ((TVRedPacketView.Data)data).setCurrentScore(score);
                    }
                    adapter.notifyItemChanged(i);
                }
            }
            // The label is a fixed prefix followed directly by the number, with no separator.
            tvScore.setText("可用积分" + score);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated and wired only when the base class returns no view; otherwise
        // initView never runs.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null){
            rootView = inflater.inflate(R.layout.tvvideofun_dialog_exchange_list, container, false);
            initView();
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the adapter that showData fills already exists.
        showData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // The window is read before the base call, and its gravity and size are set after it:
        // top-right, the given width, full height.
        super.onActivityCreated(savedInstanceState);
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null){
            // The listener receives getDialog() rather than the dialog argument passed to
            // onDismiss.
            onDismissListener.onDismiss(getDialog());
        }
    }

    private void initView(){
        tvTitle = rootView.findViewById(R.id.tv_score_title);
        tvScore = rootView.findViewById(R.id.tv_score_score);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new TVLiveGiftAdapter();
        recyclerView.setAdapter(adapter);
        // Bolds the title by drawing a fake-bold stroke on its paint, not by changing the
        // typeface.
        tvTitle.getPaint().setFakeBoldText(true);
    }

    private void showData(){
        // Each offer becomes one card, in list order. A null list leaves the adapter with an empty
        // list.
        List<ViewsData> datas = new ArrayList<>();
        if (exchangeList != null){
            for (LiveGiftActivityInfo.ExchangeBean bean : exchangeList){
                datas.add(buildRedPackData(bean));
            }
        }
        adapter.setDataList(datas);
        // Called after setDataList so the newly built cards get the stored score and the label is
        // refreshed.
        updateScore(score);
    }

    /**
     * 构建升级版的红包数据
     */
    private ViewsData buildRedPackData(final LiveGiftActivityInfo.ExchangeBean bean){
        // An exposure event is logged each time a card is built, which is once per offer on every
        // onViewCreated.
        TVLiveGiftTracker.expose_exchange(getContext(),bean.getReport());
        int smallerTextSize = ViewsUtil.getDimen(R.dimen.values_dp_14);
        float radius = ViewsUtil.getDimen(R.dimen.values_dp_30);
        Drawable backSleepDrawable = DrawableUtil.buildGradientDrawable("#3E82879C","#3E82879C", radius);
        Drawable backSecondarySleepDrawable = DrawableUtil.buildGradientDrawable("#4C080606","#4C080606", radius);
        Drawable backSecondaryFocusDrawable = DrawableUtil.buildGradientDrawable("#E6B57E","#E6B57E", radius);
        Drawable exchangSleepDrawable = DrawableUtil.buildGradientDrawable("#CD9E5E","#B57042", radius);
        Drawable exchangFocusDrawable = DrawableUtil.buildGradientDrawable("#EFB059","#E2925D", radius);
        SpannableString spannable = new SpannableString(bean.getMoneyValue()+bean.getMoneyUnit()+"\n"+bean.getDetail1());
        // The size and bold spans cover only the money value at the start of the text. A null
        // value gives length 0 and empty spans.
        int valueLength = bean.getMoneyValue() == null ? 0 : bean.getMoneyValue().length();

        // Values of one to three characters get the 48dp size and longer ones 36dp. For example,
        // "100" is drawn at 48dp and "1000" at 36dp. The false flag makes each span read its size
        // as pixels.
        if (valueLength > 0 && valueLength <= 3){
            spannable.setSpan(new AbsoluteSizeSpan(ViewsUtil.getDimen(R.dimen.values_dp_48),false),0,valueLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            spannable.setSpan(new AbsoluteSizeSpan(ViewsUtil.getDimen(R.dimen.values_dp_36),false),0,valueLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        spannable.setSpan(new StyleSpan(Typeface.BOLD),0,valueLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The threshold becomes the progress bar's maximum and is also the score needed before a
        // click opens an exchange.
        final int threshold = bean.getThreshold();
        // Each StatusData pairs a sleep value with a focus value, so titles, text, backgrounds and
        // the progress bar switch appearance between the two states.
        return new TVRedPacketView.Data()
                .setCurrentScore(score)
                .setMoneyDesc(spannable)
                .setTitle(bean.getTitle())
                .setTitleColor( new StatusData<Integer>().setSleep(Color.WHITE).setFocus(Color.parseColor("#191919")))
                .setScoreDesc(bean.getDetail2())
                .setScoreDescColor( new StatusData<Integer>().setSleep(Color.WHITE).setFocus(Color.parseColor("#191919")))
                .setState(bean.isFocusable()?1:-1)
                .setDescBackgroundImageUrl(bean.getBgImg())
                .setBackground( new StatusData<Drawable>()
                        .setSleep(DrawableUtil.buildColorDrawable(bean.getBgColor(),ViewsUtil.getDimen(R.dimen.values_dp_8)))
                        .setFocus(DrawableUtil.buildColorDrawable("#FFFFFF",ViewsUtil.getDimen(R.dimen.values_dp_8))))
                .setProgressBarData(
                        new TVHorizontalProgressBar.Data().setMaxProgress(threshold)
                                .setBgDrawable(new StatusData<Drawable>().setSleep(backSecondarySleepDrawable).setFocus(backSecondaryFocusDrawable))
                                .setBarDrawable(new StatusData<Drawable>().setSleep(backSleepDrawable).setFocus(exchangFocusDrawable))
                                .setTextSize(new StatusData<Integer>().setSleep(smallerTextSize))
                                .setTextColor(new StatusData<String>().setSleep("#A2A8B0").setFocus("#FFFFFF"))
                )
                .setExchangeTxtColor( new StatusData<Integer>().setSleep(Color.parseColor("#FFF5EE")).setFocus(Color.WHITE))
                .setExchangeBackground( new StatusData<Drawable>().setSleep(exchangSleepDrawable).setFocus(exchangFocusDrawable))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is logged before any check, so clicks that end up doing
                        // nothing are logged as well.
                        TVLiveGiftTracker.click_exchange(getContext(),bean.getReport());
                        // If the user is not logged in, doCheckLogin(true) starts the login flow
                        // and returns false, so this click does nothing further and the user has
                        // to click again.
                        if (!doCheckLogin(true)) {
                            /**
                             * 非法用戶
                             */

                        } else {
                            /**
                             * 是合法用戶
                             */
                            if (!bean.isFocusable()) return;
                            // Compares against the stored score. For example, a threshold of 500
                            // with a score of 320 gives a first tip line carrying 180.
                            if (bean.getThreshold() > score) {
                                List<String> tipList = Arrays.asList("仅差"+(bean.getThreshold() - score)+"积分","快去赚取积分吧");
                                showTipList(tipList);
                            } else {
                                // Copies the offer's value, unit, title, second detail line,
                                // top-right text and report into the data for the confirmation
                                // dialog.
                                TVExchangeFragment.TvExchangeFragmentBean.Data data = new TVExchangeFragment.TvExchangeFragmentBean.Data();
                                data.setEnvelopeValue(bean.getMoneyValue());
                                data.setSubTitle(bean.getTitle());
                                data.setEnvelopeValueUnit(bean.getMoneyUnit());
                                data.setEnvelopeValueDesc(bean.getDetail2());
                                data.setOutDate(bean.getTopRightTxt());
                                data.setReport(bean.getReport());
                                // The child fragment manager ties the new dialog to this one, and
                                // its width is the current pixel width of this dialog's root view.
                                TVExchangeFragment.showExchangeFragment(getChildFragmentManager(), rootView.getWidth(), 1, style_2, bean.getRequestParams(), data).setOnCallback(new TVExchangeFragment.OnCallback() {
                                    @Override
                                    public void onExchange(boolean success, boolean isChange, int ownScore, String title, List<String> tipList) {
                                        // Only a successful exchange that changed something is
                                        // broadcast, with the new score under a named event. This
                                        // fragment's own score changes only through updateScore.
                                        if (success && isChange) {
                                            OceanEventBus.get().post(new OceanEvent("onOwnedScoreChanged",ownScore));
                                            if (tipList != null) {
                                                showTipList(tipList);
                                            }

                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Only the first two entries are used, as toast title and message; a missing entry becomes
     * empty and extra entries are ignored. If both are empty, no toast is shown.
     */
    private void showTipList(List<String> tipList){
        String tip1 = tipList.size()>0?tipList.get(0):"";
        String tip2 = tipList.size()>1?tipList.get(1):"";
        if (TextUtils.isEmpty(tip1) && TextUtils.isEmpty(tip2)){
            return;
        }
        // The toast is built on the root view, which is cast to ViewGroup.
        TVToast.buildToast((ViewGroup) rootView)
                .title(tip1)
                .message(tip2)
                .build()
                .show();
    }

    /**
     * 判断是否是合法用户
     *
     * @param doLogin 去登录
     */
    private boolean doCheckLogin(boolean doLogin) {
        // Returns false when there is no context or no user manager, and true when the user is
        // logged in. Otherwise it may start a login and still returns false immediately, without
        // waiting for the result.
        Context context = getContext();
        if (context == null) {
            return false;
        }
        UserManagerHelper userManager = LegoHelperBinder.getAbility().getUserManagerHelper();
        if (userManager == null) {
            return false;
        }
        if (userManager.isLogin()) {
            return true;
        }
        if (doLogin) {
            // Login is started with an empty string and a listener that ignores both success and
            // error, so nothing here reacts when login finishes.
            userManager.doLogin("", new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
        return false;
    }
}
