/*
 * A focusable RecyclerView that shows a looping carousel of shop models, driven by remote
 * left/right keys, and advances by itself on a timer while it does not have focus. KALayoutManager
 * does the scrolling and reports scale changes and selection start and end. This view turns those
 * reports into selected and focus flags on shopList entries, refreshes the affected adapter items
 * and forwards positions to the outer OnCallback. The hasFocus field, set by the focus listener,
 * gates the timer: losing focus arms one delayed main-thread message, gaining focus cancels it,
 * and each selection end tries to re-arm it. addDataList fills the list and announces the initial
 * selection.
 */
package com.zalriria.android.venueprotocol.view.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.view.media.model.KAShopModel;

import java.util.ArrayList;
import java.util.List;

public class KAShopTabView extends RecyclerView {

    private KALayoutManager kaLayoutManager;
    private List<KAShopModel> shopList = new ArrayList<>();
    private KAShopAdapter shopAdapter;
    /**
     * Copy of the focus state last reported to the focus listener; it is read when setting each
     * model's focus flag and by the timer checks.
     */
    private boolean hasFocus = false;
    private OnCallback onCallback;
    private Handler loopHandler;
    /**
     * Message code for the auto-advance tick; checkStopLoop removes every pending message with
     * this code.
     */
    private  final static int LOOP_WHAT = 1234;
    /**
     * Delay in milliseconds before an auto-advance; the setter never lets it drop below 10000.
     */
    private long autoCarouselInternal = 10 * 1000;
    /**
     * True while a tick is pending, so checkAutoLoop does not queue a second one; the handler
     * clears it before scrolling.
     */
    private boolean isAutoLoop = false;

    public KAShopTabView(Context context) {
        super(context);
        init();
    }

    public KAShopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KAShopTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setItemAnimator(null);
        setFocusable(true);
        setChildrenDrawingCacheEnabled(true);
        // The RecyclerView itself takes focus ahead of its children, so the focus and key
        // listeners below fire on this view.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        kaLayoutManager = new KALayoutManager(getContext());
        kaLayoutManager.setLoop(true);
        setLayoutManager(kaLayoutManager);
        shopAdapter = new KAShopAdapter(getContext(), shopList);
        setAdapter(shopAdapter);
        kaLayoutManager.setOnCallback(new KALayoutManager.OnCallback() {
            @Override
            public void onTransform(View view, float scale) {
                ViewHolder holder = getChildViewHolder(view);
                if(holder instanceof KAShopAdapter.VH){
                    ((KAShopAdapter.VH) holder).updateScroll(scale);
                }
            }

            @Override
            public void onItemSelectedStart(int position, int selectedPosition) {
                if(onCallback != null){
                    onCallback.onItemSelectStart(selectedPosition);
                }
            }

            @Override
            public void onItemSelectedEnd(int position, int selectedPosition) {
                // Moves the selection from position to selectedPosition and redraws both items. An
                // out-of-range index throws here and the exception is only printed, which also
                // skips the callback and the re-arming of the timer.
                try{
                    shopList.get(position).setSelected(false);
                    shopList.get(position).setFocus(false);
                    shopAdapter.notifyItemChanged(position);
                    shopList.get(selectedPosition).setSelected(true);
                    shopList.get(selectedPosition).setFocus(hasFocus);
                    shopAdapter.notifyItemChanged(selectedPosition);

                    if(onCallback != null){
                        onCallback.onItemSelectEnd(selectedPosition);
                    }

                    checkAutoLoop();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocu) {

                // Stored before the items are updated so that setFocus receives the new state.
                hasFocus = hasFocu;

                try {
                    int selectPosition = kaLayoutManager.getSelectPosition();
                    // Guards the list index, because the layout manager can report a position the
                    // list does not hold, for example when the list is empty.
                    if(selectPosition < shopList.size()){
                        shopList.get(selectPosition).setSelected(true);
                        shopList.get(selectPosition).setFocus(hasFocus);
                        shopAdapter.notifyItemChanged(selectPosition);
                    }

                    if(hasFocus){

                        checkStopLoop();

                        kaLayoutManager.getSelectView();

                    }else{
                        checkAutoLoop();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        if(loopHandler == null){
            // Bound to the main looper, so scrollToNext runs on the UI thread whichever thread
            // arms the timer.
            loopHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg.what == LOOP_WHAT){
                        if(isAutoLoop && !isFocused() && !hasFocus && kaLayoutManager != null){
                            // Cleared before scrolling so that checkAutoLoop, reached through the
                            // scroll's selection-end callback, can queue the next tick.
                            isAutoLoop = false;
                            kaLayoutManager.scrollToNext();
                        }
                    }
                }
            };
        }


        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release and consumes it; key-down events fall through and
                // return false.
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    if(onCallback != null){
                        onCallback.onItemClick(kaLayoutManager.getSelectPosition());
                    }
                    return true;
                }

                if (event.getAction() == KeyEvent.ACTION_UP && kaLayoutManager != null) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        kaLayoutManager.scrollToPre();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        kaLayoutManager.scrollToNext();
                        return true;
                    }
                }

