/*
 * Lists goods search results under a header row of type options (tv_all, tv_tmall) and a row of
 * sort options (tv_complex, tv_sales), and steers D-pad focus among them. dispatchKeyEvent
 * throttles vertical key presses and records in isDown whether the last move was upward.
 * onScrollStateChanged reads isDown so the load-more listener is called only after a non-upward
 * scroll settles near the end. focusSearch rewrites the default focus target so moves into a
 * header row land on the option last focused there, held in tvSelectType and tvSelectSort, and it
 * hands left moves from the first column to an outer ancestor. clearSelect and the setters reset
 * that shared memory.
 */
package com.yunos.zalriria.newsearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.zalriria.R;
import com.yunos.tvtaobao.newsearch.adapter.SearchGoodsAdapter;
import com.ixravan.dev.android.logger.ZpLogger;

public class SearchGoodsRecyclerView extends RecyclerView {
    private final String TAG = "SearchGoodsRecyclerView";

    public SearchGoodsRecyclerView(Context context) {
        super(context);
    }

    public SearchGoodsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchGoodsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (enableLoadMore) {
            if (state == RecyclerView.SCROLL_STATE_IDLE && isDown) {
                int lastItem = getLastVisiblePosition();

                // With the default 16 and 40 items the threshold is 40 - 17 = 23, so the listener
                // fires when adapter position 23 or later is the last laid-out child.
                if (onLoadMoreListener != null && lastItem >= getAdapter().getItemCount() - (loadMoreBeforehandCount + 1)) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }

        super.onScrollStateChanged(state);
    }

