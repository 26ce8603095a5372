/*
 * Shows the chosen product's price and starts an order request as soon as the view is built, then
 * acts on the messages delivered to the fragment's own Handler. For any source other than
 * "common", it shows price times quantity and sends the product fields through OrderBuilder. For
 * "common", it shows the passed price and sends only the trade_id through CreateOderBuilder. A
 * what-16 message leads to a pay request, and a what-18 message either reports the trade to the
 * hosting activity or starts a repeating trade query that ends in a what-55 result. mTradeInfo is
 * shared by shouldStartQuery, doQuery and the trade-ready branch, so a query must be started from
 * a what-18 message before doQuery can run.
 */
package com.tv.ott.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.ott.bean.ChoosenProductDO;
import com.tv.ott.bean.CreateOrderDO;
import com.tv.ott.bean.TradeInfo;
import com.tv.ott.bean.UmpTradeInfo;
import com.tv.ott.panel.BaseFragment;
import com.tv.ott.request.Request;
import com.tv.ott.request.ToPayRequest;
import com.tv.ott.request.TradeQueryRequest;
import com.tv.ott.request.build.CreateOderBuilder;
import com.tv.ott.request.build.OrderBuilder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class OrderInfoFragment extends BaseFragment implements Handler.Callback {

	private View mParent;
    private TextView mAccount;
	private ChoosenProductDO mChoosenProduct;
    private ToPayRequest mPayRequest;

    private String mSource;
	
	private Handler mHandler;
	private OrderBuilder mJHSOrderBuilder;
    private CreateOderBuilder mCreateOderBuilder;
    private TextView mPrice;
    private UmpTradeInfo mTradeInfo;
    private String  mTradeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Both values are read once here, and createOrder depends on both of them.
        mChoosenProduct = (ChoosenProductDO) getCustomArgument().get("choosen");
        mSource = getCustomArgument().getString("source");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// mParent survives view recreation, so the layout is inflated once and reused.
		if (mParent == null) {
			mParent = inflater.inflate(R.layout.view_sku_paid, container, false);
		}

        mAccount = (TextView) mParent.findViewById(R.id.id_detail);
        mPrice = (TextView) mParent.findViewById(R.id.price);


		// A reused view may still be attached to its old container, and adding a view that already
		// has a parent throws IllegalStateException, so it is detached first.
		if (mParent.getParent() != null) {
			((ViewGroup) mParent.getParent()).removeView(mParent);
		}

		// A fresh Handler and fresh builders are made for each view, and they must exist before
		// createOrder, which hands a builder to the request.
		mHandler = new Handler(this);
		mJHSOrderBuilder = new OrderBuilder(mHandler);
        mCreateOderBuilder = new CreateOderBuilder(mHandler);

        createOrder();

		return mParent;
	}

	@Override
	public void onDestroyView() {
		// This also drops a pending delayed re-query from the what-55 branch, which would
		// otherwise keep polling after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	private void createOrder() {
        if(!mSource.equalsIgnoreCase("common")) {
            // Example: price "19.9" and num "3" give about 59.7 as a float; setScale(2, HALF_UP)
            // gives 59.70, which is shown as "￥59.7" because float text drops the trailing zero.
            float origPrice = Float.valueOf(mChoosenProduct.price).floatValue() * Integer.valueOf(mChoosenProduct.num).intValue();
            BigDecimal bigDecimal = new BigDecimal(origPrice);
            origPrice = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

            mPrice.setText("￥" + origPrice);

            Map<String, String> args = new HashMap<String,String>();
            args.put("item_id", mChoosenProduct.itemId);
            args.put("sku_iids", mChoosenProduct.skuId);
            // The unit price is sent here, not the rounded total shown above.
            args.put("sku_price", mChoosenProduct.price);
            args.put("item_promotions", mChoosenProduct.itemPromotionId);
            args.put("shop_promotion", mChoosenProduct.shopPromotionId);
            args.put("address_id", mChoosenProduct.addressId);
            args.put("nums", mChoosenProduct.num);

            Request.getInstance(getActivity()).requestDataWithCookie(args, 1, null, mJHSOrderBuilder);
        }else {
            //let's set price first
            mPrice.setText("￥" + getCustomArgument().getString("price"));
            //we will create order here...
            mTradeId = getCustomArgument().getString("trade_id");

            Map<String, String> args = new HashMap<String,String>();
            args.put("trade_id", mTradeId);
            Request.getInstance(getActivity()).requestDataWithCookie(args, 1, null, mCreateOderBuilder);
        }

	}

	@Override
	public boolean handleMessage(Message msg) {
		// An answer that arrives after the fragment left its activity has no page to report to.
		if (getActivity() == null) {
			return false;
		}
		switch (msg.what) {
		case 18:
			if (msg.obj instanceof UmpTradeInfo) {
				UmpTradeInfo tradeInfo = (UmpTradeInfo) msg.obj;
                // For the three sources listed in shouldStartQuery, the account is not shown yet;
                // it appears only once the query reports the trade ready.
                if(!shouldStartQuery(tradeInfo)) {
                    mAccount.setText(tradeInfo.alipayUid);

                    ((IFeedBack) getActivity()).onChoosenProductChangeListener(3, tradeInfo.tradeId);
                }
			}
			break;
        case 49:
            if ( msg.obj instanceof TradeInfo ) {
                TradeInfo tradeInfo = (TradeInfo) msg.obj;
                // Both branches report the same trade_id; the account label is only updated when
                // the uid is non-empty.
                if(!TextUtils.isEmpty(tradeInfo.alipay_uid)) {
                    mAccount.setText(tradeInfo.alipay_uid);
                    ((IFeedBack) getActivity()).onChoosenProductChangeListener(3, tradeInfo.trade_id);
                }else
                    ((IFeedBack) getActivity()).onChoosenProductChangeListener(3, tradeInfo.trade_id);
            }

            break;
        case 16:
            if(msg.obj instanceof CreateOrderDO)
            {
                CreateOrderDO createdOrder = (CreateOrderDO)msg.obj;
                // The created order's bizOrderId becomes the tid of the pay request.
                toPayRequest(createdOrder.bizOrderId);
            }

            break;
        case 55:
            TradeQueryRequest.TradeCreateResult result = (TradeQueryRequest.TradeCreateResult)msg.obj;
            // While waiting, the trade is queried again every 1500 ms. This repeats until another
            // result arrives or the view is destroyed.
            if(result.result == TradeQueryRequest.TradeQueryResult.ResultWAITCREATEOUTTRADE){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doQuery();
                    }
                },1500);
            }else if(result.result == TradeQueryRequest.TradeQueryResult.ResultJOINJUHUASUANFAILED
                    ||result.result == TradeQueryRequest.TradeQueryResult.ResultCREATEOUTTRADEERROR
                    ||result.result == TradeQueryRequest.TradeQueryResult.ResultTOPSESSIONEXPIRED){
                ((IFeedBack) getActivity()).onTradeOrderResult(false,result.submsg);
            }else{//trade ready
                // This uses the trade info saved by shouldStartQuery, not the query result itself.
                mAccount.setText(mTradeInfo.alipayUid);

                ((IFeedBack) getActivity()).onCreateOrderResult(true,null);
                ((IFeedBack) getActivity()).onChoosenProductChangeListener(3, mTradeInfo.tradeId);
            }
            break;
		}
		
		// Returning false lets the Handler fall through to its own handleMessage, which does
		// nothing for a plain Handler.
		return false;
	}

    private boolean shouldStartQuery(UmpTradeInfo tradeInfo){
        // These matches are case-sensitive, unlike the "common" check in createOrder, and they
        // cannot fail on a null source because the literal comes first.
        if("ju_hua_suan".equals(mSource)||"te_jia".equals(mSource)||"custom".equals(mSource)){
            mTradeInfo = tradeInfo;
            doQuery();
            return true;
        }
        return false;
    }

    private void doQuery(){
        // A new query request is built for every poll, bound to the current mHandler.
        TradeQueryRequest request = new TradeQueryRequest(mHandler);
        request.setTradeId(mTradeInfo.tradeId);
        Request.getInstance(getActivity()).requestData(null, 0, null, request);
    }

    private void toPayRequest(String tradeId)
    {
        // The pay request is created once and reused; only its tid changes between calls.
        if(mPayRequest == null) {
            mPayRequest = new ToPayRequest(mHandler);
        }
        mPayRequest.setTid(tradeId);
        Request.getInstance(getActivity()).requestData(null, 0, null, mPayRequest);
    }
}
