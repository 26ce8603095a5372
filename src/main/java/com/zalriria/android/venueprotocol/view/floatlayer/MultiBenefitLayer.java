/*
 * Shows a vertical list of benefit items over a background picture with a title and a hint line,
 * all from the layer's JSON data. The list cannot take focus, so D-pad up and down presses that
 * reach the float button are turned into fixed-distance scrolls by floatBtnOnKey.
 * appendAdditionalLayout creates the layout manager and adapter only when items has at least two
 * entries, and floatBtnOnKey treats a missing layout manager as no list and lets the key pass.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.yunos.voice.R;

/**
 * 多商品商品优惠列表
 */
public class MultiBenefitLayer extends FloatLayer{
    ImageView bg;
    TextView title;
    RecyclerView benefitRv;
    TextView hint;
    /**
     * Both stay null unless items has two or more entries.
     */
    BenefitAdapter adapter;
    LinearLayoutManager layoutManager;

    public MultiBenefitLayer(Context context){
        super(context);
    }

    public MultiBenefitLayer(Context context, int themeResId) {
        super(context, themeResId);
    }
    /**
     * Scroll step in pixels: 100 until appendAdditionalLayout replaces it with the 100dp
     * dimension.
     */
    int delat = 100;

    /**
     * The list never takes focus, so D-pad up and down arriving at the float button scroll it by
     * delat. Only the first key-down of a press, while the list is idle, starts a scroll.
     * Repeats and presses during a scroll are still consumed; key-ups never reach here. At either
     * end, false is returned and the key is not consumed.
     */
    @Override
    protected boolean floatBtnOnKey(View v, int keyCode, KeyEvent event) {
        // With no list set up, every key, D-pad or not, returns false here without reaching the
        // base handling.
        if(benefitRv == null || layoutManager == null){
            return false;
        }
        boolean down = benefitRv.canScrollVertically(1);
        boolean up = benefitRv.canScrollVertically(-1);
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
            // Up is judged by the first fully visible item instead of the up flag: the list counts
            // as at its top once item 0 is fully shown.
            if(position != 0){
                if(event.getRepeatCount() == 0){
                    if(benefitRv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                        benefitRv.smoothScrollBy(0, -delat);
                    }
                }
                // 消费返回值为true不让RecyclerView再一次滚动
                return true;
            }
            return false;
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
            if(down){
                if(event.getRepeatCount() == 0) {
                    if (benefitRv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        benefitRv.smoothScrollBy(0, delat);
                    }
                }
                return true;

            }
            return false;
        }
        // Keys other than up and down go to the base layer's handling.
        return super.floatBtnOnKey(v, keyCode, event);
    }

    @Override
    void appendAdditionalLayout() {
        // Read before inflating, so the step is in pixels before any key can arrive.
        delat = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_100);
        getLayoutInflater().inflate(R.layout.venuewares_layer_multi_benefit, getRootView(), true);
        bg = findViewById(R.id.multi_benefit_bg);
        title = findViewById(R.id.multi_benefit_title);
        benefitRv = findViewById(R.id.benefit_list);
        // Focus is kept off the list and its rows, so it stays on the float button where
        // floatBtnOnKey sees the arrow keys.
        benefitRv.setFocusable(false);
        benefitRv.setFocusableInTouchMode(false);
        benefitRv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        hint = findViewById(R.id.multi_benefit_hint);
        JSONObject data = getData();
        if(data == null){
            return;
        }
        String bgurl = data.optString("imgUrl");
        if(getImageLoadV2Helper() != null){
            getImageLoadV2Helper().disPlayImage(bgurl, bg);
        }
        // Both entries are read before either text is set, so an exception while reading the
        // second leaves title and hint unchanged.
        JSONArray txtArray = data.optJSONArray(Util.TXT_LIST_KEY);
        if(txtArray != null && txtArray.length() > 0){
            try {
                String text1 = txtArray.optJSONObject(0).optString(Util.TXT_KEY);
                String text1Color = txtArray.optJSONObject(0).optString(Util.TXT_COLOR_KEY);
                String text2 = txtArray.optJSONObject(1).optString(Util.TXT_KEY);
                String text2Color = txtArray.optJSONObject(1).optString(Util.TXT_COLOR_KEY);
                Util.setTextAndColor(title, text1Color, text1);
                Util.setTextAndColor(hint, text2Color, text2);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        JSONArray items = data.optJSONArray("items");
        // With fewer than two items the list gets no layout manager or adapter and stays empty.
        if(items == null || items.length() < 2){
            return;
        }
        layoutManager = new LinearLayoutManager(getContext());
        benefitRv.setLayoutManager(layoutManager);
        // The adapter is given this layer along with the image loader.
        adapter = new BenefitAdapter(getContext(), getImageLoadV2Helper(), this);
        adapter.setData(items);
        benefitRv.setAdapter(adapter);

    }

}
