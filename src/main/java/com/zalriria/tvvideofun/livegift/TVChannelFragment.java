/*
 * Shows a dialog that lists video channels in a vertical list and reports the chosen one through
 * OnCallback. newInstance fills the fields before the dialog is shown. onCreateView builds the
 * list and its click handling, onActivityCreated pins the window to the top-right at the given
 * width and full height, and onViewCreated logs an exposure per channel, fills the adapter and
 * moves focus to the selected row. A click on a row in range logs a click event, calls
 * onChannelSelect and then dismisses.
 */
package com.zalriria.tvvideofun.livegift;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalriria.android.tvviews.rv.lm.CenterLayoutManager;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.livegift.adapter.TVChannelAdapter;
import com.zalriria.android.tvvideokit.model.TVVideoChannel;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

import java.util.List;

public class TVChannelFragment extends DialogFragment {
    private int width;
    /**
     * Index into channelList of the row that gets focus when the list appears. newInstance sets it
     * to 0, and a click updates it just before the dialog closes.
     */
    private int selectPosition;
    private List<TVVideoChannel> channelList;
    private View rootView;
    private RecyclerView rvList;
    private TVChannelAdapter channelAdapter;
    private OnCallback onCallback;

    public static TVChannelFragment newInstance(int width, List<TVVideoChannel> channelList, OnCallback onCallback){
        TVChannelFragment fragment = new TVChannelFragment();
        fragment.setStyle(STYLE_NO_TITLE, R.style.tvvideofun_exchange_list_dialog);
        fragment.width = width;
        fragment.channelList = channelList;
        fragment.selectPosition = 0;
        fragment.onCallback = onCallback;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built only when the base class returns no view. rvList and channelAdapter
        // are assigned only on that path, and onViewCreated relies on both.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null){
            rootView = inflater.inflate(R.layout.tvvideofun_dialog_channel_list, container, false);
            rvList = rootView.findViewById(R.id.rv_list);
            channelAdapter = new TVChannelAdapter();
            rvList.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rvList.setAdapter(channelAdapter);
            channelAdapter.setOnCallback(new TVChannelAdapter.OnCallback() {
                @Override
                public void onItemClick(int position) {
                    // Positions outside the list are ignored and the dialog stays open. For
                    // example, position 3 in a three-item list does nothing.
                    if (position >= 0 && position < channelList.size()){
                        selectPosition = position;
                        TVVideoChannel channel = channelList.get(selectPosition);
                        TVLiveGiftTracker.click_videochannel(getContext(),channel.getChannelId(),channel.getName());
                        if (onCallback != null){
                            onCallback.onChannelSelect(channel);
                        }
                        // Dismissal comes after the callback, so the receiver gets the channel
                        // while this fragment is still attached.
                        dismiss();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // The window is fetched first, but gravity and size are applied only after the base call
        // returns.
        super.onActivityCreated(savedInstanceState);
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null list closes the dialog at once, before any adapter or tracker call.
        if (channelList == null) {
            dismiss();
            return;
        }
        // One exposure event is logged per channel each time the view is created. An empty list
        // logs nothing.
        for (TVVideoChannel channel : channelList){
            TVLiveGiftTracker.expose_videochannel(getContext(),channel.getChannelId(),channel.getName());
        }
        // The selected index is given to the adapter before the rows, so the adapter already holds
        // it when the data arrives.
        channelAdapter.setSelectPosition(selectPosition);
        channelAdapter.setDataList(channelList);
        // Scroll to the selected item and focus it once it has been laid out
        rvList.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (selectPosition >= 0 && selectPosition < channelList.size()) {
                        // The listener is registered before scrollToPosition, so the layout caused
                        // by that scroll reaches it. It keeps running on each layout until the
                        // selected row has a view, then focuses that row and removes itself, so
                        // focus is requested once.
                        rvList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if (selectPosition >= 0 && selectPosition < channelList.size() && rvList.getLayoutManager() != null){
                                    // findViewByPosition returns null while the row is not laid
                                    // out. In that case the listener stays registered for the next
                                    // layout.
                                    View itemView = rvList.getLayoutManager().findViewByPosition(selectPosition);
                                    if (itemView != null){
                                        itemView.requestFocus();
                                        rvList.removeOnLayoutChangeListener(this);
                                    }
                                }
                            }
                        });
                        rvList.scrollToPosition(selectPosition);
                    }
                } catch (Exception e) {
                    // Any failure in this delayed step is only printed; the dialog stays open
                    // without moving focus.
                    e.printStackTrace();
                }
            }
        }, 100L);
    }

    public interface OnCallback{
        void onChannelSelect(TVVideoChannel channel);
    }

}
