/*
 * Focusable tile that inflates a title, subtitle, background icon, picture and points labels into
 * itself, then restyles them from XML attributes and setter calls. Constructors that take
 * attributes first read them into fields in initAttrs; initView then inflates the layout and
 * applies those fields, so the two calls must run in that order. setFocusStatus switches
 * background, text colours and scale, and per view id the icon drawables, between focused and
 * normal looks. For the cart tile it reads the isEmptyCart flag that setIvItemPic sets, so
 * setIvItemPic should run before focus changes if the right icon is to appear.
 */
package com.yunos.zalriria.biz.mytaobao;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.zalriria.R;
import com.ixravan.dev.android.logger.ZpLogger;

/**
 * 新版我的淘宝内容icon
 */
public class ItemLayoutForNewMyTaobao extends ConstraintLayout {

    private static final String TAG = "ItemLayoutForNewMyTaoba";
    private TextView tvTitle;
    private TextView tvSubTitle;
    private RoundImageView ivItemPic;
    private TextView tvPointsSign;

    private String title;
    private String subtitle;
    private int mtbTitleTextcolor;
    private int mtbSubTitleTextcolor;
    private int mtbTitleSize;
    private int mtbSubTitleSize;

    private int mtbTitleMarginTop;
    private int mtbTitleMarginLeft;
    private int mtbSubTitleMarginTop;
    private int mtbSubTitleMarginLeft;
    private int mtbItemImage;

    private boolean mtbPicShowStatus;
    /**
     * Read from the mtbWide attribute; selects the smaller focus scale in setFocusStatus.
     */
    private boolean mtbIsWide = false;
    private View mItemLayout;
    private TextView tvTitlePoints;
    /**
     * Exposes the background icon view so callers can change it outside the setters here.
     */
    public ImageView getIvItemBg() {
        return ivItemBg;
    }

    private ImageView ivItemBg;

    /**
     * Starts true, so the cart tile shows the empty-cart drawables until setIvItemPic reports
     * items.
     */
    private boolean isEmptyCart = true;//购物车是否为空


    /**
     * This constructor skips initAttrs, so initView applies Java defaults: zero colours, text
     * sizes and padding, no background image, and empty title and subtitle.
     */
    public ItemLayoutForNewMyTaobao(Context context) {
        super(context);
        initView(context);
    }

    public ItemLayoutForNewMyTaobao(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
        initView(context);

    }

    public ItemLayoutForNewMyTaobao(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView(context);

    }


