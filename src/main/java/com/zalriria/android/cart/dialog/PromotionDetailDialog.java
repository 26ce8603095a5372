/*
 * Shows a full-screen cart popup with the checked items in a three-column grid under a header, a
 * scrollable list of promotion rows, price totals and a submit button. setData walks a component
 * tree from a root component, grouping components by tag, then fills the grid adapter, inflates
 * promotion rows and writes the prices. After each item check change, refresh repeats the same
 * pass from the presenter's data context, whether the request succeeds or fails. setData reads
 * views built in onCreateView, so it must run after that and before the dialog is attached, which
 * is when the adapter is handed to the grid. interceptFocus decides focus moves between the grid
 * and the submit button.
 */
package com.zalriria.android.cart.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.request.IRequestCallback;
import com.zalriria.android.cart.event.SelectEventHandler;
import com.zalriria.android.cart.event.SubmitEventHandler;
import com.zalriria.android.cart.util.CartJsonUtil;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.cart.view.RootFocusConstraintLayout;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.venuewares.VMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * Acts as its own item-check listener for the grid adapter and as the focus-search hook of the
 * root layout, so both check callbacks and focus decisions land in this class.
 */
public class PromotionDetailDialog extends FullScreenDialog implements CheckItemAdapter.OnItemCheckListener, RootFocusConstraintLayout.FocusSearchIntercept {
    private  RootFocusConstraintLayout rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private CheckItemAdapter adapter;
    private SelectEventHandler  eventHandler;
    private ConstraintLayout detailArea;
    private CartPresenter  presenter;
    /**
     * Promotion row container. Its first two children are kept, every row after them is rebuilt by
     * setData and refresh, and its scroll position is driven by the submit button's up and down
     * keys.
     */
    private LinearLayout promotions;
    /**
     * Remote image loaded as the detail area background each time the dialog is attached.
     */
    private final String  promotionBg = "https://gw.alicdn.com/imgextra/i4/O1CN01PFHzDl1M50JTIBpDJ_!!6000000001382-2-tps-681-1080.png";

    private ConstraintLayout totalPriceArea;
    private ConstraintLayout totalPromotionArea;
    private TextView submitButton;
    private TextView totalPrice;
    private TextView totalDiscount;
    private TextView sumPrice;
    /**
     * Key of the root component passed to setData. refresh uses it to look the component up again
     * and does nothing while it is empty.
     */
    private String rootComponentKey;
    /**
     * Pixel size of the 14dp dimension, reused for the grid's side padding (three times this
     * value) and for item offsets.
     */
    private int space;
    private SubmitEventHandler submitEventHandler;

    public PromotionDetailDialog(Activity activity) {
        super(activity);
    }



    @Override
    public View onCreateView() {
        rootView = (RootFocusConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.tvcart_common_dialog_pricedetail, null);
        initView();
        return rootView;
    }

    private void initView() {
        // Focus searches inside the root layout are routed to interceptFocus.
        rootView.setFocusSearchIntercept(this);
        recyclerView = (RecyclerView) rootView.findViewById(com.yunos.voice.R.id.recyclerview);

        space = getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_14);
        recyclerView.setPadding(space * 3, 0, space * 3, 0);
        // Children may draw outside the grid's bounds, into the padding set above.
        recyclerView.setClipChildren(false);
        detailArea = (ConstraintLayout) rootView.findViewById(R.id.detailarea);
        // The grid itself never takes focus; focus lands on its item views instead.
        recyclerView.setFocusable(false);

        promotions = (LinearLayout) rootView.findViewById(R.id.promotions);
        totalPriceArea = (ConstraintLayout) rootView.findViewById(R.id.totalprice);
        totalPromotionArea = (ConstraintLayout) rootView.findViewById(R.id.totalpromotion);
        submitButton = (TextView) rootView.findViewById(R.id.btnsubmit);