                return false;
            }
        });

    }

    /**
     * Left and right scroll the carousel and return this view, so focus stays here instead of
     * moving to a neighbour; other directions use the default search.
     */
    @Override
    public View focusSearch(int direction) {
        if (kaLayoutManager != null) {
            if (direction == View.FOCUS_LEFT) {
                kaLayoutManager.scrollToPre();
                return this;
            } else if (direction == View.FOCUS_RIGHT) {
                kaLayoutManager.scrollToNext();
                return this;
            }
        }
        return super.focusSearch(direction);
    }

    //轮播间隔   默认内部增加 200毫秒 转场动画时间
    public void setAutoCarouselInternal(long internal){
        // Adds 200 ms and enforces a 10000 ms floor: 3000 becomes 10000, 15000 becomes 15200. A
        // tick that is already pending keeps its old delay, because checkAutoLoop returns early.
        autoCarouselInternal = Math.max(10000,internal + 200);
        checkAutoLoop();
    }

    public void setImageLoadV2Helper(ImageLoadV2Helper imageLoadV2Helper){
        shopAdapter.setImageLoadV2Helper(imageLoadV2Helper);
    }

    public void checkStopLoop(){

        Log.i("DDDD"," checkStopLoop ");

        isAutoLoop = false;

        if(loopHandler != null){
            loopHandler.removeMessages(LOOP_WHAT);
        }
    }

    public void checkAutoLoop(){

        // Never arms while focused or while a tick is already queued.
        if(isAutoLoop == true || hasFocus == true ){
            return;
        }

        checkStopLoop();

        Log.i("DDDD"," checkAutoLoop "+autoCarouselInternal);

        isAutoLoop = true;

        if(loopHandler != null){
            loopHandler.sendEmptyMessageDelayed(LOOP_WHAT,autoCarouselInternal);
        }
    }

    public boolean hasTabFocus(){
        return hasFocus;
    }

    public boolean isAutoLoop(){
        return isAutoLoop;
    }

    public void addDataList(List<KAShopModel> dataList, boolean clean){

        if(clean){
            shopList.clear();
        }
        // With clean false the new items are appended, and the whole combined list is then
        // reselected.
        shopList.addAll(dataList);

        // Selects index 2 of the whole list when it has more than two items, otherwise index 0.
        for(KAShopModel model : shopList){
            // Clears every flag first so that only one item ends up selected.
            model.setSelected(false);
        }
        if(shopList.size() > 2){
            shopList.get(2).setSelected(true);
            // The layout manager's start index matches the item marked selected.
            kaLayoutManager.setInitPosition(2);
        }else{
            if(!shopList.isEmpty()){
                shopList.get(0).setSelected(true);
            }
            kaLayoutManager.setInitPosition(0);
        }

        // Reports start and end around the data refresh, as a scroll-driven selection does, so
        // listeners see the new selection.
        if(onCallback != null){
            onCallback.onItemSelectStart(kaLayoutManager.getSelectPosition());
        }

        shopAdapter.notifyDataSetChanged();

        if(onCallback != null){
            onCallback.onItemSelectEnd(kaLayoutManager.getSelectPosition());
        }

    }

    /**
     * Cancels the pending tick before the manual scroll; the timer re-arms only through
     * checkAutoLoop, for example from the scroll's selection end.
     */
    public void showNext(){
        checkStopLoop();
        kaLayoutManager.scrollToNext();
    }

    public void onDestroy(){
        checkStopLoop();
    }

    public void onViewPause(){
        checkStopLoop();
    }

    public void onViewResume(){

    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * Returns null when position is at or beyond the list size.
     */
    public KAShopModel getKAShopModel(int position){
        if(position < shopList.size()){
            return shopList.get(position);
        }
        return null;
    }

    /**
     * Positions passed to these methods are indices into shopList.
     */
    public interface OnCallback {

        void onItemSelectStart(int postion);
        void onItemSelectEnd(int postion);
        void onItemClick(int postion);

    }

}
