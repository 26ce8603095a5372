/*
 * Reads a serialized detail answer from the intent and builds a vertical, scrollable page in code:
 * a title text, then one image view for each picture path, each loaded by the shared image loader.
 */
package com.yunos.tvtaobao.activity.detail;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

/** The item's full description from its answer ("mTBDetailResultVO"): the title, then every picture, scrolled. */
public class DetailFullDescActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TBDetailResultVO result = (TBDetailResultVO) getIntent().getSerializableExtra("mTBDetailResultVO");
        // With no answer or no item info there is nothing to show, so the activity closes at once;
        // the return stops it from building views on a finished activity.
        if (result == null || result.itemInfoModel == null) {
            finish();
            return;
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(result.itemInfoModel.title);
        list.addView(title);
        // A null picture list leaves only the title on the page.
        if (result.itemInfoModel.picsPath != null) {
            for (String pic : result.itemInfoModel.picsPath) {
                ImageView image = new ImageView(this);
                // Lets the view's height follow the loaded picture's aspect ratio.
                image.setAdjustViewBounds(true);
                list.addView(image);
                ImageLoaderManager.getImageLoaderManager(this).displayImage(pic, image);
            }
        }
        ScrollView scroll = new ScrollView(this);
        // Focusable so D-pad keys reach the scroll view and scroll the page.
        scroll.setFocusable(true);
        scroll.addView(list);
        setContentView(scroll);
    }
}
