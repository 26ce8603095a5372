/*
 * Assembles one food's food id, sku id, chosen specs and extra attributes from one of three
 * sources. A cart sub-group item takes precedence, then a sku selection, then a plain shop item.
 * The static from method is the only builder, and it never assigns quantity, step or ingredients,
 * so they stay 0 and null. Any RuntimeException while reading the sources becomes a long toast on
 * the top activity and a null result, so callers must check for null.
 */
package com.yunos.zalriria.elem.bo.entity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ItemSku;

import java.util.ArrayList;
import java.util.List;

public class CartFoodOperateEntity {
    public String id;

    public String sku_id;

    /**
     * Chosen spec name and value pairs; in the sku branch they also drive the spec-food match that
     * picks id and sku_id.
     */
    public List<CommonFoodSpec> new_specs;

    // 非常规sku的list
    public List<CommonFoodAttr> attrs;

    public int quantity;

    public int step;

    public List<CartFoodOperateEntity> ingredients;

    /**
     * Reads only one source. A non-null subGroupItem wins and item and sku are ignored; otherwise
     * sku beats item. When all three are null the result is an entity with every field unset, not
     * a null return.
     */
    public static CartFoodOperateEntity from(ElemeShopDetail.Item item, ItemSku sku, ElemeCartClientResponse.Cart.SubGroupItem subGroupItem) {
        try {
            CartFoodOperateEntity cartFoodOperateEntity = new CartFoodOperateEntity();
            if (subGroupItem == null) {
                if (sku == null && item != null) {
                    // Only the first spec food is used, so an item with several spec foods takes
                    // its ids and specs from index 0. Specs with a null value are dropped, and
                    // new_specs is an empty list when that food has no specs.
                    if (item.specFoods != null && item.specFoods.size() > 0) {
                        ElemeShopDetail.SpecFood specFood = item.specFoods.get(0);
                        cartFoodOperateEntity.new_specs = new ArrayList<CommonFoodSpec>();
                        if (specFood.specs != null && specFood.specs.size() > 0) {
                            for (int i = 0; i < specFood.specs.size(); i++) {
                                ElemeShopDetail.Spec spec = specFood.specs.get(i);
                                if (spec != null && spec.value != null) {
                                    cartFoodOperateEntity.new_specs.add(new CommonFoodSpec(spec.name, spec.value));
                                }
                            }
                        }
                        cartFoodOperateEntity.sku_id = specFood.skuId;
                        cartFoodOperateEntity.id = specFood.foodId;
                    }
                    // Runs even when the item has no spec foods, so attrs can be set while id and
                    // sku_id stay null. The list is shared with the item by reference, not copied.
                    cartFoodOperateEntity.attrs = item.purchaseButton.commodityDict.attrs;
                } else if (sku != null) {
                    if (sku.brand != null && sku.brand != null && sku.brand.attributes != null && sku.brand.attributes.size() > 0) {
                        cartFoodOperateEntity.attrs = new ArrayList<CommonFoodAttr>();
                        for (ItemSku.Attribute attribute : sku.brand.attributes) {
                            // Attributes without details are skipped. For the rest, the first
                            // detail whose selected string is "true" supplies the value, which
                            // stays null when none is selected.
                            if (attribute.details == null || attribute.details.size() == 0) {
                                continue;
                            }
                            CommonFoodAttr attr = new CommonFoodAttr();
                            attr.name = attribute.name;
                            for (ItemSku.Detail detail : attribute.details) {
                                if ("true".equals(detail.selected)) {
                                    attr.value = detail.name;
                                    break;
                                }
                            }
                            cartFoodOperateEntity.attrs.add(attr);
                        }
                    }
                    if (sku.brand != null && sku.brand.specifications != null && sku.brand.specifications.size() > 0) {

                        cartFoodOperateEntity.new_specs = new ArrayList<CommonFoodSpec>();
                        for (ItemSku.Specification specification : sku.brand.specifications) {
                            if (specification.details == null || specification.details.size() == 0) {
                                continue;
                            }
                            CommonFoodSpec spec = new CommonFoodSpec();
                            spec.name = specification.name;
                            // Unlike the attribute loop there is no break, so the last selected
                            // detail wins. For example, details Small(true) and Large(true) give
                            // the value Large.
                            for (ItemSku.Detail detail : specification.details) {
                                if ("true".equals(detail.selected)) {
                                    spec.value = detail.name;
                                }
                            }
                            cartFoodOperateEntity.new_specs.add(spec);
                        }
                    } else if (sku.specFoods != null && sku.specFoods.size() > 0) {
                        ElemeShopDetail.SpecFood specFood = sku.specFoods.get(0);
                        cartFoodOperateEntity.id = specFood.foodId;
                        cartFoodOperateEntity.sku_id = specFood.skuId;
                    }
                    // Each spec food is checked against the chosen specs. A food whose specs
                    // match every chosen name and value pair assigns its ids, and a later match
                    // overwrites an earlier one. With no specifications, new_specs is null and
                    // nothing is matched.
                    if (sku.specFoods != null && sku.specFoods.size() > 0) {
                        for (ElemeShopDetail.SpecFood specFood : sku.specFoods) {
                            if (specFood.specs != null && cartFoodOperateEntity.new_specs != null && !cartFoodOperateEntity.new_specs.isEmpty()) {
                                boolean allMatch = true;
                                // Extra specs on the food do not block a match. Chosen size=Large,
                                // temp=Hot matches a food with size=Large, temp=Hot, sugar=Less,
                                // while size=Large, temp=Cold fails on temp and leaves the ids
                                // unchanged.
                                for (CommonFoodSpec spec : cartFoodOperateEntity.new_specs) {
                                    boolean found = false;
                                    for (ElemeShopDetail.Spec spec1 : specFood.specs) {
                                        if (spec.name.equals(spec1.name) && spec.value.equals(spec1.value)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        allMatch = false;
                                        break;
                                    }
                                }
                                if (allMatch) {
                                    cartFoodOperateEntity.id = specFood.foodId;
                                    cartFoodOperateEntity.sku_id = specFood.skuId;
                                }
                            }
                        }
                    }
                }
            } else {
                // The sub-group item's lists are reused by reference, so later changes to attrs or
                // new_specs also show on that item.
                cartFoodOperateEntity.attrs = subGroupItem.attrs;
                cartFoodOperateEntity.sku_id = subGroupItem.skuId;
                cartFoodOperateEntity.id = subGroupItem.id;
                cartFoodOperateEntity.new_specs = subGroupItem.newSpecs;
            }
            return cartFoodOperateEntity;
        } catch (RuntimeException e) {
            e.printStackTrace();
            // The toast is posted to the main looper because from may run on any thread and a
            // Toast needs a looper thread. It is shown only if an activity is on top when the
            // runnable runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                Activity activity = TVActivityManager.get().getTopActivity();
                if (activity != null) {
                    Toast.makeText(activity, "\u5f53\u524d\u64cd\u4f5c\u7684\u5546\u54c1\uff0c\u6ca1\u6709sku\u4fe1\u606f\uff0c\u65e0\u6cd5\u52a0\u8d2d\uff01\n" +
                            "\u8fd9\u4e00\u822c\u662f\u6570\u636e\u9519\u8bef\u5bfc\u81f4\u7684\uff0c\u91cd\u65b0\u8fdb\u5165\u9875\u9762\u6216\u8bb8\u53ef\u4ee5\u6062\u590d\uff1b\n" +
                            "\u5982\u679c\u4e0d\u80fd\uff0c\u5efa\u8bae\u8054\u7cfb\u5ba2\u670d\u53cd\u9988\u95ee\u9898\uff01",
                            Toast.LENGTH_LONG).show();
                }
                }
            });
            return null;
        }
    }
}
