/*
 * One row of a SKU selector: a property name label beside a horizontal list of that property's
 * values, fed by a SkuAdapter and the shared SkuEngine. The constructor inflates the row into
 * itself. It also wires a layout manager whose down-key focus search jumps past the list to the
 * next sibling, provided that sibling is not another row. A global-layout listener shows a side
 * image only while the list can still scroll right; it is re-registered on attach and removed on
 * detach. setSkuPropView fills the row, and the update and focus methods pass through to the
 * adapter, doing nothing before that.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvtrade_half.widget.SpaceItemDecoration;

import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.zalriria.android.tvdetail_half.adapter.SkuAdapter;

import java.util.List;

import rca.rc.zalriria.R;

public class PropLayout extends FrameLayout {

    public RecyclerView recyclerView;
    private Context mContext;
    private TextView propName;
    private LinearLayoutManager linearLayoutManager;
    private SkuAdapter mSkuAdapter;
    private long mPropId;
    private SkuEngine mSkuEngine;
    private ImageView sku_prop_item_image;
    public PropLayout(Context context, SkuEngine skuEngine) {
        super(context);
        mContext = context;
        mSkuEngine = skuEngine;
        LayoutInflater.from(context).inflate(R.layout.tvdetail_half_item_horizal_sku_prop_lay, PropLayout.this, true);
        propName = findViewById(com.yunos.voice.R.id.sku_prop_item_name);
        recyclerView = findViewById(R.id.sku_prop_item_recycle);
        // The list view itself is not a focus target.
        recyclerView.setFocusable(false);
        sku_prop_item_image = findViewById(R.id.sku_prop_item_image);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager = new LinearLayoutManager(mContext){
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                // On a down key, finds this row's index among its parent's children and returns
                // the next child when it is not another PropLayout. A row followed by another row,
                // a last child, or any other direction falls through to the default search.
                if(direction == View.FOCUS_DOWN){
                    if(PropLayout.this.getParent() instanceof ViewGroup) {
                        ViewGroup layout = (ViewGroup) PropLayout.this.getParent();

                        for (int i = 0; i < layout.getChildCount(); i++) {
                            if (layout.getChildAt(i) == PropLayout.this) {
                                if(i + 1 < layout.getChildCount()) {
                                    if (!(layout.getChildAt(i + 1) instanceof PropLayout)) {
                                        return (ViewGroup) layout.getChildAt(i + 1); // 下面的信息结构中的需要处理的内容
                                    }
                                }
                            }
                        }
                    }
                }
                return super.onInterceptFocusSearch(focused, direction);
            }
        };
        // 设置布局管理器
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置Item之间的间隔
        int spacingInPixels = mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // Registered here while still detached; the attach listener below registers it again once
        // the row joins a window.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps a single registration however many times the row is
                // attached.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
                // deprecated name; once attached, this view and the list share one observer.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            }
        });
    }

    public void setSkuPropView(List<SkuEngine.PropItem> list) {
        // The list must hold at least one item; its first entry supplies the label text and the
        // property id.
        SkuEngine.PropItem prop = list.get(0);
        String name = prop.propName;
        mPropId = prop.propId;
        // Longer names get smaller text: 5 characters use values_sp_19, 6 use values_sp_16, and
        // any other length or a null name uses values_sp_24. getDimension yields pixels, hence
        // COMPLEX_UNIT_PX.
        if (name != null && name.length() == 5) {
            propName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_sp_19));
        } else if (name != null && name.length() == 6) {
            propName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_sp_16));
        } else {
            propName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_sp_24));
        }
        propName.setText(name);
        // Each call builds a new adapter, replacing any earlier one.
        mSkuAdapter = new SkuAdapter(mContext, linearLayoutManager, list, mSkuEngine);
        recyclerView.setAdapter(mSkuAdapter);
    }

    public void updateValueViewStatus(SkuEngine.PropItem pvid) {
        if(mSkuAdapter != null){
            mSkuAdapter.updateValueViewStatus(pvid);
        }
    }

    public long getPropId() {
        return mPropId;
    }

    public void dropFocus(){
        if(mSkuAdapter != null){
            mSkuAdapter.dropFocus();
        }
    }

    /**
     * As a field initializer this is assigned before the constructor body runs, so it is non-null
     * when registered there.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Direction 1 checks the right side: while items lie beyond the right edge the image
            // is shown, otherwise it is made INVISIBLE so it keeps its space. Visibility is set
            // only when it changes.
            if (recyclerView.canScrollHorizontally(1)) {
                // 右边可以滚动
                if (sku_prop_item_image.getVisibility() != View.VISIBLE) {
                    sku_prop_item_image.setVisibility(View.VISIBLE);
                }
            } else {
                // 右边无法继续滚动
                if (sku_prop_item_image.getVisibility() != View.INVISIBLE) {
                    sku_prop_item_image.setVisibility(View.INVISIBLE);
                }
            }
        }
    };
}