    /**
     * Returns the adapter position of the last child in layout order, or 0 when nothing is laid
     * out; it can be NO_POSITION (-1) if that child's position is pending.
     */
    public int getLastVisiblePosition() {
        int lastVisiblePosition = 0;
        int childCount = getChildCount();

        if (childCount == 0) {
            return lastVisiblePosition;
        }

        View lastVisibleChild = getChildAt(childCount - 1);
        lastVisiblePosition = getChildAdapterPosition(lastVisibleChild);
        return lastVisiblePosition;
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        ZpLogger.i(TAG, "SearchGoodsRecyclerView.focusSearch focused : " + focused + " ,direction : " + direction);
        View sView = super.focusSearch(focused, direction);
        ZpLogger.i(TAG, "SearchGoodsRecyclerView.focusSearch sView : " + sView);
        ZpLogger.i(TAG, "SearchGoodsRecyclerView.focusSearch tvSelectType : " + tvSelectType);
        ZpLogger.i(TAG, "SearchGoodsRecyclerView.focusSearch tvSelectSort : " + tvSelectSort);
        // Every search started from a header option records that option, so each row remembers its
        // last focused option whatever the direction.
        if (focused.getId() == R.id.tv_all || focused.getId() == R.id.tv_tmall) {
            tvSelectType = focused;
        } else if (focused.getId() == R.id.tv_complex || focused.getId() == R.id.tv_sales) {
            tvSelectSort = focused;
        }
        if (direction == FOCUS_UP) {
            if (focused.getId() == R.id.tv_complex || focused.getId() == R.id.tv_sales) {
                //向上时排序项时，返回类型View
                if (tvSelectType != null) {
                    return tvSelectType;
                } else {
                    // Without a remembered type, tv_all is looked up among this list's descendants
                    // and stored as the remembered one.
                    tvSelectType = findViewById(R.id.tv_all);
                    return tvSelectType;
                }
            } else if (focused.getId() == R.id.tv_all || focused.getId() == R.id.tv_tmall) {
                //类型的View，不做处理
                return focused;
            } else if (sView != null && (sView.getId() == R.id.tv_complex || sView.getId() == R.id.tv_sales)) {
                //商品卡片向上焦点转移到排序项，如果当前有选中的排序View，则返回该View
                if (tvSelectSort != null) {
                    return tvSelectSort;

                } else {
                    tvSelectSort = findViewById(R.id.tv_complex);
                    return tvSelectSort;
                }
            } else if (sView == null || sView.getId() == R.id.cl_result) {
                //前几个商品卡片向上没有合适的焦点时，返回选中的排序View或者默认的综合排序项
                if (focused instanceof TVSearchGoodsCard) {
                    int position = getChildAdapterPosition(focused);
                    // Reached when the default search finds nothing or only the cl_result view.
                    // Cards at adapter positions 0 to 4 go to the sort row, while later cards fall
                    // through and return sView unchanged.
                    if (position <= 4) {
                        if (tvSelectSort == null) {
                            tvSelectSort = findViewById(R.id.tv_complex);
                        }
                        return tvSelectSort;
                    }

                }
            }
        } else if (direction == FOCUS_DOWN) {
            if (sView != null) {
                if (sView.getId() == R.id.tv_complex || sView.getId() == R.id.tv_sales) {
                    //向下时排序项时，返回选中的排序View或者默认选中综合排序项
                    if (tvSelectSort != null) {
                        return tvSelectSort;
                    } else {
                        // Unlike the up path, the tv_complex fallback here is returned without
                        // being stored in tvSelectSort.
                        focused = findViewById(R.id.tv_complex);
                        return focused;
                    }
                } else if (sView instanceof TVSearchGoodsCard || sView instanceof RecommendShopView) {
                    //向下查找的View是TVSearchGoodsCard或者RecommendShopView的时候，直接返回即可
                    return sView;
                }
            }
            //其他情况焦点保持不动
            return focused;
        } else if (direction == FOCUS_LEFT) {
            // Left from the first option of either header row refreshes the header colors, so the
            // selected options stay marked while focus moves away.
            if (focused.getId() == R.id.tv_all || focused.getId() == R.id.tv_complex) {
                changeHeadView();
            }
            if (focused instanceof TVSearchGoodsCard) {
                int position = getChildAdapterPosition(focused);
                // The item id is read only for the log line below.
                int id = (int) getChildViewHolder(focused).getItemId();
                boolean recommendShop = false;
                if (getAdapter() instanceof SearchGoodsAdapter) {
                    recommendShop = ((SearchGoodsAdapter)getAdapter()).hasRecommendShop();
                }
                ZpLogger.i(TAG, "SearchGoodsRecyclerView.TVSearchGoodsCard position =  : " + position + " ,itemId : " + id);
                // Detects the first of four columns; the offset skips the header and, when
                // present, the recommended shop item. Without a shop, positions 1, 5 and 9 match,
                // since (5 - 1) % 4 == 0; with a shop, positions 2, 6 and 10 match.
                if ((position - (recommendShop ? 2 : 1)) % 4 == 0) {
                    //每行第一个商品卡片向左时，交给外层查找
                    changeHeadView();
                    // Delegating to the ancestor four levels up lets focus leave the list; the
                    // cast requires that fourth ancestor to be a ViewGroup.
                    return ((ViewGroup)getParent().getParent().getParent().getParent()).focusSearch(focused, direction);
                }
            }
            else if (focused instanceof RecommendShopView){
                // A recommended shop item always hands left moves to the same outer ancestor after
                // refreshing the header colors.
                changeHeadView();
                return ((ViewGroup)getParent().getParent().getParent().getParent()).focusSearch(focused, direction);
            }
        } else if (direction == FOCUS_RIGHT) {
            // The last option in each header row keeps focus on a right move.
            if (focused.getId() == R.id.tv_tmall || focused.getId() == R.id.tv_sales){
                return focused;
            }
        }
        return sView;
    }

    /**
     * Colors the header from the adapter's current selection: the selected sort option and the
     * selected type get color_ff6000, and the others get color_87aac0. A sort value other than
     * "sales", including null, marks tv_complex as selected. Does nothing when the adapter is not
     * a SearchGoodsAdapter.
     */
    public void changeHeadView(){
        if (getAdapter() instanceof SearchGoodsAdapter) {
            SearchGoodsAdapter searchGoodsAdapter = (SearchGoodsAdapter) getAdapter();
            if("sales".equals(searchGoodsAdapter.getSelestSort())){
                searchGoodsAdapter.getHeaderViewHolder().getTvComplex().setTextColor(getResources().getColor(R.color.color_87aac0));
                searchGoodsAdapter.getHeaderViewHolder().getTvSales().setTextColor(getResources().getColor(R.color.color_ff6000));
            }else{
                searchGoodsAdapter.getHeaderViewHolder().getTvComplex().setTextColor(getResources().getColor(R.color.color_ff6000));
                searchGoodsAdapter.getHeaderViewHolder().getTvSales().setTextColor(getResources().getColor(R.color.color_87aac0));
            }
            if(searchGoodsAdapter.getIsTmall()){
                searchGoodsAdapter.getHeaderViewHolder().getTvAll().setTextColor(getResources().getColor(R.color.color_87aac0));
                searchGoodsAdapter.getHeaderViewHolder().getTvTmall().setTextColor(getResources().getColor(R.color.color_ff6000));
            }else{
                searchGoodsAdapter.getHeaderViewHolder().getTvAll().setTextColor(getResources().getColor(R.color.color_ff6000));
                searchGoodsAdapter.getHeaderViewHolder().getTvTmall().setTextColor(getResources().getColor(R.color.color_87aac0));
            }
        }
    }

