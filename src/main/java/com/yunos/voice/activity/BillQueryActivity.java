/*
 * Shows the result of a spoken bill query: the total spent over a time range with up to four
 * detail items, or an error icon and message. The result arrives as a serialized intent extra, and
 * initData hands it to showPage. showPage speaks and displays the answer text and tips, then picks
 * either the detail layout or an error layout. Network failures come back through showError.
 * showDetailView and showErrorView flip the same views in opposite directions, so after each
 * showPage call only one of the two layouts is visible.
 */
package com.yunos.voice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.voicesdk.ASRNotify;
import com.zalriria.voicesdk.bean.BillDo;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.trade.BillResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.trade.TradeBillResultDO;
import com.yunos.tvtaobao.biz.base.BaseMVPActivity;
import com.yunos.voice.R;
import com.yunos.voice.adapter.BillQueryAdapter;
import com.yunos.voice.contract.BillQueryContract;
import com.yunos.voice.presenter.BillQueryPresenter;
import com.yunos.voice.utils.DecimalUtils;
import com.yunos.voice.view.AutoTextFlipView;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;
import java.util.Map;

/**
 * 账单查询页面
 *
 */
@TVActivityCount(1)
public class BillQueryActivity extends BaseMVPActivity<BillQueryPresenter> implements BillQueryContract {

    private static final String  TAG                    = "BillQueryActivity";
    private              TextView tvTTS;
    private              AutoTextFlipView atvTips;
    private              TextView tvTotalCost;
    private              TextView tvTimeRange;
    private              RecyclerView rvDetails;
    private              ImageView ivErrorIcon;
    private              TextView tvErrorInfo;
    private BillQueryAdapter billAdapter;

    // 入参
    private BillResultVO billResultVO;

    /**
     * Cap on the detail items passed to the adapter; longer lists are cut to their first four.
     */
    private final int MAX_SHOW_ITEM_NUM = 4;

