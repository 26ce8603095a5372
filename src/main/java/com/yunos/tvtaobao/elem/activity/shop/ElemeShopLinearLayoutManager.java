package com.yunos.tvtaobao.elem.activity.shop;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical layout of the takeout shop's lists (categories, goods, cart). Items are laid out
 * when they come into view, with no prefetch, so a focus move never lands on a row not yet bound.
 */
public class ElemeShopLinearLayoutManager extends LinearLayoutManager {

    public ElemeShopLinearLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
        setItemPrefetchEnabled(false);
    }
}
