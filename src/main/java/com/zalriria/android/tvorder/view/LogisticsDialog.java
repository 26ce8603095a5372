/*
 * Full-screen dialog that shows one shipment: the first item's image and title, the total item
 * count, a status label, the carrier and tracking number, the carrier phone, and a timeline of
 * transit steps. onCreateView inflates the layout, binds every view and calls initView to attach a
 * LogisticsItemAdapter to the list. setData then fills these views, so it may only run after
 * onCreateView. The transit list is reversed before it reaches the adapter, which styles its row 0
 * as the head of the timeline.
 */
package com.zalriria.android.tvorder.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvorder.request.LogisticResponse;
import com.zalriria.android.tvorder.request.OrderListResponse;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rca.rc.zalriria.R;

public class LogisticsDialog extends FullScreenDialog {

    private static final String TAG = "LogisticsDialog";

    private Context context;

    private RoundImageView ivLogistics;
    private TextView tvLogisticsGoodsName;
    private TextView tvLogisticsGoodsNum;
    private TextView tvLogisticsInfo;
    private TextView tvLogisticsStatus;
    private TextView tvLogisticsPhone;
    private RecyclerView rvLogistics;
    private ConstraintLayout clLogistics;
    private LogisticsItemAdapter logisticsItemAdapter;


    public LogisticsDialog(Context context) {
        super(context);
    }

    /**
     * 填充视图
     */
    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvorder_dialog_logistics, null);
        clLogistics = view.findViewById(com.yunos.voice.R.id.cl_logistics);
        tvLogisticsStatus = view.findViewById(com.yunos.voice.R.id.tv_logistics_status);
        tvLogisticsGoodsName = view.findViewById(com.yunos.voice.R.id.tv_logistics_goods_name);
        tvLogisticsGoodsNum = view.findViewById(com.yunos.voice.R.id.tv_logistics_goods_num);
        tvLogisticsInfo = view.findViewById(com.yunos.voice.R.id.tv_logistics_info);
        tvLogisticsPhone = view.findViewById(com.yunos.voice.R.id.tv_logistics_phone);

        ivLogistics = view.findViewById(com.yunos.voice.R.id.iv_logistics);
        ivLogistics.setDrawWay(RoundImageView.DrawWay.normal);
        rvLogistics = view.findViewById(R.id.rv_logistics);
        initView(getContext());

        return view;
    }

    private void initView(Context context) {
        this.context = context;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvLogistics.setLayoutManager(linearLayoutManager);
        logisticsItemAdapter = new LogisticsItemAdapter(context);
        rvLogistics.setAdapter(logisticsItemAdapter);
        // Each up or down press on the list moves it by a fixed 100 pixels. Returning false lets
        // the event continue to normal focus handling as well.
        rvLogistics.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
     * A null response leaves every view as it was. Several fields that are missing from the
     * response are skipped rather than cleared, so those views keep whatever they showed before.
     */
    public void setData(LogisticResponse mLogisticResponse, List<OrderListResponse.Cell> cells) {
        if (mLogisticResponse == null) {
            return;
        }
        List<OrderListResponse.Cell> subCells = OrderListAdapter.findCell(cells, "sub");
        if (subCells != null && subCells.size() > 0) {

            // The image and title come from the first sub cell only, while the count below sums
            // over all sub cells.
            OrderListResponse.CellData logisticsItemInfoCellData = subCells.get(0).findCellData("biz", "item");
            if (logisticsItemInfoCellData != null) {
                String imgUrl = (String) logisticsItemInfoCellData.getFieldData("pic");
                MImageLoader.getInstance().displayImage(getContext(), imgUrl, ivLogistics);
                String tvName = (String) logisticsItemInfoCellData.getFieldData("title");
                tvLogisticsGoodsName.setText(tvName);
            }

            // Each non-null cell adds its parsed quantity. It adds nothing when the text is empty,
            // and adds 1 when the item data is missing, is not a string or is not a number. For
            // quantities "2", "" and "x" the total is 2 + 0 + 1 = 3.
            int quantity = 0;
            for (int k = 0; k < subCells.size(); k++) {
                OrderListResponse.Cell cell = subCells.get(k);
                if (cell != null) {
                    OrderListResponse.CellData logisticsItemInfoCellData1 = cell.findCellData("biz", "item");
                    try {
                        String iquantity = (String) logisticsItemInfoCellData1.getFieldData("quantity");
                        if (!TextUtils.isEmpty(iquantity)) {
                            int qty = Integer.parseInt(iquantity);
                            quantity += qty;
                        }
                    } catch (Exception e) {
                        quantity += 1;
                    }

                }
            }

            tvLogisticsGoodsNum.setText(String.format("共 %d 件", quantity));
        }
        // A null or empty detail list, or a null status, throws and is caught, which leaves the
        // status view unchanged. Two fixed status strings each pick their own background; any
        // other non-empty status uses the create background.
        try {
            String statusDesc = mLogisticResponse.detailViewList.get(0).status.statusDesc;
            if (!TextUtils.isEmpty(statusDesc)) {
                tvLogisticsStatus.setText(statusDesc);
                if ("已签收".equals(statusDesc)) {
                    tvLogisticsStatus.setBackgroundResource(R.drawable.tvorder_bg_logistics_status_finish);
                } else if ("运输中".equals(statusDesc)) {
                    tvLogisticsStatus.setBackgroundResource(R.drawable.tvorder_bg_logistics_status_transport);
                } else {
                    tvLogisticsStatus.setBackgroundResource(R.drawable.tvorder_bg_logistics_status_create);
                }
            } else {
                tvLogisticsStatus.setText("");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The carrier and tracking number are shown together, and only when both are non-empty.
        if (!TextUtils.isEmpty(mLogisticResponse.getPartnerName()) && !TextUtils.isEmpty(mLogisticResponse.getMailNo())) {
            tvLogisticsInfo.setText(mLogisticResponse.getPartnerName() + "：" + mLogisticResponse.getMailNo());
        }


        if (!TextUtils.isEmpty(mLogisticResponse.getPartnerContactPhone())) {
            tvLogisticsPhone.setText(String.format("官方电话： %s ", mLogisticResponse.getPartnerContactPhone()));
        }

        // The list the response returned is reversed in place, and the adapter keeps that same
        // list, so the last transit entry becomes row 0.
        List<LogisticResponse.Detail> transitLists = mLogisticResponse.getTransitList();
        if (transitLists == null) {
            transitLists = new ArrayList<>();
        }
        Collections.reverse(transitLists);
        logisticsItemAdapter.setData(transitLists);
    }
}
