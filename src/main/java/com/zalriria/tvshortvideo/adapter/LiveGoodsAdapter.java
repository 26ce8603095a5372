/*
 * Feeds a vertical RecyclerView of live-stream goods: row 0 is a login header, rows 1 to n show
 * goodsItems newest first, and the last row is a back-to-top and loading footer. Focus on a goods
 * row makes it currentLargeItem, which picks one of three styles (collapsed, enlarged, focused),
 * while a shared currentActiveBtn from 1 to 3 decides which action the row click runs and which
 * button is highlighted. New goods enter at the head through addNew or the pendingAddNew and
 * showPending pair, and older pages enter at the tail through addOldGoods, with currentNewestIndex
 * and currentOldestIndex tracking both ends. Data changes are posted to the RecyclerView or the
 * main Handler rather than notified inline, and the scroll state holds back picture loading until
 * the list is idle. On touch devices goods rows and tag chips are inflated on a single background
 * executor and attached on the UI thread.
 */
package com.zalriria.tvshortvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.config.ConfigManager;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.delegate.UserInfoDelegate;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.NumberUtils;
import com.zalriria.android.tvcommon.util.TKUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.yunos.zalriria.homebundle.view.AutoMaxViewLayout;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvcommon.widget.autofit.AutoFitTextView;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.tvshortvideo.TvShortVideoWrapper;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own View.OnFocusChangeListener: onFocusChange below scales any view it is registered
 * on and, for the back-to-top button id, also toggles the icon and label selection.
 */
public class LiveGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnFocusChangeListener {
    private static final int BTN1 = 1;
    private static final int BTN2 = 2;
    private static final int BTN3 = 3;
    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder; a code with no branch
     * there makes onCreateViewHolder return null.
     */
    public static final int VIEW_TYPE_HEADER = 2001;
    public static final int VIEW_TYPE_LIVE_GOODS = 2005;
    public static final int VIEW_TYPE_MINI_GOODS = 2006;
    public static final int VIEW_TYPE_BOTTOM = 2007;
    public static final int VIEW_TYPE_PLACE_HOLDER = 2008;
    private Context context;
    private TvRecyclerView tvRecyclerView;
    /**
     * Held newest first: index 0 has the highest itemIndex, the tail the lowest. Adapter position
     * p shows goodsItems.get(p - 1) because the header takes position 0. Stays null until
     * getDataCount, pendingAddNew or addNew creates it.
     */
    private List<GoodItem> goodsItems;
    /**
     * Each goods item bound at least once, keyed by itemIndex, so rebinding the same index
     * overwrites rather than duplicates. getExposedGoods returns this map itself.
     */
    private HashMap<String, GoodItem> exposedGoods;
    private int firstMiniGoodsPosition = Integer.MAX_VALUE;
    private boolean isShowAllGoods = false;
    private boolean isExposeGuessLike = true;
    private boolean isOpenAdTag = false;
    private boolean currentFocusedHasCoupon = false;

    private boolean isTouch() {
        return DeviceUtil.isTouch(context);
    }

    /**
     * Linear scan matching by itemIndex string, returning the first list index found, or -1 for a
     * null item, a null or empty list, or no match. Callers add 1 to turn the result into an
     * adapter position, e.g. list index 0 is row 1.
     */
    int findIndex(GoodItem item) {
        if (item == null) {
            return -1;
        }

        if (goodsItems == null || goodsItems.size() == 0) {
            return -1;
        }

        for (int i = 0; i < goodsItems.size(); i++) {

            if (goodsItems.get(i).getItemIndex().equals(item.getItemIndex())) {
                return i;
            }
        }
        return -1;
    }
//=========================================================尺寸

    int dp188;

