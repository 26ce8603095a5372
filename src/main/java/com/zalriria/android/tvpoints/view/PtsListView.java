/*
 * Shows two point histories, income and out, in one RecyclerView with a tab for each. Focusing a
 * tab records the choice in currentIndex, sends an exposure event and, if that tab's list is
 * loaded, swaps the adapter data to it. Lists arrive through setInList and setOutList. Key
 * handling on the list returns focus to the tab row at the top and otherwise scrolls by a fixed
 * pixel step. It also tells the SizeWatcher when the tab row is shown or hidden, depending on
 * whether PtsController reports the expanded state.
 */
package com.zalriria.android.tvpoints.view;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvpoints.PtsController;
import com.zalriria.android.tvpoints.data.PtsList;
import com.zalriria.android.tvpoints.delegate.PointsDelegates;
import com.zalriria.android.tvpoints.util.ViewStyleFocusUtil;
import com.zalriria.android.tvpoints.view.adapter.PtsListAdapter;
import com.yunos.voice.R;

import java.util.HashMap;

public class PtsListView implements PtsSubView {
    PtsListAdapter adapter;
    RecyclerView rv;
    /**
     * Static, so shared by all instances; each constructor overwrites it with the pixel size of
     * the 450dp dimension.
     */
    private static int SCROLL_AMOUNT;
    FrameLayout parent;
    ConstraintLayout child;
    ViewStyleFocusUtil util;
    TextView incomeTab;
    TextView outTab;
    SizeWatcher watcher;
    View btnsHolder;
    PtsList inList;
    PtsList outList;
    /**
     * A list with fewer than 6 items counts as at the top without asking the layout manager.
     * Otherwise the first fully visible position must be 0; when no item is fully visible the
     * manager returns -1 and this is false.
     */
    private boolean rvAtTop() {
        int totalCount = adapter.getItemCount();

        if (totalCount < 6) {
            return true;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position != 0) {
            return false;
        }

        return true;
    }

    private boolean rvCanScrollUp() {
        return rv.canScrollVertically(-1);
    }

    private boolean rvCanScrollDown() {
        return rv.canScrollVertically(1);
    }

    /**
     * Posted so the smooth scroll runs after the current key event is handled; the step is
     * SCROLL_AMOUNT pixels, negative for up.
     */
    private void rvScrollBy(final int amount) {
        rv.post(new Runnable() {
            @Override
            public void run() {
                rv.smoothScrollBy(0, amount);
            }
        });
    }

