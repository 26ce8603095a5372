/*
 * Lays out item views whose children carry an XycItem tag under R.id.dreamcity_ui_item_tag. Each
 * time the layout is attached, it first refreshes each tagged child's R.id.dreamcity_ui_tag image
 * from TaskManager's surprise positions, then reports an exposure hit for each tagged child when
 * an analytic delegate is configured. When focus enters the layout with no previous rect, it can
 * be sent to a chosen child set through setInitialFocusView.
 */
package com.garvotra.game.dreamcity.scene;

import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.XycItem;

public class XycItemsLayout extends ConstraintLayout {

    /**
     * The child that takes focus on entry; it is cleared after the first entry where it is not
     * found among the focusable direct children.
     */
    private View initialFocusView = null;

    public XycItemsLayout(Context context) {
        super(context);
    }

    public void setInitialFocusView(View view) {
        this.initialFocusView = view;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only entries with no previous rect use the preferred view. A match returns without
        // clearing the field, so later such entries refocus it. If no focusable direct child
        // matches, the field is dropped and default focus search runs.
        if(previouslyFocusedRect == null && initialFocusView != null) {
            for(int i = 0; i < getChildCount(); i ++) {
                View child = getChildAt(i);
                if(child.isFocusable()) {
                    if(child == initialFocusView) {
                        child.requestFocus();
                        return true;
                    }
                }
            }
            initialFocusView = null;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        updateEggStatus();

        // Runs once per attach, after the tag refresh above, and sends one report for each child
        // tagged with an XycItem.
        if(XycConfig.getAnalyticDelegate() != null) {
            for(int i = 0; i < getChildCount(); i ++) {
                View child = getChildAt(i);
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                if(child.getTag(R.id.dreamcity_ui_item_tag) instanceof XycItem) {

                    XycItem item = (XycItem) child.getTag(R.id.dreamcity_ui_item_tag);
                    XycConfig.getAnalyticDelegate().utExposeHit(item.getReport());
                }
            }
        }
    }

    public void updateEggStatus() {
        // Surprise positions are one-based, so position 3 marks the item whose seqNo is 2.
        int[] positions = TaskManager.getInstance().getSurprisePositions();
        if(positions != null && positions.length != 0) {
            for(int i = 0; i < getChildCount(); i ++) {
                View child = getChildAt(i);
                if(child.getTag(R.id.dreamcity_ui_item_tag) instanceof XycItem) {
                    XycItem item = (XycItem) child.getTag(R.id.dreamcity_ui_item_tag);
                    boolean find = false;
                    for(int j = 0; j < positions.length; j ++) {
                        if(item.getSeqNo() == positions[j] - 1) {
                            find = true;
                            try {
                                ImageView tagView = (ImageView) child.findViewById(R.id.dreamcity_ui_tag);
                                if(tagView != null) {
                                    tagView.setVisibility(VISIBLE);
                                    // When the configured image is empty, the tag is shown without
                                    // loading a new image.
                                    if(!TextUtils.isEmpty(ConfigManager.getInstance().getXycSceneConfig().styles.eggImg)) {
                                        ImageLoaderManager.loadInto(getContext(), ConfigManager.getInstance().getXycSceneConfig().styles.eggImg, false, tagView);
                                    }
                                }
                            } catch (Exception e) {}
                            break;
                        }
                    }
                    // INVISIBLE hides the tag for items with no matching position while keeping
                    // the space it takes in the layout.
                    if(!find) {
                        ImageView tagView = (ImageView) child.findViewById(R.id.dreamcity_ui_tag);
                        if(tagView != null) {
                            tagView.setVisibility(INVISIBLE);
                        }
                    }
                }
            }
        } else {
            // With null or empty positions, every tagged child's tag view is hidden.
            for(int i = 0; i < getChildCount(); i ++) {
                View child = getChildAt(i);
                if(child.getTag(R.id.dreamcity_ui_item_tag) instanceof XycItem) {
                    ImageView tagView = (ImageView) child.findViewById(R.id.dreamcity_ui_tag);
                    if(tagView != null) {
                        tagView.setVisibility(INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
