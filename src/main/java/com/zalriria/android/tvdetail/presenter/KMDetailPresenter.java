/*
 * Presents a product detail page: init stores the detail result, resolves it into a data center,
 * classifies the good into a type string, then pushes price, original price, images, sales, title,
 * delivery, tax, services and coupons to the view. The type string in GOOD_TYPE is shared state:
 * setData writes it, and the price colour, the FeiZhu branch and the cart and buy click handlers
 * read it later. FeiZhu goods take an asynchronous path, asking the model for FeiZhu data and
 * filling the view from its listener. Logout and login-state checks are handed to user and token
 * helpers, with the view passed along.
 */
package com.zalriria.android.tvdetail.presenter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.android.tvcommon.base.BasePresenter;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.util.DetailSource;
import com.zalriria.android.tvcommon.util.TaoKeAnalysisUtil;
import com.zalriria.android.tvcommon.util.TextUtils;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.feizu.FeiZhuBean;
import com.zalriria.android.tvdetail.bean.taobao.open.ConsumerProtection;
import com.zalriria.android.tvdetail.bean.taobao.open.ItemBean;
import com.zalriria.android.tvdetail.contract.KMDetailContract;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.Source;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Works through the inherited mModel, mRootView and TAG, none of which are declared here.
 */
public class KMDetailPresenter extends BasePresenter<KMDetailContract.IDetailModel, KMDetailContract.IDetailView>
        implements KMDetailContract.IDetailPresenter {

    /**
     * Passed to showSkuDialog so the view knows the dialog is for adding to the cart (0x37 is 55),
     * while TYPE_SKU_BUY (56) marks a direct purchase.
     */
    public static final int TYPE_SKU_ADD_BAG = 0x37; //处理内容为加购物车
    public static final int TYPE_SKU_BUY = 0x38; //处理内容为直接购买
    private final DecimalFormat format = new DecimalFormat("¥#.##");
    private TBOpenDetailResult mTBDetailResult;
    /**
     * Starts as the ordinary-goods value and is overwritten by setData with one of "jhs",
     * "preSale", "qianggou", "huafeichongzhi", "qrdinarygoods" or "feizhu". The click handlers and
     * setGoodInfo compare it against these exact literals, so any new value must be handled there
     * too.
     */
    private String GOOD_TYPE = "qrdinarygoods";
    /**
     * Built from the result in init; setGoodInfo reads its shop type icon, so it must be set
     * before that call.
     */
    private DetailDataCenter mDetailDataCenter;
    private Context mContext;

    public KMDetailPresenter(KMDetailContract.IDetailModel model, KMDetailContract.IDetailView rootView) {
        super(model, rootView);
    }

    /**
     * Order matters: the data center is resolved first because setGoodInfo asks it for the shop
     * icon, and setData must classify the good before setGoodInfo branches on GOOD_TYPE. Any
     * exception thrown while filling the view is caught and printed, so the remaining view updates
     * of that pass are skipped without crashing the page.
     */
    @Override
    public void init(Context context, TBOpenDetailResult result) {
        mContext = context;
        mTBDetailResult = result;
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(result, Source.ZALRIRIA_SDK_KM_VENUE);
        setData();
        try {
            setGoodInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add-to-cart opens the SKU dialog only when the trade block says cartEnable is exactly
     * "true". FeiZhu, pre-sale and top-up goods, an explicit "false" and a missing flag all fall
     * back to the redirect dialog.
     */
    @Override
    public void addBagClick() {
        if (GOOD_TYPE == "feizhu") {
            TvBuyLog.v(TAG, "飞猪商品");
            mRootView.showReDirectDialog();
            return;
        }
        // 如果此商品不支持加入购物车
        if (GOOD_TYPE == "preSale"
                || GOOD_TYPE == "huafeichongzhi"
                || (mTBDetailResult.getTrade() != null && mTBDetailResult.getTrade().getCartEnable() != null && mTBDetailResult.getTrade().getCartEnable().equals("false"))) {
            TvBuyLog.v(TAG, "部分预售、话费充值或不支持加入购物车");
            mRootView.showReDirectDialog();
        } else {
            if (mTBDetailResult != null && mTBDetailResult.getTrade() != null && mTBDetailResult.getTrade().getCartEnable() != null && mTBDetailResult.getTrade().getCartEnable().equals("true")) {
                mRootView.showSkuDialog(TYPE_SKU_ADD_BAG);
            } else {
                mRootView.showReDirectDialog();
            }

        }
    }

    /**
     * Makes the same decision as addBagClick but keys it on buyEnable. For example, an ordinary
     * good with buyEnable "true" opens the SKU dialog with TYPE_SKU_BUY, while a null or any other
     * text shows the redirect dialog.
     */
    @Override
    public void buyClick() {
        if (GOOD_TYPE == "feizhu" || GOOD_TYPE == "preSale" || GOOD_TYPE == "huafeichongzhi"
                || (mTBDetailResult != null && mTBDetailResult.getTrade() != null && mTBDetailResult.getTrade().getBuyEnable() != null && mTBDetailResult.getTrade().getBuyEnable().equals("false"))) {//是否允许下单
            TvBuyLog.v(TAG, "飞猪、预售、话费充值、不能下单");
            mRootView.showReDirectDialog();
        } else {
            if (mTBDetailResult != null && mTBDetailResult.getTrade() != null && mTBDetailResult.getTrade().getBuyEnable() != null && mTBDetailResult.getTrade().getBuyEnable().equals("true")) {
                mRootView.showSkuDialog(TYPE_SKU_BUY);
            } else {
                mRootView.showReDirectDialog();
            }
        }
    }

    /**
     * Vertical markers are checked in the order jhs, presale, qianggou, so a good carrying both
     * jhs and presale becomes "jhs". Without any of them, a title containing "充值" or "话费" marks a
     * top-up good, and anything else is ordinary. With a null result the field keeps its earlier
     * value.
     */
    private void setData() {
        // 判断商品属于哪一种。
        if (mTBDetailResult != null) {
            // True when there is no vertical data, which sends the good straight to the title
            // check.
            boolean needParseVerticals = (mTBDetailResult.getVertical() == null || mTBDetailResult.getVertical().verticals == null);
            //判断是不是分享的聚划算的商品
            if (!needParseVerticals && mTBDetailResult.getVertical().verticals.getJhs() != null) {
                GOOD_TYPE = "jhs";
                // Only the jhs branch reports to the TaoKe analysis helper, using the context
                // stored in init.
                TaoKeAnalysisUtil.taoKeJHSAnalysis(mContext);
                TvBuyLog.v(TAG, "GoodType.JHS商品");
            } else if (!needParseVerticals && mTBDetailResult.getVertical().verticals.getPresale() != null) {
                GOOD_TYPE = "preSale";
                TvBuyLog.v(TAG, "GoodType.PRESALE商品");
            } else if (!needParseVerticals && mTBDetailResult.getVertical().verticals.getQianggou() != null) {
                GOOD_TYPE = "qianggou";
                TvBuyLog.v(TAG, "GoodType.QAINGGOU商品");
            } else {
                // 设置为普通商品
                if (mTBDetailResult.getItem() != null && mTBDetailResult.getItem().getTitle() != null && (mTBDetailResult.getItem().getTitle().contains("充值") || mTBDetailResult.getItem().getTitle().contains("话费"))) {
                    GOOD_TYPE = "huafeichongzhi";
                    TvBuyLog.v(TAG, "话费充值商品");
                } else {
                    GOOD_TYPE = "qrdinarygoods";
                    TvBuyLog.v(TAG, "普通商品");
                }
            }

            // Checked last, so a FeiZhu result overrides whatever type the vertical or title
            // checks picked.
            if (TaoBaoOpenDetailResolve.isFeiZhu(mTBDetailResult)) {
                GOOD_TYPE = "feizhu";
                TvBuyLog.v(TAG, "GoodType.FEIZHU商品");
            }
        }
    }

    /**
     * Shop icon and name are shown for every non-null result, with a null name when there is no
     * seller block. FeiZhu goods then load asynchronously. Other goods get their item info filled
     * synchronously, followed by services and coupons unless the item is off the shelf.
     */
    private void setGoodInfo() {
        if (mTBDetailResult == null) {
            return;
        }
        String nick = null;
        if (mTBDetailResult.getSeller() != null) {
            String sellerType = mTBDetailResult.getSeller().getSellerType();
            String userId = mTBDetailResult.getSeller().getUserId();
            nick = mTBDetailResult.getSeller().getShopName();
        }

        //设置图标以及商店名称
        mRootView.showShopTypeIcon(mDetailDataCenter.getShopTypeIcon(mContext));

        mRootView.showShopName(nick);

        //飞猪的时候
        if ("feizhu".equals(GOOD_TYPE)) {
            setFeiZhu();
        } else {
            if (mTBDetailResult == null) {
                mRootView.showDetailErrorPage();
                return;
            }
            //普通商品
            //设置商品相关信息
            if (mTBDetailResult != null) {
                setGoodInfoIfUnitNotNull();
            }

            //判断是否商品下架，如果下架，就不显示右侧下册服务相关以及右下角的优惠信息
            if (mTBDetailResult != null && mTBDetailResult.getTrade() != null && mTBDetailResult.getTrade().getHintBanner() != null && mTBDetailResult.getTrade().getHintBanner().getText() != null && !mTBDetailResult.getTrade().getHintBanner().getText().equals("") && mTBDetailResult.getTrade().getHintBanner().getText().contains("下架")) {
                mRootView.showSellOutState();
                return;
            }

            //设置服务说明
            setServiceInfo();

            //处理商品相关优惠
            setGoodsCoupons();

            //处理商店相关优惠
            setShopCoupons();
        }
    }


    /**
     * 处理商品优惠
     */
    private void setGoodsCoupons( ) {
        // Goods coupons are always cleared to empty strings; no coupon data is read.
        mRootView.showGoodsCoupons("", "");
    }

    /**
     * 处理商店优惠
     */
    private void setShopCoupons() {
        //获取优惠信息下标哪里的或信息
        String coulpe = "";
        String shopConfirm = "";
        // Only the first shop promotion and its first content line are used. If any part of that
        // chain is missing or empty, both strings stay empty and the view is still called, which
        // clears the area.
        if (mTBDetailResult != null && mTBDetailResult.getItemPrice() != null && mTBDetailResult.getItemPrice().getShopProm() != null && mTBDetailResult.getItemPrice().getShopProm().size() > 0 && mTBDetailResult.getItemPrice().getShopProm().get(0) != null && mTBDetailResult.getItemPrice().getShopProm().get(0).getContent() != null && mTBDetailResult.getItemPrice().getShopProm().get(0).getContent().size() > 0) {
            coulpe = mTBDetailResult.getItemPrice().getShopProm().get(0).getContent().get(0);
            shopConfirm = mTBDetailResult.getItemPrice().getShopProm().get(0).getIconText() != null ? mTBDetailResult.getItemPrice().getShopProm().get(0).getIconText() : "";
        }
        mRootView.showShopCoupons(coulpe, shopConfirm);
    }

    /**
     * 处理服务说明
     */
    private void setServiceInfo() {
        // At most the first three protection items are examined, and filtered ones are skipped
        // rather than replaced. Items [花呗分期, 七天退换, 正品保证, 运费险] therefore show only 七天退换 and 正品保证.
        // The view is called only when something survives, so an all-filtered list leaves the area
        // untouched.
        List<String> serviceInfos = new ArrayList<>();
        //保证
        if (mTBDetailResult.getConsumerProtection() != null && mTBDetailResult.getConsumerProtection().tradeConsumerService != null && mTBDetailResult.getConsumerProtection().tradeConsumerService.service != null) {
            List<ConsumerProtection.ServiceItem> itemList = mTBDetailResult.getConsumerProtection().tradeConsumerService.service.items;
            if (null != itemList && itemList.size() > 0) {
                for (int i = 0; i < itemList.size()
                        && i < 3; i++) {
                    if (itemList.get(i).title.contains("蚂蚁") || itemList.get(i).title.contains("花呗") || itemList.get(i).title.contains("分期")) {
                        continue;//蚂蚁、花呗和分期不展示
                    }
                    serviceInfos.add(itemList.get(i).title);
                }
            }
            if (serviceInfos.size() > 0) {
                mRootView.showServices(serviceInfos);
            }
        }
    }

    /**
     * 装载商品详情信息项目
     */
    private void setGoodInfoIfUnitNotNull() {
        // Each field falls back to an empty or default value when its data is missing, so one
        // absent block does not stop the others from being shown.
        setNowPrice();          /** 设置商品当前价格 */
        setOriginal();      /** 设置商品原始价格 */
        //设置图片
        if (mTBDetailResult != null) {
            ItemBean mItem = mTBDetailResult.getItem();
            if (mItem != null) {
                List<String> mImageArray = mItem.getImages();
                mRootView.setImage(mImageArray);
            }
        }
        //设置商品的月销量
        if (mTBDetailResult != null && mTBDetailResult.getItem() != null && !StringUtil.isEmpty(mTBDetailResult.getItem().getVagueSellCount())) {
            setSoldCount(mTBDetailResult.getItem().getVagueSellCount());
        }
        //标题
        if (mTBDetailResult != null && mTBDetailResult.getItem() != null && mTBDetailResult.getItem().getTitle() != null) {
            // Horizontal and venue layouts show the plain title, and the vertical layout pads it
            // with nine leading spaces. Any other source gets no title call at all.
            if (mRootView.getDetailSource() == DetailSource.TVBUY_HORIZONTAL || mRootView.getDetailSource() == DetailSource.KM_VENUE) {
                mRootView.showDetailTitle(mTBDetailResult.getItem().getTitle());
            } else if (mRootView.getDetailSource() == DetailSource.TVBUY_VERTICAL) {
                mRootView.showDetailTitle("         " + mTBDetailResult.getItem().getTitle());
            }
        } else {
            mRootView.showDetailTitle("");
        }

        // 运费和关税
        String freightNum = "";
        // Missing postage gives "免运费", and the destination is appended when present. Postage
        // "10.00" with destination "上海" shows "10.00(至 上海)", and with no delivery block at all the
        // text is "免运费" alone.
        if (mTBDetailResult != null) {
            if (mTBDetailResult.getDelivery() != null && mTBDetailResult.getDelivery().getPostage() != null) {
                freightNum = mTBDetailResult.getDelivery().getPostage();
            } else {
                // 如果没有消息体就直接写免运费即可
                freightNum = "免运费";
            }

            //处理备注内容
            if (mTBDetailResult.getDelivery() != null && mTBDetailResult.getDelivery().getTo() != null) {
                freightNum += "(至 " + mTBDetailResult.getDelivery().getTo() + ")";
            }
        }
        mRootView.showDeliveryFee(freightNum);

        String Inter = "";
        // 保持商品关税为关税后台返回的结果
        if (mTBDetailResult != null && mTBDetailResult.getVertical() != null && mTBDetailResult.getVertical().verticals != null && mTBDetailResult.getVertical().verticals.getInter() != null && mTBDetailResult.getVertical().verticals.getInter().getTariff() != null && mTBDetailResult.getVertical().verticals.getInter().getTariff().getValue() != null) {
            Inter = mTBDetailResult.getVertical().verticals.getInter().getTariff().getValue();
        }

        mRootView.showTax(Inter);

    }

    /**
     * 设置当前显示价格
     */
    private void setNowPrice() {
        // For a price range only the low end is kept, and integer parts of seven or more digits
        // show "无价之宝". For example, "1299.00-1599.00" becomes "1299.00"; its integer part "1299"
        // has four digits, so dropZeroFraction turns "¥1299.00" into "¥1299". "12345678" has no
        // dot and eight characters, so it shows "无价之宝". An empty price leaves nowPrice empty.
        String nowPrice = "";
        String price = "";
        if (mTBDetailResult != null && mTBDetailResult.getItemPrice() != null && mTBDetailResult.getItemPrice().getPrice() != null) {
            //  现价
            price = mTBDetailResult.getItemPrice().getPrice().getPriceText();
        }
        if (price.contains("-")) {
            price = price.split("-")[0].toString();
        }

        if (!StringUtil.isEmpty(price)) {
            if (price.contains(".")) {
                String[] floatingPointNumber = price.split("\\.");
                // For dotted prices only the digits before the dot are counted, so "123456.99" is
                // still shown.
                if (floatingPointNumber[0].length() < 7) {
                    nowPrice = dropZeroFraction("¥" + price);
                } else {
                    nowPrice = "无价之宝";
                }
            } else {
                if (price.length() < 7) {
                    nowPrice = "¥" + price;
                } else {
                    nowPrice = "无价之宝";
                }
            }
        }

        //预售价格修改字体颜色
        if (GOOD_TYPE.equals("preSale")) {
            mRootView.changeNowPriceColor(Color.parseColor("#00cc33"));
        }

        mRootView.showNowPriceText(nowPrice);
    }

    /**
     * Drops a fraction of "0" or "00" together with its dot: "¥12.00" gives "¥12", while "¥12.50"
     * and "¥12.000" stay as they are. The string must contain a dot.
     */
    private static String dropZeroFraction(String price) {
        int dot = price.indexOf(".");
        String fraction = price.substring(dot + 1);
        if (fraction.equals("0") || fraction.equals("00")) {
            return price.substring(0, dot);
        }
        return price;
    }

    /**
     * 设置商品原价，如果没有原价，则隐藏
     */
    void setOriginal() {
        // The first extra price is taken as the original price. The venue layout prefixes "¥"
        // alone, while other layouts use the five-character label "价格: ¥", which is why the strike
        // span offset below is 5 there and 0 for the venue.
        String original = "";
        if (mTBDetailResult != null && mTBDetailResult.getItemPrice() != null && mTBDetailResult.getItemPrice().getExtraPrices() != null && mTBDetailResult.getItemPrice().getExtraPrices().size() > 0) {
            original = mTBDetailResult.getItemPrice().getExtraPrices().get(0).getPriceText();
        }

        if (!original.equals("")) {
            if (mRootView.getDetailSource() == DetailSource.KM_VENUE) {
                original = "¥" + original;
            } else {
                original = "价格: ¥" + original;
            }

            //格式化后的原始价格
            String formatOriginal = original.split("-")[0].toString();

            if (formatOriginal.contains(".")) {
                formatOriginal = dropZeroFraction(formatOriginal);
            }
            // 设置中划线
            if (mRootView.getDetailSource() == DetailSource.KM_VENUE) {
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(0, formatOriginal));
            } else {
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(5, formatOriginal));
            }
        } else {
            // Without an original price the view is cleared with null.
            mRootView.showOriginalPriceTextView(null);
        }
    }

    /**
     * 设置商品累计销售数额
     *
     * @param soldCount 商品累计销售数额
     */
    public void setSoldCount(String soldCount) {
        // Empty input clears the field; otherwise the count gets a prefix, e.g. "100+" shows "月销:
        // 100+".
        if (android.text.TextUtils.isEmpty(soldCount)) {
            mRootView.showSoldCount("");
        } else {
            mRootView.showSoldCount("月销: " + soldCount);
        }
    }

    //飞猪商品处理
    private void setFeiZhu() {
        // FeiZhu price, sales and services arrive only through the listener. If the model, result
        // or item is missing, nothing is requested and those fields stay unset, while a failed
        // request shows the error page.
        if (mModel != null && mTBDetailResult != null && mTBDetailResult.getItem() != null) {
            mModel.getFeiZhuData(mTBDetailResult.getItem().getItemId(), new KMDetailContract.OnFeiZhuRequestListener() {
                @Override
                public void onSuccess(FeiZhuBean feiZhuBean) {
                    onHandlerFeizhuRequest(feiZhuBean);
                }

                @Override
                public void onError() {
                    mRootView.showDetailErrorPage();
                }
            });
        }
    }

    /**
     * 处理飞猪数据
     */
    private void onHandlerFeizhuRequest(FeiZhuBean bean) {
        // Mirrors the ordinary item path but takes price, original price, sales and services from
        // the FeiZhu bean, while images and title still come from the detail result.
        setFeiZhuNowPrice(bean);
        setFeiZhuOriginal(bean);
        //设置图片
        if (mTBDetailResult != null) {
            ItemBean mItem = mTBDetailResult.getItem();
            if (mItem != null) {
                List<String> mImageArray = mItem.getImages();
                mRootView.setImage(mImageArray);
            }
        }

        //销量
        setSoldCount(bean.getSoldCount());

        //标题
        if (mTBDetailResult.getItem().getTitle() != null) {
            if (mRootView.getDetailSource() == DetailSource.TVBUY_HORIZONTAL || mRootView.getDetailSource() == DetailSource.KM_VENUE) {
                mRootView.showDetailTitle(mTBDetailResult.getItem().getTitle());
            } else if (mRootView.getDetailSource() == DetailSource.TVBUY_VERTICAL) {
                mRootView.showDetailTitle("         " + mTBDetailResult.getItem().getTitle());
            }
        } else {
            mRootView.showDetailTitle("");
        }

        //设置服务信息
        setFeiZhuService(bean);
    }

    /**
     * 设置飞猪的现在价格
     *
     * @param bean 飞猪的实体
     */
    private void setFeiZhuNowPrice(FeiZhuBean bean) {
        if (bean.getNewPrice() != null) {
            String nowPrice = bean.getNewPrice();
            // The low end of a range is parsed as an integer and divided by 100 with integer
            // division. "12999-15000" gives 129 and so "¥129"; the remainder is dropped, not
            // rounded. Non-numeric text makes Integer.parseInt throw NumberFormatException here.
            String newPrice = "" + Integer.parseInt(nowPrice.split("-")[0].toString()) / 100;
            newPrice = "¥" + newPrice;
            if (newPrice.length() >= 19) {
                newPrice = "无价之宝";
            }
            mRootView.showNowPriceText(newPrice);
        } else {
            mRootView.showNowPriceText("");
        }
    }


    /**
     * 显示商品原价
     */
    private void setFeiZhuOriginal(FeiZhuBean bean) {
        // A null old price leaves the original-price view as it was, while an empty one clears it.
        if (bean.getOldPrice() != null) {
            String original = bean.getOldPrice();

            TvBuyLog.e(TAG, "原价=" + original);

            if (!original.equals("")) {

                // Uses the same integer division by 100 as the current price: "8800" gives "价格:
                // ¥88", struck from offset 5, just past the label.
                String oldPrice = "" + Integer.parseInt(original.split("-")[0].toString()) / 100;

                oldPrice = "价格: ¥" + oldPrice;
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(5, oldPrice));
            } else {
                mRootView.showOriginalPriceTextView(null);
            }
        }
    }

    /**
     * 飞猪服务项目
     */
    private void setFeiZhuService(FeiZhuBean bean) {
        // Only the first two service entries are examined, and filtered ones are not replaced.
        // Unlike setServiceInfo, the view is called even when the filtered list is empty, which
        // clears the area.
        List<String> list = new ArrayList<>();
        if (bean != null && bean.getService() != null && bean.getService().size() > 0) {
            List<String> feiZhuServiceList = bean.getService();
            //只处理前两项
            for (int i = 0; i < feiZhuServiceList.size() && i < 2; i++) {
                if (feiZhuServiceList.get(i).contains("蚂蚁") || feiZhuServiceList.get(i).contains("花呗") || feiZhuServiceList.get(i).contains("分期")) {
                    continue;//蚂蚁、花呗和分期不展示
                }
                list.add(feiZhuServiceList.get(i));
            }
            mRootView.showServices(list);
        }
    }

    @Override
    public void logout(Context context) {
        // The logout result comes back through the callback. On success the view's loginOut runs
        // only if the view is still attached, and a failure is only logged with its code and
        // message.
        UserManager.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                if (mRootView != null) {
                    mRootView.loginOut(context);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e(TAG, "退出失败 i = " + i + ", s = " + s);
            }
        }, context);
    }

    /**
     * Login-state display is handed entirely to the token manager, which receives the view
     * directly.
     */
    @Override
    public void showWhetherLogin(Context context) {
        //判断当前是否为登录状态
        SsotokenManager.getInstance().showWhetherLogin(context, mRootView);
    }
}
