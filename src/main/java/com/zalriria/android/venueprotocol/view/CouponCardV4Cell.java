/*
 * Renders a focusable coupon card for a Tangram-style list and handles claiming the coupon. On
 * each bind the card is blanked to a placeholder. The real content is drawn from the cell's params
 * after 100 ms, or as soon as scrolling settles, so fast flings do not render every card they
 * pass. A click either hands off to VenueProtocolUtil.handlerClick when a clickUri or action
 * exists, or logs the user in and sends a claim request. The request result switches the status
 * badge to a "use" or "finished" state and records clickUri or notclickable in the cell's extras,
 * so later renders and clicks follow that state. A "loginOut" bus event clears the drawn flag and
 * the button text.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.R;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceCouponCardV4;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

public class CouponCardV4Cell extends EssenceCouponCardV4 implements ITangramViewLifeCycle, View.OnClickListener {

  /**
   * When true, renderView uses smaller amount and unit text maxima and a 12dp badge corner radius
   * instead of 22dp.
   */
  protected boolean isCouponCardFv;

  /**
   * Lets the default-focus request in cellInited run only on the first call for this view
   * instance, even if the view is bound to other cells later.
   */
  private boolean isFirstCellInited = true;
  /**
   * Scale applied on focus gain. The "scale" param overrides it, and a parsed value stays in place
   * for later cells that do not supply one.
   */
  private float scaleXY = 1.08f;
  /**
   * Scale restored when focus is lost.
   */
  private float bgn = 1.0f;

  private ImageLoadV2Helper imageLoadV2Helper;
  private UserManagerHelper userManagerHelper = null;
  private MtopRequestHelper mtopRequestHelper = null;
  public TextView drawBtn;
  /**
   * Created on the constructing thread's looper and used only to post and cancel the delayed
   * render.
   */
  private Handler renderHandler = new Handler();
  /**
   * A single reused runnable. postBindView removes it before reposting, so at most one delayed
   * render is pending for this view.
   */
  private DelayShowRunnable delayShowRunnable;
  /**
   * The cell currently bound to this view. The request callback compares against it to detect that
   * the view was recycled.
   */
  private BaseCell cell;


  private BusSupport busSupport;
  /**
   * Makes the bus call resetUI by name on this view when a "loginOut" event arrives. It is
   * registered in cellInited and unregistered on detach.
   */
  private EventHandlerWrapper resetUIMsg = BusSupport.wrapEventHandler("loginOut", null, this, "resetUI");

  /**
   * Extras key cleared to false by resetUI on logout.
   */
  private static final String KEY_IS_ALREADY_DRAW = "key_is_already_draw";

  public CouponCardV4Cell(Context context) {
    super(context);
  }

  // 事件总线按方法名反射调用，需防止混淆
  @Keep
  public void resetUI(Event event) {
    // The bound cell's flag is reset first. A JSONException from put is only printed, so the
    // button text below is still reset.
    if (cell != null) {
      try {
        cell.extras.put(KEY_IS_ALREADY_DRAW, false);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    try {
      // drawBtn is a public field that may never be set, so it is null-checked before use.
      if (drawBtn != null) {
        drawBtn.setText("立即抢");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void cellInited(BaseCell cell) {
    // These maxima are the sizes getConvertedSize and getConvertedSizeUnit shrink from. renderView
    // reads them as pixel sizes.
    if (isCouponCardFv) {
      amountTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_sp_36);
      unitTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_sp_30);
    } else {
      amountTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_sp_38);
      unitTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_sp_32);
    }
    setOnClickListener(this);
    String scale = cell.optStringParam("scale");
    // The "focusable" param counts only when the key exists in extras; otherwise the card is
    // always focusable. A false value also removes the focus frame padding.
    if (cell.extras != null && cell.extras.has("focusable")) {
      final boolean focusable = cell.optBoolParam("focusable");
      if (!focusable) {
        //关闭focus阴影
        ((FocusLightHelper) getFocusLightHelper()).setFramePadding(0f);
      }
      setFocusable(focusable);
    } else {
      setFocusable(true);
    }


    // An invalid string leaves scaleXY unchanged, which is the 1.08 default or a value parsed for
    // an earlier cell.
    if (!TextUtils.isEmpty(scale)) {
      try {
        scaleXY = Float.parseFloat(scale);
      } catch (NumberFormatException e) {
        // 解析失败沿用默认缩放
      }
    }

    // Scales the card up to scaleXY on focus and back to bgn (1.0) when focus leaves.
    getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
      @Override
      public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View view) {
        if (hasFocus) {
          VMUtil.startScale(CouponCardV4Cell.this, scaleXY);
        } else {
          VMUtil.startScale(CouponCardV4Cell.this, bgn);
        }
      }
    });


    // Without a serviceManager all helpers stay null. renderView then loads no images, and onClick
    // returns early anyway.
    if (cell.serviceManager != null ) {
      imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
      mtopRequestHelper = cell.serviceManager.getService(MtopRequestHelper.class);
      userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);

      busSupport = cell.serviceManager.getService(BusSupport.class);
      if (busSupport != null) {
        busSupport.register(resetUIMsg);
      }
    }

    // The focus request is posted so it runs after the current layout pass, and only when the
    // cell's default-focused param is true.
    if (isFirstCellInited) {
      boolean defaultFocused = cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED);
      if (defaultFocused) {
        post(new Runnable() {
          @Override
          public void run() {
            requestFocus();
          }
        });
      }
      isFirstCellInited = false;
    }
  }
  // 0 表示列表处于静止状态
  private int scrollState = 0;

  @Override
  public void onScrollStateChanged(int state) {
    scrollState = state;
    // Rendering on settle is needed because postBindView skips its delayed post while scrolling. A
    // missing placeholder view also counts as "still a placeholder" here.
    if (scrollState == 0 && isShowPlaceholderView()) {
      renderView(cell);
    }
  }

  @Override
  public void postBindView(BaseCell cell) {
    // The order matters: store the cell, blank the card, cancel any pending render, then post a
    // new one after 100 ms only when idle. During a fling, each rebind cancels the previous cell's
    // render, so only the last bound cell gets drawn.
    this.cell = cell;
    //占位图
    showPlaceholderView();

    renderHandler.removeCallbacks(delayShowRunnable);
    if (delayShowRunnable == null) {
      delayShowRunnable = new DelayShowRunnable(this);
    }
    delayShowRunnable.setCell(cell);
    if (scrollState == 0) {
      renderHandler.postDelayed(delayShowRunnable, 100);
    }
  }

  /**
   * 占位图
   */
  private void showPlaceholderView() {
    // Every field is blanked and the image hidden, so no text from a previously bound cell shows
    // while the new one waits.
    if (getPlaceholder() != null) {
      getPlaceholder().setVisibility(VISIBLE);
    }
    if (getCouponRoot() != null) {
      // A mostly transparent white (alpha 0x1a, about 10%) marks the empty slot.
      getCouponRoot().setBackgroundColor(Color.parseColor("#1affffff"));
    }
    if (getItemAmount() != null) {
      getItemAmount().setText("");
    }
    if (getItemName() != null) {
      getItemName().setText("");
    }
    if (getItemHint() != null) {
      getItemHint().setText("");
    }
    if (getItemHintSymbol() != null) {
      getItemHintSymbol().setText("");
    }
    if (getItemThreshold() != null) {
      getItemThreshold().setText("");
    }
    if (getItemTime() != null) {
      getItemTime().setText("");
    }
    if (getItemUnit() != null) {
      getItemUnit().setText("");
    }
    if (getTvStatus() != null) {
      getTvStatus().setText("");
    }
    if (getItemImg() != null) {
      getItemImg().setVisibility(GONE);
    }

  }

  /**
   * 是否占位图状态
   */
  private boolean isShowPlaceholderView() {
    return getPlaceholder() == null || getPlaceholder().getVisibility() == VISIBLE;
  }

  /**
   * 渲染页面
   */
  protected void renderView(BaseCell cell) {
    if (cell == null) {
      return;
    }
    //渲染界面
    showContentView();
    // The default background stays in place unless the itemBgurl bitmap loads and replaces it.
    getCouponRoot().setBackgroundResource(R.drawable.venuewares_coupon_float_item_bg);
    cell.optStringParam("exposureId");
    cell.optJsonObjectParam("sensorParameter");
    String itemBgurl = cell.optStringParam("itemBgurl");
    String itemHint = cell.optStringParam("itemHint");
    String itemHintColor = cell.optStringParam("itemHintColor");
    String itemName = cell.optStringParam("itemName");
    String itemNameColor = cell.optStringParam("itemNameColor");
    String endTime = cell.optStringParam("endTime");
    String endTimeColor = cell.optStringParam("endTimeColor");
    String thresh = cell.optStringParam("thresh");
    String threshColor = cell.optStringParam("threshColor");
    String amount = cell.optStringParam("amount");
    String amountColor = cell.optStringParam("amountColor");
    String imgUrl = cell.optStringParam("imgUrl");

    String statusTxt = cell.optStringParam("statusTxt");
    String statusTxtColor = cell.optStringParam("statusTxtColor");
    String statusBgColor = cell.optStringParam("statusBgColor");

    // The first character of itemHint goes to its own symbol view and the rest to the hint view;
    // for example, "#abc" becomes "#" and "abc". A bad color string is caught and the views keep
    // their previous color.
    if (!TextUtils.isEmpty(itemHint)) {
      String symbol = itemHint.substring(0, 1);
      itemHint = itemHint.substring(1);
      getItemHintSymbol().setText(symbol);
      getItemHintSymbol().setVisibility(VISIBLE);
      getItemHint().setVisibility(VISIBLE);
      getItemHint().setText(itemHint);
      try {
        if (!TextUtils.isEmpty(itemHintColor)) {
          getItemHint().setTextColor(Color.parseColor(itemHintColor));
          getItemHintSymbol().setTextColor(Color.parseColor(itemHintColor));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      getItemHint().setVisibility(GONE);
      getItemHintSymbol().setVisibility(GONE);
      getItemHint().setText(null);
    }

    // As with the other fields, a missing color leaves whatever text color the recycled view
    // already had.
    if (!TextUtils.isEmpty(itemName)) {
      getItemName().setText(itemName);
      try {
        if (!TextUtils.isEmpty(itemNameColor)) {
          getItemName().setTextColor(Color.parseColor(itemNameColor));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      getItemName().setText(null);
    }

    if (!TextUtils.isEmpty(endTime)) {
      getItemTime().setText(endTime);
      try {
        if (!TextUtils.isEmpty(endTimeColor)) {
          getItemTime().setTextColor(Color.parseColor(endTimeColor));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      getItemTime().setText(null);
    }

    if (!TextUtils.isEmpty(thresh)) {
      getItemThreshold().setText(thresh);
      try {
        if (!TextUtils.isEmpty(threshColor)) {
          getItemThreshold().setTextColor(Color.parseColor(threshColor));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      getItemThreshold().setText("");
    }

    //reset
    getItemAmount().setText("");

    // The first character becomes the unit, and both sizes come from the length of the remainder.
    // For example, "$12345" gives unit "$" and amount "12345"; length 5 means 2 digits over 3, so
    // both sizes become 80% of their maxima.
    if (!TextUtils.isEmpty(amount)) {
      try {
        String unit = amount.substring(0, 1);
        amount = amount.substring(1);
        getItemAmount().setText(amount);
        getItemUnit().setText(unit);
        getItemUnit().setVisibility(VISIBLE);
        getItemUnit().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSizeUnit(amount.length()));
        getItemAmount().setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(amount.length()));
        if (!TextUtils.isEmpty(amountColor)) {
          getItemAmount().setTextColor(Color.parseColor(amountColor));
          getItemUnit().setTextColor(Color.parseColor(amountColor));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      getItemAmount().setText("");
      getItemUnit().setText("");
      getItemUnit().setVisibility(GONE);
    }

    // Status text is always replaced, even with null. Bold is applied only together with a color.
    getTvStatus().setText(statusTxt);
    if (!TextUtils.isEmpty(statusTxtColor)) {
      try {
        TextPaint tp = getTvStatus().getPaint();
        tp.setFakeBoldText(true);
        getTvStatus().setTextColor(Color.parseColor(statusTxtColor));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The same color is passed twice, which gives a solid rounded badge. A missing or invalid
    // color yields null, which removes the badge background.
    GradientDrawable tvStatusBg;
    if (isCouponCardFv) {
      tvStatusBg = getBgDrawable(statusBgColor, statusBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_12));
    } else {
      tvStatusBg = getBgDrawable(statusBgColor, statusBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_22));
    }
    getTvStatus().setBackgroundDrawable(tvStatusBg);

    if (imageLoadV2Helper != null) {
      // itemBgurl is requested even when empty. A failed load keeps the default background set
      // above.
      imageLoadV2Helper.loadImage(itemBgurl, new ImageLoadV2Helper.SimpleLoadListener() {
        @Override
        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
          getCouponRoot().setBackgroundDrawable(new BitmapDrawable(bitmap));
        }

        @Override
        public void onLoadingFailed(String url, View view, Bitmap bitmap) {
        }
      });

      if (!TextUtils.isEmpty(imgUrl)) {
        imageLoadV2Helper.loadImage(imgUrl, new ImageLoadV2Helper.SimpleLoadListener() {
          @Override
          public void onLoadingComplete(String url, View view, Bitmap bitmap) {

            getItemImg().setImageBitmap(bitmap);
            getItemImg().setVisibility(VISIBLE);
          }

          @Override
          public void onLoadingFailed(String url, View view, Bitmap bitmap) {
          }
        });
      } else {
        getItemImg().setVisibility(GONE);
      }
      // Clears the previous cell's bitmap right after the load is requested. The listener shows
      // the image again when the new bitmap arrives.
      getItemImg().setImageBitmap(null);
    }


    Style infoStyle = new Style();
    JSONObject infoStyleObject = cell.optJsonObjectParam("infoStyle");
    if (infoStyleObject != null) {
      infoStyle.parseWith(infoStyleObject);
      // Style.padding is read as top, right, bottom, left and reordered into setPadding's left,
      // top, right, bottom order.
      getClInfo().setPadding(infoStyle.padding[3], infoStyle.padding[0],
          infoStyle.padding[1], infoStyle.padding[2]);
    }

    // The badge state is chosen in this order: a clickUri in extras (written by a successful
    // claim) shows the "use" style; otherwise notclickable shows the "finished" style; otherwise
    // the default status set above stays. This lets a claimed or exhausted coupon keep its state
    // after rebinding.
    boolean notclickable = cell.extras.optBoolean("notclickable", false);
    if (!TextUtils.isEmpty(cell.extras.optString("clickUri"))) {
      String statusUseTxt = cell.optStringParam("statusUseTxt");
      String statusUseTxtColor = cell.optStringParam("statusUseTxtColor");
      String statusUseBgColor = cell.optStringParam("statusUseBgColor");
      getTvStatus().setText(statusUseTxt);
      if (!TextUtils.isEmpty(statusUseTxtColor)) {
        try {
          getTvStatus().setTextColor(Color.parseColor(statusUseTxtColor));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (isCouponCardFv) {
        tvStatusBg = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_12));
      } else {
        tvStatusBg = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_22));
      }
      getTvStatus().setBackgroundDrawable(tvStatusBg);
    } else if (notclickable) {
      String statusFinishTxt = cell.optStringParam("statusFinishTxt");
      String statusFinishTxtColor = cell.optStringParam("statusFinishTxtColor");
      String statusFinishBgColor = cell.optStringParam("statusFinishBgColor");
      getTvStatus().setText(statusFinishTxt);
      if (!TextUtils.isEmpty(statusFinishTxtColor)) {
        try {
          getTvStatus().setTextColor(Color.parseColor(statusFinishTxtColor));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (isCouponCardFv) {
        tvStatusBg = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_12));
      } else {
        tvStatusBg = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_22));
      }
      getTvStatus().setBackgroundDrawable(tvStatusBg);
    }

  }


  /**
   * Pixel sizes set in cellInited. Until then they are 0.
   */
  private float amountTextSizeMax;
  private float unitTextSizeMax;


  @Override
  public void postUnBindView(BaseCell cell) {
    // Cancels the pending render so a cell that is no longer bound is not drawn into this view.
    renderHandler.removeCallbacks(delayShowRunnable);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (busSupport != null) {
      busSupport.unregister(resetUIMsg);
    }
  }

  @Override
  public void onClick(View v) {
    // Clicks are ignored until a cell is bound and it has a serviceManager.
    if (cell == null || cell.serviceManager == null ) {
      return;
    }

    // The click is tracked before the notclickable check, so clicks on finished coupons are still
    // reported.
    ComponentUtUtil.utClick(cell);

    JSONObject action = cell.optJsonObjectParam("action");
    String clickUri = cell.optStringParam("clickUri");

    boolean notClickable = cell.extras.optBoolean("notclickable", false);
    if (notClickable) {
      return;
    }
    // With no navigation target, the click claims the coupon. When not logged in, the request
    // waits 500 ms after a successful login. A login error, or a missing userManagerHelper, means
    // nothing happens.
    if (TextUtils.isEmpty(clickUri) && action == null) {
      if (userManagerHelper != null ) {
        if (userManagerHelper.isLogin()) {
          requestData(cell, mtopRequestHelper);
        } else {
          userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
            @Override
            public void onSuccess() {
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  requestData(cell, mtopRequestHelper);
                }
              }, 500);
            }

            @Override
            public void onError(int code, String message) {

            }
          });
        }
      }
    } else {
      VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
    }

  }

  /**
   * Both colors must be present. They form a left-to-right gradient with the given corner radius;
   * for example, "#FF0000" twice with radius 12dp gives a solid red rounded rectangle. Any parse
   * error returns null.
   */
  private GradientDrawable getBgDrawable(String startBgColor, String endBgColor, int radiusSize) {
    GradientDrawable tvStatusBg = null;
    if (!TextUtils.isEmpty(startBgColor) && !TextUtils.isEmpty(endBgColor)) {
      try {
        int[] colors = new int[2];
        colors[0] = Color.parseColor(startBgColor);
        colors[1] = Color.parseColor(endBgColor);
        tvStatusBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        tvStatusBg.setCornerRadius(radiusSize);
      } catch (Exception e) {
        e.printStackTrace();
        tvStatusBg = null;
      }
    }
    return tvStatusBg;
  }

  /**
   * requestParams must be JSON object text. If it is not, the JSONException is printed and no
   * request is sent.
   */
  private void requestData(final BaseCell baseCell, final MtopRequestHelper mtopRequestHelper) {
    String api = baseCell.optStringParam("requestApi");
    String apiVersion = baseCell.optStringParam("requestApiVersion");
    String requestParams = baseCell.optStringParam("requestParams");
    try {
      JSONObject jsonObject = new JSONObject(requestParams);
      if (mtopRequestHelper != null) {
        mtopRequestHelper.mtopRequest(api, apiVersion, VenueProtocolUtil.JSONtoMap(jsonObject), new MtopRequestHelper.JSONMtopRequestListener() {

          @Override
          public void onSuccess(int requestId, final JSONObject response) {
            try {
              boolean result = response.optBoolean("result");
              String resultTxt = response.optString("text");
              String clickUri = response.optString("clickUri");
              // The reference comparison detects that the view was rebound while the request was
              // in flight. The toast is still shown for the claimed cell.
              if (baseCell != cell) {
                // This view now shows another cell, so only the drawn cell's data is updated.
                if (result && !TextUtils.isEmpty(clickUri)) {
                  baseCell.extras.put("clickUri", clickUri);
                } else if (!result) {
                  baseCell.extras.put("notclickable", true);
                }
                UI3Toast.makeSuccessToast(getContext(), resultTxt).show();
                return;
              }

              // A success switches the badge to the "use" style. A returned clickUri is stored, so
              // the next click navigates through handlerClick and later renders keep the "use"
              // style.
              if (result) {
                String statusUseTxt = cell.optStringParam("statusUseTxt");
                String statusUseTxtColor = cell.optStringParam("statusUseTxtColor");
                String statusUseBgColor = cell.optStringParam("statusUseBgColor");

                getTvStatus().setText(statusUseTxt);

                if (!TextUtils.isEmpty(statusUseTxtColor)) {
                  try {
                    getTvStatus().setTextColor(Color.parseColor(statusUseTxtColor));
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }

                if (!TextUtils.isEmpty(clickUri)) {
                  cell.extras.put("clickUri", clickUri);
                }

                GradientDrawable tvStatusBg;
                if (isCouponCardFv) {
                  tvStatusBg = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_12));
                } else {
                  tvStatusBg = getBgDrawable(statusUseBgColor, statusUseBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_22));
                }
                getTvStatus().setBackgroundDrawable(tvStatusBg);
              } else {
                // A failure marks the cell notclickable, so later clicks return early and renders
                // show the "finished" style.
                String statusFinishTxt = cell.optStringParam("statusFinishTxt");
                String statusFinishTxtColor = cell.optStringParam("statusFinishTxtColor");
                String statusFinishBgColor = cell.optStringParam("statusFinishBgColor");
                cell.extras.put("notclickable", true);
                getTvStatus().setText(statusFinishTxt);
                if (!TextUtils.isEmpty(statusFinishTxtColor)) {
                  try {
                    getTvStatus().setTextColor(Color.parseColor(statusFinishTxtColor));
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                GradientDrawable tvStatusBg;
                if (isCouponCardFv) {
                  tvStatusBg = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_12));
                } else {
                  tvStatusBg = getBgDrawable(statusFinishBgColor, statusFinishBgColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_22));
                }
                getTvStatus().setBackgroundDrawable(tvStatusBg);
              }
              UI3Toast.makeSuccessToast(getContext(), resultTxt).show();
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public boolean onError(int requestId, String retType, final String retMsg) {
            // Errors are swallowed: the badge and extras stay unchanged and no toast is shown.
            return true;
          }
        });

      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 数字不超过3个时字号不变；
   * 超过3个时每多一个数字字号缩小10%，最小为原字号的10%
   */
  private float getConvertedSize(int index) {
    // For example, 4 digits give 90% of the maximum and 6 give 70%. At 13 digits, 1 - 10 × 0.1 is
    // no longer above zero, so the 10% floor applies.
    float result;
    if (index <= 3) {
      result = amountTextSizeMax;
    } else {
      int count = index - 3;
      if (1.f - count * 0.1f > 0) {
        result = amountTextSizeMax * (1.f - count * 0.1f);
      } else {
        result = amountTextSizeMax * 0.1f;
      }
    }
    return result;
  }

  /**
   * Uses the same rule as getConvertedSize but scales unitTextSizeMax, so the unit shrinks in step
   * with the amount.
   */
  private float getConvertedSizeUnit(int index) {
    float result;
    if (index <= 3) {
      result = unitTextSizeMax;
    } else {
      int count = index - 3;
      if (1.f - count * 0.1f > 0) {
        result = unitTextSizeMax * (1.f - count * 0.1f);
      } else {
        result = unitTextSizeMax * 0.1f;
      }
    }
    return result;
  }

  /**
   * Static, so it holds only the explicit view reference. postBindView swaps in the newest cell
   * through setCell before each post.
   */
  static class DelayShowRunnable implements Runnable {

    private CouponCardV4Cell couponCardV4Cell;
    private BaseCell cell;

    public DelayShowRunnable(CouponCardV4Cell couponCardV4Cell) {
      this.couponCardV4Cell = couponCardV4Cell;
    }

    public void setCell(BaseCell cell) {
      this.cell = cell;
    }

    @Override
    public void run() {
      // Renders whichever cell was set last, which may differ from the cell bound when the
      // runnable was first created.
      if (couponCardV4Cell != null) {
        couponCardV4Cell.renderView(cell);
      }
    }
  }

}
