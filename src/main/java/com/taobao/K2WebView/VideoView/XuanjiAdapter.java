/*
 * Supplies VideoItem cells to a gallery and restores which episode is marked as current. getView
 * inflates or reuses a cell and binds its item. It then shows the cell as focused, selected or
 * normal, based on mCurPos and the gallery's own selected position. Until the gallery has
 * scrolled, it also starts the cell loading. setData swaps the list and triggers a refresh.
 */
package com.taobao.K2WebView.VideoView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.newactivity.R;

import java.util.List;

public class XuanjiAdapter extends BaseAdapter {

    private final String TAG = "MenuAdapter";
    private Context mContext;
    private List<VideoItem> menus;
    /**
     * Index of the current episode, set by callers through setSelectionPos and not range-checked.
     */
    private int mCurPos = 0;

    public XuanjiAdapter(Context context, List<VideoItem> list) {
        mContext = context;
        menus = list;
        LDebug.i(TAG, TAG + ".MenuAdapter list=" + list);
    }

    public void setData(List<VideoItem> list) {
        menus = list;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh by itself: cells already built keep their state until getView runs for them
     * again.
     */
    public void setSelectionPos(int pos) {
        mCurPos = pos;
    }

    public int getSelectionPos() {
        return mCurPos;
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public VideoItem getItem(int position) {
        // An out-of-range position or a null list gives null, and getView binds that null to the
        // cell.
        VideoItem item = null;
        if (menus != null && position >= 0 && position < menus.size()) {
            item = menus.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Example: id "abc" returns "abc".hashCode(). A missing item or a null id returns -1, and
        // two items with equal ids share one id.
        VideoItem item = getItem(position);
        int r = -1;
        if (item != null) {
            String id = item.getId();
            if (id != null) {
                r = id.hashCode();
            }

        }
        return r;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LDebug.i(TAG, TAG + ".getView position=" + position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xuanji_dialog_galler_item, null);
        }
        // The tag records the position this view now shows and replaces any earlier position when
        // the view is reused.
        convertView.setTag(Integer.valueOf(position));
        if (convertView instanceof XuanjiItemFocusFrameLayout) {
            XuanjiItemFocusFrameLayout itemView = (XuanjiItemFocusFrameLayout) convertView;
            VideoItem item = getItem(position);
            itemView.setData(item);
            LDebug.i(TAG, TAG + ".getView position=" + position + ", mCurPos=" + mCurPos
                    + ", focused=" + itemView.isFinished());
            // Stays 0 when the parent is not a LifeFocusVGallery, so in that case only position 0
            // can show as focused.
            int selectionPosition = 0;
            if (parent instanceof LifeFocusVGallery) {
                LifeFocusVGallery vgallery = (LifeFocusVGallery) parent;
                selectionPosition = vgallery.getSelectedItemPosition();
            }
            // 对已播放的集数做点击状态恢复
            if (position == mCurPos) {
                // Example: with mCurPos 3 and gallery selection 3, cell 3 shows focused. With
                // selection 5, cell 3 shows selected and cell 5 shows normal.
                if (selectionPosition == position) {
                    itemView.showFocused();
                } else {
                    itemView.showSelected();
                }
            } else {
                itemView.showNormal();
            }

            if (parent instanceof LifeFocusVGallery) {
                LifeFocusVGallery vGallery = (LifeFocusVGallery) parent;
                // After the first scroll, loading is left to the gallery's startLoading instead of
                // happening on each bind.
                if (vGallery.isBeforeFirstScroll()) {
                    LDebug.i(TAG, TAG + ".getView vGallery.beforescroll=" + vGallery.isBeforeFirstScroll() + ", position=" + position);
                    itemView.startLoading();
                }
            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        LDebug.i(TAG, TAG + ".notifyDataSetChanged");
        super.notifyDataSetChanged();
    }

}
