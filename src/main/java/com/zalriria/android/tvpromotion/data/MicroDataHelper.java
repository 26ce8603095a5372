/*
 * Loads several floors one after another and then fetches rebate info for all their items.
 * getFloors stores the final callback and posts the first pending floor id to dataHandler; each
 * answer, success or failure, removes that id and posts the next, so floors are requested one at a
 * time in list order and their items are appended in that order. After the last floor,
 * requestRebateInfo splits the collected items into groups, sends one rebate request per group,
 * and calls allFinishCb once every group has answered.
 */
package com.zalriria.android.tvpromotion.data;

import android.os.Handler;
import android.os.Message;

import com.zalriria.android.tvpromotion.FloorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroDataHelper {

    /**
     * Marker placed in Message.arg1 so handleMessage can recognise floor requests.
     */
    private static final int TYPE_GET_FLOOR = 1;
    List<String> pendingIds;
    Handler dataHandler;
    DataManager.DataCallback<ArrayList<ItemData>> allFinishCb;

    private boolean rebateOn = false;

    /**
     * Collects the items of every floor; this same list is handed to allFinishCb, so rebate info
     * set on its entries is visible to the caller.
     */
    private ArrayList<ItemData> itemDataList = new ArrayList<>();

    /**
     * The ids are copied, so removing finished floors leaves the caller's list unchanged. The
     * no-argument Handler binds to the Looper of the constructing thread, so floor requests start
     * on that thread.
     */
    public MicroDataHelper(List<String> ids) {
        pendingIds = new ArrayList<>(ids);
        dataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == TYPE_GET_FLOOR) {
                    String floorId = (String) msg.obj;
                    getFloor(floorId);
                }
            }
        };
    }

    private void addItemData(String floorId, FloorData floorData) {
        if (floorData.items != null) {
            itemDataList.addAll(floorData.items);
        }
    }

    /**
     * The id list given to the constructor needs at least one entry, because getNextFloor reads
     * index 0.
     */
    public void getFloors(DataManager.DataCallback<ArrayList<ItemData>> callback) {
        allFinishCb = callback;
        getNextFloor();
    }

    /**
     * Posting through the handler makes the next request start from the message queue rather than
     * nested inside the previous request's callback.
     */
    private void getNextFloor() {
        Message msg = Message.obtain();
        msg.arg1 = TYPE_GET_FLOOR;
        msg.obj = pendingIds.get(0);
        dataHandler.sendMessage(msg);
    }

    private void getFloor(final String floorId) {

        RequestHelper.requestFloor(false, DataManager.getInstance().getActivityId(), floorId, new RequestHelper.RequestCallback<FloorData>() {
            @Override
            public void onSuccess(FloorData result) {
                addItemData(floorId, result);
                onFloorDone(floorId);
            }

            @Override
            public void onFailure(int errCode, String errCodeStr, String errMsg) {
                onFloorDone(floorId);
            }
        });
    }

    /**
     * Called once a floor has answered, whether it succeeded or failed: drops its id and asks for
     * the next floor, or for the rebate info after the last one.
     */
    private void onFloorDone(String floorId) {
        // Removes only the first id equal to floorId ignoring case, so an id listed twice is
        // requested twice.
        for (Iterator<String> iterator = pendingIds.iterator(); iterator.hasNext(); ) {
            String pendingId = iterator.next();
            if (pendingId.equalsIgnoreCase(floorId)) {
                iterator.remove();
                break;
            }
        }
        if (pendingIds.size() == 0) {
            requestRebateInfo();
        } else {
            getNextFloor();
        }
    }


    // Requests rebate info in groups of 30 items; the first group takes the remainder.
    public void requestRebateInfo() {
        // With no items the callback receives a new empty list; reqCount then comes out 0, so no
        // rebate request follows.
        if (itemDataList.isEmpty()) {
            if (allFinishCb != null) {
                allFinishCb.onDataResult(new ArrayList<ItemData>());
            }
        }
        final int reqUnit = 30;
        // For 65 items lastCount is 5 and reqCount is 2 plus 1, giving 3 groups; for 60 items
        // lastCount is 0 and reqCount stays 2.
        final int lastCount = itemDataList.size() % reqUnit;
        int reqCount = itemDataList.size() / reqUnit;

        if (lastCount > 0) {
            reqCount++;
        }
        if (reqCount > 0) {
            // Counts down once per group answer; whichever answer brings it to 0 fires
            // allFinishCb, so the callback runs once after all groups, however each ended.
            final AtomicInteger reqFinishCount = new AtomicInteger(reqCount);
            // endIndex walks the group ends: for 65 items it takes 5, 35 and 65, giving index
            // ranges 0 to 5, 5 to 35 and 35 to 65; for 60 items it takes 30 and 60.
            for (int endIndex = (lastCount == 0) ? reqUnit : lastCount; endIndex <= itemDataList.size(); endIndex += reqUnit) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    // The first group starts at 0 and each later group starts 30 before its end.
                    for (int startIndex = (endIndex == ((lastCount == 0) ? reqUnit : lastCount)) ? (endIndex - ((lastCount == 0) ? reqUnit : lastCount)) : endIndex - reqUnit;
                         startIndex < endIndex; startIndex++) {
                        ItemData itemDto = itemDataList.get(startIndex);
                        // Items that already carry rebate info, or have neither price, are left
                        // out of the request body.
                        if (itemDto.rebateInfo() == null) {
                            if (itemDto.promPrice() != null || itemDto.price() != null) {
                                JSONObject item = new JSONObject();
                                try {
                                    // The price string is read as an integer in hundredths and
                                    // sent with two decimals, so 1999 becomes 19.99; Locale.US
                                    // keeps the dot as separator. A value that is not an integer
                                    // skips only that item.
                                    int p = Integer.parseInt((itemDto.promPrice() != null ? itemDto.promPrice() : itemDto.price()));
                                    item.put("itemId", itemDto.taobaoItemId());
                                    item.put("price", String.format(Locale.US, "%.2f", p/100f));
                                    jsonArray.put(item);
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    String item = jsonArray.toString();

                    RequestHelper.requestRebateInfo(DataManager.getInstance().getAppkey(), DataManager.getInstance().getPath(),
                            DataManager.getInstance().getTvOptions(), item, new RequestHelper.RequestCallback<List<RebateBo>>() {
                                @Override
                                public void onSuccess(List<RebateBo> result) {
                                    int remain = reqFinishCount.decrementAndGet();
                                    if (result == null || result.isEmpty()) {
                                        if (remain == 0 && allFinishCb != null) {
                                            allFinishCb.onDataResult(itemDataList);
                                        }
                                        return;
                                    }
                                    Map<String, RebateBo> itemDataMap = new HashMap<>();

                                    // If the result holds two entries for one item id, the later
                                    // one is kept.
                                    for (RebateBo itemRebate : result)
                                        itemDataMap.put(itemRebate.getItemId(), itemRebate);

                                    // Walks the whole list, not only this group, and gives each
                                    // item still lacking rebate info the match for its id; ids
                                    // absent from the map get null, which setRebateInfo treats as
                                    // no change.
                                    for (ItemData itemDto : itemDataList) {
                                        if (itemDto.rebateInfo() == null) {
                                            itemDto.setRebateInfo(itemDataMap.get(itemDto.taobaoItemId()));
                                        }
                                    }

                                    if (remain == 0 && allFinishCb != null) {
                                        allFinishCb.onDataResult(itemDataList);
                                    }
                                }

                                @Override
                                public void onFailure(int errCode, String errCodeStr, String errMsg) {
                                    // A failed group still counts toward completion; its items
                                    // keep null rebate info.
                                    int remain = reqFinishCount.decrementAndGet();
                                    if (remain == 0 && allFinishCb != null) {
                                        allFinishCb.onDataResult(itemDataList);
                                    }
                                }
                            });


                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    /**
     * Drops queued floor messages only; a floor or rebate request already sent still calls back.
     */
    public void clear(){
        if (dataHandler != null){
            dataHandler.removeCallbacksAndMessages(null);
        }
    }


}
