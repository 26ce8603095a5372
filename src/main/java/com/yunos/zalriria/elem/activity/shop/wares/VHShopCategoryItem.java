/*
 * Binds one shop category (an ElemeShopDetail.ItemGroup) to a KindNumItemView row in a
 * RecyclerView and keeps its name, selected-count badge and highlight style up to date. doInflate
 * stores the group in cache, then inflateNormalInfo wires click and focus listeners and
 * inflateMutableInfo applies the changeable parts, which update() reapplies later on the UI
 * thread. Focus gains across all rows that share one ValuesHelper are debounced through a single
 * shared Runnable, so only the category focused last, for 300 ms, is broadcast as selected.
 */
package com.yunos.zalriria.elem.activity.shop.wares;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.takeoutwares.KindNumItemView;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * Viewholder for item of the category list.
 */

public class VHShopCategoryItem extends RecyclerView.ViewHolder implements Observer {

    /**
     * Shared key-value store, used here to hold the debounce task, the pending category and a
     * one-shot skip flag.
     */
    ValuesHelper valuesHelper;
    /**
     * Last group bound by doInflate; update() rebuilds the view from it, so it must be set before
     * any notification arrives.
     */
    ElemeShopDetail.ItemGroup cache;

    public VHShopCategoryItem(ViewGroup parent, ValuesHelper valuesHelper) {
        super(new KindNumItemView(parent.getContext()));
        this.valuesHelper = valuesHelper;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null group returns at once and leaves the previous binding and cache in place.
     */
    public void doInflate(final ElemeShopDetail.ItemGroup itemCategory) {
        if (itemCategory == null) {
            return;
        }
        cache = itemCategory;
        inflateNormalInfo(itemCategory);
        inflateMutableInfo(itemCategory);
    }

    private void inflateNormalInfo(final ElemeShopDetail.ItemGroup itemCategory) {
        final KindNumItemView view = (KindNumItemView) itemView;
        view.setKindName(itemCategory.name);

        view.setOnKindNameClickListener(new KindNumItemView.OnKindNameClickListener() {
            @Override
            public void onClick() {
                // Records an analytics hit with the row's current adapter position and the
                // category name; it sends no selection broadcast itself.
                Utils.utControlHit("Button_floor", Utils.getProperties("P", "" + getAdapterPosition(), "floor_name", itemCategory.name));
            }
        });

        // On rebind, a selected row without focus gets the hint style; a row that already has
        // focus only logs a focus hit.
        if (view.hasFocus() == false) {
            if (itemCategory.isSelected) { // 没有焦点处理
                view.hint();
            }
        } else {
            Utils.utCustomHit("Focus_floor", Utils.getProperties("P", "" + getAdapterPosition()));
        }
        view.setFocusChangeListener(new KindNumItemView.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Focus loss is styled in a posted Runnable, so the check runs after focus has
                // moved: if focus has left the whole list the selected row keeps the hint style,
                // otherwise it is cleared to the normal colour.
                if (hasFocus == false) {
                    if (itemCategory.isSelected && itemView.getParent() instanceof View) {
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (itemView.getParent() != null && !((View) itemView.getParent()).hasFocus()) {
                                    view.hint();
                                } else {
                                    view.getKindName().setBackgroundDrawable(null);
                                    view.getKindName().setTextColor(view.getNormalClr());
                                }
                            }
                        });
                    }
                } else {

                    Utils.utCustomHit("Focus_floor", Utils.getProperties("P", "" + getAdapterPosition()));

                    // Created once per ValuesHelper and reused by every row, so the same Runnable
                    // instance can be cancelled and reposted from any row.
                    if (!valuesHelper.has("doCatSelectTask")) {
                        valuesHelper.set("doCatSelectTask", new Runnable() {
                            @Override
                            public void run() {
                                // If the skip flag is set, removing it consumes it and this one
                                // broadcast is skipped; otherwise the latest currSelectCat is sent
                                // as the clicked category.
                                if (valuesHelper.rmv("searchCallbackSelectOnCategory") == null) {
                                    ElemeShopDetail.ItemGroup snapshot = (ElemeShopDetail.ItemGroup) valuesHelper.get("currSelectCat");
                                    if (snapshot != null) {
                                        RtEnv.broadcast(RtBaseEnv.Msg.obtain("ShopCategoryItemClick", snapshot));
                                    }
                                }
                            }
                        });
                    }

                    // Only when the row is attached: the shared task is removed before being
                    // reposted, so moving focus quickly through three rows cancels the first two
                    // posts and fires once, 300 ms after the last move.
                    if (itemView.getParent() instanceof View) {
                        valuesHelper.set("currSelectCat", itemCategory);
                        Runnable runnable = (Runnable) valuesHelper.get("doCatSelectTask");
                        itemView.removeCallbacks(runnable);
                        itemView.postDelayed(runnable, 300);
                    }
                }
            }
        });
        // Stores a weak reference to this holder on the group, so the group does not keep the view
        // alive.
        itemCategory.wrObserver = new WeakReference<>(this);
    }

    /**
     * Rewrites only the parts that can change while the row stays bound; the name is reset only
     * when it differs from the shown text, which may be null.
     */
    private void inflateMutableInfo(ElemeShopDetail.ItemGroup itemGroup) {
        KindNumItemView view = (KindNumItemView) itemView;
        String oriName = null;
        if (null != view.getKindName().getText()) oriName = view.getKindName().getText().toString();
        if (!itemGroup.name.equals(oriName)) {
            view.setKindName(itemGroup.name);
        }
        int selectCount = ElemeShopData.getSelectCount(itemGroup);
        // Groups of type "2", "3" or "searchResult" always show a count of 0; all other groups
        // show the selected count from ElemeShopData.
        if (!"2".equals(itemGroup.groupType)
                && !"3".equals(itemGroup.groupType)
                && !"searchResult".equals(itemGroup.groupType)) {
            view.setKindNum(selectCount);
        } else {
            view.setKindNum(0); // 不需要负数或其它数字
        }
        // 点到另一个条目后，需要重设所有的字体与背景规则
        if (itemGroup.isSelected || view.hasFocus()) {
            if (itemGroup.isSelected && !view.hasFocus()) {
                view.hint();
            }
        } else {
            view.getKindName().setBackgroundDrawable(null);
            view.getKindName().setTextColor(view.getNormalClr());
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        itemView.post(new Runnable() {
            @Override
            public void run() {
                inflateMutableInfo(cache);
            }
        });
    }
}
