/*
 * Base parent view that owns the shared LiveViewState and keeps the last collection passed to
 * setData. It forwards each setData to every child that getChild finds for the ids in
 * LiveSubViews, and it reports itself as its own parent.
 */
package com.zalriria.tvshortvideo.live.view;

import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

public abstract class AbstractLiveParent implements LiveView.LiveParentView {
    LiveViewState state = new LiveViewState();
    GarvoTraVideosCollection cache;
    @Override
    public void updateViewState(LiveViewState state){
        // Listeners that were added to the previous state object stay on that object; this method
        // does not move them to the new one.
        this.state = state;
    }

    @Override
    public LiveViewState getViewState() {
        return state;
    }

    @Override
    public void setData(int firstDataType, GarvoTraVideosCollection videosCollection) {
        // The collection must be non-null. The scene is set before any child receives data, so
        // children that read the state see the new scene.
        getViewState().setScene(videosCollection.getSceneCode());
        cache = videosCollection;
        for (int LiveSubView : LiveSubViews) {
            LiveView child = getChild(LiveSubView);
            // getChild can return null for an id, and that child is skipped.
            if(child != null){
                child.setData(firstDataType, videosCollection);
            }
        }
        // Only type 65 raises a state notification here, and it is sent after every child has been
        // updated.
        if(firstDataType == 65){
            getViewState().notifyChange(firstDataType);
        }
    }

    @Override
    public GarvoTraVideosCollection getData() {
        return cache;
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return this;
    }
}
