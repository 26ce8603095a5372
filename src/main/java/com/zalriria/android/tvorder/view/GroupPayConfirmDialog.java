/*
 * Shows a confirmation dialog that lists shops and their amounts for a combined payment, then
 * reports the user's choice through DialogCallback.onResult. The caller sets the callback and the
 * shop list before the dialog is shown, and the inner adapter reads that list when the
 * RecyclerView lays out. An item decoration draws a line under each row. The positive button
 * reports true; the negative button and a cancel both report false, and each click first sends a
 * tracking event. Up and down keys scroll the list by three row heights instead of moving focus.
 */
package com.zalriria.android.tvorder.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.trade_lib.alipay.result.OrderCheckResult;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class GroupPayConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Every row shares this format, and amounts are divided by 100 before formatting. So 1999
     * shows as ¥19.99 and 1500 shows as ¥15, because the # digits drop trailing zeros.
     */
    DecimalFormat format = new DecimalFormat("¥#.##");
    RecyclerView recyclerView;
    TextView positiveBtn, negativeBtn;
    /**
     * Pixel height of one row, read from a dimension in init. It sets the height of each row in
     * onCreateViewHolder and the scroll step in dispatchKeyEvent.
     */
    int lineHeight;
    private List<OrderCheckResult.ShopInfo> orders;
    private DialogCallback callback;

    public GroupPayConfirmDialog(Context context) {
        super(context, R.style.tvorder_dialog);
        init();
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    private void init() {
        lineHeight = getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_56);
        setContentView(R.layout.tvorder_dialog_grouppay);
        recyclerView = findViewById(com.yunos.voice.R.id.recyclerview);
        positiveBtn = findViewById(com.yunos.voice.R.id.positiveButton);
        negativeBtn = findViewById(com.yunos.voice.R.id.negativeButton);

        // dividerPaint and dividerBounds are declared further down, but field initializers run
        // before the constructor calls init, so both already exist here.
        dividerPaint.setColor(0x4DBBBBBB);
        dividerPaint.setStrokeWidth(1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, dividerBounds);
                    // Adding the child's translation keeps the line attached to its row while the
                    // row is animating. The lines are drawn in onDraw, so they sit beneath the
                    // item views.
                    final int bottom = dividerBounds.bottom + Math.round(child.getTranslationY());
                    c.drawLine(parent.getPaddingLeft(), bottom, parent.getWidth() - parent.getPaddingRight(), bottom, dividerPaint);
                }
            }
        });
        recyclerView.setAdapter(new OrderListAdapter());
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
        // A back key or an outside touch cancels the dialog. The dismiss() in onClick does not
        // fire this listener, so each way out reports exactly once.
        setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onResult(false);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, of any action, goes to the sound helper before any other handling.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        // Only the press of up or down is consumed, so these keys never move focus inside the
        // dialog; their releases and all other keys take the default path. If lineHeight were 100
        // pixels, one press would scroll 300 pixels.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                recyclerView.smoothScrollBy(0, -lineHeight * 3);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                recyclerView.smoothScrollBy(0, lineHeight * 3);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only stores the reference and does not notify the adapter, so it must be set before the list
     * first lays out. A null list gives zero rows.
     */
    public void setOrderInfo(List<OrderCheckResult.ShopInfo> shopInfos) {
        orders = shopInfos;
    }

    /* OrderListAdapter */
    private class OrderListAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_grouppay_item,
                    null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, lineHeight);
            view.setLayoutParams(layoutParams);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            OrderCheckResult.ShopInfo shopInfo = orders.get(position);
            // A null entry still takes a row, but its texts are cleared so a recycled view shows
            // nothing from another entry.
            if (shopInfo != null) {
                holder.title.setText(shopInfo.shopName);
                String s = format.format(shopInfo.amount / 100f);
                holder.price.setText(s);
            } else {
                holder.title.setText("");
                holder.price.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return orders == null ? 0 : orders.size();
        }
    }

    private Paint dividerPaint = new Paint();
    private Rect dividerBounds = new Rect();


    @Override
    public void onClick(View v) {
        // Any clicked view other than positiveBtn counts as a cancel; only the two buttons have
        // this listener. The tracking event is sent before the callback, and the dialog is
        // dismissed after either choice.
        if (v == positiveBtn) {
            Map<String, String> map = new HashMap<>();
            map.put("spm-cnt", "a2o0j.13825966.bulkpayment.pay");
            SdkDelegateConfig.getUtDelegate().utbcContronl("click_bulkpayment_pay", map);

            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("spm-cnt", "a2o0j.13825966.bulkpayment.cancle");
            SdkDelegateConfig.getUtDelegate().utbcContronl("click_bulkpayment_cancle", map);
            if (callback != null) {
                callback.onResult(false);
            }
        }
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        // Sends an exposure event each time the dialog's window is attached, which happens once
        // per show.
        super.onAttachedToWindow();
        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2o0j.13825966.bulkpayment");
        SdkDelegateConfig.getUtDelegate().utExposeHit("expose_bulkpayment", map);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView price;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(androidx.media.R.id.title);
            price = itemView.findViewById(com.yunos.voice.R.id.price);
        }
    }

    /**
     * Receives true when the user confirms, and false on the negative button or a cancel.
     */
    public interface DialogCallback {
        void onResult(boolean confirm);
    }
}