    /**
     * These strings match case labels in showErrorInfo, which maps each one to an icon and a
     * message.
     */
    private final String TYPE_ERROR_UNKNOW = "UNKNOW";
    private final String TYPE_ERROR_NETWORK = "ERROR_NETWORK";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected BillQueryPresenter createPresenter() {
        return new BillQueryPresenter(this, this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_bill_query;
    }

    @Override
    public void initView() {
        super.initView();

        tvTTS = (TextView) findViewById(R.id.voice_chat_content);
        atvTips = (AutoTextFlipView) findViewById(R.id.voice_chat_remind);
        tvTotalCost = (TextView) findViewById(R.id.tv_bill_query_total_cost);
        tvTimeRange = (TextView) findViewById(R.id.tv_billquery_time_range);
        ivErrorIcon = (ImageView) findViewById(R.id.iv_bill_query_error_icon);
        tvErrorInfo = (TextView) findViewById(R.id.tv_bill_query_error_info);
        rvDetails = (RecyclerView) findViewById(R.id.rv_bill_detail_items);
        // Two-column grid, so at most four items fill two rows.
        rvDetails.setLayoutManager(new GridLayoutManager(this, 2));
        billAdapter = new BillQueryAdapter(this);
        rvDetails.setAdapter(billAdapter);
    }

    @Override
    public void initData() {
        super.initData();

        // The bill result comes only from the "data" extra; when it is null, nothing is drawn
        // here.
        billResultVO = (BillResultVO) getIntent().getExtras().getSerializable("data");
        ZpLogger.d(TAG, "BillQueryActivity.onCraete billResultVO=" + billResultVO);

        if(billResultVO != null) {
            showPage(billResultVO);
        }


    }

    @Override
    public void showPage(BillResultVO billResultVO) {
        if (billResultVO == null) {
            showErrorInfo(TYPE_ERROR_UNKNOW);
            return;
        }
        // The spoken text and tips are shown even when the trade result later turns out to be an
        // error.
        showTTS(billResultVO.getSpoken());
        showTips(billResultVO.getTips());

        // The trade result is read from the stored billResultVO field; a missing result, or a
        // missing model below, is shown as no records ("EMPTY_DATA").
        TradeBillResultDO result = this.billResultVO.getTradeBillResultDO();
        if (result == null) {
            showErrorInfo("EMPTY_DATA");
            return;
        }

        // Only code "OK" leads to the detail view. Any other non-empty code shows the errorCode if
        // it has one, else the code itself, and an empty code counts as unknown.
        if (!TextUtils.isEmpty(result.getCode())) {
            if (result.getCode().equals("OK")) {
                if (result.getModel() == null) {
                    showErrorInfo("EMPTY_DATA");
                    return;
                }
                showDetailView();
                // The amount string is parsed and divided by 100 before formatting, e.g. "12345"
                // becomes 123.45 and is shown with the 元 suffix.
                Double amouns = Double.parseDouble(result.getModel().getAmounts()) / 100;
                tvTotalCost.setText(DecimalUtils.keep2Decimal(amouns) + "元");
                tvTimeRange.setText(billResultVO.getBeginTime() + " 至 " + billResultVO.getEndTime());
                // 最多取前4条
                List<BillDo> billInfos = result.getModel().getDetailDOList();
                // A list of six items becomes a subList view of items 0 to 3; null or shorter
                // lists pass through unchanged.
                if (billInfos != null && billInfos.size() > MAX_SHOW_ITEM_NUM) {
                    billInfos = billInfos.subList(0, MAX_SHOW_ITEM_NUM);
                }
                billAdapter.setData(billInfos);
            } else {
                if (!TextUtils.isEmpty(result.getErrorCode())) {
                    showErrorInfo(result.getErrorCode());
                } else {
                    showErrorInfo(result.getCode());
                }
            }
        } else {
            showErrorInfo(TYPE_ERROR_UNKNOW);
        }
    }

    private void showTTS(String tts) {
        tvTTS.setText(tts);
        // The text is both displayed and passed to ASRNotify for playback.
        ASRNotify.getInstance().playTTS(tts);
    }

    private void showTips(List<String> tips) {
        // Null tips leave the tips view as it was; otherwise it is made visible and given the
        // list.
        if (tips == null) {
            return;
        }
        if (atvTips.getVisibility() == View.GONE) {
            atvTips.setVisibility(View.VISIBLE);
        }
        atvTips.setData(tips);
    }

    @Override
    public void showError(String tts) {
        // On a network failure, the wait dialog is hidden, the given text is spoken and the
        // general error message is shown.
        showProgressDialog(false);
        showTTS(tts);
        // 网络请求异常
        showErrorInfo(TYPE_ERROR_NETWORK);
    }

    private void showErrorInfo(String errorCode) {
        ZpLogger.i(TAG, "BillQueryActivity.showErrorInfo=" + errorCode);
        showErrorView();
        // Two-step mapping: the code string becomes a type from 0 to 5, and any unlisted code
        // stays -1.
        int errorType = -1;
        switch (errorCode) {
            case "UNKNOW":
                errorType = 0;
                break;
            case "ERROR_NETWORK":
                errorType = 1;
                break;
            case "EMPTY_DATA":
                errorType = 2;
                break;
            case "DATETIME_NOT_IDENTIFY":
                errorType = 3;
                break;
            case "DATETIME_BEGIN_ERROR":
                errorType = 4;
                break;
            case "DATETIME_RANGE_ERROR":
                errorType = 5;
                break;
            default:
                break;
        }

        // Types 0, 1 and -1 share the general icon and the "say it again" message. Types 3 to 5
        // share the time icon, each with its own message about the date range that was asked for.
        switch (errorType) {
            case 0:
            case 1:
                ivErrorIcon.setImageResource(R.drawable.icon_full_error_general);
                tvErrorInfo.setText("再说一遍呗，我会努力的");
                break;
            case 2:
                ivErrorIcon.setImageResource(R.drawable.icon_full_error_no_info);
                tvErrorInfo.setText("没有消费记录哦");
                break;
            case 3:
                ivErrorIcon.setImageResource(R.drawable.icon_full_error_time);
                tvErrorInfo.setText("查询的时间不够精确哦");
                break;
            case 4:
                ivErrorIcon.setImageResource(R.drawable.icon_full_error_time);
                tvErrorInfo.setText("只知道过去的淘宝账单哦");
                break;
            case 5:
                ivErrorIcon.setImageResource(R.drawable.icon_full_error_time);
                tvErrorInfo.setText("只知道过去3个月的淘宝账单哦");
                break;
            default:
                ivErrorIcon.setImageResource(R.drawable.icon_full_error_general);
                tvErrorInfo.setText("再说一遍呗，我会努力的");
                break;
        }
    }


    @Override
    public void showProgressDialog(boolean isShow) {
        // Delegates to the base class wait dialog.
        OnWaitProgressDialog(isShow);
    }

    private void showDetailView() {
        // The visibility checks skip setVisibility calls when a view is already in the wanted
        // state.
        if (ivErrorIcon.getVisibility() == View.VISIBLE) {
            ivErrorIcon.setVisibility(View.GONE);
        }
        if (tvErrorInfo.getVisibility() == View.VISIBLE) {
            tvErrorInfo.setVisibility(View.GONE);
        }
        if (tvTotalCost.getVisibility() == View.GONE) {
            tvTotalCost.setVisibility(View.VISIBLE);
        }
        if (tvTimeRange.getVisibility() == View.GONE) {
            tvTimeRange.setVisibility(View.VISIBLE);
        }
        if (rvDetails.getVisibility() == View.GONE) {
            rvDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the total, time range and item list and shows the error icon and message, the reverse
     * of showDetailView.
     */
    private void showErrorView() {
        if (tvTimeRange.getVisibility() == View.VISIBLE) {
            tvTimeRange.setVisibility(View.GONE);
        }
        if (rvDetails.getVisibility() == View.VISIBLE) {
            rvDetails.setVisibility(View.GONE);
        }
        if (tvTotalCost.getVisibility() == View.VISIBLE) {
            tvTotalCost.setVisibility(View.GONE);
        }
        if (ivErrorIcon.getVisibility() == View.GONE) {
            ivErrorIcon.setVisibility(View.VISIBLE);
        }
        if (tvErrorInfo.getVisibility() == View.GONE) {
            tvErrorInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Map<String, String> getPageProperties() {

        // Adds a fixed "spm-cnt" value to the properties supplied by the base class.
        Map<String,String> props = super.getPageProperties();
        props.put("spm-cnt", "a2o0j.12724128");
        return props;
    }

    @Override
    public String getFullPageName() {
        // Fixed page name for this screen.
        return "Page_TV_voice_CheckBill";
    }
}
