/*
 * Shows an error page holding a grid of recommended goods, loaded once when the activity is
 * created. onCreate builds a five-column grid and its adapter, then initGuessLikeData shows a wait
 * dialog and sends the request. The listener hides the dialog and gives the adapter at most the
 * first five results. The back key is consumed and finishes the activity on release.
 */
package com.yunos.tvtaobao.errorpage;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.KeyEvent;

import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;
import com.yunos.tvtaobao.newcart.R;
import com.yunos.tvtaobao.newcart.ui.adapter.GuessLikeAdapter;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ErrorPageActivity extends BaseActivity {

    private TvRecyclerView mShopCartEmptyRecyclerView;
    private BusinessRequest mBusinessRequest;
    private GuessLikeAdapter mGuessLikeAdapter;
    private static final String BUSINESS = "failure_redirect_recommend";//猜你喜欢
    private static final String ACTIVITY_CODE = "spgqtscnxh";
    private static final int GAME_POSITION = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_page);
        mBusinessRequest = new BusinessRequest();
        mShopCartEmptyRecyclerView = (TvRecyclerView) findViewById(R.id.recyclerview_guesslike);

        // With five columns and at most five items, the grid needs only one row when span sizes
        // stay at their default of one.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        mShopCartEmptyRecyclerView.setLayoutManager(layoutManager);
        mGuessLikeAdapter = new GuessLikeAdapter(this, new GuessLikeAdapter.OnItemListener() {
            @Override
            public void onItemSelected(int itemId) {
            }
        }, true);
        mShopCartEmptyRecyclerView.setAdapter(mGuessLikeAdapter);
        // Focus starts on the grid so the remote's keys move through the recommended items.
        mShopCartEmptyRecyclerView.requestFocus();
        initGuessLikeData();
    }
    public void initGuessLikeData() {
        // The dialog shown here is hidden only in onSuccess.
        OnWaitProgressDialog(true);
        mBusinessRequest.getGuseeLike(BUSINESS, ACTIVITY_CODE,
                GAME_POSITION, new GetGuessLikeListener(new WeakReference<BaseActivity>(this)));
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Both the down and up events of back are consumed, but only the up event finishes, so one
        // press finishes the activity once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_UP){
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private class GetGuessLikeListener extends BizRequestListener<List<GuessLikeGoodsData>> {
        public GetGuessLikeListener(WeakReference<BaseActivity> reference) {
            super(reference);
        }

        @Override
        public void onSuccess(List<GuessLikeGoodsData> results) {
            // The dialog is hidden before the adapter check, so it closes even when no adapter
            // exists.
            OnWaitProgressDialog(false);
            if (null != mGuessLikeAdapter) {
                List<GuessLikeGoodsData> datas = new ArrayList<>();
                // Caps the list at five items: 8 results keep the first 5, while 3 results keep
                // all 3; a null list throws at size().
                for (int i = 0; i < 5; i++) {
                    if (i < results.size()) {
                        datas.add(results.get(i));
                    }
                }
                mGuessLikeAdapter.setData(datas);
                mGuessLikeAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean onError(int code, String msg) {
            return false;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }
}
