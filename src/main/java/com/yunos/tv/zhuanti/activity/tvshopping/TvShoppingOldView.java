/*
 * Runs the older single-row shopping layout: the constructor shows that layout, finds the item
 * gallery, buy button and price label, and wires both controls. switchView flips between the item
 * list and the buy button, and both show methods first cancel queued handler messages 0, 1 and 2.
 * A gallery click plays that item's video through the activity, replaces the shared mItem,
 * restarts the 5 s timer on message 2 and reports a list-item click. initItemView renders mItem's
 * price into the label.
 */
package com.yunos.tv.zhuanti.activity.tvshopping;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.yunos.tv.app.widget.AdapterView;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.util.AnimationUtil;
import com.yunos.tv.zhuanti.util.MathUtil;
import com.yunos.tv.zhuanti.view.TvFocusGallery;

import java.lang.ref.WeakReference;
import java.util.Map;

public class TvShoppingOldView extends TvShoppingView {
    private static String TAG = "TvShoppingOldView";

    private TextView newPriceTextView;
    private View buyButtonView;
    private TvFocusGallery itemsGallery;

    public TvShoppingOldView(WeakReference<TvShoppingActivity> refActivity) {
        super(refActivity);
        mViewType = TYPE_VIEW_OLD;

        // When the activity has already been collected, every view field stays null; setAdapter,
        // setSelection, getAdapter, getSelectedView and getSelectedItemId check itemsGallery for
        // that case.
        if (mRefActivity != null && mRefActivity.get() != null) {
            TvShoppingActivity tvShoppingActivity = mRefActivity.get();
            RelativeLayout mainLayout = (RelativeLayout)tvShoppingActivity.findViewById(R.id.shipinlunbo_Old);
            mainLayout.setVisibility(View.VISIBLE);
            itemsGallery = (TvFocusGallery) mainLayout.findViewById(R.id.items);
            // 界面初始化
            buyButtonView = mainLayout.findViewById(R.id.buy_button);
            newPriceTextView = (TextView)mainLayout.findViewById(R.id.new_price);
            // Must run after the lookups above, since both init methods use the found views;
            // mTvShoppingOnClickListener is already set by the super constructor.
            initItemsGallery();
            initBuy();
        }
    }

    /**
     * 初始化"立即购买"按钮
     * */
    private void initBuy() {
        if (null != buyButtonView) {
            buyButtonView.setOnClickListener(mTvShoppingOnClickListener);
        }
    }

    /**
     * 视图切换：物品列表与立即购买按钮之间切换
     */
    @Override
    public boolean switchView(int from_where){
        // Debounce: a switch at t=1000 ms blocks further switches until t=1450 ms, the same length
        // as the show animations. A blocked call still returns true, so the key stays consumed.
        if ((System.currentTimeMillis() - lastSwitchViewTime) >= 450L) {
            lastSwitchViewTime = System.currentTimeMillis();
            // Chooses the target by the list container's current visibility, and always passes
            // FOCUS_DOWN whatever from_where was.
            if(itemsParentFocusPositionManager.getVisibility() == View.VISIBLE){
                showBuyButton(View.FOCUS_DOWN);
            } else{
            	showList(View.FOCUS_DOWN);
            }
        }
        return true;
    }

    @Override
    public boolean showList(int from_where){
        // Clears pending messages 0, 1 and 2 so nothing queued earlier fires after the list
        // appears; message 2 is then posted again, restarting its 5 s timer from now. With no
        // handler set, nothing changes but true is still returned.
        if (mHandler != null) {
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
            if (mHandler.hasMessages(0)){
                mHandler.removeMessages(0);
            }
            if (mHandler.hasMessages(1)){
                mHandler.removeMessages(1);
            }

            itemsParentFocusPositionManager.setVisibility(View.VISIBLE);
            if (buyButtonView.getVisibility() == View.VISIBLE) {
                buyButtonView.setVisibility(View.GONE);
            }
            itemsGallery.requestFocus();
            // 5s后没有操作就隐藏物品列表
            mHandler.sendEmptyMessageDelayed(2, 5000L);
            // Animates the container once it is visible and focused; the 450 ms length matches the
            // debounce in switchView.
            AnimationUtil.startTranslateAnimation(itemsParentFocusPositionManager, _DELAY_VIEW_HIDEN, 450L);
        }
    	return true;
    }