    public PtsListView(
            FrameLayout parent,
            ViewStyleFocusUtil ul,
            SizeWatcher sw
    ) {
        SCROLL_AMOUNT = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_450);
        this.parent = parent;
        this.watcher = sw;
        View root = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria.R.layout.tvpoints_pts_points, parent, true);
        child = root.findViewById(rca.rc.zalriria.R.id.points_holder);
        this.util = ul;
        incomeTab = root.findViewById(rca.rc.zalriria.R.id.txt1_1);
        outTab = root.findViewById(rca.rc.zalriria.R.id.txt1_2);
        btnsHolder = root.findViewById(rca.rc.zalriria.R.id.btn_holder);

        // Both tabs join focus group LINE2 with their indicators, and incomeTab becomes that
        // group's default focus target.
        util.setupTextView(incomeTab, "#ffffff", "#FF5500", "#FFF2EA", ViewStyleFocusUtil.LINE2, root.findViewById(rca.rc.zalriria.R.id.indicator1_1));
        util.setupTextView(outTab, "#ffffff", "#FF5500", "#FFF2EA", ViewStyleFocusUtil.LINE2, root.findViewById(rca.rc.zalriria.R.id.indicator1_2));
        this.util.setDefaultFocusView(ViewStyleFocusUtil.LINE2, incomeTab);

        rv = root.findViewById(rca.rc.zalriria.R.id.list_rv);
        rv.setFocusable(true);
        // Marked so PtsRoot does not shake the list when a focus search from it finds nothing.
        PtsRoot.markUnShake(rv);
        rv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Up is always consumed, so the framework never moves focus from the list itself.
                // At the top the tab row is shown and LINE2 focused; when not expanded, the
                // watcher first gets onSizeChange(true). These checks ignore the action, so they
                // run on both press and release, while the scroll happens only on press.
                if (i == KeyEvent.KEYCODE_DPAD_UP) {
                    if (rvAtTop() && !PtsController.isExpand()) {
                        if (watcher != null) {
                            watcher.onSizeChange(true);
                        }
                        btnsHolder.setVisibility(View.VISIBLE);
                        util.requestActiveFocus(ViewStyleFocusUtil.LINE2);
                    }

                    if (rvAtTop() && PtsController.isExpand()) {
                        btnsHolder.setVisibility(View.VISIBLE);
                        util.requestActiveFocus(ViewStyleFocusUtil.LINE2);
                    }

                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && rvCanScrollUp()) {
                        rvScrollBy(-SCROLL_AMOUNT);
                    }
                    return true;
                }

                // Down at the top in the expanded state hides the tab row and calls
                // onSizeChange(false); on press the list then scrolls if more content lies below.
                if (i == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (rvAtTop() && PtsController.isExpand()) {
                        if (watcher != null) {
                            watcher.onSizeChange(false);
                        }
                        btnsHolder.setVisibility(View.GONE);
                    }

                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (rvCanScrollDown()) {
                            rvScrollBy(SCROLL_AMOUNT);
                        }
                    }
                    return true;
                }

                // Back resets the list to its first item once this event is handled, shows the tab
                // row and returns focus to LINE2, calling onSizeChange(true) only when not
                // expanded.
                if (i == KeyEvent.KEYCODE_BACK) {
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            rv.scrollToPosition(0);
                        }
                    });
                    if (!PtsController.isExpand() && watcher != null) {
                        watcher.onSizeChange(true);
                    }
                    btnsHolder.setVisibility(View.VISIBLE);
                    util.requestActiveFocus(ViewStyleFocusUtil.LINE2);
                    return true;
                }
                return false;
            }
        });
        rv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

            }
        });
        rv.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        // Starts with no data; setInList or a tab focus supplies it.
        adapter = new PtsListAdapter(null);
        rv.setAdapter(adapter);

        // Focus, not a click, switches tabs: moving onto a tab reports it and swaps the list at
        // once.
        incomeTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    PointsDelegates.getUtDelegate().utbcContronl("button_incomedetails", new HashMap<String, String>());
                    currentIndex = 0;
                    loadInList();
                }
            }
        });

        outTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    PointsDelegates.getUtDelegate().utbcContronl("button_pointdetails", new HashMap<String, String>());
                    currentIndex = 1;
                    loadOutList();
                }
            }
        });

        // A back press moves focus to LINE1, and the release is also consumed so it does not reach
        // the activity's default back handling.
        incomeTab.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    util.requestActiveFocus(ViewStyleFocusUtil.LINE1);
                    return true;
                }
                return (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP);
            }
        });

        outTab.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    util.requestActiveFocus(ViewStyleFocusUtil.LINE1);
                    return true;
                }
                return (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP);
            }
        });

        // inList is still null here, so this only sends the income exposure event.
        loadInList();
    }

    /**
     * 0 means the income tab was focused last, 1 the out tab; the initializer runs before the
     * constructor body.
     */
    int currentIndex = 0;
    public int getCurrentIndex(){
        return currentIndex;
    }

    private void loadInList() {
        PointsDelegates.getUtDelegate().expose("expose_incomedetails", new HashMap<String, String>());
        if (inList != null) {
            adapter.setData(inList.getData());
        }
    }

    private void loadOutList() {
        PointsDelegates.getUtDelegate().expose("expose_pointdetails", new HashMap<String, String>());
        if (outList != null) {
            adapter.setData(outList.getData());
        }
    }

    /**
     * Stores the list and shows it at once without checking currentIndex; setOutList only stores,
     * so the out list appears when outTab next gains focus.
     */
    public void setInList(PtsList list) {
        this.inList = list;
        adapter.setData(inList.getData());
    }

    public void setOutList(PtsList list) {
        this.outList = list;
    }

    @Override
    public void show() {
        if (child.getVisibility() != View.VISIBLE) {
            child.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (child.getVisibility() != View.GONE) {
            child.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestFirstFocus() {
        incomeTab.requestFocus();
    }
}