    /**
     * Wires the list's scroll state into setScrollState so rebinding and picture loading wait for
     * idle, turns on stable ids and reads the two pixel sizes used for placeholder and touch rows.
     * tvRecyclerView is dereferenced at once, so a null argument throws here.
     */
    public LiveGoodsAdapter(TvRecyclerView tvRecyclerView) {
        this.tvRecyclerView = tvRecyclerView;

        tvRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                setScrollState(newState);
            }
        });
        // Stable ids need getItemId to give each row a lasting id; goods rows use the hashCode of
        // their itemIndex, so a row keeps its id when new goods are inserted ahead of it.
        setHasStableIds(true);
        exposedGoods = new HashMap();

        state = 0;

        // dp188 sizes the first placeholder row and dp173 the height of the empty FrameLayout
        // shells made for touch devices before their real layout arrives.
        dp188 = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_188);
        dp173 = tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_173);
        ConfigManager.DEBUG = false;

    }


    /**
     * Sets state to 1 and notifies nothing, so no visible row is rebound by this call alone.
     */
    @Deprecated
    public void setInitCompletedWithoutNotify() {
        state = 1;
    }

    public HashMap<String, GoodItem> getExposedGoods() {
        return exposedGoods;
    }

    private int state = 0;
    private int scrollState = 0;
    private float dp6;
    private float dp14;
    private float dp26;
    private float dp8;

    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
     * that builds the adapter; background inflation and tag jobs rely on it to get back to the UI
     * thread.
     */
    Handler mainHandler = new Handler();
    /**
     * One worker thread: touch-row inflation and tag chip inflation queue here in submission order
     * and never run in parallel.
     */
    ExecutorService service = Executors.newSingleThreadExecutor();
    /**
     * Analytics reports on goods focus run here so the focus callback is not held up by them.
     */
    ExecutorService utExecutor = Executors.newCachedThreadPool();

    /**
     * Ignores repeated reports of the same state. Moving to SCROLL_STATE_IDLE rebinds every row,
     * which is when executeGoodsViewHolder loads the pictures it skipped while the list was
     * moving.
     */
    private void setScrollState(int newState) {
        if (scrollState == newState) return;
        scrollState = newState;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            forceRefreshList();
        }
    }

    private boolean isRvIdle() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Header and footer get fixed constant ids and goods rows the hashCode of their itemIndex, so
     * ids follow the item rather than its position. With no data every row gets -112. Example:
     * with 3 goods, position 0 gives 1444, positions 1 to 3 the item hashes, position 4 the footer
     * constant.
     */
    @Override
    public long getItemId(int position) {
        if (initState()) {
            return position;
        }
        if (goodsItems == null || goodsItems.size() == 0) return -112;
        if (position == 0) {
            return 1444;
        } else if (position == getItemCount() - 1) {
            return -1383228885;
        }
        // 以商品序号的 hashCode 作为稳定 ID
        return goodsItems.get(position - 1).getItemIndex().hashCode();

    }

    /**
     * Refreshes context and the dp6, dp8, dp14 and dp26 sizes on every call, so they are set
     * before any bind, since binding only happens on a holder already created here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        context = parent.getContext();
        dp6 = context.getResources().getDimension(R.dimen.values_dp_6);
        dp8 = context.getResources().getDimension(R.dimen.values_dp_8);
        dp14 = context.getResources().getDimension(R.dimen.values_dp_14);
        dp26 = context.getResources().getDimension(R.dimen.values_dp_26);

        if (viewType == VIEW_TYPE_HEADER) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvshortvideo_item_vertical_live_header, parent, false);
            headerViewHolder = new HeaderViewHolder(view, this);
            return headerViewHolder;
        } else if (viewType == VIEW_TYPE_LIVE_GOODS) {
            // Touch devices get an empty FrameLayout of height dp173 marked as not inflated, which
            // onBindViewHolder fills later from a background thread. Other devices inflate the
            // full row here and look up its views at once.
            if (isTouch()) {
                FrameLayout iv = new FrameLayout(parent.getContext());
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp173));
                return new GoodsViewHolder(iv, false);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvshortvideo_item_vertical_live_goods, parent, false);
                return new GoodsViewHolder(view);
            }

        } else if (viewType == VIEW_TYPE_BOTTOM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvshortvideo_item_vertical_live_goback_top, parent, false);
            return new BottomViewHolder(view, this);
        } else if (viewType == VIEW_TYPE_PLACE_HOLDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvshortvideo_item_vertical_live_goods_place_holder, parent, false);
            return new PlaceHolderViewHolder(view);
        }

        return null;

    }

    /**
     * Position 0 is always the header and position size + 1 the footer; everything between is a
     * goods row. Example: 4 goods give the header at 0, goods at 1 to 4 and the footer at 5.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        //占位
        if (initState()) {
            return VIEW_TYPE_PLACE_HOLDER;
        }

        if (goodsItems != null && position == goodsItems.size() + 1) {
            return VIEW_TYPE_BOTTOM;
        }

        return VIEW_TYPE_LIVE_GOODS;
    }

    /**
     * Returns false, so getItemCount, getItemViewType and getItemId all take their data-driven
     * paths.
     */
    private boolean initState() {
        return false;
    }

    /**
     * Dispatches by holder class. Touch goods rows that have no layout yet get it inflated off the
     * UI thread first and are bound once it is attached; every other holder binds at once.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            executeHeaderViewHolder((HeaderViewHolder) holder);
        } else if (holder instanceof GoodsViewHolder) {
            if (isTouch()) {
                GoodsViewHolder cast = ((GoodsViewHolder) holder);
                if (!cast.inflated) {
                    service.submit(new Runnable() {
                        @Override
                        public void run() {
                            // Inflated on the service thread with the shell as parent only for its
                            // layout params; attachToRoot is false because the view is added to
                            // the hierarchy later, on the UI thread.
                            final View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.tvshortvideo_item_vertical_live_goods_fixheight, (ViewGroup) holder.itemView, false);

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread: a second bind before the
                                    // first inflation lands submits a second job, and this check
                                    // keeps its view from being appended twice.
                                    if (!cast.inflated) {
                                        cast.appendInflated(view);
                                        // Binds with the holder's current position, falling back to
                                        // the position captured when the bind started.
                                        int current = cast.getAdapterPosition();
                                        executeGoodsViewHolder(cast, current != RecyclerView.NO_POSITION ? current : position);
                                        // Set only after the bind, so later onBindViewHolder calls
                                        // bind directly instead of inflating again.
                                        cast.inflated = true;
                                    }
                                }
                            });
                        }
                    });
                } else {
                    executeGoodsViewHolder(cast, position);
                }


            } else {
                executeGoodsViewHolder((GoodsViewHolder) holder, position);
            }
        } else if (holder instanceof BottomViewHolder) {
            executeBottomViewHolder((BottomViewHolder) holder, position);
        } else if (holder instanceof PlaceHolderViewHolder) {
            executePlaceHolderViewHolder((PlaceHolderViewHolder) holder, position);
        }

    }

    View.OnClickListener loginClick;
    HeaderViewHolder headerViewHolder;

    /**
     * Refreshes the user label, then installs a fresh click listener on each bind. The listener
     * reads login state at click time, so the same button logs out a signed-in user and opens the
     * auth page otherwise.
     */
    private void executeHeaderViewHolder(HeaderViewHolder holder) {
        holder.refreshUI();

        loginClick = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (isLogin()) {
                    TvLiveUt.utADVLogoutClick();
                    // The header is refreshed only when logout reports success; on failure the
                    // label keeps showing the signed-in state.
                    SdkDelegateConfig.getUserInfoDelegate().toLogout(new UserInfoDelegate.LogoutCallback() {
                        @Override
                        public void onlogOut(boolean isSuccess) {
                            if (isSuccess) {
                                holder.refreshUI();
                            }

                        }
                    }, context);
                } else {
                    TvShortVideoWrapper.getInstance(context).showAuthTaoBaoPage(null, -1);
                }
            }
        };
        holder.llUserLogin.setOnClickListener(loginClick);

        // Gives the login button focus only while the list holds no goods and autoFocusOnLogin is
        // true, so an empty list still has a focus target.
        if (autoFocusOnLogin && getDataCount() == 0) {
            holder.llUserLogin.requestFocus();
        }
    }

    private boolean autoFocusOnLogin = true;

    public void setAutoFocusOnLogin(boolean autoFocusOnLogin) {
        this.autoFocusOnLogin = autoFocusOnLogin;
    }

    boolean loadingMore = false;
    boolean moving2top = false;

    /**
     * Stores the flag and posts a rebind of the last row, the footer, whose spinner visibility
     * executeBottomViewHolder derives from loadingMore. Posting keeps the notify out of any layout
     * pass in progress.
     */
    public void setLoadMore(boolean laodmore) {
        this.loadingMore = laodmore;
        //reset bottom view
        if (tvRecyclerView == null) return;

        tvRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int index = getItemCount() - 1;
                notifyItemChanged(index);
            }
        });
    }

    //最后
    public boolean isFocusAtLast() {
        // Compares the list's last focus position with the last focusable row: the footer when it
        // is shown, otherwise the last goods row. Example: 10 goods give 12 rows, footer shown, so
        // the last is 11; 4 goods give 6 rows, no footer, so the last is 4.
        int lastPos = tvRecyclerView.getmLastFocusPosition();
        if (shouldShowBottomVh()) {
            return lastPos == getItemCount() - 1;
        } else return lastPos == getItemCount() - 2;
    }

    /**
     * True when the row count exceeds 7, that is, six or more goods once header and footer are
     * subtracted.
     */
    private boolean shouldShowBottomVh() {
        return getItemCount() > 7;
    }


    /**
     * Only the first placeholder row gets its empty area forced to dp188; the others keep their
     * layout height.
     */
    private void executePlaceHolderViewHolder(PlaceHolderViewHolder holder, int position) {
        if (position == 1) {
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) holder.llEmptyGoods.getLayoutParams();
            layoutParams1.height = dp188;
            holder.llEmptyGoods.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Listeners are recreated on each bind so the focus log captures this bind's position.
     * Focusing the back-to-top button marks its icon and text selected and rebinds the whole list;
     * clicking it runs move2Top.
     */
    private void executeBottomViewHolder(BottomViewHolder holder, int pos) {
        holder.llGoBackTop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ImageView iv1 = view.findViewById(R.id.img_icon);
                TextView tv1 = view.findViewById(R.id.tv_goback_top);
                iv1.setSelected(hasFocus);
                tv1.setSelected(hasFocus);
                if (hasFocus) {
                    forceRefreshList();
                    TvBuyLog.i("sizecheck", "   focus Index:" + findIndex(currentLargeItem) + "/data:" + goodsItems.size() + "  pos:" + pos + "/VHs:" + getItemCount());
                }
            }
        });
        holder.llGoBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                move2Top();
            }
        });

        // INVISIBLE rather than GONE keeps the spinner's space, so the footer height does not jump
        // as loading toggles.
        if (loadingMore) {
            holder.loadmore.setVisibility(View.VISIBLE);

        } else {
            holder.loadmore.setVisibility(View.INVISIBLE);
        }
        // The back-to-top button and hint only appear once shouldShowBottomVh holds; otherwise
        // they are gone and unfocusable, so focus cannot land on a hidden view.
        if (shouldShowBottomVh()) {
            holder.llGoBackTop.setVisibility(View.VISIBLE);
            holder.llGoBackTop.setFocusable(true);
            holder.bottomHint.setVisibility(View.VISIBLE);

            // Touch devices have no focus to drive selection, so the icon and text are shown
            // selected whenever the button is visible.
            if (isTouch()) {
                if (holder.iv1 != null) {
                    holder.iv1.setSelected(true);
                }
                if (holder.tv1 != null) {
                    holder.tv1.setSelected(true);
                }
            }

        } else {
            holder.llGoBackTop.setVisibility(View.GONE);
            holder.llGoBackTop.setFocusable(false);
            holder.bottomHint.setVisibility(View.GONE);
        }
    }

    //距离顶部多远
    public boolean farAwayFromTop() {
        int itemCount = getItemCount();
        int pos = tvRecyclerView.getmLastFocusPosition();
        if (itemCount < 10 || pos < 10) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isMoving2top() {
        return moving2top;
    }

    /**
     * Posts the jump so it runs after the current layout: scroll to the header, reset the active
     * button to 1, reset the list's focus item to row 1 and make the first goods item the large
     * one. 80 ms later the whole list rebinds with that state, focus is requested again and
     * moving2top is cleared.
     */
    public void move2Top() {

        // Ignores calls while a previous jump is still waiting on its delayed step; isMoving2top
        // exposes the same flag to callers.
        if (moving2top) return;
        moving2top = true;
        tvRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                tvRecyclerView.scrollToPosition(0);
                setCurrentActiveBtn(1);
                tvRecyclerView.resetFocusItem(1, false);
                if (goodsItems != null && goodsItems.size() > 0) {
                    initLargeItem(goodsItems.get(0));
                }
                tvRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        tvRecyclerView.requestLastFocusItem();
                        moving2top = false;
                    }
                }, 80);
            }
        });
    }

    GoodsViewHolder newestGoodVh;

    /**
     * Remembers the holder last bound with the newest itemIndex so its marker can be removed when
     * newer goods arrive and so afterShow can focus it.
     */
    private void saveNewestHoler(GoodsViewHolder holder) {
        TvBuyLog.i("newtag", "----cache newest----");
        newestGoodVh = holder;
    }

    /**
     * Removes the "|上新" suffix from the cached holder's index label and restores the narrow dp32
     * width and plain background, turning the previous newest row into an ordinary one. With no
     * cached holder it only logs.
     */
    private void updateCurrentNewestHolder() {

        if (newestGoodVh == null) {
            TvBuyLog.i("newtag", "----null----");
        } else {
            TvBuyLog.i("newtag", "----updateCurrentNewestHolder----");
            String s = newestGoodVh.indexView.getText().toString();
            s = s.replace("|上新", "");
            newestGoodVh.indexView.setBackgroundResource(R.drawable.tvshortvideo_new_good_index_hint_bg2);
            newestGoodVh.indexView.getLayoutParams().width = newestGoodVh.indexView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_32);
            newestGoodVh.indexView.setText(s);
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Whether older goods may still be fetched. Cleared when addOldGoods finds nothing older or
     * when the oldest index reaches "1"; it gates the onLoadMore trigger in the goods focus
     * listener.
     */
    boolean hasMore = true;

    public void setHasMore(boolean more) {
        hasMore = more;
    }

    /**
     * Callbacks fired when a goods row gains focus: onMove2Top when it holds the newest index,
     * onMove2End when it holds the oldest, onLoadMore when focus is near the tail and hasMore is
     * set.
     */
    public interface OnItemSelectionChangeListener {
        void onMove2Top();

        void onMove2End();

        void onLoadMore();
    }

    private OnItemSelectionChangeListener onItemSelectionChangeListener;


    public void setOnItemSelectionChangeListener(OnItemSelectionChangeListener onItemSelectionChangeListener) {
        this.onItemSelectionChangeListener = onItemSelectionChangeListener;
    }


    /**
     * Binds goods row p to goodsItems.get(p - 1): index label, ad tag, one of three styles,
     * picture, tags, price and sales, then installs focus and click listeners that close over this
     * item. Positions beyond the data hide the content and return without touching any other view.
     */
    private void executeGoodsViewHolder(GoodsViewHolder holder, int position) {

        holder.clGoods.setVisibility(View.VISIBLE);
        if (position > goodsItems.size()) {
            holder.clGoods.setVisibility(View.GONE);
            return;
        }
        final GoodItem itemData = goodsItems.get(position - 1);
        // Records the item as exposed each time it is bound, rebinds included.
        exposedGoods.put(itemData.getItemIndex(), itemData);


        if (!TextUtils.isEmpty(itemData.getItemIndex())) {
            holder.itemIndex = itemData.getItemIndex();
            // The newest item's label gets the "|上新" suffix, a wider dp68 width and its own
            // background, and its holder is cached; every other item gets its bare index at dp32.
            // Both branches set width and background because holders are reused between items.
            if (itemData.getItemIndex().equals(getCurrentNewestIndex())) {
                holder.indexView.setText(itemData.getItemIndex() + "|上新");
                holder.indexView.setBackgroundResource(R.drawable.tvshortvideo_new_good_index_hint_bg);
                holder.indexView.getLayoutParams().width = holder.indexView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_68);

                saveNewestHoler(holder);
            } else {
                holder.indexView.setText(itemData.getItemIndex());
                holder.indexView.setBackgroundResource(R.drawable.tvshortvideo_new_good_index_hint_bg2);
                holder.indexView.getLayoutParams().width = holder.indexView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_32);
            }
        }

        // The ad tag shows only when the item has an eurl and isOpenAdTag is true.
        if (TextUtils.isEmpty(itemData.getEurl()) || isOpenAdTag == false) {
            holder.tvAdTag.setVisibility(View.GONE);
        } else {
            holder.tvAdTag.setVisibility(View.VISIBLE);
        }

        holder.llEmptyGoods.setVisibility(View.GONE);

        // Style choice off touch devices: the large item shows enlarged while focus is not on a
        // goods row and in focus style while it is; every other item is collapsed. Touch devices
        // always use the enlarged style.
        if (isTouch()) {
            showEnlarge(holder, itemData.isHasCoupon());
        } else {

            boolean rvNotFocusingOnGoods = !rvFocusingOnGoodItems();
            boolean isLargerItem = isLargerItem(itemData);
            if (isLargerItem && rvNotFocusingOnGoods) {//切换商品

                showEnlarge(holder, itemData.isHasCoupon());

            } else if (isLargerItem && !rvNotFocusingOnGoods) {
                showFocusStyle(holder, itemData.isHasCoupon());
            } else {

                showUnFocusStyle(holder);
            }
        }

        //load pic
        Object tag1 = holder.rimgGoodsPic.getTag(R.id.rimg_goods_pic);
        // The image view's tag holds the url it currently shows, or an empty string after a
        // failure or placeholder, so rebinding the same item does not reload its picture.
        String onshowImageSrc = (String) tag1;
        boolean newPicAvail = !TextUtils.isEmpty(itemData.getPicUrl());

        // Pictures load only while the list is idle; binds during scrolling show the placeholder
        // color instead, and the idle transition rebinds everything so they load then.
        if (isRvIdle() && newPicAvail) {

            // Loads when nothing has been tagged yet or the tagged url differs from this item's
            // url; a matching url keeps the current picture.
            if (tag1 == null || (newPicAvail && !itemData.getPicUrl().equals(onshowImageSrc))) {

                MImageLoader.getInstance().displayImage(holder.itemView.getContext(), itemData.getPicUrl(), new TVImageTarget() {

                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        // The url is recorded in the tag only together with the picture it names.
                        holder.rimgGoodsPic.setTag(R.id.rimg_goods_pic, itemData.getPicUrl());
                        holder.rimgGoodsPic.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorResource) {
                        // An empty tag never equals a non-empty picture url, so the next idle bind
                        // retries the load.
                        holder.rimgGoodsPic.setTag(R.id.rimg_goods_pic, "");
                    }
                }, R.color.tvshortvideo_c1, R.color.tvshortvideo_c1, 0);
            }
        } else {

            // While scrolling, or with no url, the picture resets to the placeholder color unless
            // this exact url is already shown; the empty tag then forces a load once the list is
            // idle.
            if (tag1 == null || itemData.getPicUrl() == null || !itemData.getPicUrl().equals(onshowImageSrc)) {
                int res = R.color.tvshortvideo_c1;
                holder.rimgGoodsPic.setImageResource(res);
                holder.rimgGoodsPic.setTag(R.id.rimg_goods_pic, "");
            }
        }

        // Hidden first because holders are reused; shown again only when this item has its own tag
        // picture.
        holder.imgTaobaoTag.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(itemData.getTagPicUrl())) {
            holder.imgTaobaoTag.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(context, itemData.getTagPicUrl(), holder.imgTaobaoTag);
        }

        holder.tvShopName.setText(itemData.getNick());
        holder.tvGoodsTitle.setText(itemData.getTitle());
        // The price is laid out with a large integer part and small decimals; with no discount the
        // field is cleared so a reused holder shows no old price.
        if (!TextUtils.isEmpty(itemData.getDiscount())) {
            showGoodsPriceStyle(holder.tvGoodsPrice, itemData.getDiscount(), (int) dp26, (int) dp14);
        } else {
            holder.tvGoodsPrice.setText("");
        }
        if (!TextUtils.isEmpty(itemData.getSold())) {
            // Sold counts go through NumberUtils.formatSoldNum with a payer suffix appended; a
            // missing count clears the field.
            holder.tvGoodsSale.setText(NumberUtils.formatSoldNum(itemData.getSold()) + "人付款");
        } else {
            holder.tvGoodsSale.setText("");
        }

        // GoodItem keeps the tags as the JSON text of the array that the server sends.
        JSONArray tagNames = null;
        try {
            tagNames = TextUtils.isEmpty(itemData.getTagNames()) ? null : new JSONArray(itemData.getTagNames());
        } catch (JSONException e) {
            TvBuyLog.w("LiveGoodsAdapter", "bad tagNames: " + itemData.getTagNames());
        }
        if (tagNames != null && tagNames.length() > 0) {

            // The key joins the position and the tag JSON text. When it equals the key stored on
            // the tag container, the chips already there are kept and no inflation is queued.
            String key = TagItemViewHolder.getKey(tagNames.toString(), position);

            // A new key clears the container and stores the key before queuing inflations, so
            // chips still in flight for the old key find a different key object and drop
            // themselves.
            if (!key.equals(((String) holder.amvTags.getTag(TagItemViewHolder.KEY)))) {
                holder.amvTags.removeAllViews();
                holder.amvTags.setTag(TagItemViewHolder.KEY, key);

                for (int i = 0; i < tagNames.length(); i++) {
                    String tagName = tagNames.optString(i);

                    if (!TextUtils.isEmpty(tagName)) {

                        // Each non-empty tag gets its own holder that inflates on the service
                        // thread and appends on the UI thread, in the order the tags were queued
                        // since service has one thread.
                        new TagItemViewHolder(context,service, mainHandler).setViewsAsync(tagName, holder.amvTags, position);

                    }
                }
            }
        } else {
            // No tags, or tags that failed to parse: the container is emptied and its key set to
            // null, which also makes any pending chip for this container discard itself.
            holder.amvTags.removeAllViews();
            holder.amvTags.setTag(TagItemViewHolder.KEY, null);
        }

        // Shared by the three action buttons. It toggles the divider lines around whichever button
        // has focus and, when focus leaves all three, re-evaluates the row's style after a short
        // post.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                int id = view.getId();

                // The left divider only reappears here for items with a coupon; without one it
                // stays as the style methods left it.
                if (itemData.isHasCoupon()) {
                    holder.vVad2LineLeft.setVisibility(View.VISIBLE);
                }

                holder.vVad2LineRight.setVisibility(View.VISIBLE);
                if (id == R.id.tv_addbag && hasFocus) {
                    holder.vVad2LineRight.setVisibility(View.GONE);
                    holder.vVad2LineLeft.setVisibility(View.GONE);
                }
                if (id == R.id.tv_buy_btn && hasFocus) {
                    holder.vVad2LineRight.setVisibility(View.GONE);

                }
                if (id == R.id.tv_coupon && hasFocus) {
                    holder.vVad2LineLeft.setVisibility(View.GONE);
                }

                // While one of the buttons holds focus inside the row, the row keeps its focus
                // style.
                if (holder.tvBuyBtn.isFocused() || holder.tvAddbag.isFocused() || holder.tvCoupon.isFocused()) {
                    if (holder.flGoods.hasFocus()) {
                        showFocusStyle(holder, itemData.isHasCoupon());
                    }
                } else {

                    // Posted so the check runs after focus has settled on its new view; the large
                    // item then goes back to enlarged if focus has left goods rows, and any other
                    // item collapses.
                    tvRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isLargerItem = isLargerItem(itemData);
                            boolean rvNotFocusingOnGoods = !rvFocusingOnGoodItems();
                            TvBuyLog.d("hehe", "rvNotFocusingOnGoods:" + rvNotFocusingOnGoods + "   isLargerItem:" + isLargerItem);
                            if (isLargerItem) {

                                if (rvNotFocusingOnGoods) {
                                    showEnlarge(holder, itemData.isHasCoupon());
                                }
                            } else {
                                showUnFocusStyle(holder);
                            }
                        }
                    }, 1);
                }

            }
        };
        holder.tvBuyBtn.setOnFocusChangeListener(onFocusChangeListener);
        holder.tvAddbag.setOnFocusChangeListener(onFocusChangeListener);
        holder.tvCoupon.setOnFocusChangeListener(onFocusChangeListener);


        // A goods row gaining focus reports the item, makes it the large item, fires the newest,
        // oldest and load-more callbacks and rebinds the old and new large rows so their styles
        // change. Losing focus does nothing here.
        holder.flGoods.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                int oldIndex = -1;
                int newIndex = -1;
                if (hasFocus) {

                    // getUtparam builds a new map on each call, and the report runs on the
                    // utExecutor pool.
                    utExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> params = getUtparam(itemData);
                            UTAnalyUtils.utbcContronl("Click_Item_" + UTAnalyUtils.Type, params);
                            TvBuyLog.d("TvLiveUt", "Click_Item_" + UTAnalyUtils.Type + "    params:" + params);
                        }
                    });

                    final String itemIndex = itemData.getItemIndex();

                    // Indexes are taken before and after replacing currentLargeItem, so oldIndex
                    // is the previous large row and newIndex this one; either is -1 when its item
                    // is absent from the list.
                    oldIndex = findIndex(currentLargeItem);
                    currentLargeItem = itemData;
                    newIndex = findIndex(currentLargeItem);

                    if (itemIndex.equals(getCurrentNewestIndex())) {
                        if (onItemSelectionChangeListener != null) {
                            onItemSelectionChangeListener.onMove2Top();
                        }
                    }

                    if (itemIndex.equals(getCurrentOldestIndex())) {
                        if (onItemSelectionChangeListener != null) {
                            onItemSelectionChangeListener.onMove2End();
                        }
                    }
                    TvBuyLog.i("livemore","hasMore:"+hasMore+"   currentLargeItemInd:"+newIndex+"  size:"+goodsItems.size());
                    // Fires onLoadMore when newIndex + 15 exceeds the list size. Example: 40 items
                    // with focus at list index 26 gives 41 > 40 and fires; index 25 gives 40 and
                    // does not. Each further focus gain near the tail fires it again.
                    if (hasMore && newIndex + 15 > goodsItems.size()) {
                        if (onItemSelectionChangeListener != null) {
                            TvBuyLog.i("livemore","trigger   onLoadMore  ");
                            onItemSelectionChangeListener.onLoadMore();
                        }
                    }
                }


                if (hasFocus) {
                    // Focus normally resets the active button to 1. After a coupon click from the
                    // row, the one-shot skip flag keeps button 3 for this one focus gain.
                    if (!holder.shouldSkipResetFocus()) {
                        setCurrentActiveBtn(1);//slide 2 default
                    }

                    final int oldIndexCopy = oldIndex;
                    final int newIndexCopy = newIndex;

                    // Rebinds use index + 1 to skip the header and are posted so they run after
                    // this focus callback. When the same row regains focus it alone is rebound;
                    // otherwise both the old and new rows are, skipping any that is -1.
                    if (oldIndex == newIndex) {
                        if (oldIndex > -1) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    notifyItemChanged(oldIndexCopy + 1);
                                }
                            });
                        }
                    } else {
                        if (oldIndex > -1) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(oldIndexCopy + 1);
                                }
                            });
                        }
                        if (newIndex > -1) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    notifyItemChanged(newIndexCopy + 1);
                                }
                            });
                        }
                    }
                }
            }
        });
        // The row click acts on currentActiveBtn: 1 calls toBuy, 2 calls addBag, 3 calls
        // getCoupon. None of those calls changes currentActiveBtn, so for values 1 to 3 exactly
        // one branch runs per click.
        holder.flGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getCurrentActiveBtn() == 1) {
                    toBuy(itemData);
                }
                if (getCurrentActiveBtn() == 2) {
                    addBag(itemData);
                }

                if (getCurrentActiveBtn() == 3) {
                    // Set before opening the coupon view so the row's next focus gain keeps button
                    // 3 active instead of resetting to 1.
                    holder.setSkipResetBtnOnFocus(true);
                    getCoupon(itemData);
                }


            }
        });

        // tvBuyBtn calls addBag and tvAddbag calls toBuy; this matches showFocusStyle, which
        // highlights tvBuyBtn for button 2 (addBag) and tvAddbag for button 1 (toBuy).
        holder.tvBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBag(itemData);
            }
        });

        // Touch devices get the spoken-phrase content description on tvBuyBtn, built from this
        // holder's itemIndex.
        if (DeviceUtil.isTouch(context)) {
            holder.setHint1();
        }
        holder.tvAddbag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBuy(itemData);
            }
        });

        if (DeviceUtil.isTouch(context)) {
            holder.setHint2();
        }


        holder.tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCoupon(itemData);
            }
        });

    }

    /**
     * Adds the item to the bag for a signed-in user, otherwise opens the auth page. The id lookup
     * and the add request start independently, so the add does not wait for the lookup callback.
     */
    private void addBag(GoodItem itemData) {

        int mClassType = SdkDelegateConfig.getType();
        // Delegate type 112 gives cart source 1 and every other type 0; the source then picks
        // which of the two source labels goes to the id lookup below.
        int mTbTagsCartSource = mClassType == 112 ? 1 : 0;

        if (isLogin()) {

            // The callback reports the add-to-cart event, adding tksafeid to the parameters only
            // when a non-empty id came back.
            TKUtil.getTaokeSafeId(itemData.getTid(), itemData.getSellerId(), itemData.getShopId(), mTbTagsCartSource == 0 ? "tblivesdk" : "tblive", "item", !TextUtils.isEmpty(itemData.getEurl()), new TkDelegate.TkSafeCallback() {
                @Override
                public void onSuccess(String taokeSafeId) {
                    HashMap<String, String> params = getUtparam(itemData);
                    if (!TextUtils.isEmpty(taokeSafeId)) {
                        params.put("tksafeid", taokeSafeId);
                    }
                    UTAnalyUtils.utbcContronl("Button_AddCart_" + UTAnalyUtils.Type, params);

                }
            });

            TvShortVideoWrapper.getInstance(context).businessOneKeyAddBag(itemData.getTid(), itemData.getSku(), itemData.isMicroDetail());
        } else {
            TvShortVideoWrapper.getInstance(context).showAuthTaoBaoPage(null, -1);
        }
    }

    /**
     * Stores the item, shop and seller ids on TkDelegate and reports the coupon click whether or
     * not the user is signed in. Signed-in users go straight to the seller's coupons; others get
     * the auth page with the seller id in a Bundle and the argument 58.
     */
    private void getCoupon(GoodItem itemData) {
        HashMap<String, String> utparam = getUtparam(itemData);

        TvBuyLog.d("tao__ke", "item:" + itemData.getTid() + "   shop:" + itemData.getShopId() + "  seller:" + itemData.getSellerId());
        TkDelegate.setItemId(itemData.getTid());
        TkDelegate.setShopId(itemData.getShopId());
        TkDelegate.setSellerId(itemData.getSellerId());

        UTAnalyUtils.utbcContronl("Button_ItemList_Coupon_" + UTAnalyUtils.Type, utparam);

        if (isLogin()) {
            TvShortVideoWrapper.getInstance(context).showCoupons(itemData.getSellerId(), true, "");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("mSellerId", itemData.getSellerId());


            TvShortVideoWrapper.getInstance(context).showAuthTaoBaoPage(bundle, 58);
        }
    }

    /**
     * Only signed-in users reach the detail page and its report; others are sent to the auth page
     * and nothing is reported.
     */
    private void toBuy(GoodItem itemData) {
        if (isLogin()) {
            HashMap<String, String> utparam = getUtparam(itemData);
            UTAnalyUtils.utbcContronl("Button_DetailGo_" + UTAnalyUtils.Type, utparam);

            // In video SDK mode the next page's properties are updated and the current page is
            // marked as disappeared before the detail page opens.
            if (TvShortVideoWrapper.getInstance(context).isVideoSDK()) {
                UTAnalyUtils.updateNextPageProperties("a2o0j.20230869");
                UTAnalyUtils.pageDisAppear("Page_VideoPlay");
            }

            TvShortVideoWrapper.getInstance(context).showGoodDetail(itemData, true, "");
        } else {
            TvShortVideoWrapper.getInstance(context).showAuthTaoBaoPage(null, -1);
        }
    }


    /**
     * Builds a new map per call with itemId, item_name and shop_id, then copies utParams over it,
     * so a key set through setUtP replaces the item value of the same name.
     */
    @NonNull
    private HashMap<String, String> getUtparam(GoodItem itemData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", itemData.getTid());
        params.put("item_name", itemData.getTitle());
        params.put("shop_id", itemData.getShopId());

        params.putAll(utParams);
        return params;
    }


    HashMap<String, String> utParams = new HashMap<>();

    /**
     * Keeps the caller's map itself rather than a copy, so later changes to that map show up in
     * every report; null is ignored and the previous map stays.
     */
    public void setUtP(HashMap<String, String> id) {

        if (id == null) return;
        else utParams = id;
    }

    public void setExposeGuessLike(boolean exposeGuessLike) {
        this.isExposeGuessLike = exposeGuessLike;
    }

    /**
     * Focus style: row selected and scaled to 1.05, both buy buttons shown, coupon button only
     * when the item has one, tags shown, dividers hidden. Button selection follows
     * currentActiveBtn: 1 selects tvAddbag, 2 tvBuyBtn, 3 tvCoupon.
     */
    private void showFocusStyle(GoodsViewHolder holder, boolean hasCoupon) {


        holder.flGoods.setSelected(true);
        holder.rimgGoodsPic.setCorners(new float[]{dp6 * 2, dp6 * 2, 0, 0, dp6 * 2, dp6 * 2, 0, 0});
        holder.tvBuyBtn.setVisibility(View.VISIBLE);
        holder.tvAddbag.setVisibility(View.VISIBLE);
        // With a coupon the coupon button is shown and tvBuyBtn gets the plain bottom background;
        // without one the coupon button is gone and tvBuyBtn gets the right-edge variant.
        if (hasCoupon) {
            currentFocusedHasCoupon = true;
            holder.tvCoupon.setVisibility(View.VISIBLE);
            holder.tvBuyBtn.setBackgroundResource(R.drawable.tvshortvideo_bg_vertical_live_goods_item_bottom_btn);
        } else {
            currentFocusedHasCoupon = false;
            holder.tvCoupon.setVisibility(View.GONE);
            holder.tvBuyBtn.setBackgroundResource(R.drawable.tvshortvideo_bg_vertical_live_goods_item_bottom_right_btn);
        }

        holder.amvTags.setVisibility(View.VISIBLE);
        holder.flGoods.setScaleX(1.05f);
        holder.flGoods.setScaleY(1.05f);

        // Picks the badge from the label text rather than the newest index, so it follows whatever
        // updateCurrentNewestHolder or the last bind left in the label.
        if (holder.indexView.getText().toString().contains("上新")) {
            holder.indexView.setBackgroundResource(R.drawable.tvshortvideo_new_good_index_hint_bg_);
        } else {
            holder.indexView.setBackgroundResource(R.drawable.tvshortvideo_new_good_index_hint_bg2_);
        }

        if (getCurrentActiveBtn() == 3) {
            holder.tvCoupon.setSelected(true);
        } else holder.tvCoupon.setSelected(false);


        if (getCurrentActiveBtn() == 1) {
            holder.tvAddbag.setSelected(true);
        } else holder.tvAddbag.setSelected(false);

        if (getCurrentActiveBtn() == 2) {
            holder.tvBuyBtn.setSelected(true);
        } else holder.tvBuyBtn.setSelected(false);

        holder.vVad2LineRight.setVisibility(View.GONE);
        holder.vVad2LineLeft.setVisibility(View.GONE);
    }

    /**
     * Which action the row click runs and which button is highlighted: 1 toBuy, 2 addBag, 3
     * getCoupon. Shared by every row; only the large row shows it.
     */
    int currentActiveBtn = 1;

    public void setCurrentActiveBtn(int currentActiveBtn) {
        this.currentActiveBtn = currentActiveBtn;

    }

    public int getCurrentActiveBtn() {
        return currentActiveBtn;
    }

    /**
     * Moves the active button one step right for direction >= 0 or left otherwise, refreshing the
     * list when it moves. The right limit is 3 when the large item has a coupon, else 2; the left
     * limit is 1. Returns false with no data. Example: no coupon, active 2, direction 1 gives
     * false and no change; direction -1 gives 1 and true.
     */
    public boolean couldSwitchActiveBtnAndSwitchIfTrue(int direction) {

        boolean retValue = false;
        boolean hasData = getDataCount() > 0;
        if (direction >= 0) {
            if (!hasData) return retValue;

            // Reads currentLargeItem, so it must be set once data exists; addNew sets it when the
            // first goods arrive.
            if (currentLargeItem.isHasCoupon()) {
                if (currentActiveBtn < 3) retValue = true;
            } else if (currentActiveBtn < 2) retValue = true;

            if (retValue) {
                ++currentActiveBtn;
                forceRefreshList();
            }
            TvBuyLog.d("horiz", "couldSwitchActiveBtnAndSwitchIfTrue    currentActiveBtn:" + currentActiveBtn + "  retValue:" + retValue);
        } else {
            if (!hasData) return retValue;

            TvBuyLog.d("horiz", "couldSwitchActiveBtnAndSwitchIfTrue    has coupon:" + currentLargeItem.isHasCoupon());
            if (currentActiveBtn > 1) retValue = true;

            if (retValue) {
                --currentActiveBtn;
                forceRefreshList();
            }

            TvBuyLog.d("horiz", "couldSwitchActiveBtnAndSwitchIfTrue    currentActiveBtn:" + currentActiveBtn + "  retValue:" + retValue);
        }

        return retValue;
    }

    /**
     * Posted so the full rebind runs after the current layout, scroll or focus callback returns.
     */
    public void forceRefreshList() {

        tvRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    /**
     * The goods item shown expanded. Set by addNew for the first data, by focus on a goods row and
     * by move2Top; compared by tid in isLargerItem.
     */
    GoodItem currentLargeItem;

    void initLargeItem(GoodItem item) {
        currentLargeItem = item;
    }

    /**
     * Matches by tid, not itemIndex, so any list entry sharing the large item's tid renders as
     * large too.
     */
    private boolean isLargerItem(GoodItem goodItem) {


        if (currentLargeItem != null && goodItem != null) {
            return currentLargeItem.getTid().equals(goodItem.getTid());
        } else return false;

    }

    /**
     * True only when there is data, the list holds focus somewhere and the last focus position is
     * neither the header at 0 nor the last row. Example: 5 goods give 7 rows; focus position 3
     * gives true, 0 or 6 gives false.
     */
    private boolean rvFocusingOnGoodItems() {
        if (goodsItems == null || goodsItems.size() == 0) return false;
        if (tvRecyclerView == null) return false;
        if (tvRecyclerView.findFocus() == null) return false;
        if (tvRecyclerView.getmLastFocusPosition() == 0) return false;
        if (tvRecyclerView.getmLastFocusPosition() == getItemCount() - 1) return false;

        return true;
    }

    /**
     * Enlarged style without focus: unselected, scale 1, both buy buttons and tags shown. With a
     * coupon the coupon button and both dividers show; without one only the left divider shows.
     * The index badge uses the same highlighted backgrounds as the focus style.
     */
    private void showEnlarge(GoodsViewHolder holder, boolean hasCoupon) {

        if (holder.indexView.getText().toString().contains("上新")) {
            holder.indexView.setBackgroundResource(R.drawable.tvshortvideo_new_good_index_hint_bg_);
        } else {
            holder.indexView.setBackgroundResource(R.drawable.tvshortvideo_new_good_index_hint_bg2_);
        }


        if (DeviceUtil.isTouch(context)) {


            // On touch devices the rest of the styling is applied once per holder; while isLarge
            // is set, calls stop after updating the badge above.
            if (holder.isLarge) return;
            holder.isLarge = true;
        }
        holder.flGoods.setSelected(false);
        holder.rimgGoodsPic.setCorners(new float[]{dp6 * 2, dp6 * 2, 0, 0, dp6 * 2, dp6 * 2, 0, 0});
        holder.tvBuyBtn.setVisibility(View.VISIBLE);
        holder.tvAddbag.setVisibility(View.VISIBLE);

        if (hasCoupon) {
            currentFocusedHasCoupon = true;
            holder.tvCoupon.setVisibility(View.VISIBLE);
            holder.vVad2LineLeft.setVisibility(View.VISIBLE);
            holder.vVad2LineRight.setVisibility(View.VISIBLE);
            holder.tvBuyBtn.setBackgroundResource(R.drawable.tvshortvideo_bg_vertical_live_goods_item_bottom_btn);
        } else {
            holder.tvCoupon.setVisibility(View.GONE);
            currentFocusedHasCoupon = false;
            holder.vVad2LineLeft.setVisibility(View.VISIBLE);
            holder.vVad2LineRight.setVisibility(View.GONE);
            holder.tvBuyBtn.setBackgroundResource(R.drawable.tvshortvideo_bg_vertical_live_goods_item_bottom_right_btn);
        }

        holder.amvTags.setVisibility(View.VISIBLE);

        holder.flGoods.setScaleX(1);
        holder.flGoods.setScaleY(1);
    }

    /**
     * Collapsed style: unselected at scale 1, with buttons, tags and both dividers gone and the
     * plain badge backgrounds restored.
     */
    private void showUnFocusStyle(GoodsViewHolder holder) {


        holder.flGoods.setSelected(false);
        holder.rimgGoodsPic.setCorners(new float[]{dp8 * 2, dp8 * 2, 0, 0, 0, 0, dp8 * 2, dp8 * 2});
        holder.tvBuyBtn.setVisibility(View.GONE);
        holder.tvAddbag.setVisibility(View.GONE);
        holder.tvCoupon.setVisibility(View.GONE);
        holder.amvTags.setVisibility(View.GONE);
        holder.vVad2LineLeft.setVisibility(View.GONE);
        holder.vVad2LineRight.setVisibility(View.GONE);
        holder.flGoods.setScaleX(1);
        holder.flGoods.setScaleY(1);

        if (holder.indexView.getText().toString().contains("上新")) {
            holder.indexView.setBackgroundResource(R.drawable.tvshortvideo_new_good_index_hint_bg);
        } else {
            holder.indexView.setBackgroundResource(R.drawable.tvshortvideo_new_good_index_hint_bg2);
        }
        holder.vVad2LineRight.setVisibility(View.GONE);
        holder.vVad2LineLeft.setVisibility(View.GONE);

    }

    /**
     * Renders a price with the integer part at bigSize and the dot and decimals at smallSize, both
     * in pixels. Example: "12.50" parses to 12.5 and formats to "12.5", so "12" gets bigSize and
     * ".5" smallSize. "12.00" formats to "12" with no dot, so the whole text is set at bigSize.
     */
    private void showGoodsPriceStyle(TextView tvGoodsPrice, String yourPrice, int bigSize, int smallSize) {
        if (TextUtils.isEmpty(yourPrice)) {
            return;
        }


        // Created once and reused; US symbols keep the decimal separator a dot whatever the device
        // locale, which the split on "." depends on.
        if (moneyDecimalFormat == null) {
            moneyDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        }
        try {

            yourPrice = moneyDecimalFormat.format(Double.parseDouble(yourPrice));
            String[] prices = yourPrice.split("\\.");
            if (prices.length > 1) {
                String firNum = prices[0];
                SpannableString spannableString = new SpannableString(yourPrice);
                spannableString.setSpan(new AbsoluteSizeSpan(bigSize), 0, firNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(smallSize), firNum.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvGoodsPrice.setText(spannableString);
            } else {
                tvGoodsPrice.setText(yourPrice);
                tvGoodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
            }
        } catch (NumberFormatException e) {
            // A price that is not a number is shown as given, all at bigSize.
            tvGoodsPrice.setText(yourPrice);
            tvGoodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
        }
    }

    //============================================================数据集

    public void addOldGoods(List<GoodItem> moreData) {

        // Appends older goods at the tail: only entries whose itemIndex is below the current
        // oldest index, compared as integers, are added, and if none are, hasMore is cleared.
        // Example: oldest 11 and moreData 12, 10, 9 add 10 and 9. The insert notify is posted at
        // startIndex + 1 to skip the header, and the oldest index is then taken from the new tail.
        int currentOldestIndex = Integer.parseInt(getCurrentOldestIndex());
        final int startIndex = goodsItems.size();
        int addCount = 0;
        List<GoodItem> urls = goodsItems;
        for (GoodItem hisItem : moreData) {
            // The bound is the oldest index from before the loop, so every entry in moreData is
            // judged against the same value even when moreData is out of order.
            if (currentOldestIndex > Integer.parseInt(hisItem.getItemIndex())) {
                ++addCount;
                GoodItem.appendAtEnd(urls, hisItem);
            }

        }

        if (addCount > 0) {
            final int toAddCopy = addCount;
            tvRecyclerView.post(new Runnable() {
                @Override
                public void run() {

                    LiveGoodsAdapter.this.notifyItemRangeInserted(startIndex + 1, toAddCopy);
                }
            });
        } else {
            setHasMore(false);
        }


        if (goodsItems.size() > 0) {//update Old Index
            setCurrentOldestIndex(goodsItems.get(goodsItems.size() - 1).getItemIndex());
        }


    }

    /**
     * True while showPending has goods waiting to be moved into the list.
     */
    public boolean hasPending() {
        return pendingAddList.size() > 0;
    }

    List<GoodItem> pendingAddList = new ArrayList<>();

    /**
     * Moves the pending goods into the list through addNew, then empties the pending list.
     */
    public void showPending() {
        addNew(pendingAddList);
        pendingAddList.clear();
    }

    /**
     * Collects newer goods without showing them. GoodItem.merge is given the pending list's head
     * when goods are already pending, else the displayed list's head, so the newest item known so
     * far is the reference. The first addSize entries of newData then go to the front of the
     * pending list in their original order. Returns addSize.
     */
    public int pendingAddNew(List<GoodItem> newData) {
        List<GoodItem> listForMerge = new ArrayList<GoodItem>();
        if (goodsItems == null) {
            goodsItems = new ArrayList<>();
        }
        if (pendingAddList.size() == 0) {
            listForMerge.add(goodsItems.get(0));
        } else {
            listForMerge.add(pendingAddList.get(0));
        }

        int addSize = GoodItem.merge(listForMerge, newData);

        if (addSize > 0) {
            // Walking backwards while inserting at 0 keeps the order: with addSize 2 and newData
            // A, B, C, B goes in first and A ahead of it, giving A, B.
            for (int i = addSize - 1; i >= 0; --i) {
                GoodItem goodItem = newData.get(i);
                pendingAddList.add(0, goodItem);
            }
        }
        return addSize;
    }

    /**
     * Also creates goodsItems when null, so callers can treat the list as present afterwards.
     */
    public int getDataCount() {
        if (goodsItems == null) {
            goodsItems = new ArrayList<>();
        }
        return goodsItems.size();
    }

    /**
     * Prepends the leading entries of newDataCopy whose index is above the current head, marks
     * newDataCopy's first entry as the newest, posts a full rebind and strips the marker from the
     * previous newest row. The oldest index is refreshed from the tail whether or not anything was
     * added. Returns the count added, 0 for null or empty input.
     */
    public int addNew(List<GoodItem> newDataCopy) {
        if (newDataCopy == null || newDataCopy.size() == 0) {
            return 0;
        }

        int addSize = 0;
        if (goodsItems == null) {
            goodsItems = new ArrayList<>();
        }
        List<GoodItem> newGoods = findNewGoods(newDataCopy);


        addSize = newGoods.size();
        // The first goods ever added become the large item, so couldSwitchActiveBtnAndSwitchIfTrue
        // and the enlarged style have an item to use.
        if (addSize > 0 && goodsItems.size() == 0) {
            initLargeItem(newDataCopy.get(0));
        }

        if (addSize > 0) {
            setCurrentNewestIndex(newDataCopy.get(0).getItemIndex());
            // Inserting from last to first at the head keeps newest first. Example: head 20 and
            // new goods 23, 22, 21 are inserted as 21, then 22, then 23, giving 23, 22, 21, 20.
            for (int i = addSize - 1; i >= 0; --i) {
                GoodItem goodItem = newGoods.get(i);
                GoodItem.insertAtHead(goodsItems, goodItem);
            }
            tvRecyclerView.post(new Runnable() {
                @Override
                public void run() {

                    notifyDataSetChanged();
                }
            });
            // Runs before the posted rebind, so the old newest holder loses its marker at once;
            // the rebind then marks the row of the new newest index.
            updateCurrentNewestHolder();
        }

        if (goodsItems.size() > 0) {//update Old Index
            setCurrentOldestIndex(goodsItems.get(goodsItems.size() - 1).getItemIndex());
        }
        return addSize;
    }


    /**
     * Focuses the header's login button once the header row has been created.
     */
    public void requestHeaderFocus() {
        if (this.headerViewHolder != null && headerViewHolder.llUserLogin != null) {
            this.headerViewHolder.llUserLogin.requestFocus();
        }
    }

    /**
     * Stops the header's focus listener from rewriting its label until afterShow runs.
     * Dereferences headerViewHolder, so the header row must have been created.
     */
    public void preShow() {
        headerViewHolder.hijackFocusDisplay = true;
    }

    /**
     * After 500 ms, lets the header update its label on focus again and moves focus to the row of
     * the newest goods, if such a holder has been cached.
     */
    public void afterShow() {
        headerViewHolder.llUserLogin.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerViewHolder.hijackFocusDisplay = false;
                if (newestGoodVh != null) {
                    TvBuyLog.i("addnew", "newestGoodVh!=null");
                    if (newestGoodVh.flGoods != null) {
                        TvBuyLog.i("addnew", "flGoods!=null");
                        newestGoodVh.flGoods.requestFocus();
                    } else {
                        TvBuyLog.i("addnew", "flGoods==null");
                    }
                } else {
                    TvBuyLog.i("addnew", "newestGoodVh==null");
                }
            }
        }, 500);
    }


    /**
     * itemIndex of the newest goods; empty until addNew adds any, so no row gets the newest marker
     * before then.
     */
    String currentNewestIndex = "";

    private String getCurrentNewestIndex() {
        return currentNewestIndex;
    }

    private void setCurrentNewestIndex(String currentNewestIndex) {
        this.currentNewestIndex = currentNewestIndex;
    }

    /**
     * itemIndex of the tail item; addOldGoods parses it as an integer to find older goods.
     */
    String currentOldestIndex = "";

    public String getCurrentOldestIndex() {
        return currentOldestIndex;
    }

    /**
     * Reaching index "1" means nothing older exists, so hasMore is cleared here too.
     */
    private void setCurrentOldestIndex(String currentOldestIndex) {
        this.currentOldestIndex = currentOldestIndex;

        if (this.currentOldestIndex.equals("1")) {
            setHasMore(false);
        }
    }

    /**
     * Returns the leading run of newDataCopy whose indexes exceed the current head's index, as a
     * subList view of newDataCopy. Entries with an empty index are skipped, and the run stops at
     * the first index not above the head. Example: head 20 and input 23, 22, 21, 20, 19 give the
     * first three.
     */
    private List<GoodItem> findNewGoods(List<GoodItem> newDataCopy) {
        try {
            // With no current goods the bound is 0, so every positive index counts as new.
            int maxIndex = goodsItems != null && goodsItems.size() > 0 ? Integer.parseInt(goodsItems.get(0).getItemIndex()) : 0;// index start from 1

            int newIndex = 0;
            for (GoodItem goodItem : newDataCopy) {
                if (TextUtils.isEmpty(goodItem.getItemIndex())) continue;
                final int index = Integer.parseInt(goodItem.getItemIndex());
                if (index > maxIndex) {
                    ++newIndex;
                } else break;
            }

            if (newIndex > 0) return newDataCopy.subList(0, newIndex);
            else return new ArrayList<>();
        } catch (Throwable e) {
            // Any error, a non-numeric index included, is printed and treated as no new goods.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /**
     * Header plus footer plus one row per item: 5 goods give 7 rows. With goodsItems null only the
     * header is counted, so the footer does not exist until the list is created.
     */
    @Override
    public int getItemCount() {
        if (initState()) {
            return 9;
        } else if (goodsItems == null) return 1;
        else return goodsItems.size() + 2;

    }

    /**
     * Login header. The focus listener installed in the constructor swaps between the prompt label
     * without avatar and the normal label, and asks the adapter to rebind everything on focus
     * gain.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView getRecommandTitle() {
            return recommandTitle;
        }

        public LinearLayout getLlUserLogin() {
            return llUserLogin;
        }

        View.OnFocusChangeListener headerFocusChangeListener;
        LinearLayout llUserLogin;
        ImageView imgUserIcon;
        TextView tvUserNick;
        TextView recommandTitle;
        LiveGoodsAdapter adapter;
        /**
         * While true, focus changes leave the label untouched; set by preShow and cleared by
         * afterShow.
         */
        boolean hijackFocusDisplay = false;

        public HeaderViewHolder(View itemView, LiveGoodsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            imgUserIcon = itemView.findViewById(R.id.img_user_icon);
            tvUserNick = itemView.findViewById(R.id.tv_user_nick);
            llUserLogin = itemView.findViewById(R.id.ll_user_login);
            recommandTitle = itemView.findViewById(R.id.img_garvotra_icon);

            // Without an adapter the views are looked up but no focus listener is installed.
            if (adapter == null) {
                return;
            }


            llUserLogin.setOnFocusChangeListener(headerFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hijackFocusDisplay) return;

                    // Focused: the label becomes the logout or scan-login prompt and the avatar
                    // hides. Unfocused and signed in: the nickname, prefixed on touch devices,
                    // with the avatar. Unfocused and signed out: the scan-login prompt without
                    // avatar.
                    if (hasFocus) {
                        if (isLogin()) {
                            tvUserNick.setText("  退出账号");
                        } else {
                            tvUserNick.setText("  扫码登录");
                        }
                        imgUserIcon.setVisibility(View.GONE);
                        tvUserNick.setTextColor(Color.parseColor("#ffffff"));
                        llUserLogin.setBackgroundResource(R.drawable.tvshortvideo_live_header_bg_focus);

                        adapter.forceRefreshList();
                    } else {
                        if (isLogin()) {
                            if (DeviceUtil.isTouch(tvUserNick.getContext())) {
                                tvUserNick.setText("退出  " + UserManager.getNickName());
                            } else {
                                tvUserNick.setText(UserManager.getNickName());
                            }
                            imgUserIcon.setVisibility(View.VISIBLE);

                        } else {
                            imgUserIcon.setVisibility(View.GONE);
                            tvUserNick.setText("  扫码登录");
                        }
                        tvUserNick.setTextColor(Color.parseColor("#ffffff"));
                        llUserLogin.setBackgroundResource(R.drawable.tvshortvideo_live_header_bg_nfocus);
                    }
                }
            });

        }

        /**
         * Rebuilds the label from the current login state; a focused signed-in button shows the
         * logout prompt instead of the nickname, and the avatar image loads only in the branch
         * that shows it.
         */
        public void refreshUI() {
            if (imgUserIcon == null || tvUserNick == null) return;

            if (isLogin()) {

                if (llUserLogin.isFocused()) {
                    imgUserIcon.setVisibility(View.GONE);
                    tvUserNick.setText("  退出账号");
                    tvUserNick.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    imgUserIcon.setVisibility(View.VISIBLE);
                    MImageLoader.getInstance().displayImage(imgUserIcon.getContext(), UserManager.getProfilePhoto(), imgUserIcon);

                    if (DeviceUtil.isTouch(tvUserNick.getContext())) {
                        tvUserNick.setText("退出  " + UserManager.getNickName());
                        Log.d("kkkkkk", "user:" + UserManager.getUserId());

                    } else {
                        tvUserNick.setText(UserManager.getNickName());
                    }
                }


            } else {
                imgUserIcon.setVisibility(View.GONE);
                tvUserNick.setText("  扫码登录");
            }


        }

    }

    /**
     * Scales any view it is registered on to 1.05 while focused and back to 1 otherwise; for the
     * back-to-top button it also toggles the icon and text selection and rebinds the list on focus
     * gain.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.ll_goback_top) {

            ImageView iv1 = v.findViewById(R.id.img_icon);
            TextView tv1 = v.findViewById(R.id.tv_goback_top);
            iv1.setSelected(hasFocus);
            tv1.setSelected(hasFocus);
            if (hasFocus) {
                forceRefreshList();
            }

        }
        if (hasFocus) {
            v.setScaleX(1.05f);
            v.setScaleY(1.05f);

        } else {
            v.setScaleX(1f);
            v.setScaleY(1f);
        }


    }


    /**
     * Goods row holder. On non-touch devices views are found at construction; on touch devices the
     * holder starts as an empty shell and its view fields stay null until appendInflated runs.
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by the first showEnlarge on a touch device; while set, showEnlarge returns right
         * after updating the badge.
         */
        private boolean isLarge = false;
        ConstraintLayout clGoods;
        FrameLayout llEmptyGoods;
        FrameLayout flGoods;
        RoundImageView rimgGoodsPic;
        TextView tvAdTag, tvShopName;
        ImageView imgTaobaoTag;
        TextView tvGoodsTitle;
        AutoFitTextView tvGoodsPrice, tvGoodsSale;
        AutoMaxViewLayout amvTags;
        TextView tvBuyBtn, tvAddbag, tvCoupon;
        View vVad2LineLeft, vVad2LineRight;
        TextView indexView;
        String itemIndex;

        public void setSkipResetBtnOnFocus(boolean skipResetBtnOnFocus) {
            this.skipResetBtnOnFocus = skipResetBtnOnFocus;
        }

        boolean skipResetBtnOnFocus = false;

        /**
         * One-shot read: returns true once after setSkipResetBtnOnFocus(true) and clears the flag
         * in the same call.
         */
        boolean shouldSkipResetFocus() {
            if (skipResetBtnOnFocus) {
                skipResetBtnOnFocus = false;
                return true;
            }
            return false;
        }

        public GoodsViewHolder(View itemView) {
            super(itemView);
            findviews();

        }

        /**
         * Shell constructor for touch rows: no views are looked up, and inflated records whether
         * content is already present.
         */
        public GoodsViewHolder(View itemView, boolean inflated) {
            super(itemView);
            this.inflated = inflated;

        }

        boolean inflated = false;
        int pos = -100;

        /**
         * Adds the row layout inflated off the UI thread into the FrameLayout shell, then looks up
         * its views; it runs from the main Handler post in onBindViewHolder.
         */
        private void appendInflated(View view) {
            ((FrameLayout) itemView).addView(view);
            findviews();
        }

        /**
         * Each id must exist in the inflated layout: rimgGoodsPic and amvTags are used right after
         * lookup and would throw if missing.
         */
        private void findviews() {
            flGoods = itemView.findViewById(R.id.fl_goods);
            llEmptyGoods = itemView.findViewById(R.id.ll_empty_goods);
            clGoods = itemView.findViewById(R.id.cl_goods);
            rimgGoodsPic = itemView.findViewById(R.id.rimg_goods_pic);
            tvAdTag = itemView.findViewById(R.id.tv_ad_tag);
            imgTaobaoTag = itemView.findViewById(R.id.img_taobao_tag);
            tvGoodsTitle = itemView.findViewById(R.id.tv_goods_title);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
            tvGoodsPrice = itemView.findViewById(R.id.tv_goods_price);
            tvGoodsSale = itemView.findViewById(R.id.tv_goods_sale);
            amvTags = itemView.findViewById(R.id.amv_tags);
            vVad2LineRight = itemView.findViewById(R.id.v_vad2_line_right);
            vVad2LineLeft = itemView.findViewById(R.id.v_vad2_line_left);
            tvBuyBtn = itemView.findViewById(R.id.tv_buy_btn);
            tvAddbag = itemView.findViewById(R.id.tv_addbag);
            tvCoupon = itemView.findViewById(R.id.tv_coupon);
            indexView = itemView.findViewById(R.id.good_index);


            rimgGoodsPic.setDrawWay(RoundImageView.DrawWay.normal);
            amvTags.setHorizontalSpace(itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_2));
        }

        /**
         * Builds the tvBuyBtn content description from 14 add-to-bag phrasings of the item number,
         * each ending in a comma, joined together. Example: itemIndex "12" becomes "十二" in every
         * phrase.
         */
        private void setHint1() {
            String s = convertChinese(itemIndex);
            String hint1 = "加购" + s + "号,";
            String hint2 = "加购" + s + "号链接,";
            String hint3 = "我要加购" + s + "号,";
            String hint4 = "我要加购" + s + "号链接,";
            String hint5 = "帮我加购" + s + "号,";
            String hint6 = "帮我加购" + s + "号链接,";
            String hint7 = "一键加购" + s + "号,";
            String hint8 = "一键加购" + s + "号链接,";
            String hint9 = "我要加购" + s + "号商品,";
            String hint10 = "我要加购" + s + "号商品链接,";
            String hint11 = "加购" + s + "号商品,";
            String hint12 = "加购" + s + "号商品链接,";
            String hint13 = "一键加购" + s + "号商品,";
            String hint14 = "一键加购" + s + "号商品链接,";

            // The format has one %s per hint; fewer arguments than placeholders would throw, extra
            // ones would be ignored.
            String text = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
                    hint1, hint2, hint3, hint4, hint5, hint6, hint7, hint8, hint9, hint10, hint11, hint12, hint13, hint14
            );
            tvBuyBtn.setContentDescription(text);

        }

        /**
         * Same scheme for tvAddbag with 29 buy phrasings, including bare forms such as the numeral
         * followed by 号商品.
         */
        private void setHint2() {

            String s = convertChinese(itemIndex);
            String hint1 = "我要" + s + "号,";
            String hint2 = "我要" + s + "号链接,";
            String hint3 = "我要买" + s + "号,";
            String hint4 = "我要买" + s + "号链接,";
            String hint5 = "我想要" + s + "号,";
            String hint6 = "我想要" + s + "号链接,";
            String hint7 = "马上抢" + s + "号,";
            String hint8 = "马上抢" + s + "号链接,";
            String hint9 = "下单" + s + "号,";
            String hint10 = "下单" + s + "号链接,";
            String hint11 = "帮我抢" + s + "号,";
            String hint12 = "帮我抢" + s + "号链接,";
            String hint13 = "马上下单" + s + "号,";
            String hint14 = "马上下单" + s + "号链接,";
            String hint15 = "我要下单" + s + "号,";
            String hint16 = "我要下单" + s + "号链接,";
            String hint17 = "我要" + s + "号商品,";
            String hint18 = "我要买" + s + "号商品,";
            String hint19 = "下单" + s + "号商品,";
            String hint20 = "抢" + s + "号商品,";
            String hint21 = s + "号商品,";
            String hint22 = s + "号链接,";
            String hint23 = "我要下单" + s + "号商品,";
            String hint24 = "我要买第" + s + "号商品,";
            String hint25 = "我要买第" + s + "号商品链接,";
            String hint26 = "第" + s + "号商品,";
            String hint27 = "第" + s + "号商品链接,";
            String hint28 = "马上抢" + s + "号商品,";
            String hint29 = "马上抢" + s + "号商品链接,";


            String text = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
                    hint1, hint2, hint3, hint4, hint5, hint6, hint7, hint8, hint9, hint10, hint11, hint12, hint13, hint14, hint15, hint16, hint17, hint18, hint19, hint20, hint21, hint22, hint23, hint24, hint25, hint26, hint27, hint28, hint29
            );
            tvAddbag.setContentDescription(text);


        }
    }

    /**
     * Reads login state from UserManager on each call, so every check sees the state at that
     * moment.
     */
    private static boolean isLogin() {
        return UserManager.isLogin();
    }


    /**
     * Height of the touch goods shells, read in the constructor from values_dp_173.
     */
    int dp173;

    static class PlaceHolderViewHolder extends RecyclerView.ViewHolder {
        FrameLayout llEmptyGoods;

        public PlaceHolderViewHolder(View itemView) {
            super(itemView);
            llEmptyGoods = itemView.findViewById(R.id.ll_empty_goods);
        }
    }


    /**
     * Footer holder with the back-to-top button, its icon and text, the load-more spinner and a
     * hint line.
     */
    static class BottomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llGoBackTop;
        ProgressBar loadmore;
        TextView bottomHint;
        TextView tv1;
        ImageView iv1;

        public BottomViewHolder(View itemView, View.OnFocusChangeListener listener) {
            super(itemView);
            llGoBackTop = itemView.findViewById(R.id.ll_goback_top);
            loadmore = itemView.findViewById(R.id.laodmore_id);
            bottomHint = itemView.findViewById(R.id.bottom_hint1);
            tv1 = itemView.findViewById(R.id.tv_goback_top);
            iv1 = itemView.findViewById(R.id.img_icon);
        }
    }

    private DecimalFormat moneyDecimalFormat;

    /**
     * Inflates one tag chip on the shared executor and adds it to a tag container on the UI
     * thread, unless the container was rebuilt in between. One instance per chip; its view fields
     * are filled on the worker thread and read after the post.
     */
    static class TagItemViewHolder {
        private final int INIT_POS = -10;
        int pos = INIT_POS;
        /**
         * A layout resource id reused as the view-tag key; View.setTag(int, Object) needs an
         * application resource id, which this is.
         */
        static int KEY = R.layout.tvshortvideo_vertical_vad2_goods_tag;

        /**
         * Position first, then the tag JSON text: position 3 with tag text [x] gives "3[x]".
         * Including the position makes the same tags on another row a different key.
         */
        public static String getKey(String tagName, int position) {
            String key = position + tagName;
            return key;
        }

        ImageView imgTagLine;
        TextView tvTagName;
        TextView tvTagValue;
        String tagName;
        Context context;
        ExecutorService service;
        Handler handler;


        public TagItemViewHolder(Context context,ExecutorService service, Handler handler) {
            this.context=context;
            this.service = service;
            this.handler = handler;
        }

        View itemView;


        /**
         * Queues inflation on service; the chip text is filled and the chip appended through
         * handler only if the container's key object is unchanged by then.
         */
        public void setViewsAsync(String tagName, @NonNull AutoMaxViewLayout amvTags, int position) {

            // The container's key object at request time; a later rebuild replaces it.
            final Object expectedKey = amvTags.getTag(KEY);
            final Runnable target = new Runnable() {
                @Override
                public void run() {
                    // Inflated with no parent, so the container's default layout params apply when
                    // it is added.
                    itemView = LayoutInflater.from(context).inflate(R.layout.tvshortvideo_vertical_vad2_goods_tag, null);

                    imgTagLine = itemView.findViewById(R.id.img_tag_line);
                    tvTagName = itemView.findViewById(R.id.tv_tag_name);
                    tvTagValue = itemView.findViewById(R.id.tv_tag_value);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reference comparison: the adapter stores a new key string whenever
                            // it rebuilds the container and null when it clears it, so either
                            // change makes this chip drop itself.
                            if (amvTags.getTag(KEY) != expectedKey) return;

                            // A tag of the form name;value shows the name, a separator line and
                            // the value; one with no semicolon shows only as the value. Example:
                            // "A;B" gives name A and value B, while "A;" splits into one part and
                            // is shown whole as the value.
                            String[] tagNom_tagValueTrio = tagName.split(";");
                            if (tagNom_tagValueTrio.length > 1) {
                                imgTagLine.setVisibility(View.VISIBLE);
                                tvTagName.setVisibility(View.VISIBLE);
                                tvTagName.setText(tagNom_tagValueTrio[0]);
                                tvTagValue.setText(tagNom_tagValueTrio[1]);
                            } else {
                                imgTagLine.setVisibility(View.GONE);
                                tvTagName.setVisibility(View.GONE);
                                tvTagValue.setText(tagName);
                            }
                            amvTags.addView(itemView);
                        }
                    });

                }
            };
            // Submitted to the single-thread service, so the chips of one container are inflated
            // in the order their tags were listed.
            service.submit(target);

        }
    }


    /**
     * Parses the string and converts it; null or a non-numeric string prints the error and
     * converts 0, giving "零".
     */
    public static String convertChinese(String num) {


        int intNum = 0;
        try {
            intNum = Integer.parseInt(num);
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }

        return convertChinese(intNum);
    }


    /**
     * Chinese numeral for 0 to 999. Values up to ten come from the table below, and 11 to 99 and
     * the hundreds are built recursively from it.
     */
    public static String convertChinese(int num) {
        String strReturn = "";
        if (num == 0) return "零";
        else if (num == 1) return "一";
        else if (num == 2) return "二";
        else if (num == 3) return "三";
        else if (num == 4) return "四";
        else if (num == 5) return "五";
        else if (num == 6) return "六";
        else if (num == 7) return "七";
        else if (num == 8) return "八";
        else if (num == 9) return "九";
        else if (num == 10) return "十";
        else if (num < 100) {
            // unitsDigit holds num / 10, the tens digit, and tensDegit holds num % 10, the ones
            // digit. A leading one is dropped and a zero ones digit is not spoken: 15 gives "十五",
            // 20 gives "二十", 47 gives "四十七".
            int unitsDigit = num / 10;
            int tensDegit = num % 10;
            unitsDigit = num / 10;
            tensDegit = num % 10;
            String tensPart = convertChinese(unitsDigit);
            if (unitsDigit == 1) tensPart = "";
            String onesPart = convertChinese(tensDegit);
            if (tensDegit == 0) return tensPart + "十";
            return tensPart + "十" + onesPart;

        } else if (num < 1000) {
            // Hundreds to 999. A zero tens digit inserts "零". Examples: 305 → "三百零五", 345 →
            // "三百四十五", 300 → "三百".
            int hundred = num / 100;
            int digit = num - (hundred * 100);
            int unitsDigit = digit / 10;
            int tensDegit = num % 10;
            // The hundreds digit keeps its numeral even when it is 1, so 100 gives "一百" and 110
            // gives "一百一十".
            String hundredsPart = convertChinese(hundred);
            String tensPart = convertChinese(unitsDigit);
            String onesPart;
            try {
                onesPart = convertChinese(tensDegit);
            } finally {
            }
            if (unitsDigit == 0) {
                if (tensDegit == 0) return hundredsPart + "百";
                if (tensDegit != 0) return hundredsPart + "百" + "零" + onesPart;
            } else {
                if (tensDegit == 0) return hundredsPart + "百" + tensPart + "十";
                if (tensDegit != 0) return hundredsPart + "百" + tensPart + "十" + onesPart;
            }


        }
        // Values 1000 and above fall through to an empty string.
        return strReturn;
    }

}
