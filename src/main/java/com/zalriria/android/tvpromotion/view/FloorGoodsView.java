/*
 * Renders one product card in a TV promotion grid: an image, a title that may start with an inline
 * icon, a price, and a row of coupon or rebate amounts, plus an alternative extended panel with
 * limits, tags, subsidy, prices and an action button. inflate binds an ItemData and fills in all
 * the text; startRender and stopRender later load the image and show or hide the content. The card
 * registers itself with the data as a weak observer, so onRebateUpdate can re-run setPromInfo when
 * rebate data changes, and stopObserve ends that link. Focus enlarges the card and restyles it,
 * and onFocusChanged reads the bound data, so inflate must run before the card can gain or lose
 * focus.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvdetail.util.ImageSpanCentre;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvos.widget.AutoSplitTextView;
import com.zalriria.android.tvpromotion.data.ItemData;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import rca.rc.zalriria.R;

/**
 * Each asynchronous image callback checks that this card is still bound to the item it was started
 * for before it writes, because cards are reused for other items.
 */
public class FloorGoodsView extends FrameLayout implements ItemData.RebateUpdateObserver {

    /**
     * Chosen by the caller in inflate. Together with the item's extended type, it picks between
     * the extended panel and the standard panel.
     */
    private boolean isDqb;

    private TextView coupon,rebate,couponTitle,rebateTitle,originalPrice;
    private ImageView bgView;
    /**
     * Applied to both axes while focused, so the card draws 8% larger than its layout bounds.
     */
    public final float SCALE_RATE = 1.08f;
    /**
     * The "#.##" pattern drops trailing zeros, so 5.0 formats as "5" and 129.9 as "129.9". One
     * instance is shared by every amount on this card.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("#.##");

    private LinearLayout llSubsidy;
    private View container;
    private ConstraintLayout clGoodsInfo,clGoodsExtInfo;
    private ImageView itemImage;
    private AutoSplitTextView itemTitle;
    private TextView promPrice;
    private TextView promDesc;
    private TextView tvMessage;
    private TextView tvLimit;
    private TextView tvSubsidy;
    private TextView tvPrice;
    private TextView tvOriginalPrice;
    private TextView tvAction;
    private TextView tvDescription;

    public FloorGoodsView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // findViews can look them up directly.
        LayoutInflater.from(context).inflate(R.layout.tvpromotion_itemlayout_floorgoods_dqb,this,true);
        // Focusable so remote D-pad navigation can land on the card and drive onFocusChanged.
        setFocusable(true);
        findViews();
    }

    public FloorGoodsView(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.tvpromotion_itemlayout_floorgoods_dqb,this,true);
        setFocusable(true);
        findViews();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private void findViews(){
        // Base size for getConvertedSize, which shrinks the extended-panel price from this value.
        priceTextSizeMax = getResources().getDimensionPixelSize(R.dimen.values_dp_24);
        // The view ids come from two R classes, matching the layout that was inflated above.
        container=findViewById(com.yunos.voice.R.id.container);
        itemImage=(ImageView) findViewById(R.id.itemImage);
        itemTitle=(AutoSplitTextView)findViewById(R.id.itemTitle);
        originalPrice=(TextView) findViewById(R.id.originPrice);
        promPrice=(TextView) findViewById(R.id.promprice);
        coupon=(TextView) findViewById(com.yunos.voice.R.id.coupon);
        couponTitle=(TextView) findViewById(R.id.coupontitle);
        rebate=(TextView) findViewById(R.id.rebate);
        rebateTitle=(TextView) findViewById(R.id.rebatetitle);
        promDesc=(TextView) findViewById(R.id.promdesc);
        bgView= (ImageView) findViewById(com.yunos.voice.R.id.bg);

        tvMessage= (TextView) findViewById(com.yunos.voice.R.id.tv_message);
        tvLimit= (TextView) findViewById(R.id.tv_limit);
        tvSubsidy= (TextView) findViewById(R.id.tv_subsidy);
        llSubsidy= (LinearLayout) findViewById(R.id.ll_subsidy);
        tvPrice= (TextView) findViewById(R.id.tv_price);
        tvOriginalPrice= (TextView) findViewById(R.id.tv_original_price);
        tvAction= (TextView) findViewById(R.id.tv_action);
        tvDescription= (TextView) findViewById(R.id.tv_description);
        clGoodsInfo= (ConstraintLayout) findViewById(com.yunos.voice.R.id.cl_goods_info);
        clGoodsExtInfo= (ConstraintLayout) findViewById(R.id.cl_goods_ext_info);
    }

    /**
     * The item currently bound by inflate. Observer and image callbacks compare against it to drop
     * results that belong to an earlier item.
     */
    private ItemData data;
    /**
     * Clears the observer on the bound item so rebate updates stop reaching this card. The item
     * itself stays bound.
     */
    public void stopObserve(){
        if(data != null){
            data.setObserver(null);
        }
    }

