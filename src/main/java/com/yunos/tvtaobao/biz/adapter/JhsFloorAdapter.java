/*
 * Drives a side menu of floor titles. When an item gains focus it becomes the selected view, and
 * after a 500 ms delay a Handler message asks the JhsContract.View to load the containers for that
 * floor's category id. A newer focus change within the delay removes the pending request, so quick
 * scrolling through the menu loads only the floor where focus stops. The Handler holds the adapter
 * through a WeakReference, and it records the chosen category id in selectCatId before forwarding
 * the request. Colors set through setFloorItemSyle are applied to each item when it is bound.
 */
package com.yunos.tvtaobao.biz.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.venuewares.TxtFloorItem;
import com.yunos.tvtaobao.biz.jhs.JhsContract;
import com.yunos.tvtaobao.biz.request.bo.JhsConfigBean;
import com.yunos.tvtaobao.businessview.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 聚划算楼层侧边菜单适配器
 *
 */
public class JhsFloorAdapter extends RecyclerView.Adapter<JhsFloorAdapter.JhsFloorViewHolder> {
    private List<JhsConfigBean.FloorBean.ItemsBean> list;
    /**
     * Created in the constructor with no Looper argument, so it needs a thread with a Looper and
     * delivers its messages on that thread.
     */
    private TimerHandler timerHandler;
    private static final int REQUEST_PAGE = 0;
    /**
     * Time of the last focus change that queued a request, used to decide whether the pending one
     * is removed.
     */
    private long lastTime = 0;
    private long focusDelayTime = 500;

    private String textColor;
    private String focusTextColor;
    private String selectDrawableColor;
    private String focusDrawableColor;
    private String defaultDrawableColor;
    private JhsContract.View jhsView;

    public JhsFloorAdapter(JhsContract.View jhsView) {
        timerHandler = new TimerHandler(new WeakReference<>(this));
        this.jhsView = jhsView;
    }

