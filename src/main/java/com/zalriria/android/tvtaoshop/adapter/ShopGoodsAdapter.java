/*
 * Feeds a RecyclerView grid of shop goods, five cards to a row, showing either regular goods or
 * presale goods depending on a flag fixed at construction. Adapter positions run as follows: the
 * header with category and sort radio buttons at 0, an optional tip row at 1 when isShowDefault is
 * set, then the goods, then a footer that is only counted once the list is longer than one row.
 * Binding a goods card fills it, wires its click to tracking plus detail routing, and appends its
 * ids to comma-separated expose strings. Callers can rebuild those strings from a visible range,
 * read them or clear them. The context captured when holders are created is reused later to build
 * the header's buttons.
 */
package com.zalriria.android.tvtaoshop.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.tvtaoshop.fragment.ShopBaseFragment;
import com.zalriria.android.tvtaoshop.model.ShopConditionMO;
import com.zalriria.android.tvtaoshop.widget.ShopConditionScrollView;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.shop.model.ShopGoodsMO;
import com.zalriria.android.venueprotocol.shop.model.ShopPreGoodsMO;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;

import java.util.ArrayList;
import java.util.List;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

public class ShopGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes are returned by getItemViewType and matched in onCreateViewHolder; any value
     * not matched there, including VIEW_TYPE_GOODS, gets a goods card.
     */
    public static final int VIEW_TYPE_FOOTER = 1; // footer
    public static final int VIEW_TYPE_GOODS = 2; // item goods
    public static final int VIEW_TYPE_HEADER = 3; // header
    public static final int VIEW_TYPE_NO_GOODS_PLACEHOLDER = 5;
    /**
     * Grid width in cards. It drives the row_column position sent with click tracking, decides
     * which cards send focus up to the sort bar, and decides whether the footer is counted.
     */
    private static final int COLUMN_NUM = 5;
    public static final int VIEW_TYPE_NO_GOODS_TIP = 4; // no goods tip

    /**
     * Supplies the image loader, URI router, tracking helper and the recycler whose category and
     * sort focus targets get set; each of these uses is null-checked first.
     */
    private ShopBaseFragment fragment;
    /**
     * Only the list matching isPreSale is read. Lists are held by reference, and the add methods
     * grow the stored list in place.
     */
    private List<ShopGoodsMO> shopGoodsList;
    private List<ShopPreGoodsMO> shopPreGoodsList;
    /**
     * Every sort button built so far, in build order; searched by getSortBtnForText and never
     * cleared in this class.
     */
    private List<RadioButton> sortRadioButtonList = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder and used by getShopConditionRadioButton, so
     * header buttons can only be made after a holder has been created.
     */
    private Context context;
    private boolean isPreSale = false;
    /**
     * Read when binding the footer, whose text shows only when this is false; it starts true and
     * removeAllGoods sets it back to true.
     */
    private boolean hasNextPage = true;
    /**
     * When true, a tip row sits at position 1 and every goods position shifts by one more. Its
     * setter does not notify, so the caller must refresh the adapter.
     */
    private boolean isShowDefault = false;
    /**
     * Focus-up target for cards in the first grid row; it is only set from outside through
     * setLastSortBtn.
     */
    private RadioButton lastSortBtn;
    /**
     * First category button built; it is checked once all categories are added.
     */
    private RadioButton defaultCategoryBtn;
    private ShopConditionMO shopConditionMO;
    private View.OnFocusChangeListener focusChangeListener;
    /**
     * Static, so one value is shared by every instance; when true, cards request the 200x200 image
     * suffix instead of 300x300.
     */
    public static boolean lowMemMode;
    /**
     * Handed to both header scroll views through setLeftItem when a header holder is created.
     */
    View  leftView;

    /**
     * Comma-separated ids of bound or visible goods, kept in step with exposeShopIds. The getters
     * hand out these same builders.
     */
    private StringBuilder exposeItemIds = new StringBuilder();
    private StringBuilder exposeShopIds = new StringBuilder();

    public ShopGoodsAdapter(ShopBaseFragment fragment, boolean isPreSale, View leftView) {
        this.fragment = fragment;
        this.isPreSale = isPreSale;
        this.leftView =leftView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Kept for getShopConditionRadioButton, which builds header buttons during binding and has
        // no parent of its own to ask.
        context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_FOOTER) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaocomponent_goods_footer_view, parent, false);
            viewHolder = new FooterViewHolder(footerView);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaocomponent_goods_header_view, parent, false);
            viewHolder = new HeaderViewHolder(headerView, isPreSale,leftView);
        } else if (viewType == VIEW_TYPE_NO_GOODS_TIP) {
            View noGoodsTipView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaocomponent_no_goods_tip_view, parent, false);
            viewHolder = new TipViewHolder(noGoodsTipView);
        } else if (viewType == VIEW_TYPE_NO_GOODS_PLACEHOLDER) {
            View placeholderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaocomponent_no_goods_placeholder_view, parent, false);
            viewHolder = new PlaceholderViewHolder(placeholderView);
        } else {
            // Goods cards are built in code rather than inflated; GoodsViewHolder gives each one a
            // fixed size.
            viewHolder = new GoodsViewHolder(new EssenceGoodsCardV2(parent.getContext()));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            // Clears the recycled card's picture first, so an old image is not left showing while
            // the new one loads, or when the new goods has no image URL.
            goodsViewHolder.goodsCardV2.getGoodImg().setImageDrawable(null);

            // Maps the adapter position to a list index past the header and the optional tip. With
            // isShowDefault false, position 1 reads index 0; with it true, position 2 reads index
            // 0.
            int index;
            if (isShowDefault) {
                index = position - 2;
            } else {
                index = position - 1;
            }
            if (isPreSale) {
                ShopPreGoodsMO preGoodsMO = shopPreGoodsList.get(index);
                showPreGoodsView(goodsViewHolder, preGoodsMO, index);
            } else {
                ShopGoodsMO goodsMO = shopGoodsList.get(index);
                showGoodsView(goodsViewHolder, goodsMO, index);
            }
        } else if (holder instanceof HeaderViewHolder) {
            showHeaderView((HeaderViewHolder) holder);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tvFooter.setVisibility(hasNextPage ? View.INVISIBLE : View.VISIBLE);
        } else if (holder instanceof TipViewHolder) {
            showNoGoodsTip((TipViewHolder) holder);
        }

    }

    private void showNoGoodsTip(TipViewHolder holder) {
        // The frame shows only in default mode, which is also the only mode in which
        // getItemViewType hands out this row. Inside it, the no-goods text shows for an empty or
        // null list and the default-goods text shows otherwise.
        holder.flNoGoodsTip.setVisibility(isShowDefault ? View.VISIBLE : View.GONE);
        if (isPreSale) {
            if (shopPreGoodsList == null || shopPreGoodsList.size() == 0) {
                holder.tvNoGoodsTip.setVisibility(View.VISIBLE);
                holder.tvDefaultGoodsTip.setVisibility(View.GONE);
            } else {
                holder.tvNoGoodsTip.setVisibility(View.GONE);
                holder.tvDefaultGoodsTip.setVisibility(View.VISIBLE);
            }
        } else {
            if (shopGoodsList == null || shopGoodsList.size() == 0) {
                holder.tvNoGoodsTip.setVisibility(View.VISIBLE);
                holder.tvDefaultGoodsTip.setVisibility(View.GONE);
            } else {
                holder.tvNoGoodsTip.setVisibility(View.GONE);
                holder.tvDefaultGoodsTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the conditions and focus listener and rebinds only position 0; showHeaderView reads
     * both fields back when the header binds.
     */
    public void setHeaderViewData(ShopConditionMO shopConditionMO, View.OnFocusChangeListener focusChangeListener) {
        this.shopConditionMO = shopConditionMO;
        this.focusChangeListener = focusChangeListener;
        notifyItemChanged(0);
    }

    private void showHeaderView(HeaderViewHolder holder) {
        showShopCondition(holder, shopConditionMO, focusChangeListener);
    }

    public void setLastSortBtn(RadioButton lastSortBtn) {
        this.lastSortBtn = lastSortBtn;
    }

    /**
     * Display shop condition view,Such as category,sort.
     *
     * @param holder
     * @param shopConditionMO
     * @param focusChangeListener
     */
    private void showShopCondition(HeaderViewHolder holder, ShopConditionMO shopConditionMO, View.OnFocusChangeListener focusChangeListener) {

        // No buttons are built until setHeaderViewData has supplied conditions.
        if (shopConditionMO == null) {
            return;
        }

        List<ShopConditionMO.SortListBean> sortList;
        // Presale mode builds no category buttons here, so its header gets only the presale sort
        // list.
        if (isPreSale) {
            sortList = shopConditionMO.getPreSaleSortList();
        } else {
            sortList = shopConditionMO.getSortList();
            List<ShopConditionMO.CategoryListBean> categoryList = shopConditionMO.getCategoryList();
            if (categoryList != null && categoryList.size() > 0) {
                holder.hsvCategory.setVisibility(View.VISIBLE);
                // Categories are built once per header holder. Rebinding a group that is already
                // filled returns from the whole method, so the sort group below is left unchanged
                // too.
                if (holder.rgCategory.getChildCount() > 0) {
                    return;
                }
                RadioButton lastRadioButton = null;
                RadioButton currentRadioButton = null;
                for (int i = 0; i < categoryList.size(); i++) {
                    ShopConditionMO.CategoryListBean categoryBean = categoryList.get(i);
                    currentRadioButton = getShopConditionRadioButton(categoryBean.getName(), categoryBean.getId(), focusChangeListener);
                    // The button's plain tag already holds the category id, so its list position
                    // is kept under a separate keyed tag.
                    currentRadioButton.setTag(R.id.tvtaoshop_goods_category_position, i);
                    holder.rgCategory.addView(currentRadioButton);

                    // The first category becomes the default choice and is registered with the
                    // recycler as its category focus target.
                    if (i == 0) {
                        defaultCategoryBtn = currentRadioButton;
                        if (fragment != null && fragment.getRecyclerView() != null) {
                            fragment.getRecyclerView().setLastCategoryFocusView(currentRadioButton);
                        }
                    }
                    // Sets each pair of neighbours' next-focus left and right ids to point at each
                    // other.
                    if (lastRadioButton != null) {
                        currentRadioButton.setNextFocusLeftId(lastRadioButton.getId());
                        lastRadioButton.setNextFocusRightId(currentRadioButton.getId());
                    }
                    lastRadioButton = currentRadioButton;
                }
                if (defaultCategoryBtn != null) {
                    defaultCategoryBtn.setChecked(true);
                }
            } else {
                holder.hsvCategory.setVisibility(View.GONE);
            }
        }

        if (sortList != null && sortList.size() > 0) {
            // The same build-once rule applies to sort buttons: a filled sort group is not rebuilt
            // or appended to.
            if (holder.rgSort.getChildCount() > 0) {
                return;
            }
            RadioButton defaultSortBtn = null;
            for (int i = 0; i < sortList.size(); i++) {
                ShopConditionMO.SortListBean sortBean = sortList.get(i);

                // The sort value, not the label, becomes the button's tag; getSortBtnForText
                // compares against that tag.
                RadioButton currentRadioButton = getShopConditionRadioButton(sortBean.getText(), sortBean.getValue(), focusChangeListener);

                holder.rgSort.addView(currentRadioButton);
                if (i == 0) {
                    defaultSortBtn = currentRadioButton;
                    if (fragment != null && fragment.getRecyclerView() != null) {
                        fragment.getRecyclerView().setLastSortFocusView(currentRadioButton);
                    }
                }
                // Buttons are recorded here only on the first build, because the early return
                // above stops duplicates from being added later.
                sortRadioButtonList.add(currentRadioButton);
            }
            if (defaultSortBtn != null) {
                defaultSortBtn.setChecked(true);
            }
        }
    }

    private RadioButton getShopConditionRadioButton(String text, String tag, View.OnFocusChangeListener focusChangeListener) {
        // Dimensions are read as pixel offsets, and the text size is later applied with
        // COMPLEX_UNIT_PX, so the sp resource's scaling is applied once.
        int marginPx = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
        int paddingPx = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_20);
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.values_sp_24);

        RadioButton currentRadioButton = new RadioButton(context);
        // Margin goes only on the right, spacing buttons apart within the horizontal group.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, marginPx, 0);

        currentRadioButton.setLayoutParams(layoutParams);
        currentRadioButton.setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.values_dp_232));
        currentRadioButton.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        currentRadioButton.setSingleLine();
        currentRadioButton.setGravity(Gravity.CENTER);
        // A transparent button drawable hides the radio circle. The look then comes from the
        // background selector and the text color state list.
        currentRadioButton.setButtonDrawable(R.color.values_color_transparent);
        currentRadioButton.setTextColor(context.getResources().getColorStateList(R.color.tvtaoshop_goods_header_btn_textcolor));
        currentRadioButton.setText(text);
        currentRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        currentRadioButton.setPadding(paddingPx, 0, paddingPx, 0);
        currentRadioButton.setOnFocusChangeListener(focusChangeListener);
        currentRadioButton.setBackgroundResource(R.drawable.tvtaocomponent_tvtaoshop_goods_header_btn_selector);
        // The tag carries the category id or sort value that later lookups match on.
        currentRadioButton.setTag(tag);
        currentRadioButton.setSelected(true);
        currentRadioButton.setFocusable(true);
        currentRadioButton.setFocusableInTouchMode(true);
        currentRadioButton.setClickable(true);
        return currentRadioButton;
    }

    /**
     * Display goods view.
     *
     * @param goodsViewHolder
     * @param shopGoodsMO
     * @param index
     */
    private void showGoodsView(GoodsViewHolder goodsViewHolder, ShopGoodsMO shopGoodsMO, int index) {
        // Title
        goodsViewHolder.goodsCardV2.getGoodName().setText(shopGoodsMO.getTitle());
        //TV Coupon Rebate
        if (shopGoodsMO.getRebateBo() != null && !TextUtils.isEmpty(shopGoodsMO.getRebateBo().getCoupon())) {
            // A rebate line shows when a coupon is present. Otherwise its text is cleared and the
            // view is made INVISIBLE, so recycled cards keep the same layout either way.
            goodsViewHolder.goodsCardV2.getGoodRebate().setVisibility(View.VISIBLE);
            goodsViewHolder.goodsCardV2.getGoodRebate().setTxt("电视下单再返", shopGoodsMO.getRebateBo().getCouponFullMessage());
        } else {
            goodsViewHolder.goodsCardV2.getGoodRebate().setTxt("", "");
            goodsViewHolder.goodsCardV2.getGoodRebate().setVisibility(View.INVISIBLE);
        }
        //Price
        goodsViewHolder.goodsCardV2.setGoodsPrice(shopGoodsMO.getDisplayStrPrice());
        //Sales volume
        if (!TextUtils.isEmpty(shopGoodsMO.getTotalStr())) {
            // Prefers the preformatted total string; otherwise it formats the raw sold count with
            // NumberUtils.formatNumTenThousand.
            goodsViewHolder.goodsCardV2.getGoodsSale().setText("销量" + shopGoodsMO.getTotalStr());
        } else {
            goodsViewHolder.goodsCardV2.getGoodsSale().setText("销量" + NumberUtils.formatNumTenThousand(shopGoodsMO.getTotalSold()));
        }

        // image
        if (fragment != null && fragment.getImageLoadHelper() != null) {
            String imgUrl = shopGoodsMO.getPictureUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                // Appends a size suffix to the picture URL. For example, a URL ending in a.jpg
                // becomes a.jpg_300x300.jpg, or a.jpg_200x200.jpg in low-memory mode.
                if (lowMemMode) {
                    imgUrl += "_200x200.jpg";
                }else {
                    imgUrl += "_300x300.jpg";
                }
                fragment.getImageLoadHelper().disPlayImage(imgUrl, goodsViewHolder.goodsCardV2.getGoodImg());
            }
            // The tag picture is loaded as given, without a size suffix.
            String labelUrl = shopGoodsMO.getTitleTag();
            if (!TextUtils.isEmpty(labelUrl)) {
                fragment.getImageLoadHelper().disPlayImage(labelUrl, goodsViewHolder.goodsCardV2.getTaobaoTag());
            }
        }

        goodsViewHolder.goodsCardV2.showRealView();

        // Indexes 0 to 4 form the first row and send focus up to the last sort button. Other cards
        // get -1, which is View.NO_ID, and this also resets a recycled card that was once in the
        // first row.
        if (index < COLUMN_NUM && lastSortBtn != null) {
            goodsViewHolder.goodsCardV2.setNextFocusUpId(lastSortBtn.getId());
        } else {
            goodsViewHolder.goodsCardV2.setNextFocusUpId(-1);
        }

        String itemId = shopGoodsMO.getItemId();
        String shopId = shopGoodsMO.getShopId();
        // Runs on every bind, so scrolling back over a card appends its ids again; resetExposeData
        // rebuilds the strings from a visible range instead.
        setGoodsCardV2OnClickListener(goodsViewHolder, itemId, shopId, index);
        appendExposeData(itemId, shopId);
    }

    /**
     * Display pre goods view.
     *
     * @param goodsViewHolder
     * @param shopPreGoodsMO
     * @param index
     */
    private void showPreGoodsView(GoodsViewHolder goodsViewHolder, ShopPreGoodsMO shopPreGoodsMO, int index) {
        // Title
        goodsViewHolder.goodsCardV2.getGoodName().setText(shopPreGoodsMO.getTitle());

        //TV Coupon Rebate
        if (shopPreGoodsMO.getRebateBo() != null && !TextUtils.isEmpty(shopPreGoodsMO.getRebateBo().getCouponFullMessage())) {
            // Unlike regular goods, presale goods decide whether to show the rebate line from the
            // full coupon message itself.
            goodsViewHolder.goodsCardV2.getGoodRebate().setVisibility(View.VISIBLE);
            goodsViewHolder.goodsCardV2.getGoodRebate().setTxt("电视下单再返", shopPreGoodsMO.getRebateBo().getCouponFullMessage());
        } else {
            goodsViewHolder.goodsCardV2.getGoodRebate().setTxt("", "");
            goodsViewHolder.goodsCardV2.getGoodRebate().setVisibility(View.INVISIBLE);
        }
        //Price
        goodsViewHolder.goodsCardV2.setGoodsPrice(shopPreGoodsMO.getPrice());
        //Sales volume
        goodsViewHolder.goodsCardV2.getGoodsSale().setText(NumberUtils.formatNumTenThousand(shopPreGoodsMO.getPaySold()) + "人付款");

        // image
        if (fragment != null && fragment.getImageLoadHelper() != null) {
            String imgUrl = shopPreGoodsMO.getImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                if (lowMemMode) {
                    imgUrl += "_200x200.jpg";
                }else {
                    imgUrl += "_300x300.jpg";
                }
                fragment.getImageLoadHelper().disPlayImage(imgUrl, goodsViewHolder.goodsCardV2.getGoodImg());
            }
            String labelUrl = shopPreGoodsMO.getTagPicUrl();
            if (!TextUtils.isEmpty(labelUrl)) {
                fragment.getImageLoadHelper().disPlayImage(labelUrl, goodsViewHolder.goodsCardV2.getTaobaoTag());
            }
        }

        // No focus-up target is set for presale cards.
        goodsViewHolder.goodsCardV2.showRealView();
        String itemId = shopPreGoodsMO.getItemId();
        String shopId = shopPreGoodsMO.getShopId();
        setGoodsCardV2OnClickListener(goodsViewHolder, itemId, shopId, index);
        appendExposeData(itemId, shopId);
    }

    //Add data to expose string。
    private void appendExposeData(String itemId, String shopId) {
        //expose data
        if (!TextUtils.isEmpty(exposeItemIds.toString())) {
            exposeItemIds.append(",");
        }
        exposeItemIds.append(itemId);

        if (!TextUtils.isEmpty(exposeShopIds.toString())) {
            exposeShopIds.append(",");
        }
        exposeShopIds.append(shopId);
    }

    private void setGoodsCardV2OnClickListener(GoodsViewHolder goodsViewHolder, String itemId, String shopId, int index) {
        // Positions are 1-based row_column pairs. For example, index 7 gives column 7%5+1 = 3 and
        // row 7/5+1 = 2, so the position is 2_3.
        int column = (index % COLUMN_NUM) + 1;
        int row = index / COLUMN_NUM + 1;
        String pos = row + "_" + column;
        goodsViewHolder.goodsCardV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unless all three helpers are present, the click does nothing at all, neither
                // tracking nor navigation.
                if (fragment == null || fragment.getUriHandleHelper() == null || fragment.getUtHelper() == null) {
                    return;
                }
                UTHelper ut = fragment.getUtHelper();
                if (ut != null) {
                    JSONObject temp = new JSONObject();
                    // A failed put is only printed, and the click event is still sent with
                    // whatever keys were added.
                    try {
                        temp.put("item_id", itemId);
                        temp.put("shop_id", shopId);
                        temp.put("P", pos);
                        temp.put("spm", "a2o0j.17689445.itemlist." + pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // isPreSale is read at click time, while the ids and position were captured
                    // when the card was bound.
                    String buttonName = isPreSale ? "Button_ItemList_Presale" : "Button_ItemList";
                    ut.utClick("Page_Shop", buttonName, temp);
                }

                // The detail route form depends on VenueProtocolConfig.ISAPK; both forms carry the
                // item id.
                String routerUri = VenueProtocolConfig.ISAPK ? "zalriria://home?module=detail&_fr=shop&itemId=" + itemId : "zalririaSDK://goodsDetail?_fr=shop&id=" + itemId;
                fragment.getUriHandleHelper().handleUri(routerUri);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The footer is left out while the list fits in one row.
        int count = isShowDefault ? 3 : 2;
        // For example, in regular mode without the tip, 12 goods give 2+12 = 14 items: the header,
        // 12 cards, and the footer at position 13. Three goods give 2+3-1 = 4 items with no
        // footer, and an empty or null list gives 1, the header alone.
        if (isPreSale) {
            if (shopPreGoodsList != null) {
                count += shopPreGoodsList.size();
            }
            if (shopPreGoodsList == null || shopPreGoodsList.size() <= COLUMN_NUM) {
                count -= 1;
            }
        } else {
            if (shopGoodsList != null) {
                count += shopGoodsList.size();
            }
            if (shopGoodsList == null || shopGoodsList.size() <= COLUMN_NUM) {
                count -= 1;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters. The tip claims position 1 before the placeholder test, and the footer
        // slot is the first position after the goods, for example 13 for 12 goods without the tip.
        // Any later position reports goods.
        if (position == 0) {
            // header
            return VIEW_TYPE_HEADER;
        } else if (position == 1 && isShowDefault) {
            // no goods tip
            return VIEW_TYPE_NO_GOODS_TIP;
        } else if (position == 1 && getListSize() == 0) {
            // place holder
            return VIEW_TYPE_NO_GOODS_PLACEHOLDER;
        } else if (position == (isShowDefault ? 2 : 1) + getListSize() && getListSize() >= 0) {
            // footer
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_GOODS;
    }

    /**
     * Size of the list for the current mode, or 0 when that list is null.
     */
    private int getListSize() {
        if (isPreSale) {
            if (shopPreGoodsList != null) {
                return shopPreGoodsList.size();
            }
        } else {
            if (shopGoodsList != null) {
                return shopGoodsList.size();
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the slot rather than the goods in it.
        return position;
    }

    /**
     * Empties both builders in place, so builders already handed out by the getters see the
     * cleared content.
     */
    public void clearExposeData() {
        if (exposeItemIds != null && exposeShopIds != null) {
            exposeItemIds.delete(0, exposeItemIds.length());
            exposeShopIds.delete(0, exposeShopIds.length());
        }
    }

    /**
     * Rebuild the expose data from the goods between the first and the last visible item.
     *
     * @param firstVisibleItem
     * @param lastVisibleItem
     */
    public void resetExposeData(int firstVisibleItem, int lastVisibleItem) {
        // Walks adapter positions firstVisibleItem to lastVisibleItem inclusive. For example,
        // without the tip, positions 0 to 6 skip the header and add list indices 0 to 5. The last
        // position must not go past the footer slot, since any later position maps beyond the list
        // end.
        clearExposeData();
        boolean hasHeader = isShowDefault;
        int index = hasHeader ? 2 : 1;

        if (isPreSale) {
            // An empty list leaves both builders empty, since they were cleared above.
            if (shopPreGoodsList == null || shopPreGoodsList.size() == 0) {
                return;
            }
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                // Only VIEW_TYPE_GOODS items carry goods data
                if (getItemViewType(i) == VIEW_TYPE_GOODS) {
                    int goodsIndex = i - index;
                    ShopPreGoodsMO preGoodsMO = shopPreGoodsList.get(goodsIndex);
                    appendExposeData(preGoodsMO.getItemId(), preGoodsMO.getShopId());
                }
            }
        } else {
            if (shopGoodsList == null || shopGoodsList.size() == 0) {
                return;
            }
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                // Only VIEW_TYPE_GOODS items carry goods data
                if (getItemViewType(i) == VIEW_TYPE_GOODS) {
                    int goodsIndex = i - index;

                    ShopGoodsMO goodsMO = shopGoodsList.get(goodsIndex);
                    appendExposeData(goodsMO.getItemId(), goodsMO.getShopId());
                }
            }
        }
    }

    /**
     * Returns the live builder, not a copy; later binds and clears change what the caller holds.
     */
    public StringBuilder getExposeItemIds() {
        return exposeItemIds;
    }

    public StringBuilder getExposeShopIds() {
        return exposeShopIds;
    }

    /**
     * Does not notify the adapter; positions and counts change only after the caller refreshes it.
     */
    public void setShowDefault(boolean showDefault) {
        isShowDefault = showDefault;
    }

    public boolean isShowDefault() {
        return isShowDefault;
    }

    /**
     * Not notified either; the footer picks the value up on its next bind.
     */
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Keeps the caller's list itself and rebinds every position, the header included.
     */
    public void setShopGoods(List<ShopGoodsMO> shopGoodsList) {
        this.shopGoodsList = shopGoodsList;
        notifyDataSetChanged();
    }

    public void setShopPreGoods(List<ShopPreGoodsMO> shopPreGoods) {
        this.shopPreGoodsList = shopPreGoods;
        notifyDataSetChanged();
    }

    public List<ShopGoodsMO> getShopGoodsList() {
        return shopGoodsList;
    }

    public List<ShopPreGoodsMO> getShopPreGoodsList() {
        return shopPreGoodsList;
    }

    /**
     * Append component data。
     *
     * @param shopGoodsList
     */
    public void addShopGoods(List<ShopGoodsMO> shopGoodsList) {
        // The first page adopts the caller's list itself, and later pages are added into that same
        // list. That list must therefore support addAll, and the caller's first list grows with
        // each page.
        if (this.shopGoodsList == null) {
            this.shopGoodsList = shopGoodsList;
        } else {
            this.shopGoodsList.addAll(shopGoodsList);
        }
        notifyDataSetChanged();
    }

    /**
     * Append component data。
     *
     * @param shopPreGoodsList
     */
    public void addShopPreGoods(List<ShopPreGoodsMO> shopPreGoodsList) {
        if (this.shopPreGoodsList == null) {
            this.shopPreGoodsList = shopPreGoodsList;
        } else {
            this.shopPreGoodsList.addAll(shopPreGoodsList);
        }
        notifyDataSetChanged();
    }

    /**
     * Remove all data.
     */
    public void removeAllGoods() {
        // Only the current mode's list is dropped. Afterwards getItemCount is 1, just the header,
        // until new goods arrive.
        isShowDefault = false;
        hasNextPage = true;
        // The whole data set, header included, is notified as changed.
        if (isPreSale) {
            shopPreGoodsList = null;
        } else {
            shopGoodsList = null;
        }
        notifyDataSetChanged();
    }

    public RadioButton getDefaultCategoryBtn() {
        return defaultCategoryBtn;
    }

    /**
     * Compares text with each sort button's tag, which holds the sort value rather than the label,
     * and returns the first match or null.
     */
    public RadioButton getSortBtnForText(String text) {
        if (sortRadioButtonList != null) {
            for (RadioButton sortBtn : sortRadioButtonList) {
                String sortText = (String) sortBtn.getTag();
                if (TextUtils.equals(text, sortText)) {
                    return sortBtn;
                }
            }
        }
        return null;
    }

    /**
     * Holds the footer text whose visibility follows hasNextPage.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvFooter;

        FooterViewHolder(View v) {
            super(v);
            tvFooter = (TextView) v.findViewById(R.id.tv_footer);
        }
    }

    /**
     * Holds the tip frame and its two alternative texts, which showNoGoodsTip switches between.
     */
    static class TipViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flNoGoodsTip;
        TextView tvDefaultGoodsTip;
        TextView tvNoGoodsTip;

        TipViewHolder(View v) {
            super(v);
            flNoGoodsTip = (FrameLayout) v.findViewById(R.id.fl_no_goods_tip);
            tvDefaultGoodsTip = (TextView) v.findViewById(R.id.tv_default_goods_tip);
            tvNoGoodsTip = (TextView) v.findViewById(R.id.tv_no_goods_tip);
        }
    }

    /**
     * Carries no bound content; onBindViewHolder leaves it as inflated.
     */
    static class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        PlaceholderViewHolder(View v) {
            super(v);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ShopConditionScrollView hsvCategory; // category view
        ShopConditionScrollView hsvSort; // sort view
        RadioGroup rgCategory;
        RadioGroup rgSort;

        /**
         * Hides the category row up front in presale mode, and gives both scroll views the same
         * left view.
         */
        HeaderViewHolder(View v, boolean isPreSale, View leftView) {
            super(v);
            hsvCategory = (ShopConditionScrollView) v.findViewById(R.id.hsv_category);
            hsvSort = (ShopConditionScrollView) v.findViewById(R.id.hsv_sort);
            hsvCategory.setLeftItem(leftView);
            hsvSort.setLeftItem(leftView);
            rgCategory = (RadioGroup) v.findViewById(R.id.rg_category);
            rgSort = (RadioGroup) v.findViewById(R.id.rg_sort);
            hsvCategory.setVisibility(isPreSale ? View.GONE : View.VISIBLE);
        }

    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public String imgUrl;
        public EssenceGoodsCardV2 goodsCardV2;

        GoodsViewHolder(EssenceGoodsCardV2 v) {
            super(v);
            goodsCardV2 = v;
            // The MATCH_PARENT and WRAP_CONTENT values are replaced right away by fixed
            // dimensions, so every card in the grid has the same size.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.width = goodsCardV2.getResources().getDimensionPixelOffset(R.dimen.values_dp_216);
            lp.height = goodsCardV2.getResources().getDimensionPixelOffset(R.dimen.values_dp_320);
            goodsCardV2.setLayoutParams(lp);

        }
    }
}
