/*
 * Shows a dialog with a title and HTML-formatted content inside a scroll view, configured from a
 * JSON object, and reports an exposure each time it is shown. setData fills both texts, can resize
 * the content box, and stores the report object. show passes that report with utHelper to the
 * exposure call, so setData and setUtHelper need to come before show. Key events pass through the
 * sound pool utility before normal dispatch.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.CustomTagHandler;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.yunos.voice.R;

public class RulesDialog extends Dialog {
    public Context context;
    public ConstraintLayout clRulesContent;
    public TextView title;
    public ConstraintLayout parent;
    public TextView content;
    public ScrollView scrollView;

    public JSONObject report;
    /**
     * The views are looked up right after the content view is set, so the setters can use them as
     * soon as the dialog is constructed.
     */
    public RulesDialog(Context context) {
        super(context, R.style.venuewares_float_dialog);
        setContentView(R.layout.venuewares_dialog_rules);
        this.context = context;

        clRulesContent = findViewById(R.id.cl_rule_content);
        title = findViewById(R.id.tv_rule_title);
        parent = findViewById(R.id.ll_rule_parent);
        content = findViewById(R.id.tv_rule_content);
        scrollView = findViewById(R.id.sl_rule_scroll);
    }

    public UTHelper utHelper;

    @Override
    public void show() {
        super.show();
        // Reports after super.show() using the current report and utHelper. Either one is null if
        // setData or setUtHelper was not called first.
        ComponentUtUtil.utExpose(utHelper, report, true);
    }

    public void setBackground(Drawable drawable) {
        if (parent != null && drawable != null) {
            // setBackground exists from API 16 on. Older versions use setBackgroundDrawable
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                parent.setBackground(drawable);
            } else {
                parent.setBackgroundDrawable(drawable);
            }
        }
    }

    public void setData(JSONObject data) {
        setTitle(data.optString("title"));
        setContent(data.optString("content"));
        String widthPx = data.optString("width");
        String heightPx = data.optString("height");
        // Resizing needs both values. Each is parsed as a whole number of dp and converted to
        // pixels, so a height of "300" becomes Style.dp2px(300). A non-numeric value makes
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(widthPx) && !TextUtils.isEmpty(heightPx)) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) clRulesContent.getLayoutParams();
            params.height = Style.dp2px(Integer.parseInt(heightPx));
            params.width = Style.dp2px(Integer.parseInt(widthPx));
        }
        // Kept for the exposure call in show(). It is null when the key is missing.
        report = data.optJSONObject("report");
    }

    public void setTitle(String string) {
        if (!TextUtils.isEmpty(string)) {
            title.setText(string);
        } else {
            title.setText(null);
        }
    }

    public void setContent(String string) {
        if (!TextUtils.isEmpty(string)) {
            // Custom tags in the HTML are handled by CustomTagHandler.
            content.setText(Html.fromHtml(string, null, new CustomTagHandler(context, null)));
        } else {
            content.setText(null);
        }
    }

    public void setColor(String color) {
        // Falls back to the values_color_ffffff resource when the string cannot be parsed as a
        // color. The same color is applied to both title and content.
        int cl = getContext().getResources().getColor(R.color.values_color_ffffff);
        try {
            cl = Color.parseColor(color);
        } catch (Exception e) {
        }
        content.setTextColor(cl);
        title.setTextColor(cl);
    }

    public UTHelper getUtHelper() {
        return utHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound utility sees every key event first. The return value comes only from the
        // normal dispatch.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