    @Override
    public JhsFloorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TxtFloorItem txtFloorItem = new TxtFloorItem(parent.getContext());
        return new JhsFloorViewHolder(txtFloorItem);
    }

    @Override
    public void onBindViewHolder(final JhsFloorViewHolder holder, int position) {
        final JhsConfigBean.FloorBean.ItemsBean itemsBean = getItemData(position);
        holder.txtFloorItem.setText(itemsBean.getTitle());
        holder.txtFloorItem.setNormalTextColor(textColor);
        holder.txtFloorItem.setFocusTextColor(focusTextColor);
        holder.txtFloorItem.setFocusDrawableColor(focusDrawableColor);
        holder.txtFloorItem.setSelectDrawableColor(selectDrawableColor);
        holder.txtFloorItem.setDefaultDrawableColor(defaultDrawableColor);

        holder.txtFloorItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Refocusing the same view does nothing, so it cannot queue a duplicate
                    // request.
                    if (v != lastSelectView) {
                        if (lastSelectView != null) {
                            lastSelectView.setSelected(false);
                        }
                        v.setSelected(true);
                        lastSelectView = v;
                        long curTime = System.currentTimeMillis();
                        // For example, focus on A at t=0 and on B at t=200 removes A's pending
                        // message, so only B's fires, at t=700. After 500 ms A's message has
                        // already been handled.
                        if (curTime - lastTime < focusDelayTime) {
                            timerHandler.removeMessages(REQUEST_PAGE);
                        }
                        int adapterPosition = holder.getAdapterPosition();
                        // An unbound holder returns early without updating lastTime, but
                        // lastSelectView has already moved to it.
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        final JhsConfigBean.FloorBean.ItemsBean itemData = getItemData(adapterPosition);
                        try {
                            // The message carries the item itself, and TimerHandler reads its
                            // catId and title when the message is delivered.
                            timerHandler.sendMessageDelayed(timerHandler.obtainMessage(REQUEST_PAGE, itemData),
                                    focusDelayTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lastTime = curTime;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<JhsConfigBean.FloorBean.ItemsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public JhsConfigBean.FloorBean.ItemsBean getItemData(int position) {
        return list == null ? null : list.get(position);
    }

    public void getContainerDataForFloor(int catId, String categoryName) {
        if (jhsView != null) {
            // The third argument is true only when catId is -1.
            jhsView.getContainerDataForFloor(catId, categoryName, catId == -1);
        }
    }

    public int getSelectCatId() {
        // Stays -1 until the first delayed request is delivered.
        return selectCatId;
    }

    static class JhsFloorViewHolder extends RecyclerView.ViewHolder {
        public TxtFloorItem txtFloorItem;

        public JhsFloorViewHolder(View itemView) {
            super(itemView);
            txtFloorItem = (TxtFloorItem) itemView;
            init(txtFloorItem);
        }

        /**
         * Each row is 48dp tall with an 8dp gap below it, and it is made focusable, including in
         * touch mode, so it can take focus and fire the listener set in onBindViewHolder.
         */
        private void init(TxtFloorItem txtFloorItem) {
            int height = txtFloorItem.getResources()
                    .getDimensionPixelSize(R.dimen.dp_48);
            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            int margin = txtFloorItem.getResources()
                    .getDimensionPixelSize(R.dimen.dp_8);
            layoutParams.setMargins(0, 0, 0, margin);
            txtFloorItem.setLayoutParams(layoutParams);
            txtFloorItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtFloorItem.getResources()
                    .getDimensionPixelSize(R.dimen.sp_24));
            txtFloorItem.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            txtFloorItem.setGravity(Gravity.CENTER);
            txtFloorItem.setFocusable(true);
            txtFloorItem.setFocusableInTouchMode(true);
            txtFloorItem.setEllipsize(TextUtils.TruncateAt.END);
            txtFloorItem.setMarqueeRepeatLimit(-1);
            txtFloorItem.setSingleLine(true);
        }
    }

    static class TimerHandler extends Handler {
        private WeakReference<JhsFloorAdapter> tabViewWeakReference;

        public TimerHandler(WeakReference<JhsFloorAdapter> tabViewWeakReference) {
            this.tabViewWeakReference = tabViewWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the adapter has been garbage-collected, a late message is dropped.
            if (tabViewWeakReference.get() != null) {
                JhsFloorAdapter jhsFloorAdapter = tabViewWeakReference.get();
                JhsConfigBean.FloorBean.ItemsBean floorItemData = (JhsConfigBean.FloorBean.ItemsBean) msg.obj;
                // A catId that is not a whole number makes parseInt throw NumberFormatException
                // here, and nothing catches it.
                int catId = Integer.parseInt(floorItemData.getCatId());
                String categoryName = floorItemData.getTitle();
                // selectCatId is updated before the load request, so getSelectCatId already
                // reports the new floor while that request runs.
                jhsFloorAdapter.selectCatId = catId;
                jhsFloorAdapter.getContainerDataForFloor(catId, categoryName);
            }
        }
    }

    /**
     * Declared here but shared with the focus listener and TimerHandler above, and it starts at
     * -1.
     */
    private int selectCatId = -1;
    /**
     * Only one item is marked selected at a time. This is cleared on the old view before the new
     * view is selected.
     */
    private View lastSelectView;

    /**
     * Only the fields change here and no refresh is triggered, so the colors reach an item only at
     * its next bind, such as after setData.
     */
    public void setFloorItemSyle(String textColor, String focusTextColor, String selectDrawableColor,
            String focusDrawableColor, String defaultDrawableColor) {
        this.textColor = textColor;
        this.focusTextColor = focusTextColor;
        this.selectDrawableColor = selectDrawableColor;
        this.focusDrawableColor = focusDrawableColor;
        this.defaultDrawableColor = defaultDrawableColor;
    }
}
