/*
 * Shows one product card in the detail list, fixed at 340 by 360 compatible pixels. setData only
 * stores the product; downloadImg fills the text and the remote image later, and recycle puts the
 * placeholder drawable back. ScaleAnimation and the clearAnimation override pair the focus
 * enlargement with showing and hiding the title.
 */
package com.tv.ott.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class DetailProductItem extends LinearLayout {

	private TextView soldNumText;
	private TextView priceText;
	private TextView titleText;
	private SimpleDraweeView mImageView;

	private ProductDO mProductDO;

	public DetailProductItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.detail_product_list_item, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(Tools.converToCompatiblePx(context, 340),
				Tools.converToCompatiblePx(context, 360)));
		this.setOrientation(LinearLayout.VERTICAL);
		soldNumText = (TextView) findViewById(R.id.sold_num);
		priceText = (TextView) findViewById(R.id.price);
		titleText = (TextView) findViewById(R.id.title);
		mImageView = (SimpleDraweeView) findViewById(R.id.product_img);
	}

	public DetailProductItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailProductItem(Context context) {
		this(context, null);
	}

	public void setData(ProductDO bean) {
		mProductDO = bean;
	}

	public void downloadImg() {
		if (mProductDO != null) {
			soldNumText
					.setText("月销：" + mProductDO.getAmount() + "笔");
			priceText.setText("￥"
					+ mProductDO.getPromotionPrice());
			titleText.setText(mProductDO.title);
			
			// The SimpleDraweeView loads the image from the product's picture URL. This can run
			// repeatedly, because the list preloads neighbouring cards on each selection.
			mImageView.setImageURI(Uri.parse(mProductDO.getPicUrl()));
		}
	}
	
	public void recycle(){
            mImageView.setImageResource(R.drawable.product_default);
	}

	public void ScaleAnimation() {
		// The null check keeps an animation that is already attached from being restarted when
		// focus is reported twice.
		if (getAnimation() == null) {
			titleText.setVisibility(View.VISIBLE);
			// Scales about the centre to about 111% wide (49/44) and 108% high (26/24) over 100
			// ms. fillAfter keeps the card enlarged until clearAnimation runs.
			float v = 49f / 44;
			float h = 26f / 24;
			ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, v, 1.0f, h, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mScaleAnimation.setFillAfter(true);
			mScaleAnimation.setDuration(100);
			setAnimation(mScaleAnimation);
		}
	}
	
	@Override
	public void clearAnimation() {
		super.clearAnimation();
		titleText.setVisibility(View.GONE);
	}
}