    private static final int _DELAY_VIEW_HIDEN = 130;
    
    /**
     * Mirror of showList for the buy button, except that message 2 is not posted again, so the
     * button stays until the next switch.
     */
    public void showBuyButton(int from_where) {
        if (mHandler != null) {
        	// 停掉相关的handler
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
            if (mHandler.hasMessages(0)){
                mHandler.removeMessages(0);
            }
            if (mHandler.hasMessages(1)){
                mHandler.removeMessages(1);
            }

            if (itemsParentFocusPositionManager.getVisibility() == View.VISIBLE) {
                itemsParentFocusPositionManager.setVisibility(View.GONE);
            }
            buyButtonView.setVisibility(View.VISIBLE);
            buyButtonView.requestFocus();
            AnimationUtil.startTranslateAnimation(buyButtonView, _DELAY_VIEW_HIDEN, 450L);
        }
    }

    /**
     * 初始化物品详情，和立即购买按钮
     */
    private void initDetailAndBuyButton() {
        if (mRefActivity == null || mRefActivity.get() == null) {
        	return;
        }
        TvShoppingActivity tvShoppingActivity = mRefActivity.get();

        TextView priceTextView = newPriceTextView;
        priceTextView.setText(null);
        priceTextView.setText(null);

        AppDebug.i(TAG, TAG + ".ViewHolder.initDetailAndBuyButton");

        // Needs mItem set through setCurrentGoods or a gallery click before initItemView runs.
        String price = mItem.getPriceWithRate();

        String priceUnit = tvShoppingActivity.getString(R.string.cytz_price_unit_text);
        SpannableString spPrice = new SpannableString(priceUnit + price);
        // Index of the first decimal point, or 0 when there is none. For "129.00" it is 3, so the
        // span covers the three integer digits just after the unit text; for "129" the span is
        // empty and no digit is resized.
        int firstPointAt = price.indexOf(".");
        firstPointAt = firstPointAt < 0 ? 0 : firstPointAt;
        spPrice.setSpan(new AbsoluteSizeSpan(53, true), priceUnit.length(), priceUnit.length() + firstPointAt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Float discount = Float.valueOf(mItem.getZkRate()) / 1000;
        if (null != discount && discount < 10) {
            String rateUnit = tvShoppingActivity.getString(R.string.cytz_rate_unit_text);
            Float rate = MathUtil.round(discount, 1);
            SpannableString spRate = new SpannableString(rate + rateUnit);
            spRate.setSpan(new AbsoluteSizeSpan(37, true), 0, String.valueOf(rate).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        SpannableString spNewPrice = new SpannableString(priceUnit + price);
        // Sizes are in dip. "1299.00" has the point at 4, so its integer digits get 24; "129.00"
        // has it at 3 and gets 37.
        int size = firstPointAt > 3 ? 24 : 37;
        spNewPrice.setSpan(new AbsoluteSizeSpan(size, true), priceUnit.length(), priceUnit.length() + firstPointAt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newPriceTextView.setText(spNewPrice);

    }

    /**
     * 初始化　物品列表
     */
	private void initItemsGallery(){
    	if(mRefActivity == null || mRefActivity.get() == null){
    		return;
    	}
    	
        final TvShoppingActivity tvShoppingActivity = mRefActivity.get();

        // Fling and spacing settings for the gallery; spacing comes from a dimension resource, so
        // it scales with screen density.
        itemsGallery.setFlingScrollFrameCount(10);
        itemsGallery.setFlingScrollMaxStep(100.0F);
        itemsGallery.setSpacing(tvShoppingActivity.getResources().getDimensionPixelSize(R.dimen.cytz_dp_20));

        //横向设置翻页时的步长
        itemsGallery.setScrollNextNum(3);
        itemsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FocusGalleryAdapter adapter = (FocusGalleryAdapter) parent.getAdapter();
                //点击当前播放的，没反应，不然重置progress
                AppDebug.i(TAG, TAG + ".ViewHolder.initItemsFocusHListView itemsFocusHListView.onItemClick position=" + position + ", curPlayPosition = " + adapter.getCurPlayPosition() + ", id=" + id + ", view=" + view + ", parent=" + parent);
                // Compares through getRealPosition, so two gallery positions that map to the same
                // real item count as the item already playing and the click is ignored.
                if (adapter.getRealPosition(adapter.getCurPlayPosition()) == adapter.getRealPosition(position)) {
                    return;
                }
                //保持与视频视频的position一致
                adapter.setCurentPlayItem(position);
                // Replaces the item shared with the base class, which is the one onClick opens and
                // initItemView renders.
                mItem = adapter.getItem(position);
                if(mItem != null){
                	//播放当前被点击的视频
                	tvShoppingActivity.playVideo(mItem.getItemId());
                	tvShoppingActivity.setCurPlayingPosition(position);                	
                }
        		if (mHandler != null) {
                    //取消显示切换View的消息
                    if (mHandler.hasMessages(2)) {
                        mHandler.removeMessages(2);
                    }
                    AppDebug.e(TAG, "第一次发送Handler------>");
                    // Restarts the 5 s timer on message 2, since a click counts as activity on the
                    // list.
                    mHandler.sendEmptyMessageDelayed(2, 5000L);
        		}

                //UT统计一次被点击的item
                String controlname = Utils.getControlName(tvShoppingActivity.getFullPageName(), "P", adapter.getRealPosition(position));
                Map<String,String> properties = Utils.getProperties();
                if(mItem != null){
                	properties.put("item_id", String.valueOf(mItem.getItemId()));
                	if(mItem.getTitle() != null){
                		properties.put("title", mItem.getTitle());
                	}
                }                
                TBS.Adv.ctrlClicked(CT.ListItem, controlname, Utils.getKvs(properties));
            }
        });
    }
    
    @Override
    protected boolean isShowDetail(){
    	return true;
    }
    
    /**
     * Releases the adapter before dropping the gallery; after this, the gallery accessors return
     * null or -1, or do nothing.
     */
    @Override
    public void destory() {
        if (itemsGallery != null) {
            FocusGalleryAdapter adapter = (FocusGalleryAdapter)itemsGallery.getAdapter();
            if (adapter != null) {
                adapter.onDestroy();
            }
            itemsGallery = null;
        }
        super.destory();
    }
    
    @Override
	protected int getFocusPositionManagerViewId() {
		return R.id.items_parent;
	}

	@Override
	public void initItemView() {
		initDetailAndBuyButton();		
	}

	@Override
	public void setAdapter(FocusGalleryAdapter adapter) {
		if(itemsGallery != null){
    		itemsGallery.setAdapter(adapter);
    	}
	}

	@Override
	public void setSelection(int position) {
		if(itemsGallery != null){
			itemsGallery.setSelection(position);
    	}		
	}

	@Override
	public FocusGalleryAdapter getAdapter() {
		// Returns null both when the gallery is gone and when it holds an adapter of another type.
		if(itemsGallery == null){
			return null;
		}
		
		SpinnerAdapter adapter = itemsGallery.getAdapter();
		if(adapter instanceof FocusGalleryAdapter){
			return (FocusGalleryAdapter)adapter;
		} else{
			return null;
		}		
	}

	@Override
	public View getSelectedView() {
		View view = null;
		if(itemsGallery != null){
			view = itemsGallery.getSelectedView();
    	}
		return view;
	}

	/**
	 * Intentionally empty for this layout: hiding is done by showList and showBuyButton.
	 */
	@Override
	protected void hideView(int from) {}

	@Override
	protected View getFocusView() {
		return this.itemsGallery;
	}

	@Override
	protected long getSelectedItemId() {
		// -1 is returned when the gallery has been released.
		long seletedId = -1;
		if(itemsGallery != null){
			seletedId = itemsGallery.getSelectedItemId();
    	}
		return seletedId;
	}
}
