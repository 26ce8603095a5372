/*
 * Runs a TV product micro-detail screen: a goods list on one side and a picture viewer for the
 * selected good on the other. The constructor sets the tracking biz code and scene, then inflates
 * the layout and wires both holders to each other. Selecting a good asks `generator` for its
 * pictures, which come back through `picDataListener`, and pushes the good onto the tracking
 * stack. `setPendingFoors` can later append extra floors to the list, and the host activity
 * forwards pause and destroy through `callOnPause` and `callOnDestroy`.
 */
package com.zalriria.android.tvpromotion.microDetail;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.ItemData;
import com.zalriria.android.tvpromotion.data.MicroDataHelper;
import com.zalriria.android.tvpromotion.microDetail.ut.DetailPageUtStack;
import com.zalriria.android.tvpromotion.microDetail.ut.MicroUt;
import com.zalriria.android.tvpromotion.microDetail.view.MConstraint;
import com.zalriria.android.tvpromotion.microDetail.view.goodList.GoodListHolder;
import com.zalriria.android.tvpromotion.microDetail.view.selector.PicsAdapter;
import com.zalriria.android.tvpromotion.microDetail.view.selector.PicsViewHolder;
import com.zalriria.android.tvviews.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rca.rc.zalriria.R;

public class MicroDetail {


    public static String DATA_LIST = "DATA_LIST";
    public static String ACTIVITY_ID = "ACTIVITY_ID";
    public static String FLOOR_KEY = "FLOOR_KEY";
    public static String INDEX_KEY = "INDEX_KEY";
    public static String PENDING_FLOORS = "PENDING_FLOORS";
    public static String SCENE = "SCENE";
    /**
     * Set by the constructor after the tracking setup, and handed to both holders when they are
     * built.
     */
    public String scene = null;


    MConstraint rootView;
    Activity host;
    PicsAdapter.PicDataGenerator generator = new PicsAdapter.NewApiGenerator();

    PicsViewHolder picsViewHolder;
    GoodListHolder listHolder;

    public static boolean DEBUG = false;


    public static boolean isDEBUG() {
        return DEBUG;
    }

    private static String DEBUG_LOG_KEY = MicroDetail.class.getSimpleName();

