/*
 * A full-screen dialog that shows a tip text and a continue button. Clicking the button runs the
 * optional ContainueCallback and then dismisses the dialog. The text set through setTvReason lands
 * in the tip view only after the view exists.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.FullScreenDialog;

import rca.rc.zalriria.R;

public class NoChooseAddressDialog extends FullScreenDialog {

    private TextView txtTips;// 提示
    private TextView txtServicePhone;// 客服电话
    private TextView txtContainue;// 任性退按钮
    private ImageView icon;
    private ContainueCallback containueCallback;
    private RelativeLayout layoutAddressEmpty;


    public NoChooseAddressDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_prom_layout_noaddress, null);
        initViews(view);
        return view;
    }

    private void initViews(View root) {
        layoutAddressEmpty = root.findViewById(R.id.layout_address_empty);
        txtTips = root.findViewById(R.id.txt_tips);
        txtServicePhone = root.findViewById(R.id.txt_service_phone);
        txtContainue = root.findViewById(R.id.txt_action_containue);
        icon = root.findViewById(R.id.icon);
        // The callback runs before dismiss, and a null callback still lets the button close the
        // dialog.
        txtContainue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (containueCallback != null) {
                    containueCallback.onContainue();
                }
                dismiss();
            }
        });
    }

    /**
     * Before onCreateView has run, txtTips is null, so the text is dropped silently rather than
     * stored for later.
     */
    public void setTvReason(String text) {
        if (txtTips != null) {
            txtTips.setText(text);
        }
    }

    public void setContainueCallback(ContainueCallback containueCallback) {
        this.containueCallback = containueCallback;
    }

    public interface ContainueCallback {
        void onContainue();
    }
}
