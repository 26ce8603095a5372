/*
 * Shows a full-screen dialog with a QR code for a phone task and checks the task's result once the
 * user acts. Each show first applies the activity's background image and builds the QR code from
 * the mission's jump uri, with the user id added. A tap, a confirm key, or back or escape queries
 * the mission result through the mission manager. The `requesting` flag stops a second query from
 * starting while one is pending. The callback shows the returned text as a toast, reports success
 * and dismisses the dialog. Call `setData` before `show`, because `initStyles` and the query read
 * both values.
 */
package com.garvotra.membership.ui.dlg;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garvotra.membership.Callback;
import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.data.model.StyleConfig;
import com.garvotra.membership.data.model.TaskQueryResult;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;

import rca.rc.zalriria.R;

public class QRTaskDialog extends FullScreenDialog implements Callback<TaskQueryResult> {
  private ImageView backGround;
  private ImageView qrView;
  private ImageView icon;
  private String activityCode;
  private MissionInfo missionInfo;

  public QRTaskDialog(Context context) {
    super(context);
  }

  /**
   * Nothing is redrawn here; both values are read later, when `show` runs `initStyles` and when a
   * query starts.
   */
  public void setData(String activityCode, MissionInfo missionInfo) {
    this.missionInfo = missionInfo;
    this.activityCode = activityCode;
  }

  @Override
  public View onCreateView() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.membership_ui_dialog_qr, null);
    backGround = (ImageView) view.findViewById(R.id.bg);
    qrView = (ImageView) view.findViewById(R.id.qrImage);
    icon = (ImageView) view.findViewById(R.id.icon);
    return view;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Reports a click tagged with the activity code; any failure only prints a stack trace, so the
   * query that follows still runs.
   */
  private void onClickUt() {
    JSONObject utParams = new JSONObject();
    try {
      utParams.put("huodong_id", activityCode);
      ConfigManager.getInstance(activityCode).utHelper.utClick("click_tv_membership_phonetask", utParams);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void show() {
    show(true);
  }

  @Override
  public void show(boolean animation) {
    // Styles and the QR code are set up again on every show, before the dialog becomes visible.
    initStyles();
    super.show(animation);

  }

  private void initStyles() {
    ConfigManager configManager = ConfigManager.getInstance(activityCode);
    ImageLoadV2Helper imageLoadV2Helper = configManager.imageLoadV2Helper;
    StyleConfig styleConfig = null;
    // Both levels are checked because the activity info or its activity may be absent; the
    // background is then left as the layout defines it.
    if (configManager.getActivityInfo() != null && configManager.getActivityInfo().activity != null) {
      styleConfig = configManager.getActivityInfo().activity.styleConfig;
    }
    if (styleConfig != null) {
      imageLoadV2Helper.disPlayImage(styleConfig.qrMissionDialogBg, backGround);
    }

    // A QR code is generated only when the configured image loader is a `QRImageLoaderHelper` and
    // a jump uri exists; otherwise the QR view stays empty.
    if (missionInfo.jumpUri != null && imageLoadV2Helper instanceof QRImageLoaderHelper) {
      String url = missionInfo.jumpUri;
      try{
        String uid = configManager.userManagerHelper.getUserId();
        // For example, a jump uri of a?id=7 and user id 42 become a?id=7&uid=42; if this throws,
        // the plain uri is used.
        url = Uri.parse(url).buildUpon().appendQueryParameter("uid", uid).build().toString();
      }catch (Exception e){
        // keep the plain jump uri if the user id can't be appended
      }

      // Width and height come from the same dimension resource, so the code is square.
      int size = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_324);
      ((QRImageLoaderHelper) imageLoadV2Helper).generateQRCode(getContext(), url, size, size, new ImageLoadV2Helper.SimpleLoadListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          // The icon is revealed only once a bitmap arrives; a failed load leaves both views as
          // laid out.
          if (loadedImage != null) {
            qrView.setImageBitmap(loadedImage);
            icon.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
        }
      });
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // An exposure is reported each time the dialog is attached to a window.
    JSONObject utParams = new JSONObject();
    try {
      utParams.put("huodong_id", activityCode);
      ConfigManager.getInstance(activityCode).utHelper.utExpose("tv_membership_phonetask", utParams);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Only the release of a touch counts, so one tap gives one click report and one query.
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      onClickUt();
      queryTaskResult();
    }
    return super.onTouchEvent(ev);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Confirm, back and escape keys all query the result, but only confirm keys are reported as
    // clicks.
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
      || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
      if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){
        onClickUt();
      }
      queryTaskResult();
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * Does nothing without mission data; the flag set here is cleared only in `onCallback`, so at
   * most one query is pending at a time.
   */
  void queryTaskResult(){
    if(missionInfo == null){
      return;
    }
    if(!requesting){
      requesting = true;
    }else{
      return;
    }
    ConfigManager.getInstance(activityCode).getMissionManager().queryMissionResult(missionInfo, this);
  }

  /**
   * Stays true from the start of a query until its callback arrives.
   */
  boolean requesting = false;

  /**
   * `success` and `errorMsg` are not consulted; a non-empty `response.data` produces a centered
   * toast and a success report, and the dialog is dismissed in every case.
   */
  @Override public void onCallback(boolean success, TaskQueryResult response, String errorMsg) {
    requesting = false;
    if(response != null && !TextUtils.isEmpty(response.data)) {
      UI3Toast toast = UI3Toast.makeToast(getContext(), response.data);
      toast.getTextView().setGravity(Gravity.CENTER);
      toast.show();
      JSONObject utParams = new JSONObject();
      try {
        utParams.put("huodong_id", activityCode);
        ConfigManager.getInstance(activityCode).utHelper.utExpose("tv_membership_phonetask_success", utParams);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    dismiss();
  }
}
