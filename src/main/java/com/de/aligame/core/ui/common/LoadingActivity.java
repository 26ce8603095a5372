/*
 * Shows a non-cancelable loading dialog inside its own activity, so code without an Activity can
 * display progress. launch sets the static show flag and starts this activity from the global
 * context, passing the text as an extra. dismiss clears the flag and broadcasts an action that the
 * running instance answers by closing the dialog and finishing. Because onResume checks the flag,
 * a dismiss that arrives before the activity resumes still ends it.
 */
package com.de.aligame.core.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.ui.view.PayProgressDialog;

public class LoadingActivity extends BaseActivity {

  private static final String STRING_EX_LOAD_TEXT = "ali_de_string_ex_load_text";
  /**
   * Set by {@link #launch(String)} and cleared by {@link #dismiss()}; when it is false on resume
   * the activity quits instead of showing the loading dialog.
   */
  private static boolean show = false;

  private String loadingText = "";

  private PayProgressDialog loadingDialog = null;

  private static final String DISMISS_LOADING_DIALOG_BROADCAST =  ("com.yunos.tv.childlock.broadcast.DISMISS_LOADING_DIALOG_BROADCAST");

  /**
   * Registered in onCreate and unregistered in onDestroy. The action check ignores any other
   * broadcast.
   */
  private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (DISMISS_LOADING_DIALOG_BROADCAST.equals(intent.getAction())) {
        quitActivity();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    parseIntent();
    registerListers();
  }

  @Override
  protected void onResume() {
    // Missing text also ends the activity, so no empty loading dialog is ever shown.
    if(!show || TextUtils.isEmpty(loadingText)){
      quitActivity();
    } else {
      // The dialog is built once per instance; later resumes, for example after onNewIntent, keep
      // the existing one.
      if (null == loadingDialog) {
        loadingDialog = showLoadingDialog(this, loadingText);
        loadingDialog.setCancelable(false);
      }
    }
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Wrapped because unregisterReceiver throws when the receiver is not registered.
    try{
      unregisterReceiver(dismissReceiver);
    }catch(Exception e){
      e.printStackTrace();
    }
    super.onDestroy();
  }

  private void quitActivity(){
    dismissLoadingDialog();
    finish();
  }

  @Override
  public void initWindowAttrs() {
    // nothing
  }

  @Override
  public void initViews() {
    // nothing
  }

  @Override
  public void registerListers() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(DISMISS_LOADING_DIALOG_BROADCAST);
    registerReceiver(dismissReceiver, filter);
  }

  @Override
  public void bindData() {
    // nothing
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent comes first so that getIntent, and any later parseIntent call, sees the new
    // extras.
    setIntent(intent);
    parseIntent(getIntent());
  }

  @Override
  public void parseIntent() {
    parseIntent(getIntent());
  }

  private void parseIntent(Intent intent) {
    loadingText = intent.getStringExtra(STRING_EX_LOAD_TEXT);
  }

  public static void launch(String loadingText) {
    // Null or empty text starts nothing and leaves the show flag as it was.
    if (!TextUtils.isEmpty(loadingText)) {
      show = true;
      Context context = McConfig.getGlobalContext();
      Intent intent = new Intent(context, LoadingActivity.class);
      intent.putExtra(STRING_EX_LOAD_TEXT, loadingText);
      // When call an Activity from a non-Activity context, we need to add this flag
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  public static void dismiss() {
    show = false;
    Context context = McConfig.getGlobalContext();
    Intent intent = new Intent(DISMISS_LOADING_DIALOG_BROADCAST);
    context.sendBroadcast(intent);
  }
}
