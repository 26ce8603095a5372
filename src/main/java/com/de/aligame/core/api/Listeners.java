/*
 * Holds the callback interfaces the SDK reports through, and plain value types that copy Taobao
 * API domain models into SDK-owned classes. Each value type except PurchaseOrder fills all its
 * fields in one constructor from a model and then only exposes getters, so it is a snapshot of the
 * model at that moment; UserInfo also lets its avatar URL be replaced. Conversions nest: Activity
 * builds one Award per AwardVO, PurchasableProduct builds one ProductGroup per
 * DSProductGroupModel, and each ProductGroup builds a Product. Several interfaces share error
 * callbacks through IListener or IOnError, so implementers receive both the shared and the
 * specific callbacks.
 */
package com.de.aligame.core.api;

import com.de.aligame.core.tv.models.BaodianUserInfo;
import com.taobao.api.domain.ActivityVO;
import com.taobao.api.domain.AwardVO;
import com.taobao.api.domain.DSProductGroupModel;
import com.taobao.api.domain.DSProductModel;
import com.taobao.api.domain.DSPurchasableProductModel;
import com.taobao.api.domain.GameGiftRecordDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a namespace; every member is a static nested type.
 */
public class Listeners {


    /**
     * Either an error code string through onInitError or a bare onInitFinish carrying no data.
     */
    public static interface IInitListener {
        void onInitError(String code);

        void onInitFinish();
    }

    /**
     * Copy of a BaodianUserInfo taken at construction; later changes to the source are not seen,
     * and a null source throws inside the constructor.
     */
    public static class UserInfo {
        private String userNick;
        private String userId;
        /**
         * Numeric and flag fields are boxed, so they can be null, and unboxing them without a
         * check can throw.
         */
        private Long baodianBalance;
        private Long credit;
        private String userAuthCode;
        private Long gamePoint;
        private Boolean deviceAuth;
        private String avatarUrl;

        public UserInfo(BaodianUserInfo userInfo) {
            this.userNick = userInfo.getUserNick();
            this.userId = userInfo.getUserId();

            this.baodianBalance = userInfo.getBaodianBalance();
            this.credit = userInfo.getCredit();
            this.userAuthCode = userInfo.getUserAuthCode();

            this.gamePoint = userInfo.getGamePoint();
            this.deviceAuth = userInfo.getDeviceAuth();
            this.avatarUrl = userInfo.getAvatarUrl();
        }

        public String getUserNick() {
            return userNick;
        }

        public String getUserId() {
            return userId;
        }

        public Long getBaodianBalance() {
            return baodianBalance;
        }

        public Long getCredit() {
            return credit;
        }

        public String getUserAuthCode() {
            return userAuthCode;
        }

        public Long getGamePoint() {
            return gamePoint;
        }

        public Boolean getDeviceAuth() {
            return deviceAuth;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        /**
         * The only setter here; every other field is fixed once the constructor runs.
         */
        public void setAvatarUrl(String url) {
            this.avatarUrl = url;
        }


    }

    /**
     * Narrows a gift record to three values: id, item id and status.
     */
    public static class Gift {

        private Long giftId;
        private String cpItemId;
        private Long status;


        public Gift(GameGiftRecordDto model) {
            // giftId is taken from the record's record id; the DTO supplies no separate gift id.
            this.giftId = model.getRecordId();
            this.cpItemId = model.getCpItemId();
            this.status = model.getStatus();
        }

        public String getCpItemId() {
            return cpItemId;
        }

        public Long getGiftId() {
            return giftId;
        }

        public Long getStatus() {
            return status;
        }

    }

    /**
     * Snapshot of an ActivityVO, with its awards converted to Award objects.
     */
    public static class Activity {
        private Long accessAmount;
        private Long activityId;
        private String activityUrl;
        private List<Award> awards;
        private Long consumeAmount;
        private String description;
        private Long endTime;
        private String eventKey;
        private Long luckyChannel;
        private Long luckyType;
        private String name;
        private Long startTime;

