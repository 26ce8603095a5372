/*
 * Shows one SKU property as a row with a name label, a horizontal SkuView of value labels, and
 * foreground, focus selector and background views sized from the parent width and dimension
 * resources. The constructor inflates and sizes the row, then initSkuView wires focus and
 * selection listeners onto the SkuView. setSkuPropView fills the value labels, picks an initial
 * value and reports it to the NewSkuEngine; later clicks and selection events also go to the
 * engine. The focus flag kept by the focus listener and the engine's current value together drive
 * freshFocusAndPropUI, which updateValueViewStatus runs before restyling each value label from the
 * engine's enabled and selected state.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.bean.SkuData;
import com.zalriria.android.tvdetail.bean.SkuData.SkuProps;
import com.zalriria.android.tvdetail.bean.SkuData.SkuPropsValue;
import com.zalriria.android.tvdetail.sku.NewSkuEngine;

import rca.rc.zalriria.R;

public class VPropLayoutNew extends RelativeLayout {
    private static final String TAG = "SkuPropItemLayout";
    /**
     * Holds one TextView per property value; each child's tag is its SkuPropsValue.
     */
    private SkuView mSkuPropView;
    private NewSkuEngine mSkuEngine;
    private Context mContext;
    private TextView mSkuPropName;
    /**
     * Null until setSkuPropView runs, and passed as the property key to every engine call.
     */
    private String mPropId;
    private View mItemShowBack;
    private ImageView itemSelector;
    private ImageView itemFg;
    private View fgContainer;
    /**
     * Last focus state reported for mSkuPropView; freshFocusAndPropUI reads it to pick the
     * highlight.
     */
    private boolean mHasFocus = false;
    /**
     * Only used to size the name label: with a parent width of 1000 px the label gets 560 px.
     */
    private int parentWidth;


    public enum VALUE_VIEW_STATUS{
        UNKNOWN , UNSELECT, SELECTED, DISABLE, ENABLE
    }

    public VPropLayoutNew(Context context, NewSkuEngine engine, int pWidth) {
        super(context);
        this.mContext = context;
        this.mSkuEngine = engine;
        this.parentWidth = pWidth;
        int mPadding = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        View view = LayoutInflater.from(mContext).inflate(R.layout.tvdetail_half_v_skuitemlayout, this);
        mSkuPropName = (TextView) view.findViewById(com.yunos.voice.R.id.sku_prop_item_name);
        RelativeLayout container = (RelativeLayout) view.findViewById(com.yunos.voice.R.id.sku_prop_item_layout);

        fgContainer = view.findViewById(R.id.foreground);
        itemFg = (ImageView) fgContainer.findViewById(com.yunos.voice.R.id.image);
        itemSelector = (ImageView) view.findViewById(R.id.view_sku_prop_focus);
        mItemShowBack = view.findViewById(R.id.sku_prop_item_bg);

        LayoutParams props = (LayoutParams) mSkuPropName.getLayoutParams();
        props.width = (int)(parentWidth * 0.56f);
        props.leftMargin = mPadding;

        mSkuPropView = (SkuView) view.findViewById(com.yunos.voice.R.id.sku_prop_item_content);
        LayoutParams params = (LayoutParams) mSkuPropView.getLayoutParams();
        params.leftMargin = mPadding;

        LayoutParams layoutParams = (LayoutParams) fgContainer.getLayoutParams();
        int focusAdd = (int) mContext.getResources().getDimension(R.dimen.values_dp_8);
        int padding = (int) mContext.getResources().getDimension(R.dimen.values_dp_4);
        int valueWidth = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_224);
        layoutParams.width = valueWidth;
        layoutParams.leftMargin = mPadding;
        LayoutParams selectorParams = (LayoutParams) itemSelector.getLayoutParams();
        // The selector starts padding pixels left of the value area and is focusAdd wider than it,
        // so it extends padding pixels past the left edge and focusAdd minus padding past the
        // right edge.
        selectorParams.width = focusAdd + valueWidth;
        selectorParams.leftMargin = mPadding - padding;
        LayoutParams showBackParams = (LayoutParams) mItemShowBack.getLayoutParams();
        showBackParams.width = valueWidth;
        showBackParams.leftMargin = mPadding;
        container.setVisibility(View.VISIBLE);

        // Runs last because it configures mSkuPropView, which is only found above.
        initSkuView();
    }

    private void initSkuView() {
        mSkuPropView.setFocusable(true);
        mSkuPropView.setFocusableInTouchMode(true);
        mSkuPropView.setReferenceDistance(0);
        mSkuPropView.setItemSpace(getResources().getDimensionPixelSize(R.dimen.values_dp_10));
        if (CommonConstans.getReduceExperience()) {
            // With reduced experience on, scrolling to a value jumps instead of animating over 500
            // ms.
            mSkuPropView.setScrollDuration(0);
        } else {
            mSkuPropView.setScrollDuration(500);
        }
        // Pointing the left neighbour at the view itself keeps left presses inside this row.
        mSkuPropView.setNextFocusLeftId(com.yunos.voice.R.id.sku_prop_item_content);
        //控制不能向右聚焦了
        mSkuPropView.setNextFocusRightId(com.yunos.voice.R.id.sku_prop_item_content);
        mSkuPropView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stored before the refresh because freshFocusAndPropUI reads this field, not the
                // argument.
                mHasFocus = hasFocus;
              freshFocusAndPropUI();
                TvBuyLog.e(TAG, "mSkuPropView onFocusChange  "+hasFocus);
            }
        });

        // Unlike the click handler, this path does not ask canSelectPropValue before selecting,
        // and it ignores deselection events.
        mSkuPropView.setOnSelectedItemListener(new SkuView.OnSelectedItemListener() {
            @Override
            public void onSelectedItemListener(int position, View v, boolean isSelected) {
                TvBuyLog.e(TAG, "mSkuPropView setOnSelectedItemListener  "+isSelected);
                if(isSelected) {
                    SkuData.SkuPropsValue value = (SkuData.SkuPropsValue) v.getTag();
                        mSkuEngine.selectPropValue(mPropId, value);
                }
            }
        });
    }

    /**
     * Result by case: no value gives image level 0; a value without visible focus gives level 1; a
     * value with focus on a non-touch device gives level 2. The selector shows only with focus on
     * a non-touch device, and on touch devices the background is never marked selected.
     */
    private void freshFocusAndPropUI() {
        if(mSkuEngine.getValueId(mPropId)!=null){//是否选中
            if(mHasFocus){//选中是否有焦点
                if(isTouch()){//是否是触屏设置
                    //选中 无焦点
                    itemFg.setImageLevel(1);
                    itemSelector.setVisibility(View.INVISIBLE);
                }else{
                    //选中 有焦点
                    itemFg.setImageLevel(2);
                    itemSelector.setVisibility(View.VISIBLE);
                }
            }else{
                itemFg.setImageLevel(1);
                itemSelector.setVisibility(View.INVISIBLE);
            }
        }else{//未选中
            itemFg.setImageLevel(0);
            if(mHasFocus){
                if(isTouch()){
                    itemSelector.setVisibility(View.INVISIBLE);
                }else{
                    itemSelector.setVisibility(View.VISIBLE);
                }
            }else{
                itemSelector.setVisibility(View.INVISIBLE);
            }
        }
        //触屏设置默认 无焦点
        if(isTouch()){
            mItemShowBack.setSelected(false);
        }else{
            mItemShowBack.setSelected(mHasFocus);
        }
    }

    /**
     * Any exception from DeviceUtil.isTouch is logged and treated as a non-touch device, so focus
     * highlights still show.
     */
    private boolean isTouch() {
        try {
            return DeviceUtil.isTouch(mContext);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Expects a non-empty value list: with none, selectPosition stays 0 and the fallback branch
     * reads index 0, which throws. Children are appended without clearing, so a second call adds a
     * second set of labels.
     */
    public void setSkuPropView(SkuProps props) {
        mSkuPropName.setText(props.name);
        mPropId = props.pid;
        // stays at values.size() when no value is selected yet
        int selectPosition = props.values.size();
        // Takes the first value the engine reports as selected; for values A, B, C with B
        // selected, selectPosition becomes 1, and with none selected it stays 3.
        for(int i = 0; i < props.values.size(); i ++) {
            SkuPropsValue value = props.values.get(i);
            if(mSkuEngine.isPropSelected(props.pid, value.vid)) {
                selectPosition = i;
                break;
            }
        }


        int focusAdd = (int) mContext.getResources().getDimension(R.dimen.values_dp_8);
        int itemMaxWidth = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_224);
        for (int i = 0; i < props.values.size(); i++) {
            final SkuPropsValue propValue = props.values.get(i);
            TextView view = new TextView(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            view.setTextColor(getResources().getColorStateList(com.yunos.voice.R.color.tvcommon_colorWhite));
            view.setText(propValue.name);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.values_sp_22) );
            view.setPadding(focusAdd, 0, focusAdd, 0);
            // Setting min and max width to the same size fixes every value label at itemMaxWidth,
            // with focusAdd of inner padding on each side.
            view.setMinWidth(itemMaxWidth);
            view.setMaxWidth(itemMaxWidth);
            view.setSingleLine();
            if (!CommonConstans.getReduceExperience()) {
                // Only when reduced experience is off, long names scroll once as a marquee.
                view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                view.setMarqueeRepeatLimit(1);
            }
            view.setIncludeFontPadding(false);
            view.setGravity(Gravity.CENTER_VERTICAL);
            // The tag is how the click handler, the selection listener and updateValueViewStatus
            // map a label back to its value.
            view.setTag(propValue);
            // Labels take no focus, so focus stays on mSkuPropView and its focus listener drives
            // the highlight.
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            mSkuPropView.addView(view, params);
            // Captured so the click can scroll the list to this label's index.
            final int finalI = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvBuyLog.v(TAG, "SkuPropItemLayout.setOnClickListener v = " + v );
                    SkuPropsValue value = (SkuPropsValue) v.getTag();
                    // When canSelectPropValue is true, the clicked value is selected. When it is
                    // false, a non-touch device unselects the property and a touch device leaves
                    // it as it is. In both cases the list scrolls to the clicked item.
                    if (mSkuEngine.canSelectPropValue(mPropId, value)) {
                        mSkuEngine.selectPropValue(mPropId, value);
                    } else {
                        if (!isTouch()) {
                            mSkuEngine.unselectPropValue(mPropId);
                        }
                    }
                    mSkuPropView.startScrollTarget(finalI);
                }
            });
        }
        // A preselected value was found, so the list scrolls to it. The engine check uses that
        // value.
        if (selectPosition < props.values.size()) {
            mSkuPropView.setSelect(selectPosition);
            if (mSkuEngine.canSelectPropValue(mPropId, props.values.get(selectPosition))) {
                // Sets the same visuals freshFocusAndPropUI gives a selected, unfocused row.
                itemFg.setImageLevel(1);
                itemSelector.setVisibility(INVISIBLE);
                mSkuEngine.selectPropValue(mPropId, props.values.get(selectPosition), false);
            } else {
                itemFg.setImageLevel(0);
                itemSelector.setVisibility(INVISIBLE);
            }
        } else {
            // No preselected value: the first value becomes the default only if the engine accepts
            // it; otherwise nothing is selected and the list is not scrolled.
            if (mSkuEngine.canSelectPropValue(mPropId, props.values.get(0))) {
                mSkuEngine.selectPropValue(mPropId, props.values.get(0), false);
                mSkuPropView.setSelect(0);
                itemFg.setImageLevel(1);
                itemSelector.setVisibility(INVISIBLE);
            } else {
                itemFg.setImageLevel(0);
                itemSelector.setVisibility(INVISIBLE);
            }
        }
    }

  /**
   * Call after the engine's state changes. Disabled values turn grey with a strikethrough;
   * selected ones turn white and plain. Values that are enabled but not selected keep their
   * current style.
   */
  public void updateValueViewStatus() {
        freshFocusAndPropUI();
        int childCount = mSkuPropView.getChildCount();
        for(int i = 0; i < childCount; i ++) {
            View view1 = mSkuPropView.getChildAt(i);
            if(view1 instanceof TextView) {
                Object valueObj = view1.getTag();
                if(valueObj instanceof SkuPropsValue) {
                    SkuPropsValue value = (SkuPropsValue) valueObj;
                    TextView view = (TextView) view1;
                    boolean isSelected = mSkuEngine.isPropSelected(mPropId, value.vid);
                    if(!mSkuEngine.isPropEnabled(mPropId, value.vid)) {
                        view.setEnabled(false);
                        view.setGravity(Gravity.CENTER_VERTICAL);
                        view.setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_color6786a5));
                        // setFlags replaces all paint flags, so strikethrough and anti-aliasing
                        // are the only ones left.
                        view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                    } else if(isSelected) {
                        view.setEnabled(true);
                        view.setGravity(Gravity.CENTER_VERTICAL);
                        view.setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                        // Resetting to anti-aliasing alone clears a strikethrough left from an
                        // earlier disabled state.
                        view.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    }
                }
            }
        }
    }

    /**
     * Null until setSkuPropView has run.
     */
    public String getPropId() {
        return mPropId;
    }
}
