/*
 * Animates a draw over a grid: a main-looper Handler sends itself one message per step, and each
 * step moves the selected flag to the next cell. setDataList reorders the items so that step k,
 * mapped by getShowPosition, walks the first row left to right and then every later cell in
 * reverse list order, and starts a slow idle walk. startDraw switches to fast steps with no
 * target; setDrawResult finds the cell matching the result's key and setDrawPosition fixes
 * targetIndex, so the walk slows and stops there. onDrawFinish clears the drawing state and hands
 * the result to the callback. setColumn must run before setDataList, since it creates the adapter
 * that shares dataList.
 */
package com.zalriria.android.tvngame.gridgame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvngame.NGameManager;
import com.zalriria.android.tvngame.request.bean.DrawResult;
import com.zalriria.android.tvngame.request.bean.GridItemBean;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rca.rc.zalriria.R;

public class NGridGameView extends FrameLayout {

    /**
     * onFinish gets the stored result, which is null when setDrawResult was passed null.
     */
    public interface OnDrawCallback{
        public void onFinish(DrawResult drawResult);
    }

    private NGridGameRecyclerView mRecyclerView;
    private NGridGameAdapter adapter;
    private List<GridItemBean> dataList = new ArrayList<>();
    /**
     * Step delays in milliseconds: time_normal for the idle walk and the pause before finishing,
     * time_draw for a spinning step.
     */
    private int time_normal = 1000;
    private int time_draw = 80;
    /**
     * Delays for the first steps after drawStartIndex, indexed by steps taken; starting from
     * startDraw, the first handled step has offset 1, so 100 then 80 ms apply.
     */
    private long [] startDrawTimeDelay  = new long[]{300,100,80};
    /**
     * Delays for the last steps before targetIndex, read from the end: 3, 2 and 1 steps away give
     * 200, 400 and 600 ms.
     */
    private long [] endDrawTimeDelay  = new long[]{100,200,400,600};
    private int spanCount = 7;
    /**
     * A step count, not a list position: it grows while walking and getShowPosition reduces it
     * modulo the list size.
     */
    private int selectIndex = 0; //选中位置
    /**
     * -1 while spinning with no result; otherwise the absolute step count at which the walk stops.
     */
    private int targetIndex = -1;  //目标位置
    private int drawStartIndex = 0;  //开始抽奖位置
    private boolean isDraw = false; //是否在抽奖切换中
    private boolean bgmSwitch;
    private NGridGameView.OnDrawCallback onDrawCallback;
    /**
     * Result of the running draw, handed to the callback and cleared when the draw finishes.
     */
    private DrawResult drawResult;

    public NGridGameView(Context context) {
        super(context);
        init();
    }

    public NGridGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGridGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NGridGameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs on the main looper; each message with what 1 carries the previous step in arg1 and
     * schedules the next, so only one such message should be pending at a time.
     */
    private Handler drawHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                int index = msg.arg1 + 1;

                int showPosition = getShowPosition(index);
                selectIndex = index;
                select(showPosition);


