/*
 * Builds a scrollable, wrapping layout of option rows from a list of ItemModel, adding one child
 * per model in list order, so a model's index is also its child index. Models with an empty name
 * become blank placeholders stretched to the full width. The rest become ItemOptionView rows that
 * share one callback. Lookups by name search the stored list, and updateItemOptionView refreshes a
 * row in place.
 */
package com.yunos.zalriria.homebundle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.yunos.zalriria.homebundle.modle.ItemModel;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;

public class OptionView extends NestedScrollView {

    private FlexboxLayout flexboxLayout;
    private List<ItemModel> modelList;

    public void setData(List<ItemModel> modeList, OnItemOptionCallback onCallback) {
        this.modelList = modeList;
        // Old rows are removed first, so repeated calls replace the content instead of appending
        // to it.
        flexboxLayout.removeAllViews();
        for (int i = 0; i < modeList.size(); i++) {
            ItemModel itemModel = modeList.get(i);

            if (TextUtils.isEmpty(itemModel.getName())){
                ZpLogger.d("OptionView","setData23");
                ItemEmptyView emptyView = new ItemEmptyView(getContext());
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                flexboxLayout.addView(emptyView, layoutParams);

            } else {
                ZpLogger.d("OptionView","setData29");
                ItemOptionView itemOptionView = new ItemOptionView(getContext());
                // The list index becomes the row position that callbacks report and that
                // updateItemOptionView uses to find this child.
                itemOptionView.setData(i, itemModel, onCallback);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                flexboxLayout.addView(itemOptionView, layoutParams);
            }

        }

    }

    public void updateItemOptionView(int position, ItemModel itemModel) {
        // Relies on child order matching list order, with placeholders taking positions too. A
        // position that points at a placeholder or past the end is ignored.
        View childAt = flexboxLayout.getChildAt(position);
        if (childAt instanceof ItemOptionView) {
            ((ItemOptionView) childAt).updateData(itemModel);
        }
    }

    public ItemModel getItemModelByName(String name) {
        // Returns the first model with that name. The name must not be null, and modelList stays
        // null until setData has run.
        for (int i = 0; i < modelList.size(); i++) {
            ItemModel itemModel = modelList.get(i);
            if (name.equals(itemModel.getName())) {
                return itemModel;
            }
        }
        return null;
    }

    /**
     * 获取 item 模型所在位置下标
     * @param name
     * @return
     */
    public int getItemPositionByName(String name) {
        // Same search as getItemModelByName, but returns the index or -1; that index can be passed
        // to updateItemOptionView.
        for (int i = 0; i < modelList.size(); i++) {
            ItemModel itemModel = modelList.get(i);
            if (name.equals(itemModel.getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取选项 数据列表
     * @return
     */
    public List<ItemModel> getModelList() {
        return modelList;
    }

    private void init() {
        flexboxLayout = new FlexboxLayout(getContext());
        // Wrapping lets rows flow onto new lines instead of overflowing sideways.
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(flexboxLayout, layoutParams);
    }

    public OptionView(Context context) {
        super(context);
        init();
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
