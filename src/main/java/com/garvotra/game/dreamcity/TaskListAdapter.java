/*
 * Lists at most three task rows, with open tasks first and closed tasks filling the remaining
 * slots. The constructor parses button and reward colors from the scene config. It also starts
 * loading the normal and focused card backgrounds. When a load succeeds, a refresh of the attached
 * rows is posted through the handler; the rows are repainted only once both bitmaps are present.
 * The RecyclerView reference is kept between attach and detach, so refreshing and invalidating
 * skip when the adapter is detached. Focus swaps a row's background, scales it to 1.1 and selects
 * its button. Binding fills texts, colors, the icon and the reward text, and reports an exposure.
 */
package com.garvotra.game.dreamcity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.PointTextUtil;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.dlg.view.RoundBackGroundTextView;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ItemViewHolder> {
    private List<ITaskItem> itemList;
    /**
     * Backgrounds for normal and focused rows. They stay null until their images load, and rows
     * bound before that get a null background.
     */
    private Drawable drawable;
    private Drawable focusDrawable;
    private RecyclerView recyclerView;

    int padding = 0;
    /**
     * White button colors and a gray reward color are the defaults. The constructor overwrites
     * them in order, and a failure at any step leaves that value and the later ones at their
     * defaults.
     */
    int selectedColor = 0xffffffff;
    int normalColor = 0xffffffff;
    int btnColorInvalid = 0xffffffff;
    int pointColor = 0xff969696;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so refreshItemBgs and the focus listener can reach the rows; cleared on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Used as a raw type, so the item arrives as a plain Object.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T t, View view);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Handler handler;

    public TaskListAdapter(final Context context) {
        setHasStableIds(true);
        // Created on the constructing thread, so that thread needs a Looper. Background refreshes
        // are posted back to that thread.
        handler = new Handler();
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.values_dp_5);
        // Eight entries, an x and a y radius for each of the four corners, all equal to the 5dp
        // size.
        corners =
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius};
        padding = context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_6);
        // A null config skips both image loads. The color parsing below also throws on it and is
        // caught, so all four colors keep their defaults.
        SceneConfig sceneConfig = ConfigManager.getInstance().getXycSceneConfig();
        if (sceneConfig != null && !TextUtils.isEmpty(sceneConfig.styles.missionCardBg)) {
            XycConfig.getImageLoader().load(context, sceneConfig.styles.missionCardBg, false, false, new IImageLoader.ImgLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // The refresh is posted rather than run in the callback, so it runs on the
                    // handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshItemBgs();
                        }
                    });
                }

                @Override
                public void onFailed() {

                }
            });
        }
        if (sceneConfig != null && !TextUtils.isEmpty(sceneConfig.styles.missionCardBgF)) {
            XycConfig.getImageLoader().load(context, sceneConfig.styles.missionCardBgF, false, false, new IImageLoader.ImgLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    focusDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshItemBgs();
                        }
                    });
                }

                @Override
                public void onFailed() {

                }
            });
        }

        try {
            normalColor = Color.parseColor(ConfigManager.getInstance().getXycSceneConfig().styles.btnColorDefault);
            selectedColor = Color.parseColor(ConfigManager.getInstance().getXycSceneConfig().styles.btnColorFocus);
            btnColorInvalid = Color.parseColor(ConfigManager.getInstance().getXycSceneConfig().styles.btnColorInvalid);
            pointColor = Color.parseColor(ConfigManager.getInstance().getXycSceneConfig().styles.missionRewardTxtColor);
        } catch (Exception e) {
        }
    }

    /**
     * Repaints only the current children with the background that matches their focus. It waits
     * until both drawables exist, so the second load to finish is the one that repaints. Rows
     * bound later pick their background up in onBindViewHolder.
     */
    private void refreshItemBgs() {
        if (recyclerView == null) {
            return;
        }
        if (focusDrawable == null || drawable == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            view.setBackgroundDrawable(view.hasFocus() ? focusDrawable : drawable);
        }
    }

    /**
     * Copies at most three references into a new list: first the open tasks in order, then closed
     * ones until three are reached. For example, [A closed, B open, C closed, D open] gives [B, D,
     * A]. A null argument clears the list. No change notification is sent.
     */
    public void setItemList(List<ITaskItem> items) {
        if (items == null) {
            itemList = null;
            return;
        }
        itemList = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < items.size() && count < 3; i++) {
            ITaskItem item = items.get(i);
            if (item.isOpen()) {
                itemList.add(item);
                count++;
            }
        }
        if (count < 3) {
            for (int i = 0; i < items.size() && count < 3; i++) {
                ITaskItem item = items.get(i);
                if (!item.isOpen()) {
                    itemList.add(item);
                    count++;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public ITaskItem getItem(int position) {
        return itemList.get(position);
    }

    /**
     * CHECKIN tasks report type 1 and others report 0. onCreateViewHolder ignores the type, so
     * both types use the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        ITaskItem taskItem = itemList.get(position);
        if (taskItem.getType() == ITaskItem.TaskType.CHECKIN) {
            return 1;
        }
        return 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the explicit params set below supply the size: full width
        // and a height of Utils.resolve720PxSize(context, 80).
        View view = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria.R.layout.dreamcity_ui_listitem_task, null);
        final ItemViewHolder holder = new ItemViewHolder(view);
        // The holder's fields are filled here, with ids from three R classes, because its
        // constructor sets none of them.
        holder.title = (TextView) view.findViewById(androidx.media.R.id.title);
        holder.desc = (TextView) view.findViewById(R.id.desc);
        holder.btnDo = (RoundBackGroundTextView) view.findViewById(R.id.btn_do);
        holder.icon = (ImageView) view.findViewById(androidx.media.R.id.icon);
        holder.appendix = (TextView) view.findViewById(rca.rc.zalriria.R.id.appendix);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                                                                               Utils.resolve720PxSize(parent.getContext(), 80));
        holder.itemView.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION occurs while the adapter data is changing; such a click is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                ITaskItem taskItem = itemList.get(adapterPosition);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapterPosition, taskItem, v);
                }

            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundDrawable(focusDrawable);
                } else {
                    v.setBackgroundDrawable(drawable);
                }
                v.setScaleX(hasFocus ? 1.1f : 1f);
                v.setScaleY(hasFocus ? 1.1f : 1f);
                // Selecting the button lets RoundBackGroundTextView use its selected background
                // color, which onBindViewHolder sets.
                holder.btnDo.setSelected(hasFocus);
                // Invalidated so the scaled row redraws over its neighbours.
                if (recyclerView != null) {
                    recyclerView.invalidate();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ITaskItem item = getItem(position);
        holder.title.setText(item.getBrief());
        // Title and description colors are parsed again on every bind; a parse failure keeps
        // whatever color the view already had.
        try {
            holder.title.setTextColor(Color.parseColor(ConfigManager.getInstance().getXycSceneConfig().styles.missionTitleColor));
        } catch (Exception ignored) {
        }
        try {
            holder.desc.setTextColor(Color.parseColor(ConfigManager.getInstance().getXycSceneConfig().styles.missionDescColor));
        } catch (Exception ignored) {
        }

        if (!TextUtils.isEmpty(item.getDeskTopIcon())) {
            ImageLoaderManager.loadInto(holder.itemView.getContext(), item.getDeskTopIcon(), false, holder.icon);
        }
        if (item.getBtnText() != null) {
            holder.btnDo.setText(item.getBtnText());
        } else {
            // Default button label used when the task gives no text.
            holder.btnDo.setText("去完成");
        }
        try {
            // A closed task uses the invalid color in both states, so focus does not change its
            // button. An open task switches from the normal to the selected color when focused.
            if (!item.isOpen()) {
                holder.btnDo.setBackgroundColor(btnColorInvalid);
                holder.btnDo.setSelectedBackgroundColor(btnColorInvalid);
            } else {
                holder.btnDo.setBackgroundColor(normalColor);
                holder.btnDo.setSelectedBackgroundColor(selectedColor);
            }
        } catch (Exception e) {
        }
        // The background follows the row's current focus, so a recycled row that is focused keeps
        // the focused look.
        if (holder.itemView.hasFocus()) {
            holder.itemView.setBackgroundDrawable(focusDrawable);
        } else {
            holder.itemView.setBackgroundDrawable(drawable);
        }
        // Description and reward are joined around a "{pt}" marker: "Watch" and "+10" become
        // "Watch{pt}+10". PointTextUtil renders this with the reward color and icon.
        PointTextUtil.setPointsText(String.format("%s{pt}%s", item.getDescription(), item.getRewardExt()), pointColor, holder.desc,
                                    item.getRewardIcon());
        if (XycConfig.getAnalyticDelegate() != null) {
            // Sent on every bind, so a row that is rebound is reported again.
            XycConfig.getAnalyticDelegate().utExposeHit(item.getReport());
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow a slot rather than a task if the list order changes.
        return position;
    }

    /**
     * Inner class; its view fields are assigned by onCreateViewHolder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView desc;
        private TextView appendix;

        public RoundBackGroundTextView btnDo;
        private ImageView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);

        }
    }


    private float[] corners;
}
