/*
 * Groups the product detail screen's sub-views behind one holder, so the activity talks to one
 * object. The constructor builds the panel, buy, picture and picture-page views from the same
 * activity reference. Most setters pass their argument on to one of these views and do nothing if
 * that view is null. The buy and add-cart listeners are also kept here so their getters can return
 * them. When the picture view gains focus, the horizontal scroller is re-centred on the screen
 * centre.
 */
package com.yunos.tvtaobao.activity.detail.ui;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.DetailActivity;
import com.yunos.tvtaobao.activity.detail.DetailPanelData;
import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;
import com.yunos.tvtaobao.view.FocusHScrollerLinearLayout;
import com.yunos.tvtaobao.view.ItemPicPageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class DetailView {
	private final String TAG = "DetailView";
	/**
	 * Held weakly so this holder does not keep the activity alive; every sub-view is given this
	 * same reference.
	 */
	private WeakReference<DetailActivity> mDetailActivityReference;

	private DetailPanelView mDetailPanelView;

	/**
	 * Public, so callers reach the picture page view directly instead of through forwarding
	 * methods like those below.
	 */
	public ItemPicPageView mItemPicPageView;

	private DetailPicView mDetailPicView;

	private DetailBuyView mDetailBuyView;

    /**
     * Kept only so getBuyButtonListener can return the last listener set; the buy view gets its
     * own copy in setBuyButtonListener.
     */
    private View.OnClickListener buyButtonListener;

	private View.OnClickListener addCartButtonListener;

	public DetailView(WeakReference<DetailActivity> mBaseActivityRef) {
		this.mDetailActivityReference = mBaseActivityRef;
		onInitViewHolder();
	}

	private void onInitViewHolder() {

		mDetailPanelView = new DetailPanelView(mDetailActivityReference);
		mDetailBuyView = new DetailBuyView(mDetailActivityReference);
		mDetailPicView = new DetailPicView(mDetailActivityReference);
		mItemPicPageView = new ItemPicPageView(mDetailActivityReference.get());

		DetailActivity activity = mDetailActivityReference.get();
		// Must run after mDetailPicView is created, because the null check in
		// setOnLayoutFocusListener would otherwise skip registration and focus would never
		// re-centre the scroller.
		setOnLayoutFocusListener();
	}

	/**
	 * Sets the scroller's centre to the middle of the default display, e.g. a 1920x1080 screen
	 * gives centreX 960 and centreY 540. It returns early when the activity has been collected or
	 * is finishing, so the views of a closing activity are not touched.
	 */
	private void setScrollCenter() {
		DetailActivity mDetailActivity = mDetailActivityReference.get();
		if (mDetailActivity == null) {
			return;
		}
		if (mDetailActivity != null && mDetailActivity.isFinishing()) {
			return;
		}
		FocusHScrollerLinearLayout focusHScrollerLinearLayout = (FocusHScrollerLinearLayout) mDetailActivity.findViewById(R.id.detail_h_scroller);
		DisplayMetrics metric = new DisplayMetrics();
		mDetailActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;
		int screenHeight = metric.heightPixels;
		int centerX = screenWidth / 2;
		int centerY = screenHeight / 2;

		AppDebug.v(TAG, "DetailView.setScrollCenter.centerX = " + centerX + ".centerY = " + centerY);

		focusHScrollerLinearLayout.setCenter(centerX, centerY);
	}

	private void setOnLayoutFocusListener() {
		View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus re-centres the scroller; losing focus does nothing.
				if (hasFocus) {
					setScrollCenter();
				}
			}
		};
		if (mDetailPicView != null) {
			mDetailPicView.setOnFocusChangeListener(mOnFocusChangeListener);
		}
	}

	public View.OnClickListener getBuyButtonListener() {
		return buyButtonListener;
	}

	/**
	 * Forwards the listener to the buy view and then caches it, so the getter returns the same
	 * object the button uses.
	 */
	public void setBuyButtonListener(View.OnClickListener l) {
		if (mDetailBuyView != null) {
			mDetailBuyView.setBuyButtonListener(l);
		}
		buyButtonListener = l;
	}

	public View.OnClickListener getAddCartButtonListener() {
		return addCartButtonListener;
	}

	public void setAddCartButtonListener(View.OnClickListener l) {
		if (mDetailBuyView != null) {
			mDetailBuyView.setAddCartButtonListener(l);
		}
		addCartButtonListener = l;
	}

	/**
	 * Unlike the buy and add-cart listeners, this one is not cached here and has no getter.
	 */
	public void setScanQrCodetButtonListener(View.OnClickListener l) {
		if (mDetailBuyView != null) {
			mDetailBuyView.setScanQrCodetButtonListener(l);
		}
	}

	public void setGoodsBuyButton(String buymessage, boolean buySupport) {
		if (mDetailBuyView != null) {
			mDetailBuyView.setGoodsBuyButton(buymessage, buySupport);
		}
	}

	public void setBuyButtonVisibilityState(int visibilityState) {
		if (mDetailBuyView != null) {
			mDetailBuyView.setBuyButtonVisibilityState(visibilityState);
		}
	}

	public void setTaobaoPointVisibilityState(int visibilityState) {
		mDetailPanelView.setTaobaoPointVisibility(visibilityState);
	}

	public void setRemindContent(String remind) {
		if (mDetailBuyView != null) {
			mDetailBuyView.setRemindContent(remind);
		}
	}

	public void setButtonVisibilityState(int visibilityState, int visibility) {
		if (mDetailBuyView != null) {
			mDetailBuyView.setButtonVisibilityState(visibilityState, visibility);
		}
	}

	public void changeGoodsCollectButtonContent(String contect, boolean collect) {
		if (mDetailPanelView != null) {
			mDetailPanelView.changeGoodsCollectButtonContent(contect, collect);
		}
	}

	public void changeDetialTetileDrawable(Drawable drawable) {
		// A null drawable is ignored, so the title keeps whatever drawable it already shows.
		if (mDetailPanelView != null && drawable != null) {
			mDetailPanelView.changeDetialTetileDrawable(drawable);
		}
	}

	public void setEnterShopButtonListener(View.OnClickListener l) {
		if (mDetailPanelView != null) {
			mDetailPanelView.setEnterShopButtonListener(l);
		}
	}

	public void setEnterCouponButton(View.OnClickListener l) {
		if (mDetailPanelView != null) {
			mDetailPanelView.setEnterCouponButton(l);
		}
	}

	public void setGoodsCollectButton(View.OnClickListener l) {
		if (mDetailPanelView != null) {
			mDetailPanelView.setGoodsCollectButton(l);
		}
	}

	public void setCouponButtonVisibility(int visibility) {
		if (mDetailPanelView != null) {
			mDetailPanelView.setCouponButtonVisibility(visibility);
		}

	}

	public void setRichTextButtonListener(View.OnClickListener mOnClickListener) {
		if (mDetailPanelView != null) {
			mDetailPanelView.setRichTextButtonListener(mOnClickListener);
		}
	}

	public void setRateButtonListen(View.OnClickListener mOnClickListener) {
		if (mDetailPanelView != null) {
			mDetailPanelView.setRateButtonListen(mOnClickListener);
		}
	}
	
	public void setTuijianButtonListen(View.OnClickListener mOnClickListener) {
		if (mDetailPanelView != null) {
			mDetailPanelView.setTuijianButtonListen(mOnClickListener);
		}
	}

	public void setGoodsInfo(DetailPanelData detailPanelData) {
		if (mDetailPanelView != null) {
			mDetailPanelView.setGoodsInfo(detailPanelData);
		}

	}

	public void setTagInfo(ProductTagBo extraInfo) {
		if (mDetailPanelView != null) {
			mDetailPanelView.setTagInfo(extraInfo);
		}
	}

	public void displayCoupon(boolean couponAvailable, String desc) {
		if (mDetailPanelView != null) {
			AppDebug.i("worldbin","设置天猫商品购物券"+couponAvailable);
			mDetailPanelView.displayCoupon(couponAvailable, desc);
		}
	}

	public void upDateTimer(List<String> timeExpression) {
		if (mDetailPanelView != null) {
			mDetailPanelView.upDateTimer(timeExpression);
		}
	}

	public void setHintContent(String message) {
		if (mDetailPanelView != null) {
			mDetailPanelView.setHintContent(message);
		}
	}

	public void showPicList(List<String> picList) {
		if (mDetailPicView != null) {
			mDetailPicView.setPicList(picList);
		}
	}

	public void setOnClickListenerForGallery(View.OnClickListener mOnClickListener) {
		if (mDetailPicView != null) {
			mDetailPicView.setOnClickListenerForGallery(mOnClickListener);
		}

	}

	public void setOnClickListenerForFullDesc(View.OnClickListener mOnClickListener) {
		if (mDetailPicView != null) {
			mDetailPicView.setOnClickListenerForFullDesc(mOnClickListener);
		}
	}

}
