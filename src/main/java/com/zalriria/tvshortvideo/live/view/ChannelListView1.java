/*
 * Drives a channel list column. setViews binds a TvRecyclerView, a background image and a hint
 * container, and builds the ChannelListAdapter; setData with key 2 then fills the adapter and
 * picks the starting channel. From then on the class reacts to events: the listener registered in
 * the constructor maps each LiveViewState change type to width, visibility, translation, focus or
 * tracking updates. When focus lands on an item, setCurrentChannel writes that channel back into
 * the same LiveViewState, so the parent's view state is the hub this list shares with the rest of
 * the screen. setViews must run before events that touch the list or hint views arrive.
 */
package com.zalriria.tvshortvideo.live.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvcommon.widget.autofit.AutoFitTextView;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.ChannelInfo;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.adapters.ChannelListAdapter;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.views.NewGridLayoutManager;

import rca.rc.zalriria.R;

public class ChannelListView1 implements LiveView.ChannelListView {

    private String TAG = "ChannelListView1";
    LiveView.LiveParentView parent;

    TvRecyclerView tvRecyclerView;

    ConstraintLayout hintHoler;
    TextView channelsName;
    ImageView logo;
    ImageView channelHint1;
    ImageView channelHint2;

    ChannelListAdapter adapter;
    int contractWidth;
    int expandWidth;
    int marginLeftWithChannelList;
    int marginLeftWithoutChannelList;

    /**
     * When true on a touch device, the channel label is enlarged in updateChannelsText and the
     * list starts hidden after the first data load.
     */
    private boolean live = false;

