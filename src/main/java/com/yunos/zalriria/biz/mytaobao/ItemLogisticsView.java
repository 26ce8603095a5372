/*
 * Logistics tile that inflates its image and three text rows into itself and exposes them as
 * public fields for callers to fill. It also holds the order id and mail number of the shipment it
 * shows; callers set and read them.
 */
package com.yunos.zalriria.biz.mytaobao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.zalriria.R;

/**
 * 首页物流信息icon
 */
public class ItemLogisticsView extends ConstraintLayout {

    public RoundImageView ivLogistics;
    public TextView tvItemLogisticsStatus;
    public TextView tvItemLogisticsTime;
    public TextView tvItemLogisticsInfo;

    private String orderId;
    private String mailNo;
    public Context context;

    public ItemLogisticsView(Context context) {
        super(context);
        initView(context);
    }

    public ItemLogisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

    }

    public ItemLogisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.item_layout_for_logistics, this);
        this.context = context;

        ivLogistics = findViewById(R.id.iv_logistics);
        tvItemLogisticsStatus = findViewById(R.id.tv_item_logistics_status);
        tvItemLogisticsTime = findViewById(R.id.tv_item_logistics_time);
        tvItemLogisticsInfo = findViewById(R.id.tv_item_logistics_info);

    }

    /**
     * Returns an empty string instead of null when no order id has been set, so callers need no
     * null check. getMailNo does the same for the mail number.
     */
    public  String getOrderId(){
        return orderId == null ? "" : orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMailNo() {
        return mailNo == null ? "" : mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }
}
