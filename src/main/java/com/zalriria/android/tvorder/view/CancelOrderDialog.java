/*
 * Shows a full-screen dialog with a vertical list of five fixed cancel reasons and reports the
 * user's choice through CancelCallback. The view is created in onCreateView, the layout manager is
 * set in show(anim), and the adapter is attached in onAttachedToWindow. Clicking a row sends that
 * reason to onSelectedReason and dismisses the dialog. A cancel of the dialog calls onCancel
 * instead.
 */
package com.zalriria.android.tvorder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.ui3.widget.FullScreenDialog;

import rca.rc.zalriria.R;

public class CancelOrderDialog extends FullScreenDialog {
    private CancelCallback callback;
    private RecyclerView recyclerView;
    /**
     * The order of this array sets the row order, and the adapter's positions index into it
     * directly.
     */
    private CancelReason[] cancelReasons = new CancelReason[]{CancelReason.REASON1,CancelReason.REASON2,CancelReason.REASON3,CancelReason.REASON4,CancelReason.REASON5};

    private RecyclerView.Adapter reaseonAdapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is clickable, resolves its own position at click time and has a fixed size
            // taken from dimension resources.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvorder_orderlist_cancelreason_item, null);
            itemView.setFocusable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the view's current adapter position, not from a
                    // value captured at creation, because row views are reused for different
                    // positions.
                    int position = recyclerView.getChildAdapterPosition(v);
                    CancelReason reason = cancelReasons[position];

                    if(callback!=null){
                        callback.onSelectedReason(reason);
                    }
                    // Selection ends with dismiss rather than cancel, so this class's cancel
                    // override and onCancel do not run for a chosen reason.
                    dismiss();
                }
            });
            itemView.setLayoutParams(new RecyclerView.LayoutParams(getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_524), getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_72)));
            return new ReasonViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           CancelReason reason = cancelReasons[position];
           // Text is set only when the row's root view is a TextView; any other root view is left
           // blank.
           if(holder.itemView instanceof TextView){
               ((TextView) holder.itemView).setText(reason.desc());
           }
        }

        @Override
        public int getItemCount() {
            return cancelReasons.length;
        }
    };

    public void setCallback(CancelCallback callback) {
        this.callback = callback;
    }

    public CancelOrderDialog(Context context) {
        super(context);
    }

    /**
     * Calls onCancel before the base cancel runs.
     */
    @Override
    public void cancel() {
        if(callback!=null){
            callback.onCancel();
        }
        super.cancel();
    }

    @Override
    public void show() {
        show(true);
    }

    private boolean prePay = false;

    public void setPrePay(boolean prePay) {
        this.prePay = prePay;
    }

    /**
     * This method uses recyclerView, which only onCreateView assigns, so onCreateView must have
     * run before the dialog is shown.
     */
    @Override
    public void show(boolean anim) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        super.show(anim);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter is attached only once the dialog reaches the window, after show has set the
        // layout manager.
        recyclerView.setAdapter(reaseonAdapter);
    }

    @Override
    public View onCreateView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tvorder_dialog_cancel_order, null);
        recyclerView = v.findViewById(com.yunos.voice.R.id.recyclerview);
        return v;
    }

    private class ReasonViewHolder extends RecyclerView.ViewHolder{
        public ReasonViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * desc() returns the text shown in the row, and reasonId() returns its code, "1" to "5" in
     * declaration order.
     */
    public enum CancelReason{
        REASON1("我不想买了", "1"),
        REASON2("信息填写错误重新拍", "2"),
        REASON3("卖家缺货",  "3"),
        REASON4("同城见面交易", "4"),
        REASON5("其他原因", "5");



        private String name;
        private String value;

        public String desc(){
            return name;
        }
        public String reasonId(){
            return value;
        }

        CancelReason(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public interface CancelCallback {
        void onSelectedReason(CancelReason reaseon);
        void onCancel();
    }
}