    public ChannelListView1(LiveView.LiveParentView parent, boolean live) {
        this.parent = parent;
        this.live = live;
        // Each if tests the event type on its own rather than as an else chain. Details come from
        // the passed state or from getParent().getViewState().
        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int type, LiveViewState state) {
                TvBuyLog.i("LiveView", "ChannelListView1   type:" + type + "  -- ");
                if(type ==LiveViewState.CHANNEL_EXPANSION_CHANGE ) {
                    updateChannelListExpansion();
                }
                if(type==LiveViewState.VIDEO_CHANGE){
                    updateChannelOfCurrentVideo();
                }

                if(type==LiveViewState.SCREEN_MODE_CHANGE){
                    // Full screen hides both the list and the hint holder. Half screen always
                    // brings back the hint holder, but the list only if its expand state is not
                    // CHANNEL_LIST_HIDE, so a hidden list stays hidden.
                    if(state.getScreenMode()==LiveViewState.FULL_SCREEN){
                        tvRecyclerView.setVisibility(View.GONE);
                        hintHoler.setVisibility(View.GONE);
                    }
                    if(state.getScreenMode()==LiveViewState.HALF_SCREEN){

                        if(state.getChannelListExpandState() != LiveViewState.CHANNEL_LIST_HIDE){
                            tvRecyclerView.setVisibility(View.VISIBLE);
                        }
                        hintHoler.setVisibility(View.VISIBLE);
                    }
                }
                if(type==LiveViewState.VIDEO_LIST_VISIT_CHANGE||type==LiveViewState.FOCUS_LEAVE_VIDEO_LIST){
                    updateChannelHint();
                }
                if(type==LiveViewState.FOCUS_ON_VIDEO_LIST_FROM_DAREN_ICON_EVENT){
                    updateChannelHint();
                }
                if(type==LiveViewState.FOCUS_LEAVE_CHANNEL_LIST){
                    if(tvRecyclerView==null){
                        return;
                    }
                    // The 1 ms post runs the reset on a later pass of the message loop, after the
                    // current focus change has been handled.
                    tvRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.resetFocus(false,tvRecyclerView);
                        }
                    },1);
                }
                if(type==LiveViewState.TO_FOCUS_ON_CHANNEL_LIST){
                    if(tvRecyclerView==null){
                        return;
                    }
                    // The 30 ms delay lets the list settle before it restores its last focused
                    // item; the adapter then marks the list as focused.
                    tvRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRecyclerView.requestLastFocusItem();
                            adapter.resetFocus(true,tvRecyclerView);
                        }
                    },30);
                }
                if(type==LiveViewState.CHANNEL_CHANGE_BY_UP_DOWN_KEY){
                    // Re-aligns the list with a channel chosen outside it. indexOf returns -1 when
                    // the channel is not in the parent's list, and that value goes straight to
                    // resetFocusItem and setFocusViewIndex.
                    GetVideoContentResult.ChannelItem channel = ChannelListView1.this.getParent().getViewState().getCurrentChannel().getChannel();
                    int index = getParent().getData().getChannelItemList().indexOf(channel);
                    tvRecyclerView.resetFocusItem(index,false);
                    adapter.setFocusViewIndex(index);
                    updateChannelOfCurrentVideo();
                }
                if(type==LiveViewState.CHANNEL_CHANGE_BY_UP_KEY){

                    // Same realignment as the combined up/down case.
                    GetVideoContentResult.ChannelItem channel = ChannelListView1.this.getParent().getViewState().getCurrentChannel().getChannel();
                    int index = getParent().getData().getChannelItemList().indexOf(channel);
                    tvRecyclerView.resetFocusItem(index,false);
                    adapter.setFocusViewIndex(index);
                    updateChannelOfCurrentVideo();
                }
                if(type==LiveViewState.CHANNEL_CHANGE_BY_DOWN_KEY){

                    // Same realignment as the combined up/down case.
                    GetVideoContentResult.ChannelItem channel = ChannelListView1.this.getParent().getViewState().getCurrentChannel().getChannel();
                    int index = getParent().getData().getChannelItemList().indexOf(channel);
                    tvRecyclerView.resetFocusItem(index,false);
                    adapter.setFocusViewIndex(index);
                    updateChannelOfCurrentVideo();
                }
                // Back is only taken over while focus is inside this list: the list contracts and
                // focus is sent back to the video list.
                if(type== LiveViewState.HOST_ACTIVITY_BACK_INTERCEPT&&findFocus()!=null){
                    ChannelListView1.this.getParent().getViewState().resetChannalListExpansion(LiveViewState.CHANNEL_LIST_CONTRACTED);
                    ChannelListView1.this.getParent().getViewState().notifyChange(LiveViewState.FOCUS_ON_VIDEO_LIST_FROM_CHANNEL_RETURN_EVENT);
                }
                if(type== LiveViewState.HOST_ACTIVITY_BACK){
                    // Exposure is reported on back only when the list is expanded and the adapter
                    // has recorded at least one exposed item.
                    if(ChannelListView1.this.getParent().getViewState().getChannelListExpandState()==LiveViewState.CHANNEL_LIST_EXPANDED&&adapter!=null
                    && adapter.getExposedItems().size()>0){
                        TvLiveUt.utChannelListExpose(getParent().getViewState(),adapter.getExposedItems());
                    }
                }
                if(type==LiveViewState.SHORT_VIDEO_CHANNELS_HIDE&&adapter!=null
                        && adapter.getExposedItems().size()>0){
                    TvLiveUt.utChannelListExpose(getParent().getViewState(),adapter.getExposedItems());
                }

            }
        });


    }
    /**
     * Shows either the second hint image or the channel name. The 30 ms delay lets focus finish
     * moving before it is tested.
     */
    private void updateChannelHint() {
        if (channelHint1==null||channelHint2==null||channelsName==null) {
            return;
        }
        channelHint1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hint shows only while getParent().getChild(10087) contains focus and
                // showChannelsHint() is true. Any other case falls back to the name.
                boolean focused = getParent().getChild(10087).findFocus()!=null;
                if (getParent().getViewState().showChannelsHint()&&focused) {
                    // The first hint is hidden in both branches. INVISIBLE rather than GONE keeps
                    // the space of the hidden view, so the hint holder layout does not shift.
                    channelHint1.setVisibility(View.GONE);
                    channelHint2.setVisibility(View.VISIBLE);
                    channelsName.setVisibility(View.INVISIBLE);
                }else {
                    channelHint1.setVisibility(View.GONE);
                    channelHint2.setVisibility(View.INVISIBLE);
                    channelsName.setVisibility(View.VISIBLE);
                }
            }
        },30);
    }

    /**
     * Negative pixel value read from a dimension resource in setViews. Only CONTRACTED_HALF
     * applies it; every other state resets the translation to 0.
     */
    int contracted2translationX;

    /**
     * The background image moves with the list so that the two stay lined up.
     */
    private void setChannelTranslateX(int x){
        tvRecyclerView.setTranslationX(x);
        if(getBgView()!=null){

            getBgView().setTranslationX(x);
        }
    }

    /**
     * Maps the expand state to the list width, background visibility and adapter mode. CONTRACTED
     * uses contractWidth; CONTRACTED_HALF and EXPANDED use expandWidth; HIDE removes the list. The
     * logo shows only in CONTRACTED and HIDE.
     */
    private void updateChannelListExpansion() {
        if (tvRecyclerView != null) {
            if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED) {
                // Contracting means the expanded list is being closed, so its exposed items are
                // reported first.
                TvLiveUt.utChannelListExpose(getParent().getViewState(),adapter.getExposedItems());
                tvRecyclerView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = tvRecyclerView.getLayoutParams();
                layoutParams.width = contractWidth;
                tvRecyclerView.setLayoutParams(layoutParams);
                getBgView().setVisibility(View.INVISIBLE);
                adapter.setExpand(false);
            } else if (getParent().getViewState().getChannelListExpandState()==LiveViewState.CHANNEL_LIST_CONTRACTED_HALF) {
                tvRecyclerView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = tvRecyclerView.getLayoutParams();
                layoutParams.width = expandWidth;
                tvRecyclerView.setLayoutParams(layoutParams);
                getBgView().setVisibility(View.VISIBLE);
                adapter.setExpand(true);

                setChannelTranslateX(contracted2translationX);
            }else  if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_EXPANDED) {
                tvRecyclerView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = tvRecyclerView.getLayoutParams();
                layoutParams.width = expandWidth;
                tvRecyclerView.setLayoutParams(layoutParams);
                getBgView().setVisibility(View.VISIBLE);
                adapter.setExpand(true);
            } else if(getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_HIDE) {
                tvRecyclerView.setVisibility(View.GONE);
                getBgView().setVisibility(View.INVISIBLE);
            }
            // Undoes the CONTRACTED_HALF shift for every other state, including HIDE.
            if(getParent().getViewState().getChannelListExpandState() !=LiveViewState.CHANNEL_LIST_CONTRACTED_HALF){

                setChannelTranslateX(0);
            }
        }

        if (hintHoler != null && logo != null) {
            if (getParent().getViewState().getChannelListExpandState()==LiveViewState.CHANNEL_LIST_CONTRACTED||
                    getParent().getViewState().getChannelListExpandState()==LiveViewState.CHANNEL_LIST_HIDE) {
                logo.setVisibility(View.VISIBLE);
            }else {
                logo.setVisibility(View.INVISIBLE);
            }
        }
        // EXPANDED and CONTRACTED both set the name label's left margin to 0. CONTRACTED_HALF and
        // HIDE leave it unchanged.
        if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_EXPANDED) {
            ConstraintLayout.LayoutParams channelsNameLayoutParams = (ConstraintLayout.LayoutParams) channelsName.getLayoutParams();
            channelsNameLayoutParams.leftMargin = 0;
            channelsName.setLayoutParams(channelsNameLayoutParams);
        }
        if (getParent().getViewState().getChannelListExpandState() == LiveViewState.CHANNEL_LIST_CONTRACTED) {
            ConstraintLayout.LayoutParams channelsNameLayoutParams = (ConstraintLayout.LayoutParams) channelsName.getLayoutParams();
            channelsNameLayoutParams.leftMargin = 0;
            channelsName.setLayoutParams(channelsNameLayoutParams);
        }
    }

    /**
     * Marks in the adapter the channel that the playing video belongs to, then shows the name of
     * the current channel, which can be a different one.
     */
    private void updateChannelOfCurrentVideo() {
        if (adapter != null && tvRecyclerView != null) {
            adapter.setChannelOfCurrentVideo(getParent().getViewState().getChannelOfCurrentVideo(),tvRecyclerView);
        }
        updateChannelsText(getParent().getViewState().getCurrentChannel().getChannel().name);
    }

    private void updateChannelsText(String name){
        if (channelsName != null) {
            // On a touch device in live mode, an AutoFitTextView is switched to wrap content with
            // auto-sizing off, scaled up 1.3 times and nudged 10 px right and 5 px down. This
            // setup runs again on every call.
            if (DeviceUtil.isTouch(channelsName.getContext())&&live) {
                if(channelsName instanceof AutoFitTextView){
                    ViewGroup.LayoutParams layoutParams1 = channelsName.getLayoutParams();
                    layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    channelsName.setLayoutParams(layoutParams1);
                    ((AutoFitTextView)channelsName).setSizeToFit(false);
                    channelsName.setScaleX(1.3f);
                    channelsName.setScaleY(1.3f);
                    channelsName.setTranslationX(10);
                    channelsName.setTranslationY(5);
                    channelsName.bringToFront();
                }
            }

            // The name is shown with a leading space.
            channelsName.setText(" " + name);
        }
    }

    /**
     * Must be called before setData and before state events reach the list, because both use the
     * adapter and the list built here. A null bgView is accepted; see setBgView.
     */
    public void  setViews(TvRecyclerView tvRecyclerView, ImageView bgView, ConstraintLayout hintHoler) {
        this.tvRecyclerView = tvRecyclerView;
        this.tvRecyclerView.setIsFirstChildFocus(false);
        this.hintHoler = hintHoler;


        marginLeftWithChannelList =  tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_8);
        marginLeftWithoutChannelList  =    tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_16);

        if (this.hintHoler != null) {
            channelsName = (TextView) this.hintHoler.findViewById(R.id.current_channel_name);
            logo = (ImageView) this.hintHoler.findViewById(R.id.live_sdk_logo);
            channelHint1 = (ImageView) this.hintHoler.findViewById(R.id.hint_channel_1);
            channelHint2 = (ImageView) this.hintHoler.findViewById(R.id.hint_channel_2);


        }
        // A span count of 1 gives a single column of channels.
        NewGridLayoutManager layoutManager = new NewGridLayoutManager(tvRecyclerView.getContext(), 1) {
        };

        this.tvRecyclerView.setLayoutManager(layoutManager);

        adapter = new ChannelListAdapter(this.tvRecyclerView);
        // Focusing an item switches channels straight away, with no click needed, and logs a
        // tracking event. setData registers the same handler again.
        adapter.setOnFocusChangedListener(new ChannelListAdapter.OnFocusChanged() {
            @Override
            public void onFocusOn(GetVideoContentResult.ChannelItem channel) {
                ChannelInfo channelInfo = parent.getData().getChannelInfo(channel);
                setCurrentChannel(channelInfo);
                TvLiveUt.utChannelListItemClick(getParent().getViewState());
            }
        });
        this.tvRecyclerView.setAdapter(adapter);

        contractWidth = this.tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.tvshortvideo_channel_list_contracted_width);
        expandWidth = this.tvRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.tvshortvideo_channel_list_expanded_width);

        // Negated so that the CONTRACTED_HALF translation moves the list to the left.
        contracted2translationX = -this.tvRecyclerView.getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_94);

        setBgView(bgView);
        this.tvRecyclerView.setKeyUpFocusedUnDismiss(true);
        this.tvRecyclerView.setForceFocusStayInThisListForUpAndDownKey(true);
        // When up or down focus search finds nothing, for example at either end of the list, the
        // focused item gives a small shake instead.
        this.tvRecyclerView.setFocusSearchFailedListener(new TvRecyclerView.FocusSearchFailedListener() {
            @Override
            public void onSearchFailed(View focused, int focusDirection) {
                if(focusDirection==View.FOCUS_UP||focusDirection==View.FOCUS_DOWN){
                    if(focused!=null){
                        TranslateAnimation animation ;
                        // Moves 10 px in the key's direction; a repeat count of 2 with REVERSE
                        // plays three 80 ms passes that alternate direction.
                        animation = new TranslateAnimation(0, 0, 0, (focusDirection==View.FOCUS_DOWN?10:-10));
                        animation.setRepeatMode(Animation.REVERSE);
                        animation.setRepeatCount(2);
                        animation.setDuration(80);
                        focused.startAnimation(animation);
                    }
                }
            }
        });
    }

    @Override
    public void setData(int key, GarvoTraVideosCollection obj) {
        // Only key 2 loads data. Key 1 and any other key leave the view unchanged.
        switch (key) {
            case 1:
                break;
            case 2:
                // The collection is stored in the shared view state before the adapter gets its
                // items, so other views can read it from there.
                parent.getViewState().setVideoListMap(obj.getVideoListMap());
                parent.getViewState().setGarvoTraVideosCollection(obj);

                obj.hasSingleChannel();

                adapter.setChannelItemList(obj.getChannelItemList());
                // Picks a starting channel only on the first load, when no channel is current yet.
                if (parent.getViewState().getCurrentChannel() == null) {
                    int size = obj.getChannelItemList().size();
                    int id = 0;
                    // Looks for the initial channel id and falls back to index 0. For example,
                    // with ids [a, b, c] and an initial id of b, id becomes 1; with an initial id
                    // of x, id stays 0.
                    for (int i = 0; i < size; i++) {
                        String channelId = obj.getChannelItemList().get(i).channelId;
                        if (parent.getViewState().getInitChannelID().equals(channelId)) {
                            id = i;
                            break;
                        }
                    }
                    // An empty list leaves no current channel set, but the delayed focus reset to
                    // index 0 below still runs.
                    if (obj.getChannelItemList() != null && !obj.getChannelItemList().isEmpty()) {
                        if (id < obj.getChannelItemList().size()) {
                            setCurrentChannel(obj.getChannelInfo(obj.getChannelItemList().get(id)));
                        }
                    }


                    int finalId = id;
                    // A non-zero index also needs the adapter's focus index and a rebind, so the
                    // list can move focus away from its first row. The 500 ms delay gives the list
                    // time to lay out its rows before focus moves.
                    if(id>0){

                        tvRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                adapter.setFocusViewIndex(finalId);
                                adapter.notifyDataSetChanged();
                                tvRecyclerView.resetFocusItem(finalId, false);
                            }
                        },500);
                    }else{
                        tvRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                tvRecyclerView.resetFocusItem(0, false);
                            }
                        },500);

                    }
                    // Replaces the focus handler from setViews with one that behaves the same.
                    adapter.setOnFocusChangedListener(new ChannelListAdapter.OnFocusChanged() {
                        @Override
                        public void onFocusOn(GetVideoContentResult.ChannelItem channel) {
                            ChannelInfo channelInfo = parent.getData().getChannelInfo(channel);
                            setCurrentChannel(channelInfo);
                            TvLiveUt.utChannelListItemClick(getParent().getViewState());
                        }
                    });

                    // On touch devices in live mode the list starts hidden.
                    if(live&&DeviceUtil.isTouch(tvRecyclerView.getContext())){
                        parent.getViewState().resetChannalListExpansion(LiveViewState.CHANNEL_LIST_HIDE);
                    }
                }

                break;
        }
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    @Override
    public View findFocus() {
        if (tvRecyclerView == null) {
            return null;
        }
        return tvRecyclerView.findFocus();
    }

    @Override
    public void setCurrentChannel(ChannelInfo channel) {
        if (GarvoTraVideosCollection.compare(parent.getViewState().getCurrentChannel() , channel)) {
            return;
        }

        updateChannelsText(channel.getChannel().name);
        parent.getViewState().setCurrentChannel(channel);
    }


    private ImageView getBgView() {
        return bv;
    }

    private ImageView bv;

    /**
     * A null argument is replaced by a new ImageView that is never added to a layout, so getBgView
     * never returns null once setViews has run. tvRecyclerView must already be set, as setViews
     * ensures.
     */
    private void setBgView(ImageView bv) {
        if (bv == null) {
            bv = new ImageView(tvRecyclerView.getContext());
        }
        this.bv = bv;
    }
}
