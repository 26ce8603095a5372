/*
 * Shows a dialog with a heading and a body text taken from a `BaseDialogBean`. `initView` finds
 * the two text views in the inflated layout. `bindData` then stores the bean in the inherited
 * `dialogBean` field and copies its title and content, so `bindData` depends on `initView` having
 * run first.
 */
package com.zalriria.tvvideofun.component;

import android.content.Context;
import android.widget.TextView;

import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.component.base.BaseTvDialog;

public class TvToast extends BaseTvDialog {
    private TextView tvHead;
    private TextView tvContent;

    public TvToast(Context context, BaseDialogBean bean) {
        super(context, bean);
    }

    public TvToast(Context context) {
        super(context);
    }

    public TvToast(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TvToast(Context context, boolean cancelable, OnCancelListener cancel) {
        super(context, cancelable, cancel);
    }

    @Override
    protected void initView() {
        tvHead = (TextView) contentView.findViewById(R.id.tvvdeofun_tv_main_head);
        tvContent = (TextView) contentView.findViewById(R.id.tvvdeofun_tv_main_content);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_toast_layout;
    }

    @Override
    public void bindData(BaseDialogBean dialogBean) {
        // Kept in the inherited field so the base dialog holds the bean that is currently shown.
        this.dialogBean = dialogBean;
        tvHead.setText(dialogBean.getTitle());
        tvContent.setText(dialogBean.getContent());
    }
}
