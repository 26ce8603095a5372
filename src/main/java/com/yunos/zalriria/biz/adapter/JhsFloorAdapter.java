/*
 * Shows a list of floor items and turns focus changes into delayed requests for that floor's
 * goods. When an item gains focus it becomes the single selected view, and a message carrying its
 * bean is posted to TimerHandler after focusDelayTime. A quick focus move cancels the pending
 * message, so only the floor where focus settles is requested. On delivery the handler parses the
 * bean's category id, stores it in selectCatId and asks the contract view for the container data.
 * Colors stored through setFloorItemSyle are applied on each bind.
 */
package com.yunos.zalriria.biz.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.venuewares.TxtFloorItem;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.jhs.JhsContract;
import com.yunos.tvtaobao.biz.request.bo.JhsConfigBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class JhsFloorAdapter extends RecyclerView.Adapter<JhsFloorAdapter.JhsFloorViewHolder> {
    /**
     * This is the only message code used here, so removing it drops every pending floor request at
     * once.
     */
    private static final int REQUEST_PAGE = 0;
    private List<JhsConfigBean.FloorBean.ItemsBean> list;
    private JhsContract.View jhsView;
    /**
     * It is -1 until the first floor request fires, and after that holds the last requested
     * category id.
     */
    private int selectCatId = -1;
    /**
     * Created in the constructor; a no-argument Handler binds to the calling thread's Looper, so
     * requests are delivered on that thread.
     */
    private TimerHandler timerHandler;
    /**
     * The delay before a focused floor is requested, and also the gap below which a new focus
     * cancels the pending request.
     */
    private long focusDelayTime = 500L;
    private String textColor;
    private String focusTextColor;
    private String defaultDrawableColor;
    private String focusDrawableColor;
    private String selectDrawableColor;
    /**
     * Time of the last posted request. Starting at 0 means the first focus never triggers a
     * cancel.
     */
    private long lastTime = 0L;
    /**
     * The one view currently marked selected; it is deselected when another item takes focus.
     */
    private View lastSelectView;

    public JhsFloorAdapter(JhsContract.View jhsView) {
        this.jhsView = jhsView;
        timerHandler = new TimerHandler(new WeakReference<JhsFloorAdapter>(this));
    }

    @Override
    public JhsFloorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TxtFloorItem txtFloorItem = new TxtFloorItem(parent.getContext());
        return new JhsFloorViewHolder(txtFloorItem);
    }

    @Override
    public void onBindViewHolder(final JhsFloorViewHolder holder, int position) {
        final JhsConfigBean.FloorBean.ItemsBean itemsBean = getItemData(position);
        // Colors are pushed again on every bind, so a reused view picks up the current style.
        holder.txtFloorItem.setText(itemsBean.getTitle());
        holder.txtFloorItem.setNormalTextColor(textColor);
        holder.txtFloorItem.setFocusTextColor(focusTextColor);
        holder.txtFloorItem.setFocusDrawableColor(focusDrawableColor);
        holder.txtFloorItem.setSelectDrawableColor(selectDrawableColor);
        holder.txtFloorItem.setDefaultDrawableColor(defaultDrawableColor);
        // The listener is replaced on each bind. Only gaining focus on a view other than the
        // selected one does anything, so refocusing the same item posts nothing.
        holder.txtFloorItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && v != lastSelectView) {
                    if (lastSelectView != null) {
                        lastSelectView.setSelected(false);
                    }
                    v.setSelected(true);
                    lastSelectView = v;
                    long currentTime = System.currentTimeMillis();
                    // Debounce: drop the pending request if focus moved again quickly
                    if (currentTime - lastTime < focusDelayTime) {
                        timerHandler.removeMessages(REQUEST_PAGE);
                    }
                    // A holder without a position posts nothing and leaves lastTime unchanged,
                    // although the selection has already moved to it.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The bean is fetched by the current adapter position, not the bound one, so
                    // it matches the data at focus time.
                    JhsConfigBean.FloorBean.ItemsBean lastItemsBean = getItemData(adapterPosition);

                    Message message = timerHandler.obtainMessage(REQUEST_PAGE, lastItemsBean);
                    try {
                        timerHandler.sendMessageDelayed(message, focusDelayTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lastTime = currentTime;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Keeps the caller's list and refreshes all rows.
     */
    public void setData(List<JhsConfigBean.FloorBean.ItemsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public JhsConfigBean.FloorBean.ItemsBean getItemData(int position) {
        return list == null ? null : list.get(position);
    }

    /**
     * The third argument is true only for -1; for example, a category id of "-1" parsed by the
     * handler gives true.
     */
    public void getContainerDataForFloor(int position, String title) {
        if (jhsView != null) {
            jhsView.getContainerDataForFloor(position, title, position == -1);
        }
    }

    public int getSelectCatId() {
        return selectCatId;
    }

    /**
     * Only stores the colors, so rows already on screen keep their old colors until they are
     * rebound.
     */
    public void setFloorItemSyle(String textColor, String focusTextColor, String selectDrawableColor, String focusDrawableColor, String defaultDrawableColor) {
        this.textColor = textColor;
        this.focusTextColor = focusTextColor;
        this.selectDrawableColor = selectDrawableColor;
        this.focusDrawableColor = focusDrawableColor;
        this.defaultDrawableColor = defaultDrawableColor;
    }

    static class JhsFloorViewHolder extends RecyclerView.ViewHolder {
        public TxtFloorItem txtFloorItem;

        public JhsFloorViewHolder(View itemView) {
            super(itemView);
            txtFloorItem = (TxtFloorItem) itemView;
            init(txtFloorItem);
        }

        private void init(TxtFloorItem txtFloorItem) {
            // Rows are 48dp tall with an 8dp gap below. Text is sized from an sp resource in
            // pixels, kept to one line cut with an ellipsis at the end, and the row is focusable
            // by key and touch.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, txtFloorItem.getResources().getDimensionPixelSize(R.dimen.values_dp_48));
            layoutParams.setMargins(0, 0, 0, txtFloorItem.getResources().getDimensionPixelSize(R.dimen.values_dp_8));
            txtFloorItem.setLayoutParams(layoutParams);
            txtFloorItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtFloorItem.getResources().getDimensionPixelSize(R.dimen.values_sp_24));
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
        /**
         * Held weakly so a pending delayed message does not keep the adapter reachable; if the
         * adapter has been collected, the message is ignored.
         */
        private WeakReference<JhsFloorAdapter> tabViewWeakReference;

        public TimerHandler(WeakReference<JhsFloorAdapter> weakReference) {
            this.tabViewWeakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            if (tabViewWeakReference.get() != null) {
                JhsFloorAdapter jhsFloorAdapter = tabViewWeakReference.get();
                JhsConfigBean.FloorBean.ItemsBean itemsBean =  (JhsConfigBean.FloorBean.ItemsBean) msg.obj;
                // The category id arrives as a string and is parsed to an int before it is stored
                // and passed on as the position argument.
                int catId = Integer.parseInt(itemsBean.getCatId());
                String title = itemsBean.getTitle();
                jhsFloorAdapter.selectCatId = catId;
                jhsFloorAdapter.getContainerDataForFloor(catId, title);
            }
        }
    }
}
