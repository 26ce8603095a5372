/*
 * Restyles a set of TextViews by focus group. setupTextView tags each view with a group id and
 * registers it. A global focus listener on the host's decor view records the last focused view of
 * each group in active, then recolors every registered view. The group holding focus shows plain
 * styling, while the other groups highlight their remembered view, and requestActiveFocus sends
 * focus back to it. release detaches the listener.
 */
package com.zalriria.android.tvpoints.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class ViewStyleFocusUtil {

    /**
     * Group ids are stored as view tags, and updateTv styles only these two values; 0 means focus
     * is outside any group.
     */
    public static   int LINE1 = 1;

    public static  int LINE2 = 2;

    private int KEY = R.id.tvpoints_pts_id1;

    List<ViewHolder> vhs = new ArrayList<>();

    /**
     * Holds, per group, the last view in it that gained focus, or the one set by
     * setDefaultFocusView; requestActiveFocus and the styling both read it.
     */
    Map<Integer, View> active = new ArrayMap<>();

    Map<Integer, View> defaultView = new ArrayMap<>();

    View oldFocusV;
    View newFocusV;

    int focusGroup;

    ViewTreeObserver.OnGlobalFocusChangeListener globalFocusChangeListener;

    Activity host;

    /**
     * Reads the group from whatever view currently has focus, so the cached focusGroup is
     * refreshed on every call rather than reused.
     */
    private int getFocusGroup() {

        updateFocusTag(host.getCurrentFocus());

        return focusGroup;

    }

    /**
     * A null view, or one without a group tag, resets the group to 0, which matches no registered
     * view.
     */
    private void updateFocusTag(View newFocusV) {

        if (newFocusV == null || newFocusV.getTag(this.KEY) == null) {
            focusGroup = 0;
            return;
        }

        focusGroup = (int)newFocusV.getTag(this.KEY);

    }

    public int getFocusGroup(View view) {


        if (view == null) {
            return -1;
        }

        if (view.getTag(this.KEY) == null) {
            return -1;
        }

        return  (int)view.getTag(this.KEY);

    }

    public ViewStyleFocusUtil(Activity host) {
        this.host = host;
        newFocusV = host.getCurrentFocus();

        focusGroup = LINE1;


        globalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {


                ViewStyleFocusUtil.this.oldFocusV = oldFocus;
                ViewStyleFocusUtil.this.newFocusV = newFocus;




                // Focus leaving the window gives null, and the styling is left as it was.
                if (  ViewStyleFocusUtil.this.newFocusV == null ) {
                    return;
                }

                try {


                // Untagged views can still take focus. They are not remembered, but the group
                // becomes 0, so every registered view is restyled as out of focus.
                if ( ViewStyleFocusUtil.this.newFocusV.getTag(KEY  ) != null) {
                    int  tag = (int) ViewStyleFocusUtil.this.newFocusV.getTag(KEY );

                    active.put(tag, ViewStyleFocusUtil.this.newFocusV);
                }

                updateFocusTag(ViewStyleFocusUtil.this.newFocusV);
                updateFocus();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };


        // The listener stays on the decor view until release is called, and it keeps references to
        // this object and the host.
        host.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener);




    }






    /**
     * Does nothing when the group has no remembered view, for example before any of its views was
     * focused or set as default.
     */
    public void requestActiveFocus(int groupId) {

        View view = active.get(groupId);

        if (view != null) {
            view.requestFocus();
        }


    }

    public View getActiveFocus(int groupId) {

        return active.get(groupId);

    }

    public void release() {

        host.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener);

    }


    /**
     * Also seeds active, so a later requestActiveFocus on this group goes to v until another view
     * of the group takes focus.
     */
    public void setDefaultFocusView(int group_id, View v) {
        defaultView.put(group_id, v);
        active.put(group_id, v);
    }

    public View getDefaultFocusView(int groupId) {
        return defaultView.get(groupId);
    }


    /**
     * Color strings that fail to parse fall back to fixed opaque colors, and the view is styled at
     * once against the current focus group.
     */
    public void setupTextView(TextView v , String colorNormal, String colorSelected, String colorDim, int group_id, View indicator) {
        v.setTag(KEY, group_id);

        int colorN = 0, colorSL = 0, colorDM = 0;

        try {
            colorN = Color.parseColor(colorNormal);
        } catch (Exception e) {
            e.printStackTrace();
            colorN = 0xFFFFFFFF    ;
        }

        try {
            colorSL = Color.parseColor(colorSelected);
        } catch (Exception e) {
            e.printStackTrace();
            colorSL = 0xFFFFFF00    ;
        }

        try {
            colorDM = Color.parseColor(colorDim);
        } catch (Exception e) {
            e.printStackTrace();
            colorDM = 0xFF888888    ;
        }


        if (v.isFocused()) {
            v.setTextColor(colorSL);
        } else {
            v.setTextColor(colorN);
        }

        // A view that is already focused when registered becomes its group's remembered view,
        // since no focus change will report it.
        if (v.isFocused()) {
            active.put(group_id, v);
        }

        boolean isFocus = group_id == getFocusGroup();


        ViewHolder vh = new ViewHolder(colorN, colorSL, colorDM);
        vh.setIndicator(indicator);
        vh.setTv(v);

        vhs.add(vh);

        updateTv(isFocus, vh);
    }




    static class ViewHolder {

        TextView tv;

        View indicator;

        int colorNormal, colorSelected, colorDim;

        public TextView getTv() {
            return tv;
        }

        public void setTv(TextView tv) {
            this.tv = tv;
        }

        public View getIndicator() {
            return indicator;
        }

        public void setIndicator(View indicator) {
            this.indicator = indicator;
        }

        public ViewHolder(int colorNormal, int colorSelected, int colorDim) {
            this.colorNormal = colorNormal;
            this.colorSelected = colorSelected;
            this.colorDim = colorDim;
        }
    }

    private void updateFocus() {
        for(int i = 0 ; i<vhs.size(); i++) {

            ViewHolder vh = vhs.get(i);


            boolean isFocused = (int) vh.getTv().getTag(KEY) == this.getFocusGroup();

            updateTv(isFocused, vh );

        }
    }

    /**
     * Covers three cases. The focused view itself gets the focus background. Views sharing its
     * group get a transparent background and the normal color. In the other groups, a LINE1 view
     * shows the selected color and its indicator if it is the remembered view, and the dim color
     * otherwise, while LINE2 views keep the normal color. For example, with focus on a LINE2 view,
     * the LINE1 tab focused last turns selected and the other LINE1 tabs turn dim.
     */
    private void updateTv(boolean isFocused, ViewHolder vh) {
        boolean inF = vh.getTv().isFocused();

        int key =(int) vh.getTv().getTag(KEY);

        TextView tv = vh.getTv();

        int colorNor = vh.colorNormal;

        View indicator = vh.getIndicator();

        if (inF) {

            tv.setTextColor(colorNor);

            if (LINE1 == key) {
                tv.setBackgroundResource(R.drawable.tvpoints_pts_d2); //获取焦点样式
            }

            if (LINE2 == key) {
                tv.setBackgroundResource(R.drawable.tvpoints_pts_d2); //获取焦点样式
            }


            if (indicator != null) {
                indicator.setVisibility(View.INVISIBLE);
            }

        } else {

            if (isFocused) {


                tv.setBackgroundColor(  0);
                tv.setTextColor(vh.colorNormal);


                if (indicator != null) {
                    indicator.setVisibility(View.INVISIBLE);
                }
            } else {

                    View v = active.get(key);

                tv.setBackgroundColor(  0);

                if (tv == v) {


                    if (LINE1 == key) {
                        tv.setTextColor(vh.colorSelected);
                    }

                    if (LINE2 == key) {
                        tv.setTextColor(vh.colorNormal);
                    }


                    if (indicator != null) {
                        indicator.setVisibility(View.VISIBLE);
                    }

                } else {


                    if (LINE1 == key) {
                        tv.setTextColor(vh.colorDim);
                    }

                    if (LINE2 == key) {
                        tv.setTextColor(vh.colorNormal);
                    }


                    if (indicator != null) {
                        indicator.setVisibility(View.INVISIBLE);
                    }


                }
            }
        }
    }


}