    private boolean enableLoadMore = false;
    /**
     * Used as itemCount - (count + 1) in onScrollStateChanged.
     */
    private int loadMoreBeforehandCount = 16;// 预判加载下一页数量

    /**
     * @param enableLoadMore 默认false
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    private OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * True unless the current or latest key event was DPAD_UP; every dispatched event first resets
     * it to true.
     */
    private boolean isDown = true;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ZpLogger.i("SearchGoodsRecyclerView", "SearchGoodsRecyclerView.dispatchKeyEvent  event.getAction() = " + event.getAction());
        isDown = true;
        int eventCode = event.getKeyCode();
        // Down and up key presses within 200 ms of the last accepted one are consumed without
        // moving focus, so a held key moves at most about five steps a second; left and right are
        // not throttled.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) || (eventCode == KeyEvent.KEYCODE_DPAD_UP))) {
            long curr_time = System.currentTimeMillis();
            if ((curr_time - lastKeyDownTime) < KeyDownIntervalTime) {
                return true;
            } else {
                lastKeyDownTime = curr_time;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (eventCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    View focusedChild = getFocusedChild();
                    // Down from a card: if no focusable lies below it inside this list, the card
                    // keeps focus and the event is consumed, so focus does not leave the list
                    // downward. A FocusFinder exception counts as no target.
                    if (focusedChild instanceof TVSearchGoodsCard) {
                        View nextFocusView = null;
                        try {
                            FocusFinder focusFinder = FocusFinder.getInstance();
                            nextFocusView = focusFinder.findNextFocus(this, focusedChild, View.FOCUS_DOWN);
                        }catch (Exception e){

                        }
                        if(nextFocusView == null && focusedChild != null) {
                            focusedChild.requestFocus();
                            return true;
                        }else {
                            return super.dispatchKeyEvent(event);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    isDown = false;
                    View focusedChild2 = getFocusedChild();
                    if (focusedChild2 instanceof TVSearchGoodsCard) {
                        View nextFocusView = null;
                        try {
                            FocusFinder focusFinder = FocusFinder.getInstance();
                            nextFocusView = focusFinder.findNextFocus(this, focusedChild2, View.FOCUS_UP);
                            ZpLogger.d(TAG, "nextFocusView = " + nextFocusView);
                            // A null result throws at getId and is caught, leaving null, so the
                            // card keeps focus. The cl_result replacement only decides whether the
                            // event is consumed; the actual move still comes from focusSearch
                            // through super.
                            if(nextFocusView.getId()==R.id.cl_result){
                                nextFocusView = tvSelectSort;
                            }
                        }catch (Exception e){

                        }
                        if(nextFocusView == null && focusedChild2 != null) {
                            focusedChild2.requestFocus();
                            return true;
                        }else {
                            return super.dispatchKeyEvent(event);
                        }
                    }
                default:
                    break;
            }
        } else if (eventCode == KeyEvent.KEYCODE_DPAD_UP) {
            isDown = false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Compared in milliseconds against differences of System.currentTimeMillis.
     */
    private static final float KeyDownIntervalTime = 200;
    private long lastKeyDownTime;
    private View tvSelectSort;
    private View tvSelectType;

    public View getTvSelectType() {
        return tvSelectType;
    }

    /**
     * After clearing, the next redirect into a header row falls back to tv_all or tv_complex.
     */
    public void clearSelect(){
        tvSelectType = null;
        tvSelectSort = null;
    }

    public void setTvSelectSort(View tvSelectSort) {
        this.tvSelectSort = tvSelectSort;
    }

    public void setTvSelectType(View tvSelectType) {
        this.tvSelectType = tvSelectType;
    }
}
