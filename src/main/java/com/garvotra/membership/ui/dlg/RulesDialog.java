/*
 * Shows an activity's rules text in a full-screen dialog and reports page entry and exit through a
 * UT helper. `setContent` writes into the text view found in `onCreateView`, so that view must
 * exist first. `setUTHelper` and `setPageReport` decide what attach and detach report. On detach,
 * the dialog also re-enters the page it was opened from, if one was given.
 */
package com.garvotra.membership.ui.dlg;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import rca.rc.zalriria.R;

public class RulesDialog extends FullScreenDialog {
  private TextView contentView;
  private String spm ="a2o0j.27203084";
  private static final String TAG = "Page_Rule";
  private UTHelper utHelper;
  private String prePage;
  private String ruleReport;
  private String activityId;

  public RulesDialog(Context context) {
    super(context);

  }

  public void setUTHelper(UTHelper utHelper) {
    this.utHelper = utHelper;
  }

  @Override
  public View onCreateView() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.membership_ui_ruledlg, null);
    contentView = (TextView) view.findViewById(R.id.content);
    return view;
  }

  /**
   * A null content changes nothing, not even the activity id or the previous page name.
   */
  public void setContent(String activityCode, String prePageName, String content) {
    if(content == null){
      return;
    }
    this.activityId = activityCode;
    this.prePage = prePageName;
    // Turns plain text into HTML so breaks and space runs survive, e.g. "a  b\nc" becomes
    // "a&nbsp;&nbsp;b<br/>c".
    content = content.replaceAll("\\n", "<br/>").replaceAll(" ","&nbsp;");
    contentView.setText(Html.fromHtml(content));
  }

  public void setPageReport(String ruleReport) {
    if(ruleReport == null){
      return;
    }
    this.ruleReport = ruleReport;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Without a UT helper, neither attach nor detach reports anything; the report value may still
    // be null if `setPageReport` was never given one.
    if(utHelper != null){
      ComponentUtUtil.utEnterPage(utHelper, ruleReport);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    if(utHelper != null){
      ComponentUtUtil.utExitPage(utHelper, ruleReport);
      // Re-enters the page recorded in `setContent`, so tracking returns to that page after the
      // rules close.
      if(!TextUtils.isEmpty(prePage)){
        utHelper.utEnterPage(prePage, null);
      }
    }

    super.onDetachedFromWindow();
  }

  @Override public void show(boolean animation) {
    super.show(animation);
  }

  @Override public void dismiss() {
    super.dismiss();
  }
}