    private void initAttrs(Context context, AttributeSet attrs) {

        // Each dimension falls back to a dp resource and each colour to a colour resource when the
        // attribute is absent. The image falls back to 0, which leaves the background icon empty
        // in initView.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.itemLayoutNewMyTaobao);
        title = a.getString(R.styleable.itemLayoutNewMyTaobao_mtbTitle);
        subtitle = a.getString(R.styleable.itemLayoutNewMyTaobao_mtbSubTitle);
        mtbTitleSize = a.getDimensionPixelSize(R.styleable.itemLayoutNewMyTaobao_mtbTitleSize, getResources().getDimensionPixelSize(R.dimen.values_dp_30));
        mtbSubTitleSize = a.getDimensionPixelSize(R.styleable.itemLayoutNewMyTaobao_mtbSubTitleSize, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
        mtbTitleMarginTop = a.getDimensionPixelSize(R.styleable.itemLayoutNewMyTaobao_mtbTitleMarginTop, getResources().getDimensionPixelSize(R.dimen.values_dp_23));
        mtbTitleMarginLeft = a.getDimensionPixelSize(R.styleable.itemLayoutNewMyTaobao_mtbTitleMarginLeft, getResources().getDimensionPixelSize(R.dimen.values_dp_24));
        mtbSubTitleMarginTop = a.getDimensionPixelSize(R.styleable.itemLayoutNewMyTaobao_mtbSubTitleMarginTop, getResources().getDimensionPixelSize(R.dimen.values_dp_66));
        mtbSubTitleMarginLeft = a.getDimensionPixelSize(R.styleable.itemLayoutNewMyTaobao_mtbSubTitleMarginLeft, getResources().getDimensionPixelSize(R.dimen.values_dp_24));
        mtbItemImage = a.getResourceId(R.styleable.itemLayoutNewMyTaobao_mtbItemImage, 0);
        mtbTitleTextcolor = a.getColor(R.styleable.itemLayoutNewMyTaobao_mtbTitleTextcolor, getResources().getColor(R.color.color_ffd9a8));
        mtbSubTitleTextcolor = a.getColor(R.styleable.itemLayoutNewMyTaobao_mtbSubTitleTextcolor, getResources().getColor(R.color.color_b59b75));
        mtbPicShowStatus = a.getBoolean(R.styleable.itemLayoutNewMyTaobao_mtbPicShowStatus, false);
        mtbIsWide = a.getBoolean(R.styleable.itemLayoutNewMyTaobao_mtbWide, false);

        ZpLogger.d("ItemLayoutForMyTaoBao", " title " + title + " subtitle " + subtitle);
        // Recycled only after every value has been copied into fields, because the TypedArray
        // can't be read afterwards.
        a.recycle();
    }


    private void initView(Context context) {

        // Inflates with this as the root, so the layout's views become children of this tile and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_layout_for_new_mytaobao, this);

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTextColor(mtbTitleTextcolor);

        tvSubTitle = findViewById(R.id.tv_sub_title);
        tvSubTitle.setTextColor(mtbSubTitleTextcolor);

        ivItemPic = findViewById(R.id.iv_item_pic);
        ivItemPic.setDrawWay(RoundImageView.DrawWay.normal);
        ivItemBg = findViewById(R.id.iv_item_bg);
        tvPointsSign = findViewById(R.id.tv_points_sign);

        //设置属性
        tvTitle.setPadding(mtbTitleMarginLeft, mtbTitleMarginTop, 0, 0);
        // As for the title above, the margin attributes are applied as left and top padding inside
        // the text view, not as layout margins.
        tvSubTitle.setPadding(mtbSubTitleMarginLeft, mtbSubTitleMarginTop, 0, 0);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mtbTitleSize);
        tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mtbSubTitleSize);
        ivItemBg.setImageResource(mtbItemImage);
        tvTitlePoints = findViewById(R.id.tv_title_points);