        public Activity(ActivityVO model) {
            this.accessAmount = model.getAccessAmount();
            this.activityId = model.getActivityId();
            this.activityUrl = model.getActivityUrl();
            this.consumeAmount = model.getConsumeAmount();
            this.description = model.getDescription();
            this.endTime = model.getEndTime();
            this.eventKey = model.getEventKey();
            this.luckyChannel = model.getLuckyChannel();
            this.luckyType = model.getLuckyType();
            this.name = model.getName();
            this.startTime = model.getStartTime();

            // Requires a non-null award list, since models.size() is called directly; an empty
            // list gives an empty awards list.
            List<AwardVO> models = model.getAwards();
            // Sized to the source list and filled in the same order, so awards.get(i) corresponds
            // to models.get(i).
            this.awards = new ArrayList<Award>(models.size());
            for (AwardVO m : models) {
                awards.add(new Award(m));
            }

        }

        public Long getAccessAmount() {
            return accessAmount;
        }

        public Long getActivityId() {
            return activityId;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        /**
         * Returns the internal list itself, so changes a caller makes to it appear in this
         * Activity.
         */
        public List<Award> getAwards() {
            return awards;
        }

        public Long getConsumeAmount() {
            return consumeAmount;
        }

        public String getDescription() {
            return description;
        }

        public Long getEndTime() {
            return endTime;
        }

        public String getEventKey() {
            return eventKey;
        }

        public Long getLuckyChannel() {
            return luckyChannel;
        }

        public Long getLuckyType() {
            return luckyType;
        }

        public String getName() {
            return name;
        }

        public Long getStartTime() {
            return startTime;
        }

    }

    /**
     * Copies all fifteen fields of an AwardVO one to one; nothing is derived or checked.
     */
    public static class Award {
        private Long activityId;
        private Long amount;
        private Long awardId;
        private String fullDesc;
        private Long groupCode;
        private String groupDesc;
        private String hyperlinkDesc;
        private String hyperlinkUrl;
        private String name;
        private Long price;
        private String serialNumber;
        private String simpleDesc;
        private Long type;
        private String typeName;
        private String unit;

        public Award(AwardVO model) {
            this.activityId = model.getActivityId();
            this.amount = model.getAmount();
            this.awardId = model.getAwardId();
            this.fullDesc = model.getFullDesc();
            this.groupCode = model.getGroupCode();
            this.groupDesc = model.getGroupDesc();
            this.hyperlinkDesc = model.getHyperlinkDesc();
            this.hyperlinkUrl = model.getHyperlinkUrl();
            this.name = model.getName();
            this.price = model.getPrice();
            this.serialNumber = model.getSerialNumber();
            this.simpleDesc = model.getSimpleDesc();
            this.type = model.getType();
            this.typeName = model.getTypeName();
            this.unit = model.getUnit();
        }

        public Long getActivityId() {
            return activityId;
        }

        public Long getAmount() {
            return amount;
        }

        public Long getAwardId() {
            return awardId;
        }

        public String getFullDesc() {
            return fullDesc;
        }

        public Long getGroupCode() {
            return groupCode;
        }

        public String getGroupDesc() {
            return groupDesc;
        }

        public String getHyperlinkDesc() {
            return hyperlinkDesc;
        }

        public String getHyperlinkUrl() {
            return hyperlinkUrl;
        }

        public String getName() {
            return name;
        }

        public Long getPrice() {
            return price;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getSimpleDesc() {
            return simpleDesc;
        }

        public Long getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getUnit() {
            return unit;
        }

    }

    /**
     * Base error callback; IPayListener and IRenewalCallBack extend it, so their implementers must
     * also handle onError(code, message).
     */
    public static interface IListener {

        public void onError(String code, String message);
    }

    /**
     * 展示相关回调
     */
    public static interface IWebListener {

        public void onWebOpen();

        public void onWebClose();

    }

    /**
     * 支付相关回调
     */
    public static interface IPayListener extends IListener {

        public void onSuccess(String title, int amount);

        public void onCancel(String title, int amount);

        /**
         * The three-argument error carries the payment's title and amount. The two-argument
         * onError inherited from IListener carries an error code instead, and CorePayActivity
         * treats both forms alike.
         */
        public void onError(String title, int amount, String message);
    }

    /**
     * 授权相关回调
     */

    public static interface IAuthListener {

        /**
         * Success carries an int timeout and errors carry an int code, unlike the string codes
         * used by IListener.
         */
        public void onAuthSucess(int timeout);

        public void onAuthError(int code, String message);

