/*
 * Shows a vertical pager of images, one fragment per image, moved page by page with the D-pad up
 * and down keys. onCreate first reads image URLs from a JSON array in the intent. It keeps the
 * built-in list when that extra is absent, empty or unparsable, and only then builds the adapter
 * over the final array. A page-change listener records the scroll state. Key handling ignores
 * presses until the pager is idle and moves the step indicator to the page it requests.
 */
package com.zalriria.android.tvcommon.useragree;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.yunos.voice.R;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;

public class UserInfoActivity extends AppCompatActivity {
    VerticalViewPager vp;
    PositionIndicator positionIndicator;
    PagerAdapter adapter;
    /**
     * Default image list, used unless the intent supplies a non-empty JSON array under
     * "user_info_imgs".
     */
    String[] imgs = new String[]{"https://img.alicdn.com/tps/i4/TB1MEzaGoY1gK0jSZFCSuwwqXXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1Nrm_Gbr1gK0jSZR0SuvP8XXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1ZKW8GXY7gK0jSZKzSuuikpXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1PLi8GXY7gK0jSZKzSuuikpXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1d1HdGbj1gK0jSZFuSuwrHpXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1OwrcGa61gK0jSZFlSutDKFXa.jpg",
            "https://img.alicdn.com/tps/i4/TB1vnrXGkL0gK0jSZFxSutWHVXa.jpg",
    };
    /**
     * Last scroll state reported by the pager; 0 equals ViewPager.SCROLL_STATE_IDLE, so keys work
     * before any scroll has happened.
     */
    int currentScrollState = 0;

    private void parseIntent() {
        Intent intent = getIntent();
        String imgsStr = intent.getStringExtra("user_info_imgs");
        if (!TextUtils.isEmpty(imgsStr)) {
            try {
                JSONArray jsonArray = new JSONArray(imgsStr);
                // An empty array leaves the default list in place.
                if (jsonArray.length() > 0) {
                    imgs = new String[jsonArray.length()];
                    for (int i = 0; i < imgs.length; i++) {
                        imgs[i] = jsonArray.getString(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the indicator and adapter are sized from imgs, or they would use the
        // default list.
        parseIntent();
        setContentView(R.layout.tvcommon_activity_agree);
        vp = findViewById(R.id.vp);
        positionIndicator = findViewById(R.id.pos_indicator);
        positionIndicator.setVisibility(View.GONE);
        // setTotalSteps returns a height that is written into the indicator's layout params, even
        // though the indicator stays hidden.
        int h = positionIndicator.setTotalSteps(imgs.length);
        ViewGroup.LayoutParams layoutParams = positionIndicator.getLayoutParams();
        layoutParams.height = h;
        positionIndicator.setLayoutParams(layoutParams);

        // Replace the pager's private scroller to control the page-switch animation
        try {
            // If the field lookup or assignment throws, the exception is swallowed and the pager
            // keeps its default scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(vp.getContext(), new FastOutSlowInInterpolator());
            mScroller.set(vp, scroller);
        } catch (Exception e) {
        }

        adapter = new PagerAdapter(getSupportFragmentManager(), imgs);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                currentScrollState = state;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Presses during a drag or settle are consumed but do nothing, so repeated presses do
            // not start a new move mid-animation.
            if (currentScrollState != ViewPager.SCROLL_STATE_IDLE) {
                return true;
            }
            int currentItem = vp.getCurrentItem();
            vp.setCurrentItem(currentItem - 1, true);
            positionIndicator.setCurrentStep(currentItem - 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (currentScrollState != ViewPager.SCROLL_STATE_IDLE) {
                return true;
            }
            int currentItem = vp.getCurrentItem();
            // At the last page, e.g. item 6 of the seven defaults, 7 is greater than 6, so nothing
            // moves, yet the key is still consumed.
            if (currentItem + 1 <= imgs.length - 1) {
                vp.setCurrentItem(currentItem + 1, true);
                positionIndicator.setCurrentStep(currentItem + 1);
            }
            return true;

        }
        // Keys other than up and down fall through, so they keep their default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
