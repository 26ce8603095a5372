/*
 * Hosts one banner page whose view comes entirely from the OnBannerCreator passed to
 * setOnBannerCreator. The view is built from the type and index stored by setDataType, so both
 * setters must run before the view is created. Without a creator, onCreateView returns whatever
 * rootView already holds, which is null on first creation.
 */
package com.zalriria.android.tvviews.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BannerFragment extends Fragment {

    private String dataType;
    private int position;
    private OnBannerCreator onBannerCreator;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (onBannerCreator != null){
            rootView = onBannerCreator.createView(dataType,position);
            // onAttach runs right after creation, so the creator can bind the new view before the
            // fragment returns it.
            onBannerCreator.onAttach(dataType,position,rootView);
        }
        return rootView;
    }

    public void setDataType(String dataType, int position) {
        this.dataType = dataType;
        this.position = position;
    }

    public void setOnBannerCreator(OnBannerCreator onBannerCreator) {
        this.onBannerCreator = onBannerCreator;
    }

}
