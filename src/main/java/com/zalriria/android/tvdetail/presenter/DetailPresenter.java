/*
 * Turns a parsed product detail result into calls on the detail view, and handles the page's buy,
 * add-to-cart and account actions. init stores the context, raw result and source, then resolves
 * them into a DetailDataCenter through TaoBaoOpenDetailResolve. setGoodInfo then decides which
 * parts of the page to draw. Feizhu items take a separate path: the model fetches their data
 * asynchronously, and the listener renders price, images, sold count, services, mileage and
 * titles. The add-to-cart and buy clicks reuse the resolved data center to choose between a
 * redirect dialog, a SKU dialog, a direct add or the authorization page, and then send a tracking
 * event. init must run before the click handlers and rendering helpers, because they read
 * mContext, mTbDetailResult and mDetailDataCenter, which only init sets.
 */
package com.zalriria.android.tvdetail.presenter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BasePresenter;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.UserInfoDelegate;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.DetailPanelData;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.feizu.Services;
import com.zalriria.android.tvdetail.contract.DetailContract;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail.util.DetailShopType;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvdetail.util.Source;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 详情UI预处理P层：对要展示的数据进行格式转化，再通过View层展示
 *
 */
public class DetailPresenter extends BasePresenter<DetailContract.IDetailModel, DetailContract.IDetailView> implements DetailContract.IDetailPresenter{
    /**
     * Set only in init; used for dimension lookups in setVFragemntButton, for building title
     * spans, and as the context handed to the logout delegate.
     */
    private Context mContext;
    /**
     * The raw result is kept beside the resolved data center: addBagClick builds a SkuEngine from
     * it, and setGoodInfo(DetailDataCenter) reads its trade block for the cart flag and buy texts.
     */
    private TBOpenDetailResult mTbDetailResult;
    /**
     * Null until init runs; the click handlers and setGoodInfo() all return early while it is
     * still null.
     */
    private DetailDataCenter mDetailDataCenter;
    /**
     * Passed only to the model's Feizhu request; the other source checks read the source stored in
     * the data center instead.
     */
    private Source source;

    ///////////////////构造方法///////////////////
    public DetailPresenter(DetailContract.IDetailModel iModel, DetailContract.IDetailView iView) {
        super(iModel, iView);
    }
    ///////////////////构造方法///////////////////

    ///////////////////实现接口///////////////////

    /**
     * @desc 数据流程的入口，解析详情结果后展示UI
     */
    @Override
    public void init(Context context, TBOpenDetailResult result, Source source){
        this.mContext = context;
        this.mTbDetailResult = result;
        this.source = source;
        // Resolving must finish before setGoodInfo runs, since every rendering step reads
        // mDetailDataCenter rather than the raw result.
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(result, source);

        //处理所有展示UI
        setGoodInfo();
    }

    /**
     * Returns null if init has not run yet.
     */
    public DetailDataCenter getDetailDataCenter() {
        return mDetailDataCenter;
    }