    /**
     * `onStart` clears the old pictures and indicator before the loading dialog shows, so the
     * previous good's images are never visible while the next load is running. `onSuccess`
     * replaces the whole picture list. `picsViewHolder` must already exist, which `init` ensures
     * before its first selection.
     */
    PicsAdapter.PicDataListener picDataListener = new PicsAdapter.PicDataListener() {
        @Override
        public void onStart(String itemId) {
            picsViewHolder.hideIndicatorView();
            picsViewHolder.resetData(new ArrayList<PicsAdapter.PicDataBean>());
            showload();
        }

        @Override
        public void onSuccess(List<PicsAdapter.PicDataBean> list) {
            hideload();
            picsViewHolder.resetData(list);
        }

        @Override
        public void onFail() {
            hideload();
            Toast.makeText(host, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    };
    private void showload() {
        DialogUtil.get().showLoading(host);
    }

    private void hideload() {
        DialogUtil.get().hideLoading(host);
    }
    /**
     * `currentItemId` starts as "", so the first selection takes the else branch and records a
     * click. Both branches reload the pictures. Only a change of item adds click tracking, and
     * every selection, repeated or not, is added to `utStack`. `utStack` is fetched once, when
     * this field is initialised.
     */
    GoodListHolder.OnGoodSelectedListener onGoodSelectedListener = new GoodListHolder.OnGoodSelectedListener() {
        String currentItemId = "";
        DetailPageUtStack utStack;

        {
            utStack = MicroUt.getUtStack();
        }

        @Override
        public void onSelected(String itemId, int position) {
            ItemData data = listHolder.getAdapter().getItemData();

            if (currentItemId.equals(itemId)) {
                Log.d(DEBUG_LOG_KEY, "triggerSelect -----equal itemId    itemId:" + itemId + "   index:" + position);
                currentItemId = itemId;
                generator.requestPics(data, picDataListener);
            } else {
                Log.d(DEBUG_LOG_KEY, "triggerSelect -----load data----   itemId:" + itemId + "   index:" + position);

                currentItemId = itemId;
                generator.requestPics(data, picDataListener);
                MicroUt.clickItem(data, position);
            }

            utStack.add(itemId, data);
        }
    };

    MicroDataHelper dataHelper;

    /**
     * Removes from `dataList`, in place, the first case-insensitive match for each pending entry,
     * so `dataList` must be modifiable. Each duplicate in `pendingList` removes one more match.
     * For example, dataList [a, B, b] with pending [b] becomes [a, b].
     */
    public static void getPendingList(List<String> dataList, List<String> pendingList) {
        for (String item : pendingList) {
            Iterator<String> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equalsIgnoreCase(item)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * The tracking settings are static and are set before `init`, so the first selection's click
     * already carries them. If `scene` contains both substrings, the later block wins. A null
     * scene leaves the current settings unchanged.
     */
    public MicroDetail(Activity activity,int index, ArrayList<ItemData> mItemDatas,String scene) {

        if(scene!=null){
            if (scene.contains("dianqianbao")) {
                MicroUt.setBizCode(MicroUt.BIZ_CODE_DQB);
                MicroUt.setSCENES("7");
            }
            if(scene.contains("recommend_entry")){//0元购
                MicroUt.setBizCode("0yuanbuy");
                MicroUt.setSCENES("8");
            }
        }
        this.scene = scene;
        this.host = activity;
        init(index,mItemDatas);
    }

    /**
     * A parse failure is only printed, and the list stays empty. A null or empty result loads
     * nothing.
     */
    public void setPendingFoors(String foors) {
        List<String> foorList = new ArrayList<>();
        try {
            foorList = JSON.parseArray(foors,String.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (foorList != null && foorList.size() > 0) {
            setUpAndCallDataHelper(foorList);
        }
    }

    /**
     * Only the first call creates a helper. Later calls are ignored, even when they pass different
     * floors. Loaded floors are appended to the list, and failures are dropped silently.
     */
    private void setUpAndCallDataHelper(List<String> foorList) {
        if (dataHelper == null) {
            dataHelper = new MicroDataHelper(foorList);
            dataHelper.getFloors(new DataManager.DataCallback<ArrayList<ItemData>>() {
                @Override
                public void onDataResult(ArrayList<ItemData> data) {
                    listHolder.addData(data);
                }

                @Override
                public void onFailure(int code, String msg, String call) {

                }
            });
        }

    }


    /**
     * The shift and back handlers refer to `listHolder` before it is assigned. This is safe only
     * because they run later, on key events. `setGoodListAdapter` and the final selection both
     * need `listHolder` to be initialised first.
     */
    private void init(int indexKey,ArrayList<ItemData> data) {
        rootView = (MConstraint) LayoutInflater.from(host).inflate(R.layout.tvpromotion_micro_detail, null);
        host.setContentView(rootView);
        picsViewHolder = new PicsViewHolder(host, rootView,scene);
        picsViewHolder.initView();
        picsViewHolder.setShiftHandler(new PicsViewHolder.ShiftHandler() {
            @Override
            public boolean handleShift(int shift) {
                // Reports true only when the list actually moved, so the picture viewer can handle
                // the key itself otherwise.
                if (listHolder.canUpdateCurrentIndex(shift)) {
                    listHolder.updateCurrentIndexAndRecenter(shift);
                    return true;
                } else
                    return false;
            }

            @Override
            public boolean canShift(int shift) {
                return listHolder.canUpdateCurrentIndex(shift);
            }
        });
        picsViewHolder.setBackHandler(new PicsViewHolder.BackHandler() {
            @Override
            public void onBackPress() {
                listHolder.getGoods().requestFocus(View.FOCUS_RIGHT);
            }
        });
        listHolder = new GoodListHolder(host, rootView,scene);
        rootView.setListHolder(listHolder);
        listHolder.initView(indexKey,data);

        listHolder.setOnGoodSelectedListener(onGoodSelectedListener);
        listHolder.setOnShift2PicsListener(new GoodListHolder.OnShift2PicsListener() {
            @Override
            public void onShift(String itemId, int dir) {

            }
        });

        picsViewHolder.setGoodListAdapter(listHolder.getAdapter());
        // Triggers the first picture load and tracking entry for the item at `indexKey`.
        onGoodSelectedListener.onSelected(listHolder.getItemId(indexKey), indexKey);
    }

    public void callOnPause() {
        listHolder.listExposeUt();
    }

    public void callOnDestroy() {
        listHolder.clearBuyView();
        picsViewHolder.clearPicsView();
        // `dataHelper` stays null if `setPendingFoors` never loaded any floors.
        if (dataHelper != null)
            dataHelper.clear();
    }




}
