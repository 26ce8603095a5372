/*
 * Deletes a cart item component through the presenter. delete() finds the component's delete
 * event, requires the tag "item", collects the related items without duplicates and shows a toast
 * when none are found. Otherwise it stores their keys in the event's extra data and fields and
 * calls presenter.deleteItem. On success every collected item is marked unselected before the
 * caller's callback runs. A null component, a missing event or another tag returns without calling
 * the callback.
 */
package com.zalriria.android.cart.event;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.request.AbsRequestCallback;
import com.zalriria.android.cart.data.request.IRequestCallback;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.cart.util.ComponentUtils;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.data.model.IEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteEventHandler {
    private final CartPresenter presenter;
    public DeleteEventHandler(CartPresenter presenter) {
        this.presenter = presenter;
    }
    public void delete(Component component, final IRequestCallback<JSONObject> callback){
        if(component == null){
            return;
        }
        // The event is found by area "deleteClick" and the cart adjust type; without one there is
        // nothing to send.
        final IEvent deleteEvent = component.getEventByAreaAndType("deleteClick", CartEventType.EVENT_TYPE_CART_ADJUST);
        if (deleteEvent == null) {
            return;
        }
        if(!"item".equals(component.getTag())){
            return;
        }
        // Items are added only if not already present, judged by equals, so duplicates from
        // getRelationItems are sent once.
        final List<IComponent>  operateItems = new ArrayList<>();
        List<IComponent> relationItems = ComponentBizUtils.getRelationItems(component, presenter);
        if(relationItems!=null && !relationItems.isEmpty()){
            for (IComponent relationItem : relationItems) {
                if(!operateItems.contains(relationItem)){
                    operateItems.add(relationItem);
                }
            }
        }
        // An empty relation list ends here with a toast, and the callback is never called.
        if(operateItems.isEmpty()){
            UI3Toast.makeToast(presenter.getContext(),"您还没有选择宝贝哦！").show();
            return;
        }
        List<String> keys = ComponentUtils.convertComponentKeys(operateItems);
        Map<String,Object> params = new HashMap<>();
        params.put("operateItems", keys);
        // The same key list goes both into the event's extra data and into its fields under
        // "operateItems".
        deleteEvent.setExtraData("operateItems", keys);
        deleteEvent.getFields().putAll(params);
        presenter.deleteItem(component, deleteEvent, new AbsRequestCallback() {
            @Override
            public void onError(int id, String info, String detail) {
                if(callback!=null){
                    callback.onError(id, info, detail);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Deselection happens only on success, so a failed delete leaves the items
                // selected.
                for (IComponent item : operateItems) {
                    ComponentBizUtils.setComponentSelectState(item, false);
                }
                if(callback!=null){
                    callback.onSuccess(data);
                }
            }
        });

    }
}
