/*
 * Fills and shows a dialog describing one order's logistics: goods name and picture, total
 * quantity, status, carrier with tracking number, contact phone, and a list of transit events.
 * Every constructor builds the view tree through initView, so setData can be called any time after
 * construction. setData writes the header views, hands the event list to LogisticsItemAdapter, and
 * then shows the dialog. The list scrolls by a fixed pixel step on D-pad up and down.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.tvtaobao.biz.request.bo.PackageItem;
import com.yunos.tvtaobao.biz.request.bo.TransitList;
import com.yunos.tvtaobao.businessview.R;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogisticsDialog extends Dialog {
    private static final String TAG = "LogisticsDialog";
    /**
     * Kept from initView so setData can resolve format strings and give the image loader a
     * context.
     */
    private Context context;
    private ConstraintLayout clLogistics;
    private TextView tvLogisticsStatus;
    private TextView tvLogisticsGoodsName;
    private TextView tvLogisticsGoodsNum;
    private TextView tvLogisticsInfo;
    private TextView tvLogisticsPhone;
    private RoundImageView ivLogistics;
    private RecyclerView rvLogistics;
    private LogisticsItemAdapter logisticsItemAdapter;

    public LogisticsDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LogisticsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected LogisticsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    /**
     * Must run before any field is used: it inflates the layout, looks up each child view and
     * wires the list. All three constructors call it right after super.
     */
    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_logistics);
        clLogistics = (ConstraintLayout) findViewById(R.id.cl_logistics);
        tvLogisticsStatus = (TextView) findViewById(R.id.tv_logistics_status);
        tvLogisticsGoodsName = (TextView) findViewById(R.id.tv_logistics_goods_name);
        tvLogisticsGoodsNum = (TextView) findViewById(R.id.tv_logistics_goods_num);
        tvLogisticsInfo = (TextView) findViewById(R.id.tv_logistics_info);
        tvLogisticsPhone = (TextView) findViewById(R.id.tv_logistics_phone);
        ivLogistics = (RoundImageView) findViewById(R.id.iv_logistics);
        ivLogistics.setDrawWay(RoundImageView.DrawWay.normal);
        rvLogistics = (RecyclerView) findViewById(R.id.rv_logistics);

        // Vertical and not reversed, so the first element of the adapter's list is drawn at the
        // top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvLogistics.setLayoutManager(linearLayoutManager);

        logisticsItemAdapter = new LogisticsItemAdapter(context);
        rvLogistics.setAdapter(logisticsItemAdapter);

        // Scrolls the list by hand on key-down only, so the matching key-up does nothing here.
        rvLogistics.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                ZpLogger.d(TAG, "keyCode = " + keyCode);
                ZpLogger.d(TAG, "event = " + event);
                // Pixels per key press; three presses of down move the content by 300 px.
                int moveStep = 100;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    rvLogistics.scrollBy(0, moveStep);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    rvLogistics.scrollBy(0, -moveStep);
                }
                // Returning false leaves the event unconsumed, so the default key handling still
                // runs after the manual scroll.
                return false;
            }
        });
    }

    /**
     * A null argument skips every update but still shows the dialog, so the views keep whatever
     * the previous call wrote.
     */
    public void setData(OrderListLogistics orderListLogistics) {
        if (orderListLogistics != null) {
            List<PackageItem> packageItems = orderListLogistics.getPackageItemList();
            if (packageItems != null && packageItems.size() > 0) {
                int quantityAll = 0;
                for (int i = 0; i < packageItems.size(); i++) {
                    PackageItem packageItem = packageItems.get(i);
                    // Name and image are overwritten for each non-null package, so with several
                    // packages the header shows the last non-null one.
                    if (packageItem != null) {
                        if (!TextUtils.isEmpty(packageItem.getTitle())) {
                            tvLogisticsGoodsName.setText(packageItem.getTitle());
                        } else {
                            tvLogisticsGoodsName.setText("");
                        }
                        if (!TextUtils.isEmpty(packageItem.getItemPic())) {
                            MImageLoader.getInstance().displayImage(context, packageItem.getItemPic(), ivLogistics);
                        } else {
                            ivLogistics.setImageResource(R.drawable.icon_logistics_default);
                        }
                        // Empty quantities add nothing. A quantity that fails to parse counts as
                        // one. For example, two packages with quantities "3" and "x" give 4.
                        try {
                            if (!TextUtils.isEmpty(packageItem.getQuantity())) {
                                quantityAll += Integer.parseInt(packageItem.getQuantity());
                            }
                        } catch (Exception e) {
                            quantityAll += 1;
                        }
                    }
                }
                // The total is passed to the format resource as a string. A null or empty package
                // list skips this, leaving the previous count on screen.
                tvLogisticsGoodsNum.setText(context.getString(R.string.ytsdk_all_taobao_logistics_goods_num, quantityAll + ""));
            }

            String logisticStatusDesc = orderListLogistics.getLogisticStatusDesc2();
            if (!TextUtils.isEmpty(logisticStatusDesc)) {
                tvLogisticsStatus.setText(logisticStatusDesc);
                // An exact match on one of two fixed status texts picks the finished or in-transit
                // background. Any other non-empty text gets the created background. Empty text
                // clears the label but keeps its last background.
                if ("已签收".equals(logisticStatusDesc)) {
                    tvLogisticsStatus.setBackgroundResource(R.drawable.bg_logistics_status_finish);
                } else if ("运输中".equals(logisticStatusDesc)) {
                    tvLogisticsStatus.setBackgroundResource(R.drawable.bg_logistics_status_transport);
                } else {
                    tvLogisticsStatus.setBackgroundResource(R.drawable.bg_logistics_status_create);
                }
            } else {
                tvLogisticsStatus.setText("");
            }

            // Shown only when both carrier and tracking number are present; otherwise the view is
            // not cleared. The phone below follows the same rule.
            if (!TextUtils.isEmpty(orderListLogistics.getPartnerName()) && !TextUtils.isEmpty(orderListLogistics.getMailNo())) {
                tvLogisticsInfo.setText(orderListLogistics.getPartnerName() + "：" + orderListLogistics.getMailNo());
            }

            if (!TextUtils.isEmpty(orderListLogistics.getPartnerContactPhone())) {
                tvLogisticsPhone.setText(context.getString(R.string.ytsdk_all_taobao_logistics_phone, orderListLogistics.getPartnerContactPhone()));
            }

            List<TransitList> transitList = orderListLogistics.getTransitList();
            // Replacing null with an empty list lets the address entry still be added and keeps
            // null away from the adapter.
            if (transitList == null) {
                transitList = new ArrayList<>();
            }

            // The delivery address becomes an extra event that carries the order's status code. It
            // is added only when the address is non-empty.
            TransitList transitListAddr = new TransitList();
            String addr = orderListLogistics.getAddr();
            if (!TextUtils.isEmpty(addr)) {
                transitListAddr.setMessage(context.getString(R.string.ytsdk_all_taobao_logistics_addr, addr));
                transitListAddr.setStatus(orderListLogistics.getStatusCode());
                transitList.add(transitListAddr);
            }

            // Appending the address last and then reversing puts it first. For example, events [A,
            // B] plus the address give [address, B, A].
            Collections.reverse(transitList);
            logisticsItemAdapter.setData(transitList);
        }

        show();
    }
}
