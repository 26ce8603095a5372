/*
 * Two-button message overlay built on BaseTVAirLayout, with a fixed size taken from dimension
 * resources. Data carries the title, message, button labels and click listeners. initView looks up
 * the four text views, initData fills them, and bindListener sets click and focus-color handlers
 * and focuses the left button. onKeyDownEvent moves focus between the buttons with left and right,
 * and lets only center and enter through, so the focused button receives the confirm key.
 * updateTitle and updateMessage change the text after the overlay is shown.
 */
package com.zalriria.tvvideofun.livegift.air;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.tvvideofun.R;

public class TVCommonAirLayout extends BaseTVAirLayout {

    /**
     * Extends AirData, so the cancelable flag and cancel listener still apply. The inherited
     * setters return AirData, so call the Data setters before setCancelable when chaining.
     */
    public static class Data extends BaseTVAirLayout.AirData{

        private String title;
        private String message;
        private String leftButtonText;
        private String rightButtonText;
        private View.OnClickListener leftButtonListener;
        private View.OnClickListener rightButtonListener;

        public Data setTitle(String title) {
            this.title = title;
            return this;
        }

        public Data setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null listener makes this button simply dismiss the overlay (see bindListener).
         */
        public Data setLeftButton(String text, View.OnClickListener onClickListener) {
            this.leftButtonText = text;
            this.leftButtonListener = onClickListener;
            return this;
        }

        public Data setRightButton(String text, View.OnClickListener onClickListener) {
            this.rightButtonText = text;
            this.rightButtonListener = onClickListener;
            return this;
        }
    }

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvLeftButton;
    private TextView tvRightButton;

    @Override
    int layoutId() {
        return R.layout.tvvideofun_dialog_layout_common;
    }

    /**
     * Fixed pixel width read from a dimension resource, replacing the WRAP_CONTENT default.
     */
    @Override
    public int dialogWidth(View rootView) {
        return rootView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_360);
    }

    @Override
    public int dialogHeight(View rootView) {
        // Fixed pixel height read from a dimension resource.
        return rootView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_210);
    }

    @Override
    protected void initView(View rootView) {
        tvTitle = rootView.findViewById(R.id.zalriria_tv_title);
        tvMessage = rootView.findViewById(R.id.zalriria_tv_message);
        tvLeftButton = rootView.findViewById(R.id.zalriria_btn_left);
        tvRightButton = rootView.findViewById(R.id.zalriria_btn_right);
    }

    @Override
    protected void initData(View rootView, BaseTVAirLayout.AirData data) {
        // Null data returns before the buttons are made focusable.
        if (data == null) {
            return;
        }
        // Data of another AirData type leaves the layout's own texts, but the buttons are still
        // made focusable.
        if (data instanceof Data) {
            Data realData = (Data) data;
            tvTitle.setText(realData.title);
            tvMessage.setText(realData.message);
            tvLeftButton.setText(realData.leftButtonText);
            tvRightButton.setText(realData.rightButtonText);
        }
        tvLeftButton.setFocusable(true);
        tvRightButton.setFocusable(true);
    }

    @Override
    public void bindListener(View rootView, BaseTVAirLayout.AirData data) {
        super.bindListener(rootView, data);
        // Null data returns here, so no handlers are set and no initial focus is requested.
        if (data == null) {
            return;
        }
        if (data instanceof Data) {
            Data realData = (Data) data;
            // A custom listener replaces the default dismiss, so the overlay stays open unless
            // that listener closes it.
            tvLeftButton.setOnClickListener(v -> {
                if (realData.leftButtonListener != null) {
                    realData.leftButtonListener.onClick(v);
                } else {
                    dismiss();
                }
            });
            tvRightButton.setOnClickListener(v -> {
                if (realData.rightButtonListener != null) {
                    realData.rightButtonListener.onClick(v);
                } else {
                    dismiss();
                }
            });
            // Switches the label between two color resources as focus enters and leaves.
            tvLeftButton.setOnFocusChangeListener((v, hasFocus) ->
                    tvLeftButton.setTextColor(tvLeftButton.getContext().getResources().getColor(hasFocus
                            ? R.color.values_color_ffffff
                            : R.color.values_color_606060)));
            tvRightButton.setOnFocusChangeListener((v, hasFocus) ->
                    tvRightButton.setTextColor(tvRightButton.getContext().getResources().getColor(hasFocus
                            ? R.color.values_color_ffffff
                            : R.color.values_color_606060)));
        }
        // Runs for any non-null data, including types other than Data.
        tvLeftButton.requestFocus();
    }

    @Override
    protected boolean onKeyDownEvent(KeyEvent event, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (tvRightButton.hasFocus()) {
                tvLeftButton.requestFocus();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (tvLeftButton.hasFocus()) {
                tvRightButton.requestFocus();
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        return true;
    }

    /**
     * The null check covers calls made before showDialog has run initView.
     */
    public void updateMessage(CharSequence message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void updateTitle(CharSequence title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