        totalPrice = (TextView) rootView.findViewById(R.id.tv_total_price);
        totalDiscount = (TextView) rootView.findViewById(R.id.tv_total_promotion);
        sumPrice = (TextView) rootView.findViewById(R.id.tv_sum);
        gridLayoutManager = new GridLayoutManager(getContext(), 3){
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                // Scrolls by the distance between the child's vertical centre and the grid's, both
                // in screen coordinates, so the focused item settles mid-grid. Example: child
                // centre 900 and grid centre 540 scrolls down 360. Returning true suppresses
                // RecyclerView's default scroll-into-view.
                Rect scrapRect = new Rect();
                child.getGlobalVisibleRect(scrapRect);
                Rect parentRect = new Rect();
                parent.getGlobalVisibleRect(parentRect);
                parent.smoothScrollBy(0, scrapRect.centerY() - parentRect.centerY());
                return true;
            }
        };
        // The header spans the whole row; items in an incomplete last row are widened to fill it.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Position 0 is the header. With n adapter positions there are n-1 items, and
                // (n-1)/3*3 of them fill full rows, so those positions take one span each.
                // Example: n=8 gives 7 items, and positions 1 to 6 take span 1.
                if (position == 0) {
                    return 3;
                } else if (position <= (adapter.getItemCount() - 1) / 3 * 3) {
                    return 1;
                }

                // Only the leftover items of the last row get here, and (n-1)%3 is how many there
                // are. One leftover spans all three columns; two leftovers split as 2 then 1.
                // Example: n=6 gives 5 items, so position 4 spans 2 and position 5 spans 1.
                switch ((adapter.getItemCount() - 1) %3) {
                    case 0:
                        return 3;
                    case 2:
                        return position==(adapter.getItemCount() - 1)?1:2;
                    case 1:
                        return 3;
                }

                return 3;
            }

        });

        // Top gap for the first item row, 15dp rather than the 14dp used elsewhere.
        int hspace = getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_15);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int spanCount = adapter.getItemCount()/3;
                int pos = parent.getChildAdapterPosition(view);
                // -1 is RecyclerView.NO_POSITION, returned for a view without a valid adapter
                // position; such a view gets no extra offset.
                if (pos == -1) {
                    return ;
                }
                // The header has no top gap. Positions 1 to 3, the first item row under it, get
                // the hspace top gap, and every other item gets space on all four sides.
                if (pos == 0) {
                    outRect.set(space, 0 , space, space);
                } else if (pos < 4 && pos > 0 ){
                    outRect.set(space, hspace, space, space);
                } else {
                    outRect.set(space, space, space, space);
                }

            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        submitButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the submit button has focus, up and down scroll the promotion list in
                // steps of half its visible height instead of moving focus.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With only the two fixed children there are no promotion rows, so the key is
                    // not consumed here.
                    if (promotions.getChildCount() <= 2) {
                        return false;
                    }
                    // bottom is the lower visible edge in content coordinates and maxBottom is the
                    // bottom of the last row. Example: height 400, scrollY 0 and a last row ending
                    // at 700 give bottom 400, so down scrolls min(200, 300) = 200.
                    int bottom = promotions.getScrollY() + promotions.getHeight();
                    int maxBottom = promotions.getChildAt(promotions.getChildCount() - 1).getBottom();
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && bottom < maxBottom) {
                        promotions.scrollBy(0, Math.min(promotions.getHeight() / 2, maxBottom - bottom));
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && bottom > promotions.getHeight()) {
                        // bottom exceeds the height only when scrollY is above zero, and height -
                        // bottom equals -scrollY, so up never scrolls past the top. Example:
                        // scrollY 100 scrolls by max(-200, -100) = -100.
                        promotions.scrollBy(0, Math.max(-promotions.getHeight() / 2, promotions.getHeight() - bottom));
                        return true;
                    }
                }

                // Any other key, or an up or down with nothing left to scroll, is passed on
                // unconsumed.
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is checked, a toast says no item is selected, and both the submit
                // and the click tracking are skipped.
                int count = ComponentBizUtils.getCheckedCount(presenter.getDataContext());
                if (count == 0) {
                    UI3Toast.makeToast(getContext(), "您还没有选择宝贝哦").show();
                    return;
                }

                // Submission runs only for a non-null, non-empty checked list; once the count is
                // non-zero, the click event below is sent either way.
                List<IComponent>  list = ComponentBizUtils.getCheckedItems(presenter.getDataContext());
                if (list != null && list.size() > 0) {
                    submitEventHandler.handleEvent();
                }

                Map<String, String> args = new HashMap<>();

                // button_name comes from the submit component's submit.title field and is left out
                // when that field is missing or empty.
                if (presenter.getSubmitComponent() != null) {
                    String key = CartJsonUtil.getPathField(presenter.getSubmitComponent().getFields(), String.class, "submit", "title");
                    if (!TextUtils.isEmpty(key)) {
                        args.put("button_name", key);
                    }
                }
                args.put("spm", "a2o0j.11561458.pop_discount_detail.checkout");
                // Extra tracking arguments from the submit component are merged into the same map
                // before sending.
                CartJsonUtil.mergeUTArgs(args, presenter.getSubmitComponent());
                TVTracker.onClick().withArgs1("click_bnt_pop_discount_detail_checkout").withData(args).send();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The image loads asynchronously; the detail area gets it as its background only once the
        // bitmap is ready.
        MImageLoader.getInstance().displayImage(getContext(), promotionBg, new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                detailArea.setBackgroundDrawable(resource);
            }
        });

        // The adapter exists only after setData, so attaching before setData leaves the grid
        // without one.
        if (recyclerView != null && adapter != null) {
            recyclerView.setAdapter(adapter);
        }

        // Initial focus goes to the submit button, not to the grid.
        if (submitButton != null) {
            submitButton.requestFocus();
        }
        TVTracker.onExpose().withArgs1("expose_pop_discount_detail").withData("spm","a2o0j.11561458.pop_discount_detail").send();
    }

    public void setData(CartPresenter presenter, Component dg) {

        this.presenter = presenter;
        this.rootComponentKey = dg.getKey();
        // A new adapter is built on every call. Stable ids let RecyclerView keep item views
        // matched to items across the notifyDataSetChanged in refresh.
        this.adapter = new CheckItemAdapter(this.presenter);
        this.adapter.setHasStableIds(true);
        this.eventHandler = new SelectEventHandler(presenter);
        this.submitEventHandler = new SubmitEventHandler(presenter);
        eventHandler.setPopup(true);
        Map<String, Object> groups = new HashMap<>();
        findPromotions(dg, groups);
        Component ip;
        // A wrongly typed entry fails the cast, is caught and is treated as absent; the same
        // pattern guards every map read below.
        try {
           ip = (Component) groups.get("checkedItemList");
        } catch (Exception e) {
            e.printStackTrace();
            ip = null;
        }
        List<Component> promotions;
        // When the tree has a checkedItemList component, its items field is overwritten with the
        // keys of all currently checked items, and those that are Component instances go to the
        // adapter. Without that component, neither setCheckedItems nor the check listener is set,
        // so grid checks are not reported here.
        if (ip != null) {
            List<IComponent>  list = ComponentBizUtils.getCheckedItems(presenter.getDataContext());
            List<Component> checkedItems = new ArrayList<>();
            JSONArray items = new JSONArray();
            if (list != null) {
                for (IComponent checkedItem : list) {
                    items.add(checkedItem.getKey());
                    if (checkedItem instanceof Component) {
                        checkedItems.add((Component)checkedItem);
                    }
                }
            }
            ip.getFields().put("items", items);
            adapter.setCheckedItems(checkedItems);
            adapter.setOnItemCheckListener(this);
        }

        try {
            promotions = (List<Component>) groups.get("promtions");
        } catch (Exception e) {
            e.printStackTrace();
            promotions = null;
        }

        // Children 0 and 1 are kept. Everything after them is a promotion row from an earlier call
        // and is removed before rows are added again.
        if (this.promotions.getChildCount() > 2) {
            this.promotions.removeViews(2, this.promotions.getChildCount() - 2);
        }

        if (promotions != null) {
            // One 40dp full-width row is added per promotion component, in tree order, and the
            // fullwidth yen sign in the price text is swapped for the regular one.
            for (Component item : promotions) {
                View view  = LayoutInflater.from(getContext()).inflate(R.layout.tvcart_common_promotionitem, null);
                TextView itemTitle = (TextView) view.findViewById(androidx.media.R.id.title);
                TextView itemContent = (TextView) view.findViewById(androidx.media.R.id.text);
                itemTitle.setText(item.getFields().getString("title"));

                itemContent.setText(item.getFields().getString("price").replace("￥", "¥"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_40));
                this.promotions.addView(view, params);
            }
        }

        renderPriceInfo(groups);
    }

    /**
     * Depth-first walk that stores any component tagged checkedItemList, allItemPrice,
     * totalDiscountPay or totalPricePay under that tag, so a later match in walk order replaces an
     * earlier one. Every promotion-tagged component is appended to the list under promtions. That
     * list is created on the first visit, so after any call with a non-null root the map holds it,
     * even when empty. A null root or map leaves the map untouched.
     */
    private void findPromotions(Component dg, Map<String, Object> groups) {
        if (dg != null && groups != null) {
            if ("checkedItemList".equals(dg.getTag())) {
                groups.put("checkedItemList", dg);
            }
            if ("allItemPrice".equals(dg.getTag())) {
                groups.put("allItemPrice", dg);
            }

            if ("totalDiscountPay".equals(dg.getTag())) {
                groups.put("totalDiscountPay", dg);
            }

            if ("totalPricePay".equals(dg.getTag())) {
                groups.put("totalPricePay", dg);
            }

            List<Component> promotions = null;
            try {
                promotions = (List<Component>) groups.get("promtions");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (promotions == null) {
                promotions = new ArrayList<>();
                groups.put("promtions", promotions);

            }
            if ("promotion".equals(dg.getTag())) {

                promotions.add(dg);
            }
            // Only children that are Component instances are searched; other IComponent types,
            // with their subtrees, are skipped.
            if (dg.getChildren() != null) {
                for (IComponent c : dg.getChildren()) {
                   if (c instanceof Component) {
                        findPromotions((Component) c, groups);
                    }
                }

            }

        }
    }

    @Override
    public void onItemCheckChange(Component item, boolean checked) {
        // A null item is ignored and no request is sent.
        if (item == null) {
            return;
        }


        // The response is passed through unchanged. Success and error both call refresh, so the
        // popup redraws from the data context whatever the request's outcome.
        eventHandler.handleEvent(item, checked, new IRequestCallback() {
            @Override
            public Object processResponse(JSONObject response) {
                return response;
            }

            @Override
            public void onSuccess(Object result) {
                refresh();

            }

            @Override
            public void onError(int errorCode, String errorMsg, String refresh) {
                refresh();
            }
        });


    }

    private void renderPriceInfo(Map<String, Object> groups) {

        // Each of the three price lines falls back to a zero text when its component or price
        // field is missing, so text from an earlier render is always replaced.
        Component itemTotal;
        try {
            itemTotal =  (Component) groups.get("allItemPrice");
        } catch (Exception e) {
            e.printStackTrace();
            itemTotal = null;
        }


        if (itemTotal != null) {
            // The item total comes from the price field of allItemPrice, with the fullwidth yen
            // sign replaced.
            totalPrice.setText(itemTotal.getFields().getString("price").replace("￥", "¥"));
        } else {
            totalPrice.setText("¥0");
        }

        Component discount;
        try {
           discount =  (Component) groups.get("totalDiscountPay");
        } catch (Exception e) {
            discount = null;
        }
        if (discount != null) {
           String val = CartJsonUtil.getPathField(discount.getFields(), String.class, "price");
           if (val != null) {
               totalDiscount.setText(val.replace("￥", "¥"));
           } else {

               // The zero discount text carries a minus prefix.
               totalDiscount.setText("减¥0");
           }
        } else {
            totalDiscount.setText("减¥0");
        }

        // This local shadows the totalPrice TextView field. From here to the end of the method the
        // name means the totalPricePay component, and the amount payable is written to sumPrice.
        Component totalPrice;
        try {
           totalPrice =  (Component) groups.get("totalPricePay");
        } catch (Exception e) {
            totalPrice = null;
        }
        if (totalPrice != null) {
           String val = CartJsonUtil.getPathField(totalPrice.getFields(), String.class, "price");
            if (val != null) {
                sumPrice.setText(val.replace("￥", "¥"));
            } else {
                sumPrice.setText("¥0");
            }
        } else {
           // Without a totalPricePay component, the amount falls back to pay.priceTitle on the
           // submit component, then to ¥0.
           Component c = presenter.getSubmitComponent();
           if (c != null) {
               JSONObject bottom = c.getFields().getJSONObject("pay");
               if (bottom != null && bottom.getString("priceTitle") != null) {
                   sumPrice.setText(bottom.getString("priceTitle").replace("￥", "¥"));
               } else {
                   sumPrice.setText("¥0");
               }
           } else {
               sumPrice.setText("¥0");
           }
        }


        // The button label comes from submit.title on the submit component, otherwise a default
        // checkout label is used.
        Component bottom = presenter.getSubmitComponent();
        String btnText = null;
        if (bottom != null) {
            JSONObject submit =  bottom.getFields().getJSONObject("submit");
            if (submit != null) {
                btnText = submit.getString("title");
            }
        }
        if (btnText == null) {
            btnText = "去结算";
        }
        submitButton.setText(btnText);

    }

    /**
     * Needs setData first for the presenter and adapter; before that, rootComponentKey is empty
     * and the method returns at once. It reads the root component again by its key, keeps the
     * existing adapter, asks it to update and rebinds every item. If the lookup returns null, the
     * walk finds nothing, so all promotion rows are removed and the prices fall back to their
     * defaults.
     */
    public void refresh() {


        if (TextUtils.isEmpty(rootComponentKey)) {
            return;
        }

        IComponent dg = presenter.getDataContext().getComponentByName(rootComponentKey);
        Map<String, Object> groups = new HashMap<>();
        findPromotions((Component) dg, groups);
        Component ip ;
        try {
            ip = (Component) groups.get("checkedItemList");
        } catch (Exception e) {
            e.printStackTrace();
            ip = null;
        }
        List<Component> promotions;
        adapter.update();
        adapter.notifyDataSetChanged();
        try {
            promotions = (List<Component>) groups.get("promtions");
        } catch (Exception e) {
            e.printStackTrace();
            promotions = null;
        }
        if (this.promotions.getChildCount() > 2) {
            this.promotions.removeViews(2, this.promotions.getChildCount() - 2);
        }
        if (promotions != null) {
            for (Component item : promotions) {
                View view  = LayoutInflater.from(getContext()).inflate(R.layout.tvcart_common_promotionitem, null);
                TextView itemTitle = (TextView) view.findViewById(androidx.media.R.id.title);
                TextView itemContent = (TextView) view.findViewById(androidx.media.R.id.text);
                itemTitle.setText(item.getFields().getString("title"));

                itemContent.setText(item.getFields().getString("price").replace("￥", "¥"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_40));
                this.promotions.addView(view, params);
            }
        }

        renderPriceInfo(groups);

    }
    /**
     * Grid item that had focus when focus last left the grid to the right; the submit button
     * returns focus to it on left.
     */
    private View lastItemView;
    /**
     * Depth-first search of all descendants of parent. parent itself does not count as a match,
     * and a null on either side gives false.
     */
    private boolean contains(ViewGroup parent, View v) {
        if (parent ==null || v == null)
            return false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child == v) {
                return true;
            } else if (child instanceof  ViewGroup){
                if (contains((ViewGroup) child, v)) {
                    return true;
                }
            }

        }
        return false;
    }
    @Override
    public View interceptFocus(View focusView, int direction, View nextFoucus) {
        // From the submit button, left goes back to the remembered grid item. If there is none and
        // the adapter holds more than seven positions, it goes to position 3, the right-hand item
        // of the first item row, when that item is laid out; otherwise it goes to the default next
        // view.
        if (focusView == submitButton) {
            if (direction == android.view.View.FOCUS_LEFT) {

                if (lastItemView != null) {
                    return lastItemView;
                }
                if (adapter.getItemCount() > 7) {
                    View view = recyclerView.getLayoutManager().findViewByPosition(3);
                    if (view != null) {
                        return view;
                    }
                }
                if (lastItemView != null) {
                    return lastItemView;
                }

                return nextFoucus;
            } else {
                //抖动
                VMUtil.shakeAnimator(submitButton, direction);
                // Returning the button itself keeps focus there for every direction except left.
                return submitButton;
            }
        } else if (contains(recyclerView, focusView)) {
            // Moves that stay inside the grid use the default target.
            if (nextFoucus != null && contains(recyclerView, nextFoucus)) {
                //自动矫正
                return nextFoucus;
            } else if (direction == android.view.View.FOCUS_RIGHT) {
                // Leaving the grid to the right: remember the item and move to the submit button.
                lastItemView = focusView;
                return submitButton;
            } else {
                // Any other move out of the grid is refused: the current item shakes and keeps
                // focus.
                if (!contains(recyclerView, nextFoucus)) {
                    if (focusView != null) {
                        VMUtil.shakeAnimator(focusView, direction);
                    }
                }
                return focusView;
            }


        }

        // Focus outside both the grid and the submit button is left to the default search.
        return nextFoucus;
    }

}