    //商品顶部按钮区-加入购物车--Start
    @Override
    public void addBagClick(){
        // Returns before any view call when init has not resolved data yet.
        if(mDetailDataCenter == null){
            return;
        }
        DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
        // Mobile top-up items, and items whose data center refuses cart adds, get the redirect
        // dialog and send no tracking event, because the method returns here.
        if(DetailModleType.HUAFEICHONGZHI == detailModleType || !mDetailDataCenter.isSupportAddCart()){
            TvBuyLog.v(TAG, "话费充值或不支持加入购物车");
            mRootView.showReDirectDialog();
            return;
        }
        SkuEngine skuEngine = new SkuEngine(mTbDetailResult);
        // getSkuId may return null; the branch below treats a null item on an item that has SKUs
        // as "the user still has to choose".
        SkuEngine.SkuItem skuItem = skuEngine.getSkuId();
        //直接加入购物车
        if(!skuEngine.hasSku() || skuItem != null){
            // skuId stays null for items without SKUs and is passed along as null.
            String skuId = skuItem == null?null : skuItem.skuId;
            String itemId = mDetailDataCenter.getItemId();
            // Logged-in users add straight away; others get the authorization page with the same
            // item id, quantity 1 and skuId.
            if (UserManager.isLogin()){
                mRootView.businessAddBag(itemId, 1, skuId, null);
            }else{
                mRootView.showAuthTaoBaoPage(mDetailDataCenter.getItemId(), 1, skuId, null, 59);
            }
        }else{
            mRootView.showSkuDialog(55);
        }
        //加入购物车手动打开埋点：
        DetailPanelData detailPanelData = mDetailDataCenter.getDetailPanelData();
        // Tracking runs after each of the three outcomes above, but only when panel data exists.
        if(detailPanelData != null){
            utDetailAddBagClick(detailPanelData.itemId,detailPanelData.goodTitle, detailPanelData.shopId, detailPanelData.sellerId);
        }
    }
    /**
     * Starts from the shared map for the add-cart event. For each of the four fields it either
     * puts the value or removes the key when the value is empty, so an empty field drops any key
     * the map already holds instead of sending an empty value.
     */
    public void utDetailAddBagClick(String itemId, String itemName, String shopId, String sellerId){
        Map map = TvCommonUT.getMap("button_Detail_AddCart");
        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }
        if(TextUtils.isEmpty(itemName)){
            map.remove("item_name");
        }else{
            map.put("item_name", itemName);
        }
        if(TextUtils.isEmpty(shopId)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopId);
        }
        if(TextUtils.isEmpty(sellerId)){
            map.remove("seller_id");
        }else{
            map.put("seller_id", sellerId);
        }
        map.put("spm", "a2o0j.13645047.detail.addcart");
        // The event name is the fixed prefix followed by UTAnalyUtils.Type.
        UTAnalyUtils.utbcContronl("button_Detail_AddCart_" + UTAnalyUtils.Type, map);
    }
    //商品顶部按钮区-加入购物车--End

    //商品顶部按钮区-立即购买--Start
    @Override
    public void buyClick(){
        if(mDetailDataCenter == null){
            return;
        }
        DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
        // Unlike addBagClick, an allowed buy always opens the SKU dialog; there is no login check
        // or direct path here.
        if(DetailModleType.HUAFEICHONGZHI == detailModleType  || !mDetailDataCenter.isSupportBuy()){
            TvBuyLog.v(TAG,"话费充值、不能下单");
            mRootView.showReDirectDialog();
        }else{
            mRootView.showSkuDialog(56);
            //立即购买手动打开埋点：
            DetailPanelData detailPanelData = mDetailDataCenter.getDetailPanelData();
            // Tracking is sent only on the allowed path and only when panel data exists.
            if(detailPanelData != null){
                utDetailToBuy(detailPanelData.itemId,detailPanelData.goodTitle, detailPanelData.shopId, detailPanelData.sellerId);
            }
        }
    }
    /**
     * Fills the map the same way as utDetailAddBagClick, but with the buy event name and buy spm.
     */
    private void utDetailToBuy(String itemId, String itemName, String shopId, String sellerId){
        Map map = TvCommonUT.getMap("button_Detail_Buy");
        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }
        if(TextUtils.isEmpty(itemName)){
            map.remove("item_name");
        }else{
            map.put("item_name", itemName);
        }
        if(TextUtils.isEmpty(shopId)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopId);
        }
        if(TextUtils.isEmpty(sellerId)){
            map.remove("seller_id");
        }else{
            map.put("seller_id", sellerId);
        }
        map.put("spm", "a2o0j.13645047.detail.buy");
        UTAnalyUtils.utbcContronl("button_Detail_Buy_" + UTAnalyUtils.Type, map);
    }
    //商品顶部按钮区-立即购买--End

    //商品主体详情UI打包处理--Start
    private void setGoodInfo(){
        // Nothing is drawn when resolving produced no data center.
        if(mDetailDataCenter == null){
            return ;
        }
        //设置优惠券图标
        mRootView.showCoupon(mDetailDataCenter.hasCoupon(),mDetailDataCenter.getSellerId());
        //飞猪商品单独请求数据
        if(DetailShopType.FEIZHU == mDetailDataCenter.getDetailShopType()){
            // Feizhu items skip all the rendering below; their content arrives later through
            // setFeiZhu's listener, so the coupon call above is their only synchronous UI work.
            setFeiZhu();
            return ;
        }
        // Without a V6 result, only ZALRIRIA_SDK_FULL shows guess-like. Other sources leave the
        // page as it is.
        if(mDetailDataCenter.getTBDetailResultV6() == null){
            if (Source.ZALRIRIA_SDK_FULL == mDetailDataCenter.getSource()) {
                mRootView.showGuessLike();
            }
            return;
        }
        // A redirect result shows guess-like for the SDK full source and the sold-out state for
        // every other source, and nothing else is rendered.
        if (mDetailDataCenter.checkResult() == ResolveResult.OTHER_REDIRECT) {
            if (Source.ZALRIRIA_SDK_FULL == mDetailDataCenter.getSource()) {
                mRootView.showGuessLike();
            } else {
                mRootView.showSellOutState();
            }
            return;
        }
        //设置商品详情信息：图片信息、还有商品标题、商品书类
        setGoodInfo(mDetailDataCenter);

        DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
        // Only Juhuasuan and Qianggou items hand the whole data center to the view for their
        // special panel.
        if(DetailModleType.JUHUASUAN == detailModleType ||
                DetailModleType.QIANGOU == detailModleType){
            mRootView.setJuAndQianggou(mDetailDataCenter);
        }
        //画main布局的V视区
        setVFragemntButton();
        //设置服务信息的UI
        setServiceInfo();
        //购买按钮文字含"下架"时展示售罄状态
        if (!TextUtils.isEmpty(mDetailDataCenter.getBuyText()) && mDetailDataCenter.getBuyText().contains("下架")){
            mRootView.showSellOutState();
        }
    }

    /**
     * 设置详情页中部V区按钮的尺寸
     */
    private void setVFragemntButton() {
        // Worked values: a Juhuasuan item without the APK button gets parent 108dp, guess-like
        // 288dp and left 0. A normal item with the APK button gets 166dp, 166dp and 64dp. The left
        // offset is nonzero only when showApkDetailBtn returns true.
        DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
        mDetailDataCenter.hasCoupon();
        int parentWidth =0;
        int guessLikeViewWidth = 0;
        int guessLikeViewLeft = 0;
        if (DetailModleType.JUHUASUAN == detailModleType ||
                DetailModleType.QIANGOU == detailModleType){
            // getDimension returns pixels as a float, and the cast truncates any fraction.
            parentWidth =(int) mContext.getResources().getDimension(R.dimen.values_dp_108);
            if (!mRootView.showApkDetailBtn()) {
                guessLikeViewWidth = (int) mContext.getResources().getDimension(R.dimen.values_dp_288);
            } else {
                guessLikeViewWidth = (int) mContext.getResources().getDimension(R.dimen.values_dp_228);
                guessLikeViewLeft = (int) mContext.getResources().getDimension(R.dimen.values_dp_64);
            }
        } else {
            if (!mRootView.showApkDetailBtn()) {
                parentWidth = (int) mContext.getResources().getDimension(R.dimen.values_dp_198);
                guessLikeViewWidth = (int) mContext.getResources().getDimension(R.dimen.values_dp_198);
            } else {
                parentWidth = (int) mContext.getResources().getDimension(R.dimen.values_dp_166);
                guessLikeViewWidth = (int) mContext.getResources().getDimension(R.dimen.values_dp_166);
                guessLikeViewLeft = (int) mContext.getResources().getDimension(R.dimen.values_dp_64);
            }
        }
        mRootView.setVFragemntButton(parentWidth, guessLikeViewWidth, guessLikeViewLeft);
    }

    /**
     * 详情页属性详情：配送方式、全款预售发货时间、税费、重量、促销、优惠券、服务保障
     */
    private void setServiceInfo(){
        String sendGoods = mDetailDataCenter.getPostage();
        // Each service row is shown only when its text is non-empty.
        if(!TextUtils.isEmpty(sendGoods)){
            mRootView.showPostage(sendGoods);
        }
        //全款预售
        if (DetailModleType.ALLPAYPRESALE == mDetailDataCenter.getDetailModleType()) {
            // Unlike the other rows, the delivery time for full-payment presale is passed even
            // when empty.
            String deliverGoods = mDetailDataCenter.getDeliverGoods();
            mRootView.showDeliverTime(deliverGoods);
        }
        String tax = mDetailDataCenter.getTax();
        if (!TextUtils.isEmpty(tax)){
            mRootView.showTax(tax);
        }
        String weight = mDetailDataCenter.getWeight();
        if (!TextUtils.isEmpty(weight)){
            mRootView.showWeight(weight);
        }
        String contents = mDetailDataCenter.getSalesPromotionContents();
        String title = mDetailDataCenter.getSalesPromotionTitleText();
        // The promotion row depends only on contents; its title may be empty.
        if (!TextUtils.isEmpty(contents)){
            mRootView.showSalesPromotionContents(title, contents);
        }
        String couponIconUrl = mDetailDataCenter.getCouponIcon();
        String couponTitle = mDetailDataCenter.getCouponText();
        // The coupon row needs both the icon url and the text.
        if (!TextUtils.isEmpty(couponIconUrl) && !TextUtils.isEmpty(couponTitle)){
            mRootView.showGoodsCoupons(couponIconUrl, couponTitle);
        }
        //服务保障 七天无理由等
        List<String> serversList = mDetailDataCenter.getServices();
        if (serversList != null && serversList.size() > 0){
            mRootView.showGuarantees(serversList);
        }
        // Called last and unconditionally, whether or not any row above was shown.
        mRootView.showExtendsView();
    }

    private void setGoodInfo(DetailDataCenter data) {
        //设置优惠券图标
        mRootView.showCoupon(data.hasCoupon(),data.getSellerId());
        //设置价格和商品图片
        setNowPrice(data);
        mRootView.setImage(data.getGoodsImages());
        //设置商品标题：包括商店标题和商品标题
        setShopTitleAndGoodTitle(data);
        // PRESALE shows the presale view and ALLPAYPRESALE shows the full-payment view; both then
        // receive setPreSaleData.
        if (DetailModleType.PRESALE == data.getDetailModleType() ||
                DetailModleType.ALLPAYPRESALE == data.getDetailModleType()) {
            if (DetailModleType.ALLPAYPRESALE == data.getDetailModleType()) {
                mRootView.showAllPayPreSaleView();
            } else {
                mRootView.showPreSaleView();
            }
            mRootView.setPreSaleData(data);
        }
        // The cart button flag is true only when the trade's cartEnable string is exactly "true".
        boolean showAddBag = "true".equals(mTbDetailResult.getTrade().getCartEnable());
        //设置底部按钮信息
        if (mTbDetailResult.getTrade().getBuyText() != null && mTbDetailResult.getTrade().getSubBuyText() != null){
            mRootView.setBuyText(mTbDetailResult.getTrade().getBuyText(), mTbDetailResult.getTrade().getSubBuyText(), showAddBag);
        }else{
            mRootView.setDefaultBuyText(showAddBag);
        }
    }


    /**
     * 设置商品标题：
     * 店铺名或商品标题为空时，取当前详情数据中的值
     */
    private void setShopTitleAndGoodTitle(DetailDataCenter data) {
        // The fallbacks to mDetailDataCenter matter on the Feizhu path, where data is a different
        // object. From setGoodInfo both references are the same object, so the fallback returns
        // the same empty value.
        SpannableString goodTitleBuilder = data.getGoodTitle(mContext);
        SpannableString shopNameBuilder = data.getShopName(mContext);
        if (TextUtils.isEmpty(goodTitleBuilder) && mDetailDataCenter != null) {
            goodTitleBuilder = mDetailDataCenter.getGoodTitle(mContext);
        }
        if (TextUtils.isEmpty(shopNameBuilder) && mDetailDataCenter != null) {
            shopNameBuilder = mDetailDataCenter.getShopName(mContext);
        }

        mRootView.showDetailTitle(shopNameBuilder, goodTitleBuilder);
    }

    /**
     * 设置现价：
     * 1. 区间价取最低价，超过100万且非SDK全量来源时显示"无价之宝"
     * 2. 否则同时设置原价和月销量
     */
    private void setNowPrice(DetailDataCenter data) {
        // Example: nowPrice "12.50-30" gives the lowest price "12.50", which parses to 12.5 and is
        // not over the limit, so the view shows "¥12.50-30" with the full range. "2000000" from a
        // non-SDK source shows 无价之宝 instead.
        String price = "";
        String nowPrice = data.getNowPrice();
        if (!TextUtils.isEmpty(nowPrice)) {
            if (nowPrice.contains("-")) {
                price = nowPrice.split("-")[0];
            } else {
                price = nowPrice;
            }
            price = price.replace("¥", "");
            try {
                // Above 1,000,000, and only when the source is not ZALRIRIA_SDK_FULL, the price is
                // replaced by "无价之宝" and the original price and sold count are skipped.
                if (Double.valueOf(Double.parseDouble(price)) > 1000000 && Source.ZALRIRIA_SDK_FULL != data.getSource()) {
                    price = "无价之宝";
                } else {
                    price = "¥" + nowPrice;
                    setOriginal(data);
                    String soldNum = data.getSoldNum();
                    if (!TextUtils.isEmpty(soldNum)) {
                        try {
                            setSoldCount(data, Integer.parseInt(soldNum));
                        } catch (NumberFormatException e) {
                            mRootView.showSoldCount("月销 " + soldNum + "件");
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mRootView.showNowPriceText(price);
        }
    }

    /**
     * 设置原价
     */
    public void setOriginal(DetailDataCenter data) {
        String origigalPrice = data.getOldPrice();
        if (!TextUtils.isEmpty(origigalPrice)) {
            // The strike-through span starts at index 0 and covers the original price; passing
            // null clears the original price view.
            mRootView.showOriginalPriceTextView(com.zalriria.android.tvcommon.util.TextUtils.getStrikeSpanFromStart(0, origigalPrice));
        } else {
            mRootView.showOriginalPriceTextView(null);
        }

    }
    /**
     * 月销量的显示格式，SDK全量来源使用冒号格式
     */
    public void setSoldCount(DetailDataCenter data, int num) {
        // The SDK full source uses the colon label and every other source uses the space label.
        if (data.getSource().equals(Source.ZALRIRIA_SDK_FULL)) {
            mRootView.showSoldCount("月销:" + formatSoldNum(num) + "件");
        } else {
            mRootView.showSoldCount("月销 " + formatSoldNum(num) + "件");
        }
    }
    private String formatSoldNum(int soldNum) {
        // Example: 25000 becomes 2.5, formatted "2.50万", and 12345 becomes "1.23万". A count of
        // exactly 10000 is not above the limit, so it shows as "10000".
        if (soldNum > 10000) {
            DecimalFormat fnum = new DecimalFormat("#.00");
            return fnum.format(soldNum / (double) 10000) + "万";
        } else {
            return String.valueOf(soldNum);
        }
    }
    /**
     * 抢购月销
     */
    private void setQianGouSoldNum(String num, String soldNum) {
        // When num is exactly "0", soldNum is shown as a follower count; any other value shows it
        // as a grabbed count.
        if ("0".equals(num)) {
            mRootView.showSoldCount(soldNum + "人关注");
        } else {
            mRootView.showSoldCount("已抢 " + soldNum + "件");
        }
    }
    /**
     * 聚划算 销售量
     */
    private void setJHSSoldNum(String num, String soldNum) {
        // When num is exactly "0", soldNum is shown as a want-to-buy count; any other value shows
        // it as a sold count.
        if ("0".equals(num)) {
            mRootView.showSoldCount(soldNum + "人想买");
        } else {
            mRootView.showSoldCount("已售 " + soldNum + "件");
        }
    }
    //商品主体详情UI打包处理--End

    //飞猪解析处理--Start

    /**
     * 请求飞猪商品数据，成功后展示UI，失败时展示错误页
     */
    private void setFeiZhu() {
        if(mDetailDataCenter == null){
            return ;
        }
        // With no model, a Feizhu page keeps only the coupon state set earlier. Success renders
        // the returned data, and an error replaces the page with the error view.
        if(mModel != null){
            mModel.getFeiZhuData(mDetailDataCenter.getItemId(), source, new DetailContract.OnFeiZhuRequestListener() {
                @Override
                public void onSuccess(DetailDataCenter data) {
                    onHandlerFeizhuRequest(data);
                }

                @Override
                public void onError() {
                    mRootView.showDetailErrorPage();
                }
            });
        }
    }

    /**
     * Renders from the data returned by the model, not from mDetailDataCenter. When the sold count
     * does not parse, the fallback uses the colon label whatever the source, unlike setNowPrice's
     * space label.
     */
    private void onHandlerFeizhuRequest(DetailDataCenter data) {
        setFeiZhuNowPrice(data);
        setFeiZhuOriginal(data);

        mRootView.setImage(data.getGoodsImages());
        String soldNum = data.getSoldNum();
        if (!TextUtils.isEmpty(soldNum)) {
            try {
                setSoldCount(data, Integer.parseInt(soldNum));
            } catch (Exception e) {
                mRootView.showSoldCount("月销:" + soldNum + "件");
            }
        }
        setFeiZhuService(data);
        setFeiZhuMileage(data);

        setShopTitleAndGoodTitle(data);
    }
    private void setFeiZhuNowPrice(DetailDataCenter data){
        // The Feizhu price is shown as-is, with no range splitting or upper limit; null data
        // clears the price text.
        if (data != null){
            String nowPrice = data.getNowPrice();
            mRootView.showNowPriceText(nowPrice);
        }else{
            mRootView.showNowPriceText("");
        }
    }

    private void setFeiZhuOriginal(DetailDataCenter data){
        if (data != null){
            String origigalPrice = data.getOldPrice();
            if (!TextUtils.isEmpty(origigalPrice)) {
                // Same as setOriginal, but the strike span starts at index 5 instead of 0.
                mRootView.showOriginalPriceTextView(com.zalriria.android.tvcommon.util.TextUtils.getStrikeSpanFromStart(5, origigalPrice));
            } else {
                mRootView.showOriginalPriceTextView(null);
            }
        }
    }

    private void setFeiZhuService(DetailDataCenter data){
        List<Services.ServicesData.ServicesCells> res = data.getFeizhuServices();
        // Takes each service cell's title in list order; nothing is shown for a null or empty
        // list.
        if (res != null && res.size() > 0){
            List<String> titles = new ArrayList<>();
            for (Services.ServicesData.ServicesCells ce : res) {
                titles.add(ce.getTitle());
            }
            mRootView.showGuarantees(titles);
        }
    }

    private void setFeiZhuMileage(DetailDataCenter data){
        String flayerTitle = data.getFlayerTitle();
        String mileageTitle = data.getMileageTitle();
        String rightDesc = data.getRightDesc();
        // All three texts are passed even when null or empty; the view decides how to show them.
        mRootView.showFeizhuMileage(flayerTitle, mileageTitle, rightDesc);
    }

    //飞猪解析处理--End


    /**
     * 清空账号信息并退出
     */
    @Override
    public void logout(Context controlView) {
        // The result arrives through the callback. The view is told only on success and only if it
        // is still attached; a failure is only logged.
        SdkDelegateConfig.getUserInfoDelegate().toLogout(new UserInfoDelegate.LogoutCallback() {
            @Override
            public void onlogOut(boolean isLogout) {
                if (isLogout) {//登出成功
                    if (mRootView != null) {
                        mRootView.loginOut(controlView);
                    }
                } else {
                    Log.e(TAG, "退出失败 ");
                }
            }
        }, mContext);
    }

    public void login() {
        // Opens the authorization page with no item, quantity 0, no SKU and -1 as the last
        // argument, unlike the add-cart path.
        mRootView.showAuthTaoBaoPage(null,0,null, null, -1);
    }

    @Override
    public void showWhetherLogin(Context context) {
        // The decision and any prompt are delegated to SsotokenManager, which receives the view as
        // its target.
        SsotokenManager.getInstance().showWhetherLogin(context, mRootView);
    }

    ///////////////////实现接口///////////////////
}
