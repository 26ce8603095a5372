/*
 * Renders one task row from its layout. The title and description are parsed as HTML, and an
 * optional "button" object supplies the button's text, text color and gradient background. The
 * "logo" URL is loaded into the icon through ImageLoadV2Helper. The row lets its children take
 * focus first and exposes focusContainer so the owner can attach the click handler, while inflate
 * is the entry point for binding data.
 */
package com.zalriria.android.venueprotocol.view.task;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.yunos.voice.R;

public class TaskListItemView extends FrameLayout {

    private RoundImageView icon;

    private TextView btnDo;

    private TextView name;

    private TextView desc;

    public FrameLayout focusContainer;

    private Drawable focusDrawable;

    public TaskListItemView(Context context) {
        this(context, null);
    }

    public TaskListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Children are offered focus before this frame, so focus lands inside the inflated layout
        // rather than on the row itself.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        LayoutInflater.from(context).inflate(R.layout.venuewares_tasklist_item, this, true);

        findViews();

        setFocusable(true);
    }

    private void findViews() {
        icon = (RoundImageView) findViewById(androidx.media.R.id.icon);
        btnDo = (TextView) findViewById(R.id.btn_do);
        name = (TextView) findViewById(R.id.name);
        desc = (TextView) findViewById(R.id.desc);
        // focusContainer is the layout's container frame. Callers set the click listener on it,
        // not on this row.
        focusContainer = (FrameLayout) findViewById(R.id.container);
    }

    public RoundImageView getIcon() {
        return icon;
    }

    public TextView getBtnDo() {
        return btnDo;
    }

    public TextView getName() {
        return name;
    }

    public TextView getDesc() {
        return desc;
    }

    public void inflate(JSONObject data, ImageLoadV2Helper imageLoadHelper) {
        renderTask(data, imageLoadHelper);
    }

    private void renderTask(JSONObject data, ImageLoadV2Helper imageLoadHelper) {
        if (data == null) {
            return;
        }
        //标题
        String title = data.optString("title");
        // Android N and later take the legacy mode flag; older versions only have the one-argument
        // fromHtml.
        Spanned spannedTitle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(title);
        name.setText(spannedTitle);

        String desc = data.optString("desc");
        Spanned spannedDesc = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(desc);
        this.desc.setText(spannedDesc);


        JSONObject button = data.optJSONObject("button");
        // Without a button object, the button keeps whatever text, color and background it already
        // had.
        if (button != null) {
            String bText = button.optString("text");
            String start = button.optString("startColor");
            String end = button.optString("endColor");
            String textColor = button.optString("textColor");
            this.btnDo.setText(bText);
            try {
                // Color.parseColor throws on a string it cannot parse, so a bad textColor leaves
                // the current color.
                this.btnDo.setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
            }
            try {
                // The start and end colors are passed with the 16 dp dimension as the third
                // argument. Any failure here leaves the old background in place.
                GradientDrawable gd = GradientDrawableUtils.getSelectBg(start, end, getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16));
                btnDo.setBackgroundDrawable(gd);
            } catch (Exception e) {
            }
        }

        String iconUrl = data.optString("logo");
        // The icon is loaded only when a helper exists and the logo URL is non-empty.
        if (imageLoadHelper != null && !TextUtils.isEmpty(iconUrl)) {
            imageLoadHelper.disPlayImage(iconUrl, icon);
        }
    }

}