    /**
     * The item whose image was last requested. null forces the next startRender to load again.
     */
    private ItemData displayingData=null;

    /**
     * Requests the image only when the bound item differs from the one last requested, so repeated
     * calls for the same item do not reload it. The placeholder is set first so a reused card does
     * not show the previous item's picture, and a size suffix is appended to the URL. The
     * container is made visible even when nothing is bound.
     */
    public void startRender() {
        if(data != null && displayingData != data){
            displayingData = data;
            itemImage.setImageResource(R.drawable.tvpromotion_item_default);
            if(data != null && !TextUtils.isEmpty(data.itemImage())){
                MImageLoader.getInstance().displayImage(getContext(), data.itemImage()+"_360x360.jpg" ,itemImage,
                        R.drawable.tvpromotion_item_default,R.drawable.tvpromotion_item_default,0);
            }
        }
        container.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the card's layout space. Clearing displayingData makes the
     * next startRender reload the image.
     */
    public void stopRender(){
        displayingData = null;
        container.setVisibility(INVISIBLE);
    }

    /**
     * Resetting displayingData here means the next startRender loads this item's image rather than
     * skipping it as already shown.
     */
    public void inflate(final ItemData data, int columnIndex, boolean isDqb){
        this.data = data;
        this.isDqb =isDqb;
        displayingData=null;
        // Held weakly, so the data does not keep a detached card alive.
        data.setObserver(new WeakReference<ItemData.RebateUpdateObserver>(this));
        promPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_24));
        itemImage.setImageResource(R.drawable.tvpromotion_item_default);
        // The title takes one of three forms: a remote head-tag icon before the name, the bundled
        // icon for item type "1", or the plain name. In the remote case the plain name shows until
        // the image arrives.
        if(!TextUtils.isEmpty(this.data.getItemExtHeadTag())){
            itemTitle.setText(data.itemName());
            MImageLoader.getInstance().displayImage(getContext(), this.data.getItemExtHeadTag(), new TVImageTarget() {

                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    if (FloorGoodsView.this.data != data) return;
                    Bitmap bitmap = resource.getBitmap();
                    // Scales the icon to the title's line height and keeps its aspect ratio. A
                    // 60×30 bitmap with a 24px line height becomes 48×24.
                    int maxHeight = Math.min(itemTitle.getLineHeight(), bitmap.getHeight());
                    resource.setBounds(0, 0, bitmap.getWidth() * maxHeight / bitmap.getHeight(), maxHeight);

                    // The "_" at index 0 is replaced on screen by the ImageSpan, and the space
                    // separates the icon from the name.
                    String title = "_ " + FloorGoodsView.this.data.itemName();
                    SpannableString mSpannable = new SpannableString(title);

                    ImageSpan imgSpan = new ImageSpanCentre(resource, 2);
                    mSpannable.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    itemTitle.setText(mSpannable);
                }
            });
        }else if("1".equals(data.itemType())) {
            // Decoded from resources on every inflate that takes this branch, then sized the same
            // way as the remote icon.
            Bitmap tmallIconBmp = BitmapFactory.decodeResource(getResources(), R.drawable.tvpromotion_icon_tmall);
            Drawable drawable = new BitmapDrawable(tmallIconBmp);
            int maxHeight = Math.min(itemTitle.getLineHeight(), tmallIconBmp.getHeight());
            drawable.setBounds(0, 0, tmallIconBmp.getWidth() * maxHeight / tmallIconBmp.getHeight(), maxHeight);
            String title = "_ " + data.itemName();
            SpannableString mSpannable = new SpannableString(title);
            ImageSpan imgSpan = new ImageSpanCentre(drawable, 2);
            mSpannable.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            itemTitle.setText(mSpannable);
        }else{
            itemTitle.setText(data.itemName());
        }

        // Reused below for the struck-through original price.
        float price;
        boolean promPriceIsEmpty = TextUtils.isEmpty(this.data.promPrice());
        try {
            String promPrice;
            if (!promPriceIsEmpty) {
                // Prices arrive as integer cents. For example, "12990" becomes 129.9, and "#.##"
                // formats it as "¥ 129.9", with at most two decimals and no trailing zeros. If
                // parsing fails, promPrice is cleared.
                price = Integer.parseInt(this.data.promPrice())/100.f;
                if(price < 0){
                    price = 0;
                }
                promPrice = "¥ " + decimalFormat.format(price);
                SpannableString spannableString=new SpannableString(promPrice);
                // The first two characters, "¥ ", are drawn at 12dp, and the amount after them is
                // bold.
                spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.values_dp_12)),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),2,promPrice.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                this.promPrice.setText(spannableString);
            } else {
                // With no promotional price, the regular price is shown in the same slot and
                // style.
                price = Integer.parseInt(this.data.price())/100.f;
                promPrice = "¥ " + decimalFormat.format(price);
                SpannableString spannableString=new SpannableString(promPrice);
                spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.values_dp_12)),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),2,promPrice.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                this.promPrice.setText(spannableString);
            }
        }catch (Exception e){
            // Any failure, such as a null or non-numeric price or a value beyond int range, leaves
            // the price slot empty.
            this.promPrice.setText("");
        }
        // The coupon and rebate row is filled for both panels.
        setPromInfo();

        boolean showOriginalPrice;
        // A null extended type also counts as not "OTHER", so it selects the extended panel when
        // isDqb is set.
        if(isDqb && !"OTHER".equals(this.data.getItemExtType())) {
            clGoodsInfo.setVisibility(GONE);
            clGoodsExtInfo.setVisibility(VISIBLE);
            // The extended panel has its own original-price view, tvOriginalPrice.
            originalPrice.setVisibility(GONE);
            setDqbInfo();
        } else {
            clGoodsExtInfo.setVisibility(GONE);
            clGoodsInfo.setVisibility(VISIBLE);

            showOriginalPrice = true;
            try{
                price = Integer.parseInt(this.data.price())/100.f;
                // The label contains no digits, so indexOf finds the amount right after "¥". For
                // "12990" the strike covers only "129.9".
                StringBuffer buffer=new StringBuffer("淘宝价：").append("¥");
                String price2=decimalFormat.format(price);
                buffer.append(price2);
                String desc=buffer.toString();
                SpannableString spannableString=new SpannableString(desc);
                spannableString.setSpan(new StrikethroughSpan(),desc.indexOf(price2),desc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                originalPrice.setText(spannableString);
                originalPrice.setVisibility(showOriginalPrice ? VISIBLE : GONE);
            }catch (Exception e){
                // An unparsable regular price hides the original-price line.
                originalPrice.setVisibility(GONE);
            }
        }
    }


    /**
     * Computes two flags from cent amounts: hasCoupon when couponAmount is above 0, and shopRebate
     * when allowanceAmount is above 0. If both are set, both slots show as they are. Otherwise the
     * rebate info, when present, fills the gaps with an estimated rebate. For example,
     * couponAmount "500", allowanceAmount "0" and a rebate coupon of "1234" show a coupon of 5元
     * and an estimated 12.34元. An exception inside the rebate-info block leaves the slots as they
     * stood before it.
     */
    private void setPromInfo(){
        boolean hasCoupon = false;
        try {
            // A null or unparsable amount hides the coupon slot and leaves hasCoupon false. A
            // parsed 0 still shows "0元" at this stage.
            double coupon = Integer.parseInt(data.couponAmount())/100.f;
            if(coupon > 0){
                hasCoupon = true;
            }else{
                hasCoupon = false;
            }
            String apm = String.format("%s元", decimalFormat.format(coupon));
            couponTitle.setText("券");
            this.coupon.setText(apm);
            this.coupon.setVisibility(VISIBLE);
            couponTitle.setVisibility(VISIBLE);
        } catch (Exception e) {
            this.coupon.setVisibility(GONE);
            couponTitle.setVisibility(GONE);
        }


        boolean shopRebate = false;
        try {
            // The rebate slot is shown only for a positive allowance, unlike the coupon slot
            // above.
            double rebate = Integer.parseInt(data.allowanceAmount())/100.f;
            if(rebate > 0){
                shopRebate = true;
            }else{
                shopRebate = false;
            }
            String ausAmount = String.format("%s元", decimalFormat.format(rebate));
            rebateTitle.setText("购物金");
            this.rebate.setText(ausAmount);
            this.rebate.setVisibility(shopRebate ? VISIBLE : GONE);
            rebateTitle.setVisibility(shopRebate ? VISIBLE : GONE);
        }catch (Exception e){
            this.rebate.setVisibility(GONE);
            rebateTitle.setVisibility(GONE);
        }


        // 有返利信息时显示约返内容
        boolean isCybrand = (data.rebateInfo() != null);
        if(shopRebate && hasCoupon){
            return;
        }
        if(isCybrand){
            String apm = "";
            try{
                // Neither amount is set, so the rebate slot shows either the estimated rebate or
                // the no-rebate message, with an empty amount.
                if(!shopRebate && !hasCoupon){
                    int shopRebate2 = Integer.parseInt(data.rebateInfo().getCoupon());
                    if(shopRebate2 > 0){
                        rebateTitle.setText("约返");
                        this.rebate.setText(decimalFormat.format(shopRebate2/100.f)+"元");
                    }else{
                        this.rebate.setText("");
                        rebateTitle.setText("此商品暂不返利");
                    }
                    rebateTitle.setVisibility(VISIBLE);
                    this.rebate.setVisibility(VISIBLE);
                }else if(!hasCoupon){
                    int shopRebate2 = Integer.parseInt(data.rebateInfo().getCoupon());
                    if(shopRebate2 > 0){
                        rebateTitle.setText("约返");
                        this.rebate.setText(decimalFormat.format(shopRebate2/100.f)+"元");
                        this.rebate.setVisibility(VISIBLE);
                        rebateTitle.setVisibility(VISIBLE);
                    }else{
                        // The rebate slot keeps the allowance, so it is not repeated in the coupon
                        // slot.
                        this.coupon.setVisibility(GONE);
                        couponTitle.setVisibility(GONE);
                        return;
                    }
                    try {
                        double allowance = Integer.parseInt(data.allowanceAmount())/100.f;
                        apm = String.format("%s元", decimalFormat.format(allowance));
                        this.coupon.setText(apm);
                        this.coupon.setVisibility(VISIBLE);
                        couponTitle.setText("购物金");
                        couponTitle.setVisibility(VISIBLE);
                    } catch (Exception e){
                        this.coupon.setVisibility(GONE);
                        couponTitle.setVisibility(GONE);
                    }
                }else if(!shopRebate){
                    int shopRebate2 = Integer.parseInt(data.rebateInfo().getCoupon());
                    if(shopRebate2 > 0){
                        rebateTitle.setText("约返");
                        this.rebate.setText(decimalFormat.format(shopRebate2/100.f)+"元");
                        this.rebate.setVisibility(VISIBLE);
                        rebateTitle.setVisibility(VISIBLE);
                    }else{
                        rebateTitle.setVisibility(GONE);
                        this.rebate.setVisibility(GONE);
                    }
                }
            }catch (Exception e){

            }
        }else{
            // Without rebate info, a card with neither amount shows the no-rebate message.
            // Otherwise each slot follows its own flag, so a coupon of 0 is hidden here.
            if(!shopRebate && !hasCoupon){
                this.rebate.setText("");
                rebateTitle.setText("此商品暂不返利");
                rebateTitle.setVisibility(VISIBLE);
                this.rebate.setVisibility(VISIBLE);
            }else{
                couponTitle.setVisibility(hasCoupon ? VISIBLE : GONE);
                this.coupon.setVisibility(hasCoupon ? VISIBLE : GONE);
                rebateTitle.setVisibility(shopRebate ? VISIBLE : GONE);
                this.rebate.setVisibility(shopRebate ? VISIBLE : GONE);
            }
        }
    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Swaps the card background between its focused and unfocused drawables.
        bgView.setImageResource(gainFocus? R.drawable.tvpromotion_goods_bg : com.yunos.voice.R.drawable.tvcommon_iv_image_default);
        if (!TextUtils.isEmpty(data.getActivityStatus())) {
            // Only the active status "1" changes with focus. The unfocused style matches the one
            // setDqbInfo applies for that status.
            if ("1".equals(data.getActivityStatus())) {
                if (gainFocus) {
                    tvAction.setBackgroundResource(R.drawable.tvpromotion_action_status);
                    tvAction.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tvAction.setBackgroundResource(R.drawable.tvpromotion_action_status_msq_nomal);
                    tvAction.setTextColor(Color.parseColor("#ff3300"));
                }
            }
        }
        // Scales about the view's pivot, so the enlarged card spills past its bounds.
        setScaleX(gainFocus ? SCALE_RATE : 1f);
        setScaleY(gainFocus ? SCALE_RATE : 1f);

        postInvalidate();

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Because the scaled card draws outside its own bounds, the parent is invalidated too, so
        // the area the card grows into or shrinks out of is repainted.
        if(getParent() instanceof View){
            ((View)getParent()).postInvalidate();
        }
    }

    @Override
    public void onRebateUpdate(ItemData data) {
        // Drops updates from an item this card is no longer bound to.
        if(this.data != data){
            return;
        }
        // Only the coupon and rebate row is refreshed. The title and prices stay as inflate set
        // them.
        setPromInfo();
    }

    float priceTextSizeMax;
    /**
     * Fills the extended panel. Each field is hidden when its text is empty, so a reused card does
     * not keep the previous item's values.
     */
    public void setDqbInfo() {
        if(this.data == null) {
            return;
        }

        if(!TextUtils.isEmpty(this.data.getItemExtSoldLimit())) {
            tvLimit.setText(this.data.getItemExtSoldLimit());
            tvLimit.setVisibility(VISIBLE);
        } else {
            tvLimit.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(this.data.getItemExtSoldTagText())) {
            tvMessage.setText(this.data.getItemExtSoldTagText());
            if(!TextUtils.isEmpty(this.data.getItemExtSoldTagUrl())) {
                // The icon loads asynchronously. The plain text shows until it arrives.
                final ItemData bound = this.data;
                MImageLoader.getInstance().displayImage(getContext(), this.data.getItemExtSoldTagUrl(), new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        // bound records the item this request was made for. A card rebound before
                        // the icon arrives ignores the result.
                        if (FloorGoodsView.this.data != bound) return;
                        Bitmap bitmap = resource.getBitmap();
                        int maxHeight = Math.min(tvMessage.getLineHeight(), bitmap.getHeight());
                        resource.setBounds(0, 0, bitmap.getWidth() * maxHeight / bitmap.getHeight(), maxHeight);
                        // The same "_" placeholder scheme as the title, with the icon scaled to
                        // tvMessage's line height.
                        String title = "_ " + FloorGoodsView.this.data.getItemExtSoldTagText();
                        SpannableString mSpannable = new SpannableString(title);
                        ImageSpan imgSpan = new ImageSpanCentre(resource, 2);
                        mSpannable.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvMessage.setText(mSpannable);
                    }
                });
            }
            tvMessage.setVisibility(VISIBLE);
        } else {
            tvMessage.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(this.data.getItemBenefitPoints())) {
            tvDescription.setText(this.data.getItemBenefitPoints());
            tvDescription.setVisibility(VISIBLE);
        } else {
            tvDescription.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(this.data.getOfficialSubsidyAmountText())) {
            tvSubsidy.setText(this.data.getOfficialSubsidyAmountText());
            llSubsidy.setVisibility(VISIBLE);
        } else {
            llSubsidy.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(this.data.getPriceText())) {
            try{
                // The price text is used as given, not converted from cents. Its length sets the
                // font size through getConvertedSize.
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(this.data.getPriceText().length()));
                String itemExtPrice = "¥ "+ this.data.getPriceText();
                SpannableString spannableString=new SpannableString(itemExtPrice);
                spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.values_dp_12)),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvPrice.setText(spannableString);
            }catch (Exception e){

            }

            tvPrice.setVisibility(VISIBLE);
        } else {
            tvPrice.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(this.data.getOriginalPriceText())) {
            try{

                // The 12dp "¥ " prefix is excluded from the strikethrough, which covers only the
                // amount.
                String itemExtPrice = "¥ "+ this.data.getOriginalPriceText();
                SpannableString priceOri=new SpannableString(itemExtPrice);
                priceOri.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.values_dp_12)),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceOri.setSpan(new StrikethroughSpan(),2,itemExtPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvOriginalPrice.setText(priceOri);
            }catch (Exception e){

            }
            tvOriginalPrice.setVisibility(VISIBLE);
        } else {
            tvOriginalPrice.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(this.data.getActivityStatus())) {
            // Status "1" gets the active button style, and any other non-empty status gets the
            // sold-out style.
            if("1".equals(this.data.getActivityStatus())) {
                tvAction.setText("马上抢");
                tvAction.setTextColor(Color.parseColor("#ff3300"));
                tvAction.setBackgroundResource(R.drawable.tvpromotion_action_status_msq_nomal);

            } else {
                tvAction.setText("已抢完");
                tvAction.setTextColor(Color.parseColor("#ffffff"));
                tvAction.setBackgroundResource(R.drawable.tvpromotion_action_status_yqw);
            }
            tvAction.setVisibility(VISIBLE);
        } else {
            tvAction.setVisibility(GONE);
        }

    }

    /**
     * Up to 5 characters keep the full size, each extra character removes 10%, and the result
     * never drops below 10%. With a 48px base, length 7 gives 38.4px and length 16 gives 4.8px.
     */
    private float getConvertedSize(int textLen) {
        if (textLen <= 5)
            return priceTextSizeMax;
        float scale = 1f - (textLen - 5) * 0.1f;
        if (scale > 0f)
            return priceTextSizeMax * scale;
        else
            return priceTextSizeMax * 0.1f;
    }
}
