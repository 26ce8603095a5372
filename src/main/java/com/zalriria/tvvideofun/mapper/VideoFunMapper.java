package com.zalriria.tvvideofun.mapper;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

/**
 * Supplies the video fragment and toggles its back-press tip; pass the tip methods the fragment
 * this returned.
 */
public interface VideoFunMapper {

    /**
     * 获取视频商函Fragment
     * @param activity
     * @param type 保留字段
     * @param bundle 传递参数bundle
     * @return
     */
    Fragment getVideoFunFragment(Activity activity, String type, Bundle bundle);

    /**
     * 隐藏返回提示
     * @param videoFunFragment
     */
    void hideBackPressTip(Fragment videoFunFragment);

    /**
     * 显示返回提示
     * @param videoFunFragment
     */
    void showBackPressTip(Fragment videoFunFragment);

}
