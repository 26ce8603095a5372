/*
 * Shows product cards in a RecyclerView whose first and last rows are empty padding rows, so
 * adapter position p maps to data index p - 1 in dataList. Three pieces of shared state drive how
 * each card is styled. currentIndex is the selected card, focused says whether the list had focus,
 * and currentBtn picks which of the selected card's two buttons is active. Callers change them
 * through setCurrentIndex, makeHorizontalShift and setScrollState, and every change leads to a
 * full notifyDataSetChanged rebind. Binding picks one of two info panels by the item's extension
 * type, formats cent-based prices, and loads card images only while the list is idle. It also
 * reports each item's exposure once per attach of a holder.
 */
package com.zalriria.android.tvpromotion.microDetail.view.goodList;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvdetail.util.ImageSpanCentre;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvpromotion.data.ItemDTO;
import com.zalriria.android.tvpromotion.data.ItemData;
import com.zalriria.android.tvpromotion.data.RebateBo;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;
import com.zalriria.android.tvpromotion.microDetail.ut.MicroUt;
import com.zalriria.android.tvpromotion.util.UiUtil;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class GoodListAdapter extends RecyclerView.Adapter<GoodListAdapter.VH>{

    /**
     * Values taken by currentBtn. makeHorizontalShift adds MOVE_LEFT or MOVE_RIGHT to currentBtn,
     * so BTN_BUY_NOW (0) plus MOVE_RIGHT (1) gives BTN_ADD_BAG (1).
     */
    public static int BTN_ADD_BAG=1;
    public static int BTN_BUY_NOW=0;

    /**
     * Added directly to currentBtn by makeHorizontalShift. consumeHorizontalShift uses them to
     * decide whether a move stays between the two buttons.
     */
    public static int MOVE_LEFT = -1;
    public static int MOVE_RIGHT = 1;
    String TAG = "GoodListAdapter";
    RecyclerView rv;
    int expandBtnHeight;
    /**
     * Height of the button panel on padding rows and on non-current cards, which collapses that
     * panel. The current card gets expandBtnHeight instead.
     */
    int contractBtnHeight = 0;
    float cornerRadius;
    /**
     * Index into dataList, not an adapter position. The card for it sits at layout position
     * currentIndex + 1.
     */
    int currentIndex = 0;
    /**
     * Starts true and is then sampled from rv.isFocused() on each setCurrentIndex. When it is
     * false, the current card shows the arrow instead of the focus border and enlarged scale.
     */
    boolean focused = false;
    int TYPE_TOP_PADDING = 1;
    int TYPE_CONTENT = 2;
    /**
     * Shared by all cards rather than stored per item. setCurrentIndex does not reset it, so the
     * button choice carries over when the selection moves to another card.
     */
    int currentBtn = 0;
    /**
     * Pixel text size used by resetActualPriceTextSize for short prices of up to four characters.
     * Longer prices get a smaller size.
     */
    float maxText1;
    int RED_TEXT_COLOR;
    /**
     * Prints at most two decimals and drops trailing zeros, so 19.5 prints as "19.5" and 10.0
     * prints as "10".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    ArrayList<ItemData> dataList;
    /**
     * Downward pixel offset for holder1, applied when a card shows neither a coupon line nor an
     * allowance line.
     */
    float daoShouJiaShiftY;
    /**
     * Negative 3dp horizontal offset that moves the shop name left when no type icon is shown in
     * front of it.
     */
    float shopNameTranslate;
    float dp1;
    /**
     * Pixel text size used for the ext-panel price when its text has five characters or fewer.
     * getConvertedSize shrinks it for longer text.
     */
    float priceTextSizeMax;

    /**
     * Corner radius arrays of eight floats passed to RoundImageView.setCorners, each entry set to
     * twice cornerRadius or to 0. radius1 is used for non-current cards and sets entries 0, 1, 6
     * and 7. radius2 is used for the current card and sets only entries 0 and 1.
     */
    float[] radius1;
    float[] radius2;

    /**
     * Stable ids are enabled, and getItemId returns the position, so ids follow adapter positions
     * rather than items. The passed list is kept as is, and addDataList appends to that same list.
     */
    public GoodListAdapter(RecyclerView recyclerView, int index, ArrayList<ItemData> dataList) {
        setHasStableIds(true);
        exposeSet = new ArrayMap<>();
        rv = recyclerView;
        currentIndex = index;
        // Every dimension here is read once, in pixels, from the RecyclerView's resources. Binding
        // then reuses these values without further resource lookups.
        expandBtnHeight = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_48);
        cornerRadius = recyclerView.getResources().getDimension(rca.rc.zalriria.R.dimen.values_dp_6);
        maxText1 = recyclerView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24);
        daoShouJiaShiftY = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_9);
        RED_TEXT_COLOR = ContextCompat.getColor(recyclerView.getContext(), rca.rc.zalriria.R.color.tvpromotion_text_color_red);
        shopNameTranslate = -recyclerView.getResources().getDimension(rca.rc.zalriria.R.dimen.values_dp_3);
        dp1 = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_1);
        priceTextSizeMax = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.values_sp_16);

        radius1 = new float[8];
        radius2 = new float[8];
        radius1[0] = cornerRadius * 2.0f;
        radius1[1] = cornerRadius * 2.0f;
        radius1[2] = 0;
        radius1[3] = 0;
        radius1[4] = 0;
        radius1[5] = 0;
        radius1[6] = cornerRadius * 2.0f;
        radius1[7] = cornerRadius * 2.0f;

        radius2[0] = cornerRadius * 2.0f;
        radius2[1] = cornerRadius * 2.0f;
        radius2[2] = 0;
        radius2[3] = 0;
        radius2[4] = 0;
        radius2[5] = 0;
        radius2[6] = 0;
        radius2[7] = 0;

        focused = true;
        this.dataList = dataList;
    }


    Map<Integer, ItemData> exposeSet;
    public Map getExposeSet() {
        return exposeSet;
    }

    /**
     * Logs the bound position, shop name and item id of an exposed item. It writes nothing unless
     * MicroDetail.isDEBUG() is true.
     */
    public static void print1(ItemData id, int index) {
        if (MicroDetail.isDEBUG()) {
            Log.d("goodListExposeUt", "ind:" + index + "    data:" + id.getShopName() + "  id:" + id.taobaoItemId());
        }
    }

    /**
     * Appends to the shared list and rebinds every row. The padding rows are therefore redrawn as
     * well.
     */
    public void addDataList(ArrayList<ItemData> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The two padding rows are always counted. An empty or null list gives 2 rows, which are
        // both padding, and a list of 5 items gives 7 rows.
        if (dataList == null || dataList.size() == 0) {
            return 2;
        }
        return dataList.size() + 2;
    }

    /**
     * Takes a data index, not an adapter position. It returns "" when the index is out of range or
     * the list is null.
     */
    public String getItemIdStr(int index) {
        ItemData ti = getItemData(index);
        if (ti == null) return "";
        return ti.taobaoItemId();
    }

    public String getSkuIdStr(int index) {
        ItemData ti = getItemData(index);
        if (ti == null) return "";
        return ti.getSkuId();
    }

    /**
     * Any failure, including an out-of-range index or a null list, is printed and turned into
     * null. Callers therefore check the result for null instead of catching exceptions.
     */
    public ItemData getItemData(int index) {
        try {
            return dataList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ItemData getItemData() {
        try {
            return dataList.get(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getItemIdStr() {
        return getItemIdStr(currentIndex);
    }

    /**
     * True only when the item at this data index has a non-empty eurl(). It is false for a missing
     * item.
     */
    public boolean getItemKm(int index) {
        ItemData tk = getItemData(index);
        if (tk == null) return false;
        boolean km = !TextUtils.isEmpty(tk.eurl());
        return km;
    }

    public boolean getItemKm() {
        return getItemKm(currentIndex);
    }


    private boolean isFocused() {
        return focused;
    }

    private boolean isCurrentIndex(int index) {
        return currentIndex == index;
    }


    /**
     * focused is sampled at call time, but the rebind is posted to run later. RecyclerView rejects
     * notifyDataSetChanged while it is computing a layout or scrolling, which posting avoids.
     */
    public void setCurrentIndex(RecyclerView rv, int index) {
        currentIndex = index;
        focused = rv.isFocused();
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_CONTENT gets the padding-row layout.
        if (viewType == TYPE_CONTENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria.R.layout.tvpromotion_good_item_new, parent, false);
            VH vh = new VH(v);
            vh.viewType = TYPE_CONTENT;
            // Content cards clip their children when the root is a RelativeLayout, so parts drawn
            // past the card bounds are cut off.
            if (v instanceof RelativeLayout) {
                ((RelativeLayout) v).setClipChildren(true);
            }
            return vh;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria.R.layout.tvpromotion_good_itemp, parent, false);
            VH vh = new VH(v);
            vh.viewType = TYPE_TOP_PADDING;
            return vh;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and getItemCount() - 1 are the padding rows. With an empty list, both rows
        // are padding and no content row exists.
        if (position == 0) {
            return TYPE_TOP_PADDING;
        }
        if (position == getItemCount() - 1) {
            return TYPE_TOP_PADDING;
        }
        return TYPE_CONTENT;
    }

    /**
     * Returns true when the move switches between the two buttons of the current card. For
     * example, currentBtn 0 with MOVE_RIGHT gives true, while currentBtn 1 with MOVE_RIGHT gives
     * false. A false result means the shift is not consumed here. makeHorizontalShift does not
     * clamp, so currentBtn stays in 0..1 only if shifts are first checked by this method.
     */
    public boolean consumeHorizontalShift(int i) {
        if (has2Btns(currentIndex)) {
            if (currentBtn == BTN_BUY_NOW && i == MOVE_RIGHT) {
                return true;
            } else if (currentBtn == BTN_ADD_BAG && i == MOVE_LEFT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only for the EXIT_TYPE_JU_ONE_YUAN_TRADE extension type, or when
     * allowanceAmount parses to 1 or more. For example, "500" gives one button, while "0", null or
     * unparsable text leaves id at 0 and gives two buttons. A missing item throws inside the try,
     * is caught, and also reports two buttons.
     */
    private boolean has2Btns(int index) {
        ItemData td = getItemData(index);
        int id = 0;
        try {
            if (ItemDTO.EXIT_TYPE_JU_ONE_YUAN_TRADE.equals(td.getItemExtType())) {
                return false;
            }
            if (td.allowanceAmount() != null) {
                id = Integer.parseInt(td.allowanceAmount());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return id < 1;
    }

    /**
     * Adds i to currentBtn without any range check, then posts a full rebind so the button
     * highlight moves.
     */
    public void makeHorizontalShift(RecyclerView rv, int i) {
        currentBtn += i;
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Cards with a single button always report BTN_BUY_NOW, whatever currentBtn holds.
     */
    public int getActiveBtn(int index) {
        Log.d(GoodListHolder.DEBUG_LOG_KEY, "onPress   index:" + currentIndex + "   has2Btns:" + has2Btns(index) + "    currentBtn:" + currentBtn);
        return has2Btns(index) ? currentBtn : BTN_BUY_NOW;
    }

    private boolean onBtn1() {
        return currentBtn == BTN_BUY_NOW;
    }

    private boolean onBtn2() {
        return currentBtn == BTN_ADD_BAG;
    }


    /**
     * direction is a DPAD key code. RIGHT shakes the current card at layout position currentIndex
     * + 1, UP shakes the first data row at position 1, and DOWN shakes the last data row at
     * getItemCount() - 2. A row that is not laid out returns no holder, and then nothing shakes.
     */
    public void shake(int direction) {
        if (direction == KeyEvent.KEYCODE_DPAD_RIGHT) {
            VH vh = (VH) rv.findViewHolderForLayoutPosition(currentIndex + 1);
            if (vh != null && vh.itemView != null) {
                UiUtil.shakeAnimator(vh.itemView, View.FOCUS_RIGHT);
            }
        }
        if (direction == KeyEvent.KEYCODE_DPAD_UP) {
            VH vh = (VH) rv.findViewHolderForLayoutPosition(1);
            if (vh != null && vh.itemView != null) {
                UiUtil.shakeAnimator(vh.itemView, View.FOCUS_UP);
            }
        }
        if (direction == KeyEvent.KEYCODE_DPAD_DOWN) {
            VH vh = (VH) rv.findViewHolderForLayoutPosition(getItemCount() - 2);
            if (vh != null && vh.itemView != null) {
                UiUtil.shakeAnimator(vh.itemView, View.FOCUS_DOWN);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        // Clearing the recorded id lets the posted exposure check in onBindViewHolder report this
        // item again after the view is re-attached.
        holder.itemId = "";
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // Adapter position 0 is padding, so content rows are offset by one into dataList.
        int dataPosition = position - 1;
        if (holder.viewType == TYPE_TOP_PADDING) {
            // Padding rows always render unfocused, at normal scale and with a collapsed button
            // panel.
            holder.focus.setVisibility(View.INVISIBLE);
            holder.setScale(1.0f);
            holder.setBtnHolderHeight(contractBtnHeight);
            return;
        }
        if (holder.viewType != TYPE_CONTENT) {
            return;
        }
        ItemData itemData = null;
        try {
            itemData = dataList.get(dataPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } catch (Throwable e) {
            return;
        }
        if (itemData == null) {
            return;
        }

        final ItemData finalData = itemData;
        final String itemId = getItemIdStr(dataPosition);

        // Posted so the exposure check runs after the bind has finished. It is skipped when the
        // view has no parent or when this holder already recorded the same id. Rebinds from
        // notifyDataSetChanged happen on every focus move, so the id check keeps them from
        // reporting the item again.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                boolean bindWindow = holder.itemView.getParent() != null;
                if (!bindWindow) {
                    return;
                }
                if (holder.itemId.equalsIgnoreCase(itemId)) {
                    return;
                }
                MicroUt.exposeItem(finalData);
                print1(finalData, position);
                holder.itemId = itemId;
            }
        });
        holder.shopName.setText(finalData.getShopName());
        final String itemName = finalData.itemName();
        // The tag records which item currently owns this text view. A head-tag image that arrives
        // after the holder was rebound to another item fails the identity check below and is
        // dropped.
        holder.goodName.setTag(finalData);
        holder.goodName.setText(itemName);
        if (!TextUtils.isEmpty(finalData.getItemExtHeadTag())) {
            MImageLoader.getInstance().displayImage(holder.itemView.getContext(), finalData.getItemExtHeadTag(), new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable bitmapDrawable) {
                    if (holder.goodName.getTag() != finalData) {
                        return;
                    }
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    // The icon is fitted to the text line. Its height becomes min(line height,
                    // bitmap height) and its width scales by the same ratio using integer
                    // division. For example, a 60x30 bitmap with a 24px line gives 48x24.
                    int h = holder.goodName.getLineHeight();
                    int h2 = bitmap.getHeight();
                    int hT = Math.min(h, h2);
                    int w = bitmap.getWidth() * hT / h2;
                    bitmapDrawable.setBounds(0, 0, w, hT);
                    // The leading underscore is covered on screen by the image span over index 0
                    // to 1, and the space keeps the icon apart from the name.
                    SpannableString ss = new SpannableString("_ " + itemName);
                    ss.setSpan(new ImageSpanCentre(bitmapDrawable, 2), 0, "_".length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.goodName.setText(ss);
                }

                @Override
                public void onLoadFailed(Drawable arg1) {
                    if (holder.goodName.getTag() != finalData) {
                        return;
                    }
                    holder.goodName.setText(itemName);
                }
            });
        }
        holder.arrow.setVisibility(View.INVISIBLE);
        // The arrow marks the current card only while the list is not focused. A focused current
        // card instead gets the border and 1.08 scale below.
        if (isCurrentIndex(dataPosition) && !isFocused()) {
            holder.arrow.setVisibility(View.VISIBLE);
        }
        if (isCurrentIndex(dataPosition) && isFocused()) {
            holder.focus.setVisibility(View.VISIBLE);
            holder.setScale(1.08f);
        } else {
            holder.focus.setVisibility(View.INVISIBLE);
            holder.setScale(1.0f);
        }
        // Only the current card shows its button panel at full height. It also uses the
        // alternative background and the radius2 corners.
        if (isCurrentIndex(dataPosition)) {
            holder.contentHolder.setBackgroundResource(rca.rc.zalriria.R.drawable.tvpromotion_corner_white_bg1);

            holder.setBtnHolderHeight(expandBtnHeight);
            holder.itemImg.setCorners(radius2);
        } else {
            holder.contentHolder.setBackgroundResource(rca.rc.zalriria.R.drawable.tvpromotion_corner_white_bg);

            holder.setBtnHolderHeight(contractBtnHeight);
            holder.itemImg.setCorners(radius1);
        }

        final String imgUrl = finalData.itemImage();
        // The tag under R.id.good_img holds the URL that was successfully shown, or "" after a
        // failure or a default image. It is used to skip reloading the same image on the frequent
        // rebinds.
        Object o = holder.itemImg.getTag(rca.rc.zalriria.R.id.good_img);
        String tag = (String) o;
        boolean hasUrl = !TextUtils.isEmpty(imgUrl);
        // Network loads start only while the list is idle and only when the URL differs from the
        // one already shown. When scrolling stops, setScrollState rebinds every row, which starts
        // any loads skipped during the scroll.
        if (this.isRvIdle() && hasUrl) {
            if (o == null || !imgUrl.equals(tag)) {
                MImageLoader.getInstance().displayImage(holder.itemView.getContext(), imgUrl, new TVImageViewTarget(holder.itemImg) {
                    @Override
                    public void onResourceReady(BitmapDrawable bitmapDrawable) {
                        holder.itemImg.setTag(rca.rc.zalriria.R.id.good_img, imgUrl);
                        holder.itemImg.setImageDrawable(bitmapDrawable);
                    }

                    @Override
                    public void onLoadFailed(Drawable arg1) {
                        // An empty tag never equals a non-empty URL, so the next idle bind tries
                        // the load again.
                        holder.itemImg.setTag(rca.rc.zalriria.R.id.good_img, "");
                    }
                }, rca.rc.zalriria.R.drawable.tvpromotion_pic_default2, rca.rc.zalriria.R.drawable.tvpromotion_pic_default2, 0);
            }
        } else {
            // While scrolling, or when there is no URL, the default picture is shown. A card that
            // already shows this exact URL keeps its image.
            if (o == null || !hasUrl || !imgUrl.equals(tag)) {
                holder.itemImg.setImageResource(rca.rc.zalriria.R.drawable.tvpromotion_pic_default2);
                holder.itemImg.setTag(rca.rc.zalriria.R.id.good_img, "");
            }
        }

        // Every extension type other than EXIT_TYPE_OTHER uses the ext panel, filled by
        // setDqbInfo, with a two-line name. EXIT_TYPE_OTHER uses the shop line and the price,
        // coupon and rebate panel with a one-line name.
        if (!ItemDTO.EXIT_TYPE_OTHER.equals(finalData.getItemExtType())) {
            holder.clGoodsExtInfo.setVisibility(View.VISIBLE);
            holder.shopLine.setVisibility(View.GONE);
            holder.clGoodsInfo.setVisibility(View.GONE);
            holder.goodName.setMaxLines(2);
            setDqbInfo(itemData, holder);
        } else {
            boolean flag = false;
            holder.goodName.setMaxLines(1);
            holder.clGoodsExtInfo.setVisibility(View.GONE);
            holder.shopLine.setVisibility(View.VISIBLE);
            holder.clGoodsInfo.setVisibility(View.VISIBLE);
            String typeUrl = "";
            // Only itemType "1" gets a type icon. Without it, the shop name is moved left by
            // shopNameTranslate to take up the freed space.
            if ("1".equals(finalData.itemType())) {
                typeUrl = "https://gw.alicdn.com/imgextra/i3/O1CN01lNssTx1GVfOQwOgPX_!!6000000000628-2-tps-38-21.png";
            }
            if (!TextUtils.isEmpty(typeUrl)) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                MImageLoader.getInstance().displayImage(holder.itemView.getContext(), typeUrl, holder.typeIcon);
                holder.shopName.setTranslationX(0);
            } else {
                holder.typeIcon.setVisibility(View.GONE);
                holder.shopName.setTranslationX(shopNameTranslate);
            }
            
            // Moves the shop name up by 1dp in both branches.
            holder.shopName.setTranslationY(-dp1);
            float pxPrice;
            try {
                String price = finalData.price();
                // Prices arrive as integer strings in cents. For example, "1999" becomes 19.99 and
                // "1000" becomes "10" through the "#.##" format. Any parse failure hides this
                // view.
                pxPrice = Integer.parseInt(price) / 100.0f;
                StringBuffer sb = new StringBuffer();
                sb.append("淘宝价：¥");
                String formattedPrice = decimalFormat.format(pxPrice);
                price = sb.append(formattedPrice).toString();
                SpannableString spannableString = new SpannableString(price);
                StrikethroughSpan ds = new StrikethroughSpan();
                // The label prefix contains no digits, so indexOf finds the appended number. The
                // strikethrough therefore covers only the price, not the label in front of it.
                int preLineIndex = price.indexOf(formattedPrice);
                spannableString.setSpan(ds, preLineIndex, price.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.originPrice.setText(spannableString);
                holder.originPrice.setVisibility(View.VISIBLE);
            } catch (Throwable e) {
                holder.originPrice.setVisibility(View.INVISIBLE);
            }

            float px;
            String formattedPromPrice = null;
            boolean isSet = false;
            try {
                // Uses the same cents-to-units conversion as the original price. For example,
                // "2550" becomes 25.5 and is printed as "25.5".
                String promPrice = finalData.promPrice();
                px = Integer.parseInt(promPrice) / 100.0f;
                formattedPromPrice = decimalFormat.format(px);
                resetActualPriceTextSize(holder.actualPrice, formattedPromPrice);
                isSet = true;
            } catch (Throwable e) {
            }

            // fall back to the regular price when the promotion price is unusable
            if (!isSet) {
                try {
                    String price = finalData.price();
                    px = Integer.parseInt(price) / 100.0f;
                    formattedPromPrice = decimalFormat.format(px);
                    resetActualPriceTextSize(holder.actualPrice, formattedPromPrice);
                } catch (Throwable e) {
                }
            }


            String couponT = null;
            try {
                // Values below 0.009 can only come from zero or negative cents and are turned into
                // "", which hides the coupon line. Unparsable text leaves couponT null, which also
                // counts as no coupon. For example, "300" gives 3.
                String couponAmount = finalData.couponAmount();
                px = Integer.parseInt(couponAmount) / 100.0f;
                String format = decimalFormat.format(px);
                couponT = String.format("券%s元", format);
                if (px < 0.009) {
                    couponT = "";
                }
            } catch (Throwable e) {
            }

            String allowT = null;
            try {
                // Follows the same rules as the coupon amount, using allowanceAmount. For example,
                // "0" gives "" and "150" gives 1.5.
                String couponAmount = finalData.allowanceAmount();
                px = Integer.parseInt(couponAmount) / 100.0f;
                String format = decimalFormat.format(px);
                allowT = String.format("购物金%s元", format);
                if (px < 0.009) {
                    allowT = "";
                }
            } catch (Throwable e) {
            }

            boolean hasCoupon = !TextUtils.isEmpty(couponT);
            boolean hasAllow = !TextUtils.isEmpty(allowT);
            boolean hasFanli = false;

            String s4 = "";
            // The rebate line can appear only when rebateInfo() is present and its coupon parses
            // to more than zero cents.
            RebateBo rebateBo = finalData.rebateInfo();
            if (rebateBo != null) {
                try {
                    String coupon = rebateBo.getCoupon();
                    px = Integer.parseInt(coupon) / 100.0f;
                    s4 = decimalFormat.format(px);
                    hasFanli = px > 0.000f;
                } catch (Throwable e) {
                }
            }
            // Both amounts present means coupon and allowance take the two lines, and the rebate
            // is not shown. flag records that at least one of coupon or allowance appears.
            if (hasCoupon && hasAllow) {
                holder.text2.setMaxLines(2);
                holder.text2.setText(couponT + "\n" + allowT);
                flag = true;
            } else
                if (hasCoupon && !hasAllow || !hasCoupon && hasAllow) {
                    if (hasFanli) {
                        holder.text2.setMaxLines(2);
                        String pre = TextUtils.isEmpty(couponT) ? allowT : couponT;
                        String after = String.format("约返%s元", s4);
                        holder.text2.setText(pre + "\n" + after);
                        flag = true;
                    } else {
                        holder.text2.setMaxLines(1);
                        String pre = TextUtils.isEmpty(couponT) ? allowT : couponT;
                        holder.text2.setText(pre);
                        flag = true;
                    }
                } else {
                    // Neither amount is present, so a single line shows either the rebate or the
                    // no-rebate message, and flag stays false.
                    holder.text2.setMaxLines(1);
                    if (hasFanli) {
                        String after = String.format("约返%s元", s4);
                        holder.text2.setText(after);
                    } else {
                        String no = "此商品暂无返利";
                        holder.text2.setText(no);
                    }
                }

            // Without a coupon or allowance line, hint1 is hidden and holder1 moves down by
            // daoShouJiaShiftY.
            if (flag) {
                holder.holder1.setTranslationY(0);
                holder.hint1.setVisibility(View.VISIBLE);
            } else {
                holder.holder1.setTranslationY(daoShouJiaShiftY);
                holder.hint1.setVisibility(View.INVISIBLE);
            }
        }

        // Only the current card's buttons are restyled here. Other cards keep whatever button
        // styling they had, but their panel has zero height.
        boolean has2Btns = has2Btns(dataPosition);
        if (isCurrentIndex(dataPosition)) {
            // While focused, the active button gets white text on a filled left or right half, and
            // the other button gets red text on a transparent background. A card with one button
            // shows btn1 alone, in white, on the filled corner background.
            if (isFocused()) {
                if (has2Btns) {
                    holder.btnLineHolder.setBackgroundResource(rca.rc.zalriria.R.drawable.tvpromotion_corner_bg1);
                    holder.divider1.setVisibility(View.GONE);
                    if (onBtn1()) {
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn1.setTextColor(Color.WHITE);
                        holder.btn1.setBackgroundResource(rca.rc.zalriria.R.drawable.tvpromotion_corner_bg2_left);
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setTextColor(RED_TEXT_COLOR);
                        holder.btn2.setBackgroundResource(R.color.tvcommon_transparent);
                    }
                    if (onBtn2()) {
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setTextColor(Color.WHITE);
                        holder.btn2.setBackgroundResource(rca.rc.zalriria.R.drawable.tvpromotion_corner_bg2_right);
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn1.setTextColor(RED_TEXT_COLOR);
                        holder.btn1.setBackgroundResource(R.color.tvcommon_transparent);
                    }
                } else {
                    holder.btnLineHolder.setBackgroundResource(rca.rc.zalriria.R.drawable.tvpromotion_corner_bg2);
                    holder.divider1.setVisibility(View.GONE);
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setBackgroundResource(R.color.tvcommon_transparent);
                    holder.btn1.setTextColor(Color.WHITE);
                    holder.btn2.setVisibility(View.GONE);
                }
            } else {
                // Without focus, the current card shows its buttons in red on transparent
                // backgrounds. The divider is visible only when two buttons are shown.
                holder.btnLineHolder.setBackgroundResource(rca.rc.zalriria.R.drawable.tvpromotion_corner_bg1);
                if (has2Btns) {
                    holder.divider1.setVisibility(View.VISIBLE);
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setBackgroundResource(R.color.tvcommon_transparent);
                    holder.btn1.setTextColor(RED_TEXT_COLOR);

                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setBackgroundResource(R.color.tvcommon_transparent);
                    holder.btn2.setTextColor(RED_TEXT_COLOR);
                } else {
                    holder.divider1.setVisibility(View.GONE);
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setBackgroundResource(R.color.tvcommon_transparent);
                    holder.btn1.setTextColor(RED_TEXT_COLOR);

                    holder.btn2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Text of four characters or fewer uses maxText1. Longer text is scaled by 7 / (length + 3),
     * so length 5 gives 7/8 of maxText1 and "199.99" (length 6) gives 7/9. At length 4 the formula
     * would give exactly 1, so the size does not jump at the threshold.
     */
    private void resetActualPriceTextSize(TextView tv, String txt) {
        tv.setText(txt);
        float px = maxText1;
        int length = txt.length();
        if (length > 4) {
            px = (maxText1 * 7) / (length + 3);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Only a real change of state rebinds. Returning to idle is what starts the image loads
     * skipped while scrolling.
     */
    public void setScrollState(int scrollState) {
        if (this.scrollState != scrollState) {
            this.scrollState = scrollState;
            notifyDataSetChanged();
        }
    }

    private boolean isRvIdle() {
        return this.scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Fills the ext panel. Each row is shown only when its text is non-empty and is hidden with
     * GONE otherwise. A null item leaves the panel as it was.
     */
    public void setDqbInfo(ItemData itemData, VH holder) {
        if (itemData == null) {
            return;
        }
//渲染限购信息
        if (!TextUtils.isEmpty(itemData.getItemExtSoldLimit())) {
            holder.tvLimit.setText(itemData.getItemExtSoldLimit());
            holder.tvLimit.setVisibility(View.VISIBLE);
        } else {
            holder.tvLimit.setVisibility(View.GONE);
        }
//渲染消息提示
        if (!TextUtils.isEmpty(itemData.getItemExtSoldTagText())) {
            // The same ownership tag as goodName uses. An image arriving after the holder was
            // rebound to another item fails the identity check and is dropped.
            holder.tvMessage.setTag(itemData);
            holder.tvMessage.setText(itemData.getItemExtSoldTagText());
            // 图片
            if (!TextUtils.isEmpty(itemData.getItemExtSoldTagUrl())) {
                // Only success is handled. The plain message text set above stays on screen if the
                // icon fails to load.
                MImageLoader.getInstance().displayImage(holder.itemView.getContext(), itemData.getItemExtSoldTagUrl(), new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        if (holder.tvMessage.getTag() != itemData) {
                            return;
                        }
                        Bitmap bitmap = resource.getBitmap();
                        int h = holder.tvMessage.getLineHeight();
                        int h2 = bitmap.getHeight();
                        int hT = Math.min(h, h2);
                        int w = bitmap.getWidth() * hT / h2;
                        resource.setBounds(0, 0, w, hT);
                        SpannableString ss = new SpannableString("_ " + itemData.getItemExtSoldTagText());
                        ss.setSpan(new ImageSpanCentre(resource, 2), 0, "_".length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.tvMessage.setText(ss);
                    }
                });
            }
            holder.tvMessage.setVisibility(View.VISIBLE);
        } else {
            holder.tvMessage.setVisibility(View.GONE);
        }
//渲染积分信息
        if (!TextUtils.isEmpty(itemData.getItemBenefitPoints())) {
            holder.tvDescription.setText(itemData.getItemBenefitPoints());
            holder.tvDescription.setVisibility(View.VISIBLE);
        } else {
            holder.tvDescription.setVisibility(View.GONE);
        }
//渲染补贴信息
        if (!TextUtils.isEmpty(itemData.getOfficialSubsidyAmountText())) {
            holder.tvSubsidy.setText(itemData.getOfficialSubsidyAmountText());
            holder.llSubsidy.setVisibility(View.VISIBLE);
        } else {
            holder.llSubsidy.setVisibility(View.GONE);
        }
//渲染价格信息
        if (!TextUtils.isEmpty(itemData.getPriceText())) {
            try {
                // The size is chosen from the length of getPriceText() alone, before the
                // two-character currency prefix is added.
                holder.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getConvertedSize(itemData.getPriceText().length()));
                String priceText = "¥ " + itemData.getPriceText();
                SpannableString ss = new SpannableString(priceText);
                // "# ".length() is 2, the length of the "¥ " prefix. The smaller sp12 size
                // therefore applies only to the currency symbol and its space.
                ss.setSpan(new AbsoluteSizeSpan(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_sp_12)), 0, "# ".length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tvPrice.setText(ss);
            } catch (Exception e) {

            }
            holder.tvPrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvPrice.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.getOriginalPriceText())) {
            try {
                String otherPriceText = "¥ " + itemData.getOriginalPriceText();
                SpannableString oss = new SpannableString(otherPriceText);
                oss.setSpan(new AbsoluteSizeSpan(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_sp_12)), 0, "# ".length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                StrikethroughSpan ds2 = new StrikethroughSpan();
                // The strikethrough starts after the two-character prefix, so only the number is
                // struck through.
                oss.setSpan(ds2, "# ".length(), otherPriceText.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tvOriginalPrice.setText(oss);
            } catch (Exception e) {

            }
            holder.tvOriginalPrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvOriginalPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Text of up to five characters keeps full size, and each extra character removes 10%. For
     * example, length 7 gives 0.8 of priceTextSizeMax. At length 15 or more the factor reaches
     * zero or below and is held at 0.1.
     */
    private float getConvertedSize(int length) {
        if (length <= 5) {
            return priceTextSizeMax;
        } else {
            float temp = (1 - (length - 5) * 0.1f);
            if (temp > 0) {
                return priceTextSizeMax * temp;
            } else {
                return priceTextSizeMax * 0.1f;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the stable id, matching setHasStableIds(true) in the
        // constructor.
        return position;
    }

    static class VH extends RecyclerView.ViewHolder {
        /**
         * Id of the last item whose exposure this holder reported. It is reset to "" when the view
         * is detached.
         */
        String itemId = "";
        ImageView focus;
        RelativeLayout btnHolder;
        RelativeLayout contentHolder;
        RoundImageView itemImg;
        TextView originPrice;
        TextView actualPrice;

        TextView hint1;

        View holder1;
        TextView text2;
        View btnLineHolder;
        View divider1;
        TextView btn1;
        TextView btn2;

        /**
         * Set in onCreateViewHolder. onBindViewHolder reads it instead of calling getItemViewType
         * again.
         */
        int viewType;

        private LinearLayout shopLine;
        private TextView tvMessage;
        private TextView tvLimit;
        private TextView tvSubsidy;
        private LinearLayout llSubsidy;
        private TextView tvPrice;
        private TextView tvOriginalPrice;
        private TextView tvAction;
        private TextView tvDescription;
        private ConstraintLayout clGoodsExtInfo;
        private RelativeLayout clGoodsInfo;
        ImageView typeIcon;
        TextView shopName;
        TextView goodName;
        View arrow;

        /**
         * Both layouts share this holder, so lookups for views missing from the padding layout
         * yield null. setScale and setBtnHolderHeight guard only against a missing btn_panel.
         */
        public VH(View itemView) {
            super(itemView);
            focus = (ImageView) itemView.findViewById(rca.rc.zalriria.R.id.focus_border);
            btnHolder = (RelativeLayout) itemView.findViewById(rca.rc.zalriria.R.id.btn_panel);
            contentHolder = (RelativeLayout) itemView.findViewById(rca.rc.zalriria.R.id.content_panel);
            itemImg = (RoundImageView) itemView.findViewById(rca.rc.zalriria.R.id.good_img);
            originPrice = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.origin_price);
            actualPrice = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.actual_price);

            hint1 = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.txt_1_2);

            holder1 = itemView.findViewById(rca.rc.zalriria.R.id.txt_1_holder);
            text2 = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.txt_2);
            btnLineHolder = itemView.findViewById(rca.rc.zalriria.R.id.btn_holder);
            divider1 = itemView.findViewById(rca.rc.zalriria.R.id.vdivider);
            btn1 = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.btn1);
            btn2 = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.btn2);

            typeIcon = (ImageView) itemView.findViewById(rca.rc.zalriria.R.id.type_icon);
            shopLine = (LinearLayout) itemView.findViewById(rca.rc.zalriria.R.id.shop_line);
            shopName = (TextView) itemView.findViewById(R.id.shop_name);
            goodName = (TextView) itemView.findViewById(R.id.good_name);
            arrow = itemView.findViewById(R.id.arrow);

            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            tvLimit = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.tv_limit);
            tvSubsidy = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.tv_subsidy);
            llSubsidy = (LinearLayout) itemView.findViewById(rca.rc.zalriria.R.id.ll_subsidy);
            tvPrice = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.tv_price);
            tvOriginalPrice = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.tv_original_price);
            tvAction = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.tv_action);
            tvDescription = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.tv_description);
            clGoodsExtInfo = (ConstraintLayout) itemView.findViewById(rca.rc.zalriria.R.id.cl_goods_ext_info);
            clGoodsInfo = (RelativeLayout) itemView.findViewById(R.id.cl_goods_info);
        }

        /**
         * Only the enlarged focus scale (1.08) lifts the button panel by 1px. The 1.01 threshold
         * keeps the normal scale of 1.0 out of that branch.
         */
        public void setScale(float scale) {
            if (itemView != null) {
                itemView.setScaleX(scale);
                itemView.setScaleY(scale);
            }
            if (scale > 1.01f) {
                if (btnHolder != null) {
                    btnHolder.setTranslationY(-1f);
                }
            } else {
                if (btnHolder != null) {
                    btnHolder.setTranslationY(0f);
                }
            }
        }

        /**
         * Writes the height into the existing layout params. setLayoutParams then requests a new
         * layout, and a height of 0 collapses the panel.
         */
        public void setBtnHolderHeight(int height) {
            if (btnHolder == null) return;
            ViewGroup.LayoutParams params = btnHolder.getLayoutParams();
            params.height = height;
            btnHolder.setLayoutParams(params);
        }
    }
}
