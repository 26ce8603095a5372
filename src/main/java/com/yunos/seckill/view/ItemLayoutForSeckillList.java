package com.yunos.seckill.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.tvlife.imageloader.core.DisplayImageOptions;
import com.yunos.seckill.AppHolder;
import com.yunos.seckill.R;
import com.yunos.seckill.activity.DetailActivity;
import com.yunos.seckill.activity.ListActivity;
import com.yunos.seckill.bo.seckill.SeckillItem;
import com.yunos.seckill.util.NetWorkUtil;
import com.yunos.seckill.util.StringUtil;
import com.yunos.seckill.util.ToastUtil;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvtaobao.uuid.CloudUUID;

public class ItemLayoutForSeckillList extends LinearLayout implements OnClickListener {

	private Context mContext;
	private ImageView soldOut;
	private ImageView goodsBig;
	private SeckillItem mSeckillItem;
	private ImageLoaderManager mImageLoaderManager;
	private DisplayImageOptions options;
	private ListActivity listActivity;
	public void setBaseActivity(ListActivity listActivity){
		this.listActivity=listActivity;
	}
	public ItemLayoutForSeckillList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
	}

	public ItemLayoutForSeckillList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public ItemLayoutForSeckillList(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	private void initViews() {
		mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
		// Images are cached in memory and on disk and decoded as RGB_565. The default item
		// drawable shows for an empty URI or a failed load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.ytsk_item_default)
				.showImageOnFail(R.drawable.ytsk_item_default).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Inflated with no parent and then added as this layout's single child.
		View view = LayoutInflater.from(mContext).inflate(R.layout.ytsk_itemlayout_for_list, null);
		goodsBig = (ImageView) view.findViewById(R.id.goods_big);
		soldOut = (ImageView) view.findViewById(R.id.sold_out);
		view.findViewById(R.id.focus_item_list).setOnClickListener(this);
		addView(view);
	}

	public void setData(SeckillItem seckillItem) {

		// A null item leaves the previous binding and image unchanged. An empty image URL also
		// keeps whatever goodsBig showed before.
		if (seckillItem != null) {
			mSeckillItem = seckillItem;
			checkIsSoldOut();
			if (!TextUtils.isEmpty(seckillItem.getImg())) {
				mImageLoaderManager.displayImage(seckillItem.getImg(), goodsBig, options);
			}
		}
	}

	private void checkIsSoldOut() {
		if (mSeckillItem != null) {
			// Auction items are marked as not sold out before the badge check. This method shows
			// or hides the badge to match the bound item.
			if (isPaiMai()) {
				mSeckillItem.setSoldOut(false);
				soldOut.setVisibility(View.GONE);
			} else {
				if (mSeckillItem.isSoldOut()) {
					if (isPaiMai()) {
						soldOut.setVisibility(View.GONE);
					} else {
						soldOut.setVisibility(View.VISIBLE);
					}
				} else {
					soldOut.setVisibility(View.GONE);
				}
			}
		}
	}


	private boolean isPaiMai() {
		return (mSeckillItem == null ? false : mSeckillItem.isPaimai());
	}

	@Override
	public void onClick(View v) {
		// The cell's tag must be an Integer; a null or other tag fails here before anything is
		// opened.
		int index = (Integer) getTag();
		AppHolder.setmItemIndexSave(index);
		openDetail();
	}

	private void openDetail() {
		// Without a network, only the error dialog is shown: nothing is opened and nothing is
		// logged.
		if (!NetWorkUtil.isNetWorkAvailable()) {
			listActivity.showNetworkErrorDialog(false);
		} else if (mSeckillItem != null) {
			if (mSeckillItem.isPaimai()) {
				String id = mSeckillItem.getId();
				// An empty id stops here, so neither the auction screen nor the click log runs.
				if (StringUtil.isEmpty(id)) {
					return;
				}
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("yunosauction://home?id=" + id + "&from=seckill_tv"));
					intent.putExtra("zalriria_from_app", AppHolder.getAppName());
					intent.putExtra("stock", mSeckillItem.getStock());
					mContext.startActivity(intent);
				} catch (Exception e) {
					ToastUtil.showToast(mContext, "应用未安装", Toast.LENGTH_SHORT);
				}
			} else {
				String goodsList = mSeckillItem.getGoodsList();
				String id = mSeckillItem.getId();
				// Non-auction items open DetailActivity in this app, passing the item id, goods
				// list and stock as extras.
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra("itemId", id);
				intent.putExtra("goodList", goodsList);
				intent.putExtra("stock", mSeckillItem.getStock());
				mContext.startActivity(intent);
			}
			// Runs for both branches and records this cell's tag, the item name and id, the device
			// UUID and the channel from listActivity.
			TBS.Adv.ctrlClicked(CT.Button, "SeckillGoods_P_Item_" + getTag(), "name="
					+ mSeckillItem.getName(), "id=" + mSeckillItem.getId(),
					"uuid=" + CloudUUID.getCloudUUID(), "from_channel=" + listActivity.mFROM);

		}

	}

}
