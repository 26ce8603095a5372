/*
 * Queries a store's cart for a user and location, and can turn that query into an add, reduce or
 * clear call. The constructor sets the fixed query parameters. operate, called after construction,
 * adds either extraAction or operatingEntities; qry adds nothing, so the request stays a plain
 * query. For add and reduce, the amount sent depends on the item's minimum purchase step and the
 * quantity already in the cart. resolveResponse maps the reply onto the cart response with
 * fastjson.
 */
package com.yunos.tvtaobao.elem.bo;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.elem.bo.entity.CartFoodOperateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 购物车查询与加减、清空操作.
 */
public class ElemeCartClientRequest extends BaseMtopRequest<ElemeCartClientResponse> {

    private String user_id;
    private String restaurant_id;
    private String geohash;
    private String operating_data;
    private List<Object> extra_action;
    /**
     * After add or reduce this list is replaced and holds at most one entity.
     */
    public List<CartFoodOperateEntity> operateEntities = new ArrayList<CartFoodOperateEntity>();

    public enum OperateType {
        qry, add, reduce, clr // qry:查询, add:加购, reduce:减购, clr:清空
    }

    public ElemeCartClientRequest(String userId, String callbackShopId,
                                  String latitude, String longitude) {
        user_id = userId;
        this.geohash = geohash;
        restaurant_id = callbackShopId;
        addParams("userId", userId);
        addParams("comeFrom", "mini_app");
        addParams("restaurantId", restaurant_id);
        addParams("businessType", "0");
        addParams("latitude", latitude);
        addParams("longitude", longitude);
    }

    public void operate(OperateType operateType, ElemeShopDetail.Item shopItem, ItemSku sku, ElemeCartClientResponse.Cart.SubGroupItem cartItem, boolean isRepeat) {
        if (operateType == OperateType.qry) {
            return;
        }
        // Clearing the cart sends extraAction as the JSON array ["empty"].
        if (operateType == OperateType.clr) {
            extra_action = new ArrayList<Object>();
            extra_action.add("empty");
            addParams("extraAction", JSON.toJSONString(extra_action));
        } else if  (operateType == OperateType.add || operateType == OperateType.reduce) {
            operateEntities = new ArrayList<>();
            // If CartFoodOperateEntity.from returns null, operatingEntities is still sent, as the
            // empty array "[]".
            CartFoodOperateEntity entity = CartFoodOperateEntity.from(shopItem, sku, cartItem);
            if (entity != null) {
                if (operateType == OperateType.add) {
                    // step is the item's minimum purchase step. A missing, unparsable, zero or
                    // negative value becomes 1.
                    int step = 0;
                    if (shopItem != null && shopItem.purchaseButton != null && shopItem.purchaseButton.commodityDict != null && shopItem.purchaseButton.commodityDict.step != null) {
                        try {
                            step = Integer.parseInt(shopItem.purchaseButton.commodityDict.step);
                        } catch (Exception e) {
                        }
                    }
                    if (step <= 0) {
                        step = 1;
                    }
                    // When adding from a cart entry, an item already holding at least step units
                    // grows by 1; otherwise it grows by the full step so it reaches the minimum.
                    // Example: with step 3, quantity 0 gives +3 and quantity 3 gives +1.
                    if (cartItem != null) {
                        if (cartItem.quantity >= step) {
                            entity.step = 1;
                        } else {
                            entity.step = step;
                        }
                    } else {
                        // When adding from the shop list, shopItem must be non-null. Below the
                        // step, the full step is added. At or above it, the full step is added on
                        // a first add and 1 when isRepeat is true.
                        if (shopItem.inCartCount >= step) {//重复加减用1递增
                            if (!isRepeat) {
                                entity.step = step;
                            } else {
                                entity.step = 1;
                            }
                        } else {
                            entity.step = step;
                        }
                    }
                } else if (operateType == OperateType.reduce) {
                    int step = 0;
                    if (shopItem != null && shopItem.purchaseButton != null && shopItem.purchaseButton.commodityDict != null && shopItem.purchaseButton.commodityDict.step != null) {
                        try {
                            step = Integer.parseInt(shopItem.purchaseButton.commodityDict.step);
                        } catch (Exception e) {
                        }
                    }
                    if (step <= 0) {
                        step = 1;
                    }
                    // Reducing mirrors adding. When the quantity is at or below step, the whole
                    // quantity is removed so the item never drops below the minimum; otherwise one
                    // unit is removed. Example: with step 3, quantity 3 gives -3 and quantity 5
                    // gives -1.
                    if (cartItem != null) {
                        if (cartItem.quantity <= step) {
                            entity.step = cartItem.quantity * -1;
                        } else {
                            entity.step = -1;
                        }
                    } else {
                        // Applies the same rule to the shop item's in-cart count, so shopItem must
                        // be non-null on this path.
                        if (shopItem.inCartCount <= step) {
                            entity.step = shopItem.inCartCount * -1;
                        } else {
                            entity.step = -1;
                        }
                    }
                } else {
                    // The enclosing branch admits only add and reduce, so this case is not
                    // reached.
                    throw new RuntimeException("Why did this happen ?");
                }
                operateEntities.add(entity);
            }
            // fastjson serializes the list using the entity's own fields.
            operating_data = JSON.toJSONString(operateEntities);
            addParams("operatingEntities", operating_data);
        }
    }


    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.eleshop.cart";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected ElemeCartClientResponse resolveResponse(JSONObject json) throws Exception {
        return com.alibaba.fastjson.JSONObject.parseObject(json
                .toString(), ElemeCartClientResponse.class);
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }
}
