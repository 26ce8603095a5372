/*
 * Drives a RecyclerView search panel that shows titled groups of keywords (history, suggestions
 * and hot words) and ends with one blank row. setData stores the three lists, and initData
 * flattens them into displayList, a mixed list of TitleData headers, KeywordsData rows and an
 * Integer placeholder for an empty suggestion group. Every RecyclerView callback reads that list.
 * Binding and the focus listener share currentSelectPos, previousSelectPos and focusState, so the
 * chosen row keeps its highlight while focus moves between rows and a header's delete button.
 * Focus moves on keyword rows are reported through OnKeywordSelectedListener.
 */
package com.yunos.zalriria.newsearch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.zalriria.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KeywordsAdapter extends RecyclerView.Adapter implements View.OnFocusChangeListener {

    /**
     * Group tags stored in KeywordsData.type; setData uses them to find where a selected keyword
     * lands after the lists change.
     */
    public static final int HISTORY = 1;
    public static final int HOTWORDS = 2;
    public static final int SUGGEST = 3;

    private List<String> historyWords;
    private List<String> hotWords;
    private List<String> sugguestWords;
    /**
     * Holds TitleData, KeywordsData and at most one Integer placeholder, in display order; it is
     * rebuilt only by initData.
     */
    private List displayList;
    private Drawable selector;
    private Drawable deleteBtnIconSelector;
    private Drawable deleteBtnBgSelector;

    /**
     * ARGB colours: the selected-row colour, the normal keyword colour and the translucent colour
     * of the empty-suggestion placeholder.
     */
    private int selectedTextColor = 0xFFFF6000;
    private final int textColor = 0xFF87AAC0;
    private final int emptyTextColor = 0x6699BDD5;

    private OnKeywordSelectedListener keywordSelectedListener;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener deleteBtnClickListener;

    public void setKeywordSelectedListener(OnKeywordSelectedListener keywordSelectedListener) {
        this.keywordSelectedListener = keywordSelectedListener;
    }

    private boolean hasInput = false;
    /**
     * Position in displayList of the selected row; -1 means nothing is selected. previousSelectPos
     * keeps the last value so it can be restored when the delete button takes focus.
     */
    private int currentSelectPos = -1;
    private int previousSelectPos = -1;

    public void setDeleteBtnOnClickListener(View.OnClickListener deleteBtnClickListener) {
        this.deleteBtnClickListener = deleteBtnClickListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<String> historyWords, List<String> hotWords, List<String> sugguestWords) {
        // Assumes text has been typed, which hides history and shows the suggestion header even
        // when there are no suggestions.
        setData(historyWords, hotWords, sugguestWords, true);
    }

    public void setData(List<String> historyWords, List<String> hotWords, List<String> sugguestWords, boolean hasInput) {
        this.historyWords = historyWords;
        this.hotWords = hotWords;
        this.sugguestWords = sugguestWords;
        this.hasInput = hasInput;
        // Clears the selection every time, unlike the five-argument overload, which can carry it
        // over.
        this.currentSelectPos = -1;
        initData();
    }

    /**
     *
     * @param hasInput 是否输入了文字
     * @param forceSelectDefault true 时重置选中位置
     *                           false 时根据新的数据列表更新选中位置
     */
    public void setData(List<String> historyWords, List<String> hotWords, List<String> sugguestWords
        , boolean hasInput, boolean forceSelectDefault) {
        // Each flag is set when the new list differs from the stored one: exactly one side is
        // null, the sizes differ, or an element is not equal at the same index. Two nulls, or the
        // same list object, count as unchanged.
        boolean hisChanged = false;
        boolean sugChanged = false;
        if (!((historyWords == null && this.historyWords != null) || (historyWords != null && this.historyWords == null))) {
            if (historyWords != this.historyWords){
                if(historyWords.size() != this.historyWords.size()){
                    hisChanged = true;
                }else {
                    for (int i = 0; i < historyWords.size(); i++) {
                        if(!historyWords.get(i).equals(this.historyWords.get(i))){
                            hisChanged = true;
                            break;
                        }
                    }
                }
            }
        }else {
            hisChanged = true;
        }
        if (!((sugguestWords == null && this.sugguestWords != null) || (sugguestWords != null && this.sugguestWords == null))) {
            if (sugguestWords != this.sugguestWords){
                if(sugguestWords.size() != this.sugguestWords.size()){
                    sugChanged = true;
                }else {
                    for (int i = 0; i < sugguestWords.size(); i++) {
                        if(!sugguestWords.get(i).equals(this.sugguestWords.get(i))){
                            sugChanged = true;
                            break;
                        }
                    }
                }
            }
        }else {
            sugChanged = true;
        }
        // A change only in hot words sets neither flag, so it never triggers the remapping below.
        this.hotWords = hotWords;
        this.sugguestWords = sugguestWords;
        this.historyWords = historyWords;
        this.hasInput = hasInput;
        if (forceSelectDefault){
            this.currentSelectPos = -1;
        }else {
//             !forceSelectDefault，不用默认选中，只更新位置
//             currentSelectPos != -1,则找出当前选中位置的数据，然后找到切换后的数据列表的currentSelectPos。
            if ((hisChanged || sugChanged) && this.currentSelectPos != -1) {
                // Reads the old selected item before initData rebuilds displayList, so its text
                // and group can be searched in the new lists.
                if (this.displayList != null && this.currentSelectPos < this.displayList.size()) {
                    Object o;
                    String text;
                    int type;
                    o = this.displayList.get(this.currentSelectPos);
                    if (o instanceof KeywordsAdapter.KeywordsData) {
                        KeywordsAdapter.KeywordsData keywordsData = (KeywordsAdapter.KeywordsData) o;
                        text = keywordsData.text;
                        type = keywordsData.type;
                    }else {
                        // A header or placeholder was selected: the list is rebuilt and the old
                        // position number is kept.
                        initData();
                        return;
                    }
//                    历史没有的情况下len=0
                    int len = historyWords != null && !historyWords.isEmpty() ? historyWords.size() + 1 : 0;
                    int len1 = sugguestWords != null && !sugguestWords.isEmpty() ? sugguestWords.size() + 1 : 0;
                    int index1;
                    // Suggestions always start right after their header at position 0, so
                    // suggestion index 2 maps to position 3.
                    if(type == SUGGEST) {
                        index1 = sugguestWords != null ? sugguestWords.indexOf(text) : -1;
                        if (index1 == -1) {
                            this.currentSelectPos = -1;
                        } else if (sugguestWords != null && index1 != -1) {
                            this.currentSelectPos = index1 + 1;
                        } else {
                            this.currentSelectPos = -1;
                        }

                    }else if (type == HISTORY){
                        index1 = historyWords != null ? historyWords.indexOf(text) : -1;
                        if (index1 == -1) {
                            this.currentSelectPos = -1;
                        } else if (hasInput || len1 != 0) {
                            this.currentSelectPos = -1;
                        } else {
                            this.currentSelectPos = index1 + 1;
                        }
                    }else if (type == HOTWORDS){
                        index1 = hotWords != null ? hotWords.indexOf(text) : -1;
                        if (index1 == -1) {
                            this.currentSelectPos = -1;
                        } else if (hasInput) {
                            // 输入状态下不显示历史，热词排在猜你想搜标题和空白占位之后
                            if (len1 == 0) {
                                // With input and no suggestions, the list starts with the
                                // suggestion header, the placeholder and the hot-word header, so
                                // hot-word index 2 maps to position 5.
                                this.currentSelectPos = index1 + 2 + 1;
                            }else {
                                this.currentSelectPos = -1;
                            }
                        } else {
                            // Without input, hot words follow the history block. For example, with
                            // 3 history words (len 4), hot-word index 1 maps to 4 + 1 + 1 = 6.
                            this.currentSelectPos = len + index1 + 1;
                        }
                    }
                }
            }
        }
        initData();
    }

    public int getCurrentSelectPos(){
        return this.currentSelectPos;
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
    }

    public void setDeleteBtnBgSelector(Drawable selector){
        this.deleteBtnBgSelector = selector;
    }

    public void setDeleteBtnIconSelector(Drawable selector){
        this.deleteBtnIconSelector = selector;
    }

    /**
     * 重新排列显示项结构
     * 历史
     * 猜你想搜/搜索发现
     */
    private void initData() {

        // History is listed only when there is no input and no suggestions. The suggestion group
        // appears when suggestions exist, or as a header plus an Integer placeholder when input
        // exists. Hot words appear only when there are no suggestions. With no input and no
        // suggestions the result is: history header, history rows, hot header, hot rows.
        displayList = new ArrayList();
        if ((this.sugguestWords == null || this.sugguestWords.isEmpty()) && !this.hasInput) {
            if (this.historyWords != null && !this.historyWords.isEmpty()) {
                TitleData historyTitleData = new TitleData();
                historyTitleData.title = "历史搜索";
                historyTitleData.hasDeleteButton = true;
                displayList.add(historyTitleData);
                for (String k : historyWords) {
                    displayList.add(new KeywordsData(k, HISTORY));
                }
            }
        }

        if (this.sugguestWords != null && !this.sugguestWords.isEmpty()) {
            TitleData sugguestTitleData = new TitleData();
            sugguestTitleData.title = "猜你想搜";
            sugguestTitleData.hasDeleteButton = false;
            displayList.add(sugguestTitleData);
            for (String k : sugguestWords) {
                displayList.add(new KeywordsData(k, SUGGEST));
            }
        } else if (this.hasInput) {
            TitleData sugguestTitleData = new TitleData();
            sugguestTitleData.title = "猜你想搜";
            sugguestTitleData.hasDeleteButton = false;
            displayList.add(sugguestTitleData);
            // The Integer makes getItemViewType return 2, and onBindViewHolder fills that row with
            // the no-results text.
            Integer integer = 0;
            displayList.add(integer); //加个整形来标记 空的sugguest
        }


        if (this.sugguestWords == null || this.sugguestWords.isEmpty()) {
            if (this.hotWords != null && !this.hotWords.isEmpty()) {
                TitleData hotwordsTitleData = new TitleData();
                hotwordsTitleData.title = "搜索发现";
                hotwordsTitleData.hasDeleteButton = false;
                displayList.add(hotwordsTitleData);
                for (String k : hotWords) {
                    displayList.add(new KeywordsData(k, HOTWORDS));
                }
            }
        }

    }

    /**
     * Selects the first keyword row and reports it with noSearch true. It only changes the field;
     * rows show the new colour when they are next bound.
     */
    public void selectDefaultSuggest() {
        if (this.displayList != null && !this.displayList.isEmpty()) {
            currentSelectPos = findFirstSelectPos();
            if (currentSelectPos >= 0 && currentSelectPos < displayList.size()) {
                Object item = displayList.get(currentSelectPos);
                if (item instanceof KeywordsData) {
                    if (keywordSelectedListener != null) {
                        keywordSelectedListener.onKeyWordSelected(currentSelectPos, ((KeywordsData) item).text, true);
                    }
                }
            }
        }
    }

    private int findFirstSelectPos() {
        if (this.displayList == null)
            return -1;

        int position = -1;
        // Headers and the placeholder are skipped, so the result is the first KeywordsData or -1
        // when there is none.
        for (int i = 0; i < this.displayList.size(); i++) {
            if (this.displayList.get(i) instanceof KeywordsData) {
                position = i;
                break;
            }
        }
        return position;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        TextView itemView;
        // View types come from getItemViewType: 0 is a focusable keyword row, 1 a header with a
        // delete button, 2 the unfocusable placeholder and -1 the trailing blank row. Types 0 and
        // 2 share ItemViewHolder and are told apart later by isFocusable.
        if (viewType == 0) {
            Context context = parent.getContext();
            itemView = new TextView(context);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimensionPixelSize(R.dimen.values_dp_24));
            itemView.setTextColor(textColor);
            itemView.setSingleLine(true);
            itemView.setEllipsize(TextUtils.TruncateAt.END);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setFocusable(true);
            // The adapter handles focus for every keyword row; this is what keeps currentSelectPos
            // in step with D-pad movement.
            itemView.setOnFocusChangeListener(this);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == 1) {
            Context context = parent.getContext();
            RelativeLayout parentLayout = new RelativeLayout(context);
            itemView = new TextView(context);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimensionPixelSize(R.dimen.values_dp_30));
            itemView.setTextColor(0xFFFFFFFF);
            itemView.setIncludeFontPadding(false);//移除上下增加的padding
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
            parentLayout.addView(itemView, layoutParams1);

            ImageView btn = new ImageView(context);
            int width = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_52);
            int height = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_40);
            int padding = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_13);
            int btnPadding = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_7);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);
            layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btn.setFocusable(true);
            btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btn.setPadding(padding, btnPadding, padding, btnPadding);
            parentLayout.addView(btn, layoutParams2);
            parentLayout.setFocusable(false);
            btn.setOnFocusChangeListener(this);
            holder = new TitleViewHolder(parentLayout, itemView, btn);
        } else if (viewType == 2) {
            Context context = parent.getContext();
            itemView = new TextView(context);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimensionPixelSize(R.dimen.values_dp_24));
            itemView.setTextColor(emptyTextColor);
            itemView.setSingleLine(true);
            itemView.setEllipsize(TextUtils.TruncateAt.END);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setFocusable(false);
            holder = new ItemViewHolder(itemView);
        }else if (viewType == -1) {
            View emptyView = new View(parent.getContext());
            emptyView.setBackgroundColor(Color.TRANSPARENT);
            emptyView.setFocusable(false);
            holder = new EmptyViewHolder(emptyView);
        }else
            holder = null;
        return holder;
    }

    private WeakReference<RecyclerView> recyclerViewWeakReference;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Held weakly so the adapter does not keep the RecyclerView reachable; it is read to find
        // which child holds focus.
        recyclerViewWeakReference = new WeakReference<>(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerViewWeakReference = new WeakReference<>(recyclerView);
    }

    public Object getData(int position) {
        if (displayList == null)
            return null;
        // Returns null for an empty list or any position outside displayList, including the
        // trailing blank row.
        return position >= 0 && position < displayList.size() ? displayList.get(position) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int space =  holder.itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        if (holder instanceof TitleViewHolder) {
            final TitleData data = (TitleData) displayList.get(position);
            // Headers get one and a half times the base space as left padding, lining them up with
            // keyword rows.
            holder.itemView.setPadding((int) (space * 1.5f), 0, 0, 0);
            ((TitleViewHolder) holder).tvTitle.setText(data.title);
            ((TitleViewHolder) holder).btn.setVisibility(data.hasDeleteButton ? View.VISIBLE : View.GONE);
            ((TitleViewHolder) holder).btn.setBackgroundDrawable(deleteBtnBgSelector);
            ((TitleViewHolder) holder).btn.setImageDrawable(deleteBtnIconSelector);
            ((TitleViewHolder) holder).btn.setOnClickListener(deleteBtnClickListener);

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only headers after the first get a top margin, so the first group sits at the top
            // edge.
            if (position > 0){
                lp.topMargin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_48);
            }
            lp.bottomMargin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_8);
            holder.itemView.setLayoutParams(lp);
        } else if (holder instanceof ItemViewHolder) {
            TextView tv = (TextView) holder.itemView;
            // A focusable TextView is a keyword row; an unfocusable one is the placeholder, which
            // must not be cast to KeywordsData.
            if (tv.isFocusable()) {
                tv.setText(((KeywordsData) displayList.get(position)).text);
                // The position tag is read back in onFocusChange to learn which row gained or lost
                // focus.
                tv.setTag(R.id.values_view_tag_0,position);
                tv.setTextColor(focusState? Color.WHITE :textColor);
                // When the list is not focused, the selected row uses the selected colour. When it
                // is focused, all rows are white and only the selected row gets the selector
                // background.
                if (position == this.currentSelectPos && !focusState) {
                    tv.setTextColor(selectedTextColor);
                }
                tv.setOnClickListener(itemClickListener);
                tv.setBackgroundDrawable(focusState && currentSelectPos == position ? selector : null);
            } else {
                tv.setText("暂无相关内容");
                tv.setBackgroundDrawable(null);
            }
            //删除按钮获得焦点时，当前选中项按非焦点的选中样式展示
            if (position == this.currentSelectPos) {
                // If the focused child is an ImageView (the delete button), the selected row keeps
                // the selected colour with no background, so it still shows as chosen.
                if (recyclerViewWeakReference !=null && recyclerViewWeakReference.get()!= null
                    && recyclerViewWeakReference.get().findFocus() instanceof ImageView) {
                    tv.setTextColor(selectedTextColor);
                    tv.setBackgroundDrawable(null);
                }
            }

            tv.setPadding((int) (space * 1.5f), 0, space, 0);

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                holder.itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_44));
            lp.topMargin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_6);
            lp.bottomMargin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_6);
            holder.itemView.setLayoutParams(lp);
        }else if (holder instanceof EmptyViewHolder){
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                holder.itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_52));
            holder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * 返回数据项的类型编号，用作getItemId的高32位
     * 标题为0，其余为之前的标题个数+1
     */

    public long getDataType(int position){
        // Headers are 0. Any other row gets 1 plus the number of headers before it. For example,
        // in [history header, h, h, hot header, hot] position 4 has two headers before it and
        // gives 3.
        if (displayList.get(position) instanceof TitleData) {
            return 0;
        }else {
            int index = 1;
            for (int i = 0;i<position;i++){
                if (displayList.get(i) instanceof TitleData) {
                    index ++;
                }
            }
            return index;
        }
    }

    @Override
    public long getItemId(int position) {
        // The trailing blank row lies past displayList and gets -1 as its id.
        if (position >= displayList.size()) {
            return -1;
        }
        Object item = displayList.get(position);
        long type = getDataType(position);

        if (item != null) {
            // The group number fills the upper 32 bits and the item's hashCode the lower bits, so
            // the same word in different groups gets different ids.
            return (type << 32) | item.hashCode();
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra count is the blank row; getItemViewType gives it type -1.
        return displayList == null ? 0 : displayList.size() + 1;//末尾多一个空白项
    }

    @Override
    public int getItemViewType(int position) {
        if(position >= displayList.size()) {
            return -1;
        }
        Object item = displayList.get(position);
        if (item instanceof TitleData) {
            return 1;
        } else if (item instanceof Integer){
            return 2;
        }else {
            return 0;
        }
    }

    /**
     * Header entry; hasDeleteButton decides whether the bound header shows the delete ImageView.
     */
    private static class TitleData {
        public String title;
        public boolean hasDeleteButton;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(TextView itemView) {
            super(itemView);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the title TextView and delete button so binding can reach them without looking them
     * up.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView btn;

        public TitleViewHolder(View itemView, TextView titleTextView, ImageView btn) {
            super(itemView);
            tvTitle = titleTextView;
            this.btn = btn;
        }

    }

    public void setCurrentSelectPos(int position) {
        this.currentSelectPos = position;
        // The check uses getItemCount, so the blank row's position is accepted. Out-of-range
        // values, including -1, are stored without a redraw.
        if(position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public int getItemPos(int position) {
        // Returns a keyword's 1-based index within its group by counting KeywordsData backwards to
        // the nearest header. Headers return 0 and out-of-range positions -1. For example, in
        // [suggest header, a, b, c] position 3 gives 3.
        if (displayList == null || displayList.isEmpty()
            || position < 0 || position >= displayList.size()) {
            return -1;
        }
        boolean isTitle = displayList.get(position) instanceof TitleData;
        if(isTitle) {
            return 0;
        }
        int index = 0;
        Object o;
        for (int i = position; i >=0; i--) {
            o = displayList.get(i);
            if (o instanceof KeywordsData) {
                index ++;
            } else if (o instanceof TitleData) {
                return index;
            }
        }
        return index;
    }


    /**
     * True while focus is inside the list; it switches all rows to the focused colour scheme.
     */
    private boolean focusState = false;
    public void setFocusState(boolean state) {
        focusState = state;
        notifyDataSetChanged();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (recyclerViewWeakReference != null && recyclerViewWeakReference.get() != null) {
            // The first focus gain while focusState is false only turns on the focused scheme and
            // rebinds every row. It returns before the selection is updated or the listener is
            // told.
            if (hasFocus && !focusState) {
                focusState = true;
                notifyDataSetChanged();
                return;
            }
            int position = -1;
            if (view instanceof TextView) {
                try {
                    // A missing tag or a tag that is not an Integer makes this line throw; the
                    // exception is printed and position stays -1.
                    position = (Integer) view.getTag(R.id.values_view_tag_0);
                    if (hasFocus) {
                        previousSelectPos = this.currentSelectPos;
                        this.currentSelectPos = position;
                    } else if(focusState){
                        previousSelectPos = this.currentSelectPos;
                        this.currentSelectPos = -1;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                view.setBackgroundDrawable(hasFocus?selector:null);
                if (focusState) {
                    if (hasFocus) {
                        ((TextView) view).setTextColor(Color.WHITE);
                    } else {
                        ((TextView) view).setTextColor(this.currentSelectPos == position ? selectedTextColor: Color.WHITE);
                    }
                }else {
                    ((TextView) view).setTextColor(hasFocus ? Color.WHITE: this.currentSelectPos == position ? selectedTextColor: textColor);
                }
                ((TextView) view).setEllipsize(hasFocus?TextUtils.TruncateAt.MARQUEE:TextUtils.TruncateAt.END);
                ((TextView) view).setMarqueeRepeatLimit(-1);
                // Only a gain is reported, with noSearch false. Unlike selectDefaultSuggest, it
                // sends the row's displayed text.
                if (hasFocus) {
                    if (keywordSelectedListener != null) {
                        keywordSelectedListener.onKeyWordSelected(position, ((TextView) view).getText().toString(),false);
                    }
                }
            }

            // 删除按钮获得焦点时恢复之前的选中位置
            if (view instanceof ImageView) {
                // Focus leaving a row sets previousSelectPos to that row and currentSelectPos to
                // -1. The button then restores that row and redraws it, and the ImageView check in
                // onBindViewHolder gives it the selected style.
                if (hasFocus){
                    this.currentSelectPos = previousSelectPos;
                    notifyItemChanged(this.currentSelectPos);
                }
            }
        }
    }


    /**
     * A keyword with its group tag (HISTORY, HOTWORDS or SUGGEST); setData reads type to remap the
     * selection.
     */
    public static class KeywordsData {
        public KeywordsData(String data, int type) {
            this.text = data;
            this.type = type;
        }

        public String text;
        public int type;
    }

    public interface OnKeywordSelectedListener {
        /**
         * noSearch is true for the default selection from selectDefaultSuggest and false when a
         * row takes focus.
         */
        void onKeyWordSelected(int pos, String kw, boolean noSearch);
    }

}
