/*
 * Builds a two-button confirmation dialog for leaving a payment, with its layout chosen by the
 * isAlipayBG flag. onCreate inflates that layout and then initViews finds each view by resource
 * name through ResouceUtils. It applies the supplied texts over the layout's defaults and routes
 * both buttons' clicks back to this dialog. onClick passes the clicked view's id to the listener
 * registered with setButtonClickListener, so the caller decides what each button does; with no
 * listener, clicks do nothing. The button getters return null until onCreate has run.
 */
package com.de.aligame.core.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.de.aligame.core.ui.utils.ResouceUtils;
import com.de.aligame.core.ui.view.AliAnimationEnter;
import com.de.aligame.core.ui.view.AliSmartViewFocusFrame;
import com.de.aligame.core.ui.view.AnimationBackGroudColor;
import com.taobao.api.internal.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GiveUpPayDialog extends Dialog implements View.OnClickListener {

  private static final String TAG = GiveUpPayDialog.class.getSimpleName();

  private TextView mGiveUpPayTitleTV;

  private TextView mGiveUpPaySubTitleTv;

  private Button mPayContinueBT;

  private Button mPayGiveUpBT;

  private AliSmartViewFocusFrame mFocusFrame;

  private String subTitle;

  private List<View> mContentTitles = new ArrayList<View>();

  private List<View> mContentButtons = new ArrayList<View>();

  private OnButtonClickListener mClickListener;

  private String title = null;

  private String continueBTtext = null;

  private String giveUpBTtext = null;

  /**
   * Picks the layout in onCreate. It defaults to true, so both shorter constructors always get the
   * first layout.
   */
  private boolean isAlipayBG = true;

  private Context mContext;

  /**
   * The theme is looked up by name at runtime. Title and both button texts stay null here, so the
   * layout's own texts are kept.
   */
  public GiveUpPayDialog(Context context, String subTitle) {
    super(context, ResouceUtils.getStyleId(context, "baodianPayDialog"));
    this.subTitle = subTitle;
    mContext = context;
  }
  /**
   *
   * @param context
   * @param title 标题
   * @param subTitle 副标题
   * @param continueBTtext 继续按钮文字
   * @param giveUpBTtext 放弃按钮文字
   */
  public GiveUpPayDialog(Context context, String title, String subTitle, String continueBTtext,
      String giveUpBTtext) {
    // Any null or empty text argument keeps the matching layout text, except the continue button,
    // whose empty text hides it.
    super(context, ResouceUtils.getStyleId(context, "baodianPayDialog"));
    this.title = title;
    this.subTitle = subTitle;
    this.continueBTtext = continueBTtext;
    this.giveUpBTtext = giveUpBTtext;
    mContext = context;
  }
  /**
   *
   * @param context
   * @param title
   * @param subTitle
   * @param continueBTtext
   * @param giveUpBTtext
   * @param isAlipayBG 是否是在支付宝支付中
   */
  public GiveUpPayDialog(Context context, String title, String subTitle, String continueBTtext,
      String giveUpBTtext, boolean isAlipayBG) {
    super(context, ResouceUtils.getStyleId(context, "baodianPayDialog"));
    this.title = title;
    this.subTitle = subTitle;
    this.continueBTtext = continueBTtext;
    this.giveUpBTtext = giveUpBTtext;
    mContext = context;
    this.isAlipayBG = isAlipayBG;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (isAlipayBG) {
      setContentView(ResouceUtils.getLayoutId(mContext, "ali_de_bd_giveup_pay_dialog"));
    } else {
      setContentView(ResouceUtils.getLayoutId(mContext, "ali_de_bd_giveup_pay_dialog_nonalipay"));
    }
    initViews();
  }

  private void initViews() {
    mFocusFrame = (AliSmartViewFocusFrame) findViewById(ResouceUtils.getResId(mContext,
        "ali_de_bd_giveup_focus"));
    mFocusFrame.setFocusVisible(false);

    mGiveUpPayTitleTV = (TextView) findViewById(ResouceUtils.getResId(mContext,
        "ali_de_bd_string_consume_exit_title"));
    // A null or empty title leaves whatever title the layout defines.
    if (!TextUtils.isEmpty(title)) {
      mGiveUpPayTitleTV.setText(title);
    }
    mGiveUpPaySubTitleTv = (TextView) findViewById(ResouceUtils.getResId(mContext,
        "ali_de_bd_string_consume_exit_sub_title"));
    // The subtitle row is removed entirely (GONE) when there is no text, rather than shown blank.
    if (TextUtils.isEmpty(subTitle)) {
      mGiveUpPaySubTitleTv.setVisibility(View.GONE);
    } else {
      mGiveUpPaySubTitleTv.setVisibility(View.VISIBLE);
      mGiveUpPaySubTitleTv.setText(subTitle);
    }
    mPayContinueBT = (Button) findViewById(ResouceUtils.getResId(mContext,
        "ali_de_bd_consume_exit_continue"));
    // Here null and an empty string both keep the layout text; the check just below tells them
    // apart, and only the empty string hides the button.
    if (!TextUtils.isEmpty(continueBTtext)) {
      mPayContinueBT.setText(continueBTtext);
    }
    // 按钮文字为空字符串时隐藏继续按钮
    if (continueBTtext != null && "".equals(continueBTtext)) {
      mPayContinueBT.setVisibility(View.GONE);
    }

    mPayGiveUpBT =
        (Button) findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_consume_exit_giveup"));
    // Unlike the continue button, this button stays visible whatever text is passed.
    if (!TextUtils.isEmpty(giveUpBTtext)) {
      mPayGiveUpBT.setText(giveUpBTtext);
    }

    // Both buttons report to onClick, which forwards the view id; the listener compares it with
    // the two button resource ids.
    mPayContinueBT.setOnClickListener(this);
    mPayGiveUpBT.setOnClickListener(this);

    // Grouped so the titles and the buttons can be passed to startEnterAnimation as separate
    // lists.
    mContentTitles.add(mGiveUpPayTitleTV);
    mContentTitles.add(mGiveUpPaySubTitleTv);
    mContentButtons.add(mPayContinueBT);
    mContentButtons.add(mPayGiveUpBT);
    // The focus frame is taken out of the layout; focus feedback comes from the
    // AnimationBackGroudColor listeners set next.
    mFocusFrame.setVisibility(View.GONE);

    mPayContinueBT.setOnFocusChangeListener(new AnimationBackGroudColor(mPayContinueBT, getContext()));
    mPayGiveUpBT.setOnFocusChangeListener(new AnimationBackGroudColor(mPayGiveUpBT, getContext()));
  }

  /**
   * Each list passed becomes one group in a single AliAnimationEnter with an offset time of 200,
   * and all groups are started by one call. A null array skips the animation.
   */
  protected void startEnterAnimation(List<View>... viewList) {
    if (viewList != null) {
      AliAnimationEnter enter = new AliAnimationEnter(Gravity.NO_GRAVITY);
      enter.setAnimationOffsetTime(200);
      for (int i = 0; i < viewList.length; i++) {
        LogUtils.d(TAG, "startEnterAnimation:::" + i + " viewList size:" + viewList[i].size());
        enter.addAnimationView(viewList[i]);
      }
      enter.startAnimationEnter();
    }
  }

  /**
   * 设置自定义监听器
   */
  public void setButtonClickListener(OnButtonClickListener listener) {
    mClickListener = listener;
  }

  @Override
  public void onClick(View v) {
    if (mClickListener != null) {
      // The dialog itself is handed over so the listener can dismiss it.
      mClickListener.onClick(this, v.getId());
    }
  }

  public static interface OnButtonClickListener {

    void onClick(Dialog dialog, int resId);
  }

  public Button getmPayContinueBT() {
    return mPayContinueBT;
  }

  public Button getPayGiveUpBT() {
    return mPayGiveUpBT;
  }
}