        public void onAuthCancel();

        public void onLogout();

    }

    /**
     * onResult reports success as a boolean and onCancel covers cancellation; failures can also
     * arrive through the inherited onError.
     */
    public static interface IRenewalCallBack extends IListener {

        public void onResult(boolean isSuccess);

        public void onCancel();

    }

    /**
     * 获取用户信息回调
     */
    public static interface IGetUserinfoListener {

        /**
         * onSuccess hands over a UserInfo snapshot; a failure gives only an int code, with no
         * message.
         */
        public void onSuccess(UserInfo userInfo);

        public void onError(int code);
    }

    /**
     * The device-authorization result is a boxed Boolean, so it can be null.
     */
    public static interface IdeviceAuthListener {
        public void onSuccess(Boolean isDeviceAuth);

        public void onError(String message);
    }


    public static interface IGetGiftListListener {
        /**
         * Success delivers Gift snapshots built from gift records; failure gives only a message.
         */
        public void onGetGiftListSuccess(List<Gift> gifts);
        public void onGetGiftListError(String message);
    }


    public static interface ITakeGiftListener {
        /**
         * Success carries a single boolean wait flag rather than any gift data.
         */
        public void onTakeGiftListSuccess(boolean wait);
        public void onTakeGiftListError(String message);
    }


    /**
     * Pairs a Product with a quantity. The product is converted eagerly, so a model without a
     * product throws at construction.
     */
    public static class ProductGroup {

        private Product product;
        private Long quantity;

        public ProductGroup(DSProductGroupModel model) {
            this.product = new Product(model.getProduct());
            this.quantity = model.getQuantity();
        }

        public Product getProduct() {
            return product;
        }

        public Long getQuantity() {
            return quantity;
        }

    }

    /**
     * Seven fields copied from a DSProductModel; version is the only numeric one.
     */
    public static class Product {

        private String description;

        private String icon;

        private String id;

        private String name;

        private String parameters;

        private String type;

        private Long version;

        public Product(DSProductModel m) {
            this.description = m.getDescription();
            this.icon = m.getIcon();
            this.id = m.getId();
            this.name = m.getName();
            this.parameters = m.getParameters();
            this.type = m.getType();
            this.version = m.getVersion();
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getParameters() {
            return parameters;
        }

        public String getType() {
            return type;
        }

        public Long getVersion() {
            return version;
        }

    }

    /**
     * A product offered for sale, with its current and original price and the product groups it
     * grants.
     */
    public static class PurchasableProduct {

        private String description;

        private List<ProductGroup> grantProducts;

        private String icon;

        private String id;

        private String name;

        private Long originalPrice;

        private String parameters;

        private Long price;

        private String type;

        private Long version;

        public PurchasableProduct(DSPurchasableProductModel m) {
            this.description = m.getDescription();
            this.icon = m.getIcon();
            this.id = m.getId();
            this.name = m.getName();
            this.originalPrice = m.getOriginalPrice();
            this.parameters = m.getParameters();
            this.price = m.getPrice();
            this.type = m.getType();
            this.version = m.getVersion();
            List<DSProductGroupModel> models = m.getGrantProducts();
            // A null list is tolerated here, unlike in Activity: grantProducts then stays null, so
            // callers of getGrantProducts must check for null. An empty list gives an empty one.
            if (models != null) {
                this.grantProducts = new ArrayList<Listeners.ProductGroup>(models.size());
                for (DSProductGroupModel model : models) {
                    this.grantProducts.add(new ProductGroup(model));
                }
            }
        }

        public String getDescription() {
            return description;
        }

        public List<ProductGroup> getGrantProducts() {
            return grantProducts;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Long getOriginalPrice() {
            return originalPrice;
        }

        public String getParameters() {
            return parameters;
        }

        public Long getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }

        public Long getVersion() {
            return version;
        }

    }

    public static interface IReceiveAwardResultListener {
        /**
         * onResult delivers the award together with its id, a lucky flag, the original award and a
         * serial number as separate values; onError gives an int code and a message.
         */
        void onResult(Award award, long awardID, boolean lucky, long originalAward, int serialNumber);
        void onError(int err, String message);
    }

    public static interface IReceiveActivitesListener {
        void onResult(List<Activity> activities);
        void onError(int err, String message);
    }

