/*
 * A full-screen dialog that shows rule text converted from plain text to HTML. The isDqb flag
 * picks one of two analytics paths under the page name held in TAG. When isDqb is false, an
 * exposure event is logged on each attach to the window. When isDqb is true, a page appear is
 * logged on show, and page properties plus a page disappear are logged on dismiss.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.ui3.widget.FullScreenDialog;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class RulesDialog extends FullScreenDialog {

    private TextView contentView;
    private boolean isDqb;
    private static final String TAG = "Page_Rule";

    public RulesDialog(Context context, boolean isDqb) {
        super(context);
        this.isDqb = isDqb;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_prom_layout_ruledialog, null);
        // contentView stays null until this runs, so setContent must come after the view is
        // created.
        contentView = (TextView) view.findViewById(R.id.content);
        return view;
    }

    /**
     * content must be non-null and the view already created. Newlines become <br/> and each space
     * becomes &nbsp;, so fromHtml keeps line breaks and runs of spaces: "a  b\nc" becomes
     * "a&nbsp;&nbsp;b<br/>c". The inserted tag has no spaces, so the second pass leaves it intact.
     */
    public void setContent(String content) {
        content = content.replaceAll("\\n", "<br/>");
        content = content.replaceAll(" ", "&nbsp;");
        contentView.setText(Html.fromHtml(content));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the non-isDqb path logs here, and it does so every time the dialog is attached.
        if (!isDqb) {
            Map<String, String> map = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
            }
            map.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
            map.put("spm", "a2o0j.0yuanbuy.function.rule");
            UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_Rule", map, false);
        }
    }

    @Override
    public void show(boolean animate) {
        // The page appear is logged before the superclass shows the dialog.
        if (isDqb)
            UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, TAG);
        super.show(animate);
    }

    @Override
    public void dismiss() {
        if (isDqb) {
            Map<String, String> properties = new HashMap<String, String>();
            // The properties are updated before pageDisAppear so that the closing page event
            // carries the activity id and spm-cnt. The superclass dismiss runs last.
            UTAnalyUtils.addCommonParams(properties, null);
            properties.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
            properties.put("spm-cnt", "a2o0j.Dianqianbao.function.rule");

            UTAnalyUtils.utUpdatePageProperties(TAG, properties);
            UTAnalyUtils.pageDisAppear(TAG);
        }
        super.dismiss();
    }
}
