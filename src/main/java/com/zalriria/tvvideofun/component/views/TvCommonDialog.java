/*
 * Builds a generic confirm dialog on BaseTvDialog. getLayoutId supplies the layout, and initView
 * looks up the title, content, container and two buttons from contentView and routes both buttons
 * to this class's onClick. bindData then fills those views from a BaseDialogBean, hiding each text
 * whose value is empty, so it depends on initView having run first. Clicks are filtered by
 * Utils.isFastClick. Pressing "no" dismisses the dialog, and any other click is handed to the
 * listener along with the bean.
 */
package com.zalriria.tvvideofun.component.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.component.base.BaseTvDialog;

public class TvCommonDialog extends BaseTvDialog implements View.OnClickListener {
    private View layoutContainer;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView yesBtn;
    private TextView noBtn;

    public TvCommonDialog(Context context, BaseDialogBean dialogBean){
        super(context, dialogBean);
    }

    public TvCommonDialog(Context context) {
        super(context);
    }

    public TvCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TvCommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void initView() {
        // contentView is inflated by the base class from getLayoutId; these ids must exist in that
        // layout, or the setOnClickListener calls below throw.
        layoutContainer = contentView.findViewById(R.id.ui3_dialog_common_container);
        tvTitle = contentView.findViewById(R.id.ui3_tv_dialog_title);
        tvContent = contentView.findViewById(R.id.ui3_tv_dialog_content);
        yesBtn = contentView.findViewById(R.id.ui3_btn_confirm_dialog_yes);
        noBtn = contentView.findViewById(R.id.ui3_btn_confirm_dialog_no);
        yesBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_dialog_common;
    }

    @Override
    public void bindData(BaseDialogBean data) {
        this.dialogBean = data;

        // A content colour is applied only when there is content to show. Zero means keep the
        // layout's colour; any other value is used as a colour resource id.
        String content = this.dialogBean.getContent();
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
            int contentColor = this.dialogBean.getContentColor();
            if (contentColor != 0) {
                // Context.getColor exists only from API 23, so older devices use
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvContent.setTextColor(getContext().getColor(contentColor));
                } else {
                    tvContent.setTextColor(getContext().getResources().getColor(contentColor));
                }
            }
        }

        if (TextUtils.isEmpty(this.dialogBean.getTitle())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(this.dialogBean.getTitle());
        }

        // A zero background id falls back to the default dialog shape, so rebinding with zero also
        // resets any earlier custom background.
        int dialogBgId = this.dialogBean.getDialogBgId();
        if (dialogBgId != 0) {
            layoutContainer.setBackgroundResource(dialogBgId);
        } else {
            layoutContainer.setBackgroundResource(R.drawable.tvvideofun_shape_bg_dialog);
        }

        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        // Each button is hidden when its label is null or empty. For example, a bean with only yes
        // text produces a single-button dialog.
        String yesText = this.dialogBean.getYesText();
        if (TextUtils.isEmpty(yesText)) {
            yesBtn.setVisibility(View.GONE);
        } else {
            yesBtn.setVisibility(View.VISIBLE);
            yesBtn.setText(yesText);
        }

        String noText = this.dialogBean.getNoText();
        if (TextUtils.isEmpty(noText)) {
            noBtn.setVisibility(View.GONE);
        } else {
            noBtn.setVisibility(View.VISIBLE);
            noBtn.setText(noText);
        }
    }

    @Override
    public void onClick(View view) {
        if (Utils.isFastClick()) {
            return;
        }
        // With no listener set, neither button reacts, and "no" does not dismiss either.
        if (null != listener) {
            if (view.getId() == R.id.ui3_btn_confirm_dialog_no) {
                this.dismiss();
            } else {
                // The yes button does not close the dialog here; the listener decides what happens
                // next.
                listener.onItemClick(view, dialogBean);
            }
        }
    }
}