        // A null or empty title from the attributes shows as empty text; the subtitle below is
        // handled the same way.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubTitle.setText(subtitle);
        } else {
            tvSubTitle.setText("");
        }
    }

    /**
     * Sets the title text. Only when isBold is true does it make the title bold and toggle the
     * points marker: for example "12345" hides the marker, while "1234" or empty text shows it.
     * With isBold false, the typeface and the marker's visibility stay as they were.
     */
    public void setTvTitle(CharSequence text, boolean isBold) {
        tvTitle.setText(text);
        if (isBold) {
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // 标题达到五位时隐藏积分标记
            if(!TextUtils.isEmpty(text) && text.length() >= 5){
                tvTitlePoints.setVisibility(View.GONE);
            }else{
                tvTitlePoints.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setTvTitleSize(int unit, float size) {
        tvTitle.setTextSize(unit, size);
    }

    public void setTvSubTitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            tvSubTitle.setText(text);
        } else {
            tvSubTitle.setText("");
        }
    }

    public void setTextColor(int titleColor, int subTitleColor) {
        tvTitle.setTextColor(titleColor);
        tvSubTitle.setTextColor(subTitleColor);
    }

    /**
     * Applies the shared look first, then id-specific overrides. The view argument only supplies
     * the id; background, scale and colours change on this tile.
     */
    public void setFocusStatus(View view, boolean hasFocus) {

        if (hasFocus) {
            setBackgroundResource(R.drawable.bg_item_select);
            setTextColor(getResources().getColor(R.color.color_7b4722), getResources().getColor(R.color.color_7b4722));
            // Example: a wide tile grows by 4 percent when focused and any other tile by 8
            // percent; losing focus resets both to 1.
            if(mtbIsWide) {
                setScaleX(1.04f);
                setScaleY(1.04f);
            }else{
                setScaleX(1.08f);
                setScaleY(1.08f);
            }
        } else {
            setBackgroundResource(0);
            setTextColor(getResources().getColor(R.color.color_e9c693), getResources().getColor(R.color.color_b2976f));
            setScaleX(1f);
            setScaleY(1f);
        }

        int id = view.getId();
        // These three ids keep white text in both states, overriding the colours set above.
        if (id == R.id.item_points || id == R.id.item_card_bag || id == R.id.item_points_exchange) {
            setTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        } else if (id == R.id.item_cart) {
            // Four drawable sets are possible: empty or not, each focused or not. isEmptyCart
            // comes from the last setIvItemPic call.
            if (isEmptyCart) {//空购物车
                if (hasFocus) {
                    setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_cart_focused);
                } else {
                    setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_cart_normal);
                }
            } else {
                if (hasFocus) {
                    setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_cart_goods_focused);
                } else {
                    setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_cart_goods_normal);
                }
            }

        } else if (id == R.id.item_order_wait_for_pay) {
            // These two order tiles undo the shared focus background and scale, so only their icon
            // drawables change with focus.
            setBackgroundResource(0);
            setScaleX(1f);
            setScaleY(1f);
            if (hasFocus) {
                setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_order_wait_for_pay_focused);
            } else {
                setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_order_wait_for_pay_normal);
            }

        } else if (id == R.id.item_order_all) {
            setBackgroundResource(0);
            setScaleX(1f);
            setScaleY(1f);

            if (hasFocus) {
                setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_order_all_focused);
            } else {
                setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_order_all_normal);
            }

        } else if (id == R.id.item_collection) {
            // Each remaining id pairs the select background with its focused icon, or the default
            // background with its normal icon. Ids not listed here keep only the shared changes.
            if (hasFocus) {
                setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_collection_focused);
            } else {
                setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_collection_normal);
            }

        } else if (id == R.id.item_follow) {
            if (hasFocus) {
                setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_follow_focused);
            } else {
                setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_follow_normal);
            }

        } else if (id == R.id.item_footprint) {
            if (hasFocus) {
                setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_footprint_focused);
            } else {
                setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_footprint_normal);
            }
        } else if (id == R.id.item_address) {
            if (hasFocus) {
                setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_address_focused);
            } else {
                setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_address_normal);
            }

        } else if (id == R.id.item_general_rules) {
            if (hasFocus) {
                setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_general_rules_focused);
            } else {
                setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_general_rules_normal);
            }

        } else if (id == R.id.item_user_agreement) {
            if (hasFocus) {
                setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_user_agreement_focused);
            } else {
                setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_user_agreement_normal);
            }

        } else if (id == R.id.item_settings || id == R.id.item_degrade) {
            // Settings and degrade share the same icon pair.
            if (hasFocus) {
                setIvItemBgResource(R.drawable.bg_item_default_select, R.drawable.bg_item_cancel_account_focused);
            } else {
                setIvItemBgResource(R.drawable.bg_item_default, R.drawable.bg_item_cancel_account_normal);
            }
        }

    }


    /**
     * Updates the cart tile from an item count and a picture URL. Any count above zero marks the
     * cart as non-empty; with a URL it also sets the goods background, loads the picture through
     * MImageLoader and shows it. With an empty URL it only hides the picture and leaves the
     * background as it was. A count of zero or less marks the cart as empty, hides the picture and
     * shows the empty-cart background.
     */
    public void setIvItemPic(int itemNum, String pic) {
        ZpLogger.d(TAG, "pic = " + pic);

        if (itemNum > 0) {
            isEmptyCart = false; //非空购物车

            if (!TextUtils.isEmpty(pic)) {
                ivItemBg.setImageResource(R.drawable.bg_item_cart_goods_normal);
                MImageLoader.getInstance().displayImage(getContext(), pic, ivItemPic);
                ivItemPic.setVisibility(View.VISIBLE);
            } else {
                ivItemPic.setVisibility(View.GONE);
            }
        } else {  //空购物车
            isEmptyCart = true;
            ivItemPic.setVisibility(View.GONE);
            ivItemBg.setImageResource(R.drawable.bg_item_cart_normal);
        }

    }

    /**
     * bgId goes to the view background and srcId to the image drawn on top of it, so both layers
     * change together.
     */
    public void setIvItemBgResource(int bgId, int srcId) {
        ivItemBg.setBackgroundResource(bgId);
        ivItemBg.setImageResource(srcId);
    }

    /**
     * Null or empty text clears the points label instead of leaving the old value.
     */
    public void setTvPointsSign(CharSequence text) {

        if (!TextUtils.isEmpty(text)) {
            tvPointsSign.setText(text);
        } else {
            tvPointsSign.setText("");
        }
    }

}