                // Reaching the target sends no further step, so the walk stops on that cell.
                if(index == targetIndex){
                    onDrawFinish(time_normal);
                }else if(isDraw){
                    long time = time_draw;
                    // Example: drawStartIndex 9 and index 10 give offset 1 and a 100 ms delay;
                    // from index 12 on, the default 80 ms applies.
                    if(targetIndex == -1){
                        int offset = index - drawStartIndex;
                        if(offset >=0 && offset < startDrawTimeDelay.length) {
                            time = startDrawTimeDelay[offset];
                        }
                    }else{
                        // Offset 0 is taken by the target branch above, so the array index stays
                        // within 1 to 3. Example: targetIndex 20 and index 18 give offset 2 and
                        // endDrawTimeDelay[2], 400 ms.
                        int offset = targetIndex - index;
                        if(offset >=0 && offset < endDrawTimeDelay.length) {
                            time = endDrawTimeDelay[endDrawTimeDelay.length - offset];
                        }
                    }
                    loopSelect(index,time);
                }else{
                    loopSelect(index,time_normal);
                }
            }
        }
    };


    /**
     * Maps a step count to a list position: steps below spanCount cover the first row in order,
     * and later steps count back from the end of the list. Example: spanCount 7 with 14 items,
     * step 7 gives 13, and step 22 (22 mod 14 = 8) gives 12. The list must not be empty; a
     * negative step such as -1 keeps its sign under % and comes back as -1.
     */
    private int getShowPosition(int index){
        int tmpIndex = index % dataList.size();
        if(tmpIndex < spanCount){
            return tmpIndex;
        }else{
            int offset = tmpIndex - spanCount;
            return dataList.size() - 1 - offset;
        }
    }

    /**
     * Ignored while a draw runs. The first spanCount items keep their order and the rest are
     * reversed, so step k shows input item k: with spanCount 7 and 10 items the stored order is
     * 0–6, 9, 8, 7, and step 7 maps to position 9, which holds input item 7.
     */
    public void setDataList(List<GridItemBean> dataList){
        if(isDraw){
            return;
        }
        this.dataList.clear();
        if(dataList.size() <= spanCount){
            this.dataList.addAll(dataList);
        }else{
            this.dataList.addAll(dataList.subList(0,spanCount));
            List<GridItemBean> subDataList = dataList.subList(spanCount,dataList.size());
            Collections.reverse(subDataList);
            this.dataList.addAll(subDataList);
        }

        // An empty list stops the walk, since getShowPosition would divide by zero.
        if(this.dataList.isEmpty()){
            adapter.notifyDataSetChanged();
            drawHandler.removeMessages(1);
            return;
        }
        // Marks the cell of the current step before any step is sent; the clamp keeps a stale
        // selectIndex inside the new list.
        int selectPosition = Math.max(0, Math.min(getShowPosition(selectIndex), dataList.size() - 1));
        this.dataList.get(selectPosition).setSelect(true);
        adapter.notifyDataSetChanged();

        // Clearing first keeps a single chain of step messages; otherwise each call would add
        // another chain and the cursor would move faster.
        drawHandler.removeMessages(1);
        loopSelect(selectIndex,time_normal);
    }

    /**
     * The handler moves to position + 1 once time ms have passed.
     */
    private void loopSelect(int position,long time){
        Message msg = drawHandler.obtainMessage(1);

        msg.what = 1;
        msg.arg1 = position;
        drawHandler.sendMessageDelayed(msg,time);
    }

    public void select(final int currentPosition){
        // Runs as a posted task on the view's queue, after the handler has already advanced
        // selectIndex.
        NGridGameView.this.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentPosition < 0 || currentPosition >= dataList.size()) {
                        return;
                    }
                    //播放抽奖音效
                    if (isDraw && dataList.get(currentPosition).isBgmStatus() && bgmSwitch) {
                        SoundPoolUtil.get().play("tvngame_bgm_move");
                    }
                    // Clears the flags on every marked cell, not only the last one, so at most one
                    // cell stays selected.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelect() || dataList.get(i).isDraw()) {
                            dataList.get(i).setSelect(false);
                            dataList.get(i).setDraw(false);
                            adapter.notifyItemChanged(i);
                        }
                    }
                    dataList.get(currentPosition).setBgmSwitch(bgmSwitch);
                    dataList.get(currentPosition).setSelect(true);
                    dataList.get(currentPosition).setDraw(isDraw);
                    // -1 restores the default drawing order while idle.
                    mRecyclerView.setSelectPosition(isDraw ? currentPosition : -1);
                    adapter.notifyItemChanged(currentPosition);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始抽奖
     */
    public void startDraw(OnDrawCallback onDrawCallback){
        if(isDraw || dataList == null || dataList.size() == 0){
            return;
        }
        drawHandler.removeMessages(1);
        // Example: selectIndex 23 with 14 items starts at 9; resetting selectIndex keeps later
        // step counts small.
        int startIndex = selectIndex % dataList.size();

        selectIndex = startIndex;
        isDraw = true;
        // -1 makes the handler use the accelerating start delays.
        targetIndex = -1;
        drawStartIndex = startIndex;
        this.onDrawCallback = onDrawCallback;

        //固定位置启动
        loopSelect(startIndex,time_draw);
    }

    /**
     * clickUT runs before targetIndex is reset, since it reads it. The idle walk is not restarted
     * here; the cursor rests on the last cell until setDataList or startDraw sends a new step.
     */
    private void onDrawFinish(long time){
        drawHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDraw = false;
                clickUT();
                targetIndex = -1;
                if(onDrawCallback != null){
                    onDrawCallback.onFinish(drawResult);
                }
                drawResult = null;
            }
        },time);
    }

    private void clickUT(){
        // With targetIndex -1, getShowPosition returns -1 and the bounds check skips the report.
        int position = getShowPosition(targetIndex);
        if(dataList != null && dataList.size() > 0 && position>=0 && position < dataList.size()) {
            GridItemBean drawResultData = dataList.get(position);
            UTHelper utHelper = NGameManager.getUtHelper(getContext());
            if (drawResultData != null && utHelper != null) {
                ComponentUtUtil.utClick(utHelper, drawResultData.getReport());
            }
        }
    }

    public void setDrawResult(DrawResult drawResult){
        // A null result ends the draw after 50 ms even when none is running, and the callback
        // receives null.
        if(drawResult == null){
            drawHandler.removeMessages(1);
            onDrawFinish(50);
            return;
        }
        if(!isDraw){
            return;
        }
        this.drawResult = drawResult;
        int position = -1;
        // Items match the result on benefit id, stock id and unique id together; the first match
        // wins.
        String matchKey = drawResult.getBenefitId() + "_" + drawResult.getStockId() + "_" + drawResult.getUnqid();
        for(int i=0;i<dataList.size();i++){
            GridItemBean gridItemBean = dataList.get(i);
            String gridItemKey = gridItemBean.getBenefitId() + "_" +gridItemBean.getStockId() + "_" + gridItemBean.getUnqid();
            if((matchKey).equals(gridItemKey)){
                int row = i / spanCount;
                int offset = i % spanCount;
                Log.i("NGridGameView", "key:" + gridItemKey + " >> " + i + " row:" + row + " offset:" + offset);
                // Converts list position i to the step at which it is shown. getShowPosition is its
                // own inverse within one lap: for spanCount 7, 14 items and i 8 it gives step 12,
                // and getShowPosition(12) is 8.
                position = getShowPosition(i);
                break;
            }
        }

        // No cell matches: the cursor cell is cleared and the draw ends, still passing the stored
        // result to the callback.
        if(position == -1){
            drawHandler.removeMessages(1);
            try {
                int showPosition = getShowPosition(selectIndex);
                dataList.get(showPosition).setSelect(false);
                dataList.get(showPosition).setDraw(false);
                adapter.notifyItemChanged(showPosition);
            }catch (Exception e){
                e.printStackTrace();
            }
            onDrawFinish(50);
        }else {
            setDrawPosition(position);
        }
    }

    private void printMatchLog(String matchKey,int position){
        StringBuilder drawResultListLog = new StringBuilder();
        for(int i=0;i<dataList.size();i++){
            GridItemBean gridItemBean = dataList.get(i);
            drawResultListLog.append(i).append(". [").append(gridItemBean.getBenefitId()).append("_").append(gridItemBean.getStockId()).append(" unqid:").append(gridItemBean.getUnqid()).append("] ");
        }
        Log.i("NGridGameView", "DrawResultList:" + drawResultListLog.toString());
        Log.i("NGridGameView", "DrawResult: matchKey:" + matchKey + " position:"+position);
    }

    /**
     * Expects a position within one lap, 0 to size - 1.
     */
    public void setDrawPosition(int position){
        if(!isDraw){
            return;
        }
        drawHandler.removeMessages(1);

        int startIndex = selectIndex % dataList.size();
        // targetIndex always comes out as position + size, so the walk takes 1 to 2·size - 1 steps
        // from startIndex. Example: 14 items, selectIndex 30, position 5 give startIndex 2,
        // distance 17 and targetIndex 19, and step 19 shows 19 mod 14 = 5.
        int distance = position + dataList.size() - startIndex;

        targetIndex = startIndex + distance;

        // The pending step was removed above, so this starts the only chain; with targetIndex set,
        // the handler now uses the slowing end delays.
        loopSelect(startIndex,time_draw);
    }

    public boolean isDraw(){
        return isDraw;
    }

    public void setBgmSwitch(boolean bgmSwitch) {
        this.bgmSwitch = bgmSwitch;
    }


    /**
     * Must run before setDataList: it creates the adapter, which shares this view's dataList
     * object, so clearing and refilling that list shows through after a notify.
     */
    public void setColumn(int spanCount){
        this.spanCount = spanCount;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),spanCount));
        adapter = new NGridGameAdapter(getContext(),dataList);
        mRecyclerView.setAdapter(adapter);
        // With no item animator, the notifyItemChanged calls made on each step redraw cells
        // without change animations.
        mRecyclerView.setItemAnimator(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        drawHandler.removeMessages(1);
        // Pending steps are dropped on detach.
        super.onDetachedFromWindow();
    }

    /**
     * The grid itself takes no focus; its selection comes from select, driven by the handler.
     */
    private void init(){
        setClipChildren(false);
        setClipToPadding(false);
        mRecyclerView = new NGridGameRecyclerView(getContext());
        mRecyclerView.setFocusable(false);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        int padding = (int) getResources().getDimension(R.dimen.values_dp_20);
        lp.setMargins(padding,(int) getResources().getDimension(com.yunos.voice.R.dimen.values_dp_218),padding,padding);
        addView(mRecyclerView,lp);
    }
}
