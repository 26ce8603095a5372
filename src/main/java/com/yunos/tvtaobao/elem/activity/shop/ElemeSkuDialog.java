/*
 * Builds a full-screen dialog where the user picks specification and attribute values for one shop
 * item and then adds it to the cart. The constructor binds the item's image, name and price, then
 * requests SKU details for the item's spec-food SKU ids; on success, inflateData adds one titled
 * grid of selectable cells for each specification and each attribute. Each ItemSku.Detail holds
 * its ValueItem cell weakly as an Observer. A click rewrites the selected flags of its whole group
 * and pushes the new state to every cell, and specification clicks also refresh the price. The OK
 * button adds the item with the last loaded sku through the shared ElemeShopData.
 */
package com.yunos.tvtaobao.elem.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.widget.newsku.widget.SkuItem;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.zalriria.elem.activity.shop.wares.ElemeShopData;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ItemSku;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ElemeSkuDialog extends Dialog {
    /**
     * Pixel sizes resolved once from dimension resources in the constructor; genItem uses them for
     * text size and padding, so generated views follow the device density.
     */
    int dp8, dp16, dp24;

    /**
     * Shared lookup from which ElemeShopData and the callback stored under "cartOperateCallBack"
     * are fetched.
     */
    ValuesHelper valuesHelper;
    ElemeShopDetail.Item item;

    private RoundImageView skuGoodImage;
    private TextView skuGoodTitle;
    private TextView skuGoodPrice;
    private LinearLayout skuItemsContainer;
    private FrameLayout layoutFocusBackground;
    private Button skuOkBtn;

    /**
     * findViews must run before initData and inflate, because the request callback and the static
     * binding both write into the views it looks up.
     */
    public ElemeSkuDialog(Context context, ValuesHelper valuesHelper, ElemeShopDetail.Item item) {
        super(context, R.style.ui3wares_dialogA);

        dp8 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_8);
        dp16 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp24 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_24);

        this.valuesHelper = valuesHelper;
        this.item = item;

        setContentView(R.layout.dialog_elem_sku);
        // Forces the window to fill the screen whatever size the dialog style would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViews();
        initData();
        inflate();
    }

    /**
     * Latest ItemSku delivered by the request, set in inflateData; it stays null until a
     * successful response, and the OK button passes it to cartOperate as it stands.
     */
    ItemSku sku;
    /**
     * Collects the non-empty skuIds of item.specFoods, skipping a null list, and asks the session
     * for SKU detail using store, item, user and the current coordinates. Example: skuIds "a", ""
     * and "b" give the list [a, b].
     */
    private void initData() {
        List<String> spec = new ArrayList<>();
        if(item.specFoods != null) {
            for(ElemeShopDetail.SpecFood specFood : item.specFoods) {
                if(!TextUtils.isEmpty(specFood.skuId)) {
                    spec.add(specFood.skuId);
                }
            }
        }
        ElemeSession.getInstance().mtopItemSku(item.storeId, item.itemId, ElemeSession.getInstance().getElemeUserId(), AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude(), spec, new ICallBack<ItemSku>() {
            @Override
            public void onSuccess(ItemSku object) {
                // A null response, or an error field equal to the string "true", counts as failure
                // and only shows a long toast, leaving the grid empty.
                if(object == null || "true".equals(object.error)) {
                    Toast.makeText(getContext(), "获取规格失败", Toast.LENGTH_LONG).show();
                } else {
                    inflateData(object);
                }
            }

            @Override
            public void onError(Throwable error) {
                Toast.makeText(getContext(), "获取规格失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void findViews() {
        skuGoodImage = (RoundImageView) this.findViewById(R.id.sku_good_image);
        skuGoodTitle = (TextView) this.findViewById(R.id.sku_good_title);
        skuGoodPrice = (TextView) this.findViewById(R.id.sku_good_price);
        skuItemsContainer = (LinearLayout) this.findViewById(R.id.sku_items_container);
        layoutFocusBackground = (FrameLayout) this.findViewById(R.id.layout_focus_background);
        skuOkBtn = (Button) this.findViewById(R.id.sku_ok_btn);
        skuOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared shop data may be absent; in that case no cart call is made, but the
                // dialog still dismisses.
                ElemeShopData shopData = ElemeShopData.get(valuesHelper);
                // When the promotion stock tip applies, a toast is shown and the dialog stays
                // open; otherwise the add is sent and the dialog closes.
                if(shopData != null && shopData.isShowSkuPromotionStockTip(item)){
                    UI3Toast.makeToast(getContext(), "已经到达选购上限").show();
                } else {
                    if(shopData != null) {
                        shopData.cartOperate(ElemeCartClientRequest.OperateType.add, item, sku, null, (ICallBack)valuesHelper.get("cartOperateCallBack"));
                    }
                    dismiss();
                }
            }
        });
    }

    private void inflate() {
        if(item != null) {
            MImageLoader.getInstance().displayImage(getContext(), ElemeShopData.getGoodImgUrl(item), skuGoodImage);
            skuGoodTitle.setText(item.name);
            // Price text is the currency unit string, then the item price, then the postfix, with
            // a null postfix turned into an empty string.
            skuGoodPrice.setText(getContext().getResources().getText(R.string.ytbv_price_unit_text) + item.price + (item.pricePostfix == null ? "" : item.pricePostfix));
        }
    }

    /**
     * Clearing the container first means a repeated response replaces the rows instead of
     * appending duplicates. Specifications are laid out before attributes, and a null from genItem
     * skips that group.
     */
    private void inflateData(final ItemSku sku) {
        this.sku = sku;
        skuItemsContainer.removeAllViews();
        if(sku.brand != null && sku.brand.specifications != null && sku.brand.specifications.size() > 0) {
            for(int i = 0; i < sku.brand.specifications.size(); i++) {
                ItemSku.Specification specification = sku.brand.specifications.get(i);
                View item = genItem(specification.name, specification.details, false);
                if(item != null) {
                    skuItemsContainer.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        if(sku.brand != null && sku.brand.attributes != null && sku.brand.attributes.size() > 0) {
            for(int i = 0; i < sku.brand.attributes.size(); i++) {
                ItemSku.Attribute attribute = sku.brand.attributes.get(i);
                View item = genItem(attribute.name, attribute.details, true);
                if(item != null) {
                    skuItemsContainer.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Returns null when the group name or its detail list is null. Otherwise it returns a vertical
     * block holding the title followed by rows of three cells, with null details skipped. The
     * isAttr flag only decides whether clicks update the price.
     */
    private View genItem(String name, final List<ItemSku.Detail> values, final boolean isAttr) {
        if(name == null || values == null)
            return null;

        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getContext());
        titleView.setTextColor(Color.parseColor("#202020"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp24);
        titleView.setText(name);
        titleView.setPadding(0, dp8, 0, dp8);
        item.addView(titleView);

        if(values.size() > 0) {
            List<View> valueViews = new ArrayList<>();
            for(int j = 0; j < values.size(); j++) {
                final ItemSku.Detail value = values.get(j);
                if(value == null)
                    continue;

                ValueItem valueItem = new ValueItem(getContext());
                valueItem.setGravity(Gravity.CENTER_VERTICAL);
                valueItem.setPadding(dp8, 0, dp8, 0);
                valueItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp24);
                String text = value.name;
                // The weak reference lets the click handler reach this cell through its detail
                // without the detail keeping the view alive.
                value.observer = new WeakReference<Observer>(valueItem);
                // The tag links the cell back to its detail, which the click handler reads to
                // learn which value was picked.
                valueItem.setTag(value);

                // Only the exact string "true" marks a preselected value. Both branches enable the
                // cell and make it focusable, so they differ only in the drawn state.
                boolean selected = "true".equals(value.selected);
                valueItem.setText(text);
                if(selected) {
                    valueItem.setState(SkuItem.State.SELECT);
                    valueItem.setEnabled(true);
                    valueItem.setFocusable(true);
                } else {
                    valueItem.setState(SkuItem.State.UNSELECT);
                    valueItem.setEnabled(true);
                    valueItem.setFocusable(true);
                }
                valueItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection is matched by name, so every detail in the group whose name
                        // equals the clicked one becomes "true" and all others "false". Each
                        // detail still holding a live cell is then notified, so the cells redraw.
                        Object o = v.getTag();
                        if(o instanceof ItemSku.Detail) {
                            ItemSku.Detail d = (ItemSku.Detail)o;
                            for(ItemSku.Detail dv :values) {
                                if(dv == null)
                                    continue;
                                if(dv.name.equals(d.name))
                                    dv.selected = "true";
                                else
                                    dv.selected = "false";
                                if(dv.observer != null && dv.observer.get() != null) {
                                    dv.observer.get().update(null, dv);
                                }
                            }
                            // For specifications only, each spec food whose spec has this group's
                            // name and the clicked value sets the price. The break leaves only the
                            // inner loop, so when several spec foods match, the last one's price
                            // is what stays shown.
                            if(!isAttr) {
                                for (ElemeShopDetail.SpecFood ex : sku.specFoods) {
                                    if(ex.specs != null) {
                                        for(ElemeShopDetail.Spec s : ex.specs) {
                                            if(s.name.equals(name) && s.value.equals(d.name)) {
                                                skuGoodPrice.setText(getContext().getResources().getText(R.string.ytbv_price_unit_text) + ElemeShopData.getSelectSkuPrice(ex));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                valueViews.add(valueItem);
            }
            if(valueViews.size() > 0) {
                // pad with spaces so every row holds three cells
                if(valueViews.size() % 3 != 0) {
                    // Example: 4 cells get 2 Space fillers to reach 6, giving two full rows.
                    do {
                        Space space = new Space(getContext());
                        valueViews.add(space);
                    } while(valueViews.size() % 3 != 0);
                }
                LinearLayout linearLayout = null;
                // Every index where i % 3 is 0 starts a new horizontal row, shifted up 2 px so
                // rows overlap slightly. Example: 7 values pad to 9, so rows start at i = 0, 3 and
                // 6.
                for(int i = 0; i < valueViews.size(); i++) {
                    int mo = i % 3;
                    if(mo == 0) {
                        linearLayout = new LinearLayout(getContext());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, -2, 0, 0);
                        item.addView(linearLayout, lp);
                    }
                    // Never null here, since i = 0 always creates the first row.
                    if(linearLayout != null) {
                        // Each cell gets zero width with weight 1, so the three cells share the
                        // row width equally, at a fixed height of 90 px.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 90);
                        lp.weight = 1;
                        linearLayout.addView(valueViews.get(i), lp);
                        // After the first and second cell, a zero-width spacer with a -2 px left
                        // margin pulls the next cell 2 px left, so neighbouring cells overlap.
                        if(mo == 0 || mo == 1) {
                            Space space = new Space(getContext());
                            lp = new LinearLayout.LayoutParams(0, 1);
                            lp.setMargins(-2, 0, 0, 0);
                            linearLayout.addView(space, lp);
                        }
                    }
                }
            }
        }
        if(item.getChildCount() > 0)
            return item;
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound pool utility sees every key event before normal dispatch continues.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * A SkuItem cell that also observes its detail. update maps a selected value of "true" to
     * SELECT and anything else to UNSELECT, ignores data that is not a Detail, and never reads the
     * Observable argument, which the click handler passes as null.
     */
    private static class ValueItem extends SkuItem implements Observer {
        public ValueItem(Context context) {
            super(context);
        }

        public ValueItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ValueItem(Context context, AttributeSet attrs, int defStyleAttr) {

            super(context, attrs, defStyleAttr);
        }
        @Override
        public void update(Observable observable, Object data) {
            if(data instanceof ItemSku.Detail) {
                ItemSku.Detail d = (ItemSku.Detail)data;
                if("true".equals(d.selected))
                    setState(State.SELECT);
                else
                    setState(State.UNSELECT);
            }
        }
    }
}
