/*
 * Turns a logistics lookup result into pages of at most four entries for the contract view, or
 * into an error type for the view to show. A result reaches setData either directly or through
 * onLogisticsQuery, whose listener parses the JSON response into the same result object and calls
 * setData, so both paths share one validation order. setData stores the list and resets curPage to
 * 1. onNextPage and onPreviousPage then move through the list via refreshPage, which reads the
 * list stored by setData.
 */
package com.yunos.voice.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalriria.voicesdk.bean.LogisticsDo;
import com.zalriria.voicesdk.request.CheckOrderRequest;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.trade.LogisticsResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.trade.TradeLogisticsResultDo;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.voice.contract.LogisticsQueryContract;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class LogisticsQueryPresenter extends BasePresenter<IModel, LogisticsQueryContract> {
    private BaseActivity baseActivity;
    public static final String TYPE_ERROR_NETWORK = "ERROR_NETWORK";// 网络错误
    public static final String TYPE_ERROR_UNKNOW = "UNKNOW";// 异常错误
    public static final String TYPE_ERROR_ILLEGAL_REQUEST = "ILLEGAL_REQUEST_PARAMETER";
    public static final String TYPE_ERROR_EMPTY_DATA = "EMPTY_DATA";
    public static final String TYPE_ERROR_DATETIME_NOT_IDENTIFY = "DATETIME_NOT_IDENTIFY";

    /**
     * Entries of the last result whose code was OK and whose list was non-empty, cut into slices
     * of MAX_SHOW_ITEM_NUM by refreshPage.
     */
    private List<LogisticsDo> logisticsDoList;
    private final int MAX_SHOW_ITEM_NUM = 4;
    /**
     * One-based index of the page on screen. The page-turning methods change it only after
     * refreshPage confirms that the page exists.
     */
    private int curPage = 1;
    private LogisticsResultVO logisticsResultVO;

    public LogisticsQueryPresenter(BaseActivity baseActivity, LogisticsQueryContract rootView) {
        super(rootView);
        this.baseActivity = baseActivity;
    }

    /**
     * Checks the result from the outside in: a null result gives UNKNOW, a missing inner result
     * gives EMPTY_DATA, and an empty code gives UNKNOW. A code other than OK passes the error code
     * to the view, or the code itself when the error code is empty. An OK code with a null or
     * empty list gives EMPTY_DATA.
     */
    public void setData(LogisticsResultVO logisticsResultVO) {
        this.logisticsResultVO = logisticsResultVO;

        if (logisticsResultVO == null) {
            // 如果数据不合理，显示一个完全未知的错误
            mRootView.showError(TYPE_ERROR_UNKNOW);
            return;
        }

        TradeLogisticsResultDo tradeLogisticsResultDo = logisticsResultVO.getTradeLogisticsResultDo();
        if (tradeLogisticsResultDo == null) {
            mRootView.showError(TYPE_ERROR_EMPTY_DATA);
            return;
        }

        if (!TextUtils.isEmpty(tradeLogisticsResultDo.getCode())) {
            if (tradeLogisticsResultDo.getCode().equals("OK")) {
                logisticsDoList = tradeLogisticsResultDo.getModel();
                if (logisticsDoList == null || logisticsDoList.size() == 0) {
                    mRootView.showError(TYPE_ERROR_EMPTY_DATA);
                    return;
                }

                // A new result always starts on page 1.
                curPage = 1;
                refreshPage(curPage);
            } else {
                if (!TextUtils.isEmpty(tradeLogisticsResultDo.getErrorCode())) {
                    mRootView.showError(tradeLogisticsResultDo.getErrorCode());
                } else {
                    mRootView.showError(tradeLogisticsResultDo.getCode());
                }
            }
        } else {
            // 如果数据不合理，显示一个完全未知的错误
            mRootView.showError(TYPE_ERROR_UNKNOW);
        }
    }

    public void onLogisticsQuery(String orderId, String recipient, String telno, String format) {
        CheckOrderRequest request = new CheckOrderRequest(orderId, recipient, telno, format);

        // The listener holds the activity only through a weak reference, and its onSuccess feeds
        // the parsed response back through setData.
        BusinessRequest.getBusinessRequest().baseRequest(request, new LogisticsRequestListener(new WeakReference<>(baseActivity)), true);
    }


    /**
     * 上一页
     *
     */
    public void onPreviousPage() {
        if (curPage == 1) {
            mRootView.onSiriResult("已经到第一页了。", null);
        } else {
            // The prompt is spoken before curPage drops. If refreshPage finds no page, nothing is
            // said and the page stays as it is.
            if (refreshPage(curPage - 1)) {// 上一页
                mRootView.onSiriResult("您看看这批怎么样？", null);
                curPage--;
            }
        }
    }

    /**
     * 下一页
     *
     */
    public void onNextPage() {
        // Past the end, refreshPage returns false without touching the view, so the current page
        // stays and only the last-page prompt is spoken.
        if (refreshPage(curPage + 1)) {// 下一页
            curPage++;
            mRootView.onSiriResult("您看看这批怎么样？", null);
        } else {
            mRootView.onSiriResult("已经到最后一页了。", null);
        }
    }

    /**
     * 刷新页面
     *
     * @param page
     * @return 如果page是一个不存在的页面，则返回false，否则返回true
     */
    private boolean refreshPage(int page) {
        boolean result;
        // Example with six entries: page 1 gives start 0 and slice 0–4, and page 2 gives start 4
        // and the short slice 4–6. Page 3 gives start 8, beyond the list, so the method returns
        // false. Page 0 or below gives a negative start and also returns false.
        int startPos = (page - 1) * MAX_SHOW_ITEM_NUM;
        ZpLogger.i(TAG, TAG + ".refreshPage startIndex=" + startPos + " ,tatal.size=" + logisticsDoList.size());
        if (startPos < 0) {
            result = false;
        } else {
            if (startPos < logisticsDoList.size()) {// 可以有数据显示
                List<LogisticsDo> pageList;
                if (logisticsDoList.size() >= startPos + MAX_SHOW_ITEM_NUM) {// 是一页
                    pageList = logisticsDoList.subList(startPos, startPos + MAX_SHOW_ITEM_NUM);

                } else {// 是最后一页
                    pageList = logisticsDoList.subList(startPos, logisticsDoList.size());
                }

                // subList returns a view backed by the stored list, not a copy.
                mRootView.showPage(pageList);//显示数据

                result = true;
            } else {// 超过了范围，直接返回为false
                result = false;
            }
        }
        return result;
    }

    class LogisticsRequestListener extends BizRequestListener<JSONObject> {

        public LogisticsRequestListener(WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public boolean onError(int code, String msg) {
            // Any request failure is shown as a network error, whatever the code and message.
            mRootView.showError(TYPE_ERROR_NETWORK);
            return false;
        }

        @Override
        public void onSuccess(JSONObject data) {
            ZpLogger.i(TAG, TAG + ".LogisticsRequestListener onSuccess");
            LogisticsResultVO resultVO = new LogisticsResultVO();
            // The response JSON is re-read into TradeLogisticsResultDo, so its code, errorCode and
            // model fields drive setData.
            TradeLogisticsResultDo tradeLogisticsResultDo = JSON.parseObject(data.toString(), TradeLogisticsResultDo.class);
            resultVO.setTradeLogisticsResultDo(tradeLogisticsResultDo);
            setData(resultVO);
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }
}
