/*
 * Builds one pager page as a full-size ImageView that shows the picture whose URL newInstance
 * stored in the fragment's arguments; onCreateView reads that URL back and hands it to
 * MImageLoader.
 */
package com.zalriria.android.tvcommon.useragree;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;

/**
 * One page of the user-info pager: its picture, filling the page.
 */
public class ImgFragment extends Fragment {

    private static final String KEY_URL = "url";
    private static final String KEY_POSITION = "position";

    /**
     * Values go through setArguments so the system can restore them when it recreates the
     * fragment.
     */
    public static ImgFragment newInstance(String url, String position) {
        ImgFragment fragment = new ImgFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        // FIT_XY stretches the picture to the page's bounds, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Without arguments the url stays null and still reaches the loader.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        MImageLoader.getInstance().displayImage(inflater.getContext(), url, imageView);
        return imageView;
    }
}
