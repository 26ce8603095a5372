/*
 * Dialog that shows one shipment. It displays the goods name, picture and total count, a status
 * label whose background is chosen from its text, the carrier, mail number and phone, and a
 * scrolling list of transit steps. initView sets the content layout and wires a vertical list to a
 * LogisticsItemAdapter. setData fills all of these from an OrderListLogistics and then shows the
 * dialog, and every key event passes to the sound utility first.
 */
package com.yunos.zalriria.biz.mytaobao;

import com.yunos.tvtaobao.biz.mytaobao.LogisticsItemAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.tvtaobao.biz.request.bo.PackageItem;
import com.yunos.tvtaobao.biz.request.bo.TransitList;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogisticsDialog extends Dialog {

    private static final String TAG = "LogisticsDialog";
    private ConstraintLayout clLogistics;
    private TextView tvLogisticsStatus;
    private TextView tvLogisticsGoodsName;
    private TextView tvLogisticsGoodsNum;

    private TextView tvLogisticsInfo;
    private TextView tvLogisticsPhone;
    private RoundImageView ivLogistics;
    private RecyclerView rvLogistics;

    private Context context;
    private LogisticsItemAdapter logisticsItemAdapter;


    public LogisticsDialog(Context context) {
        super(context);
        initView(context);
    }

    public LogisticsDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);

    }

    protected LogisticsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    private void initView(Context context) {

        this.context = context;
        // Must run before the findViewById calls below, since they look up views in this content
        // layout.
        setContentView(R.layout.dialog_logistics);

        clLogistics = findViewById(R.id.cl_logistics);
        tvLogisticsStatus = findViewById(R.id.tv_logistics_status);
        tvLogisticsGoodsName = findViewById(R.id.tv_logistics_goods_name);
        tvLogisticsGoodsNum = findViewById(R.id.tv_logistics_goods_num);
        tvLogisticsInfo = findViewById(R.id.tv_logistics_info);
        tvLogisticsPhone = findViewById(R.id.tv_logistics_phone);
        ivLogistics = findViewById(R.id.iv_logistics);
        ivLogistics.setDrawWay(RoundImageView.DrawWay.normal);

        rvLogistics = findViewById(R.id.rv_logistics);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rvLogistics.setLayoutManager(layoutManager);
        logisticsItemAdapter = new LogisticsItemAdapter(context);
        rvLogistics.setAdapter(logisticsItemAdapter);

        // Each D-pad down or up press scrolls the list by 100 pixels. Returning false lets the
        // event continue to normal dispatch as well.
        rvLogistics.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                ZpLogger.d(TAG, "keyCode = " + keyCode);
                ZpLogger.d(TAG, "event = " + event);
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    rvLogistics.scrollBy(0, 100);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    rvLogistics.scrollBy(0, -100);
                }
                return false;
            }
        });

    }


    /**
     * Fills the views and then shows the dialog. With a null argument nothing is filled, but show
     * still runs. Views whose data is missing, such as partner info, phone or goods count, keep
     * whatever text they had before.
     */
    public void setData(OrderListLogistics orderListLogistics) {

        if (orderListLogistics != null) {

            int goodsNum = 0;

            List<PackageItem> packageItemList = orderListLogistics.getPackageItemList();
            if (packageItemList != null && packageItemList.size() > 0) {
                // Name and picture are overwritten for each non-null item, so the last one is
                // shown; only the count covers all items.
                for (int j = 0; j < packageItemList.size(); j++) {
                    PackageItem packageItem = packageItemList.get(j);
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

                        // Quantities are summed. A quantity that fails to parse counts as one.
                        // Example: three items with "2", "x", "3" give 6.
                        try {
                            String quantity = packageItem.getQuantity();
                            // An empty or null quantity adds nothing, unlike an unparsable one.
                            if (!TextUtils.isEmpty(quantity)) {
                                int num = Integer.parseInt(quantity);
                                goodsNum += num;
                            }
                        } catch (Exception e) {
                            goodsNum += 1;
                        }
                    }
                }
                // Set only when the item list is non-empty. The count is passed as a string into
                // the format resource.
                tvLogisticsGoodsNum.setText(context.getString(R.string.ytsdk_all_taobao_logistics_goods_num, "" + goodsNum));
            }

            String logisticStatusDesc = orderListLogistics.getLogisticStatusDesc2();
            if (!TextUtils.isEmpty(logisticStatusDesc)) {
                tvLogisticsStatus.setText(logisticStatusDesc);

                // One of two fixed status texts picks the finish or the transport background; any
                // other non-empty status gets the create background.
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

            // Shown only when both partner name and mail number are present, joined by a
            // full-width colon.
            if (!TextUtils.isEmpty(orderListLogistics.getPartnerName()) &&
                    !TextUtils.isEmpty(orderListLogistics.getMailNo())) {
                tvLogisticsInfo.setText(orderListLogistics.getPartnerName() + "：" + orderListLogistics.getMailNo());
            }

            if (!TextUtils.isEmpty(orderListLogistics.getPartnerContactPhone())) {

                String phone = context.getString(R.string.ytsdk_all_taobao_logistics_phone, orderListLogistics.getPartnerContactPhone());
                tvLogisticsPhone.setText(phone);
            }

            List<TransitList> list = orderListLogistics.getTransitList();
            // A null transit list becomes an empty one, so the address entry and the adapter still
            // receive a list.
            if (list == null) {
                list = new ArrayList<>();
            }

            TransitList transitList = new TransitList();
            String addr = orderListLogistics.getAddr();

            // The address, when present, becomes an extra entry appended last with the order's
            // status code, so after the reversal it sits first. Example: steps A, B, C plus
            // address D become D, C, B, A.
            if (!TextUtils.isEmpty(addr)) {
                transitList.setMessage(context.getString(R.string.ytsdk_all_taobao_logistics_addr, addr));
                transitList.setStatus(orderListLogistics.getStatusCode());
                list.add(transitList);
            }
            Collections.reverse(list);  //翻转，最新的在上面

            logisticsItemAdapter.setData(list);

        }

        show();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the sound utility before normal dispatch; the return value comes
        // from super alone.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