    /**
     * Shared error half of the store callbacks: a message for general failures and a separate
     * onAuthExpire for an expired authorization.
     */
    public static interface IOnError {
        void onError(String message);
        void onAuthExpire();
    }

    public static interface OnGetStoreProductListListener extends IOnError {
        /**
         * Receives a concrete ArrayList, whereas IStorePorductListener receives the products as a
         * List.
         */
        void onResult(ArrayList<PurchasableProduct> products);
    }

    public static interface OnDoPurchaseListener extends IOnError {
        /**
         * Success reports the order id, while cancel reports the title instead; both pass the
         * amount as an int.
         */
        void onPaySuccess(String orderId, int amount);
        void onPayCancel(String title, int amount);

    }


    /**
     * Plain mutable bean with no constructor from a model: each field is set one by one through
     * its setter and stays null if never set. Setters keep the given references as they are.
     */
    public static class PurchaseOrder {

        private Long actualAmount;
        private Long amount;
        private String appOrderId;
        private String attachment;
        private String device;
        private List<ProductGroup> grantProducts;
        private String id;
        private Long originalPrice;
        private Long price;
        /**
         * Kept as the raw DSProductModel, while grantProducts holds converted ProductGroup
         * objects.
         */
        private DSProductModel product;
        private Long quantity;
        private String status;
        private String title;
        private Long userId;

        public void setActualAmount(Long actualAmount) {
            this.actualAmount = actualAmount;
        }

        public void setAmount(Long amount) {
            this.amount = amount;
        }

        public void setAppOrderId(String appOrderId) {
            this.appOrderId = appOrderId;
        }

        public void setAttachment(String attachment) {
            this.attachment = attachment;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setGrantProducts(List<ProductGroup> grantProducts) {
            this.grantProducts = grantProducts;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOriginalPrice(Long originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPrice(Long price) {
            this.price = price;
        }

        public void setProduct(DSProductModel product) {
            this.product = product;
        }

        public void setQuantity(Long quantity) {
            this.quantity = quantity;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public Long getActualAmount() {
            return actualAmount;
        }

        public Long getAmount() {
            return amount;
        }

        public String getAppOrderId() {
            return appOrderId;
        }

        public String getAttachment() {
            return attachment;
        }

        public String getDevice() {
            return device;
        }

        public List<ProductGroup> getGrantProducts() {
            return grantProducts;
        }

        public String getId() {
            return id;
        }

        public Long getOriginalPrice() {
            return originalPrice;
        }

        public Long getPrice() {
            return price;
        }

        public DSProductModel getProduct() {
            return product;
        }

        public Long getQuantity() {
            return quantity;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public Long getUserId() {
            return userId;
        }

    }

    /**
     * Same list-or-message shape as IGetGiftListListener, here for purchasable products.
     */
    public static interface IStorePorductListener {
        void onGetProductListSuccess(List<PurchasableProduct> products);
        void onGetProductListError(String message);
    }

    /**
     * Success hands over a full PurchaseOrder; failure gives only a message.
     */
    public static interface IStorPurchaseListener {
        void onPurchaseSuccess(PurchaseOrder order);
        void onPurchaseError(String message);
    }

    /**
     * Two operations share this listener, each with its own success and error callback; activation
     * success also carries a reason string.
     */
    public static interface IStoreLicenseListener {
        void onCheckLicenseSuccess(boolean result);
        void onCheckLicenseError(String message);

        void onActivateLicenseSuccess(boolean result, String reason);
        void onActivateLicenseError(String message);
    }

    public static interface IStoreRedeemListener {
        /**
         * Redeem success hands back the granted product groups.
         */
        void onRedeemSuccess(List<ProductGroup> groups);
        void onRedeemError(String message);
    }

    /**
     * The activation result arrives as a level string; errors and auth expiry come through
     * IOnError.
     */
    public static interface OnActivateLicenseListener extends IOnError {
        void onResult(String level);
    }

    /**
     * Callbacks for starting a player with a game id, restarting, exiting and switching to normal
     * mode, plus a message-only error.
     */
    public static interface IPvpListener {
        void onPlayerStart(String cpGameId);
        void onRestart();
        void onExit();
        void onNormalMode();
        void onError(String message);
    }
}
