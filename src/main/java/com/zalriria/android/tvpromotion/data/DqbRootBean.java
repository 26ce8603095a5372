/*
 * Top-level response model for the promotion data, gathering awards, mission, activity, goods
 * items, user state and a benefit-delivery record. createFromJSON builds each part by handing the
 * matching sub-object to that type's own parser. The JSONField annotation lets fastjson bind the
 * delivery record under the same "BenefitDeliverDTO" key.
 */
package com.zalriria.android.tvpromotion.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DqbRootBean {
    private Awards awards;
    private MissionInfo mission;
    private DqbActivityInfo activity;
    private List<DqbGoodsItem> itemList;
    private UserDqbInfo user;
    /**
     * Public and annotated so fastjson maps the capitalized JSON key onto this field; the
     * hand-written parser below reads the same key.
     */
    @JSONField(name = "BenefitDeliverDTO")
    public DrawLotteryResult.BenefitDeliverDTO deliverDTO;

    public Awards getAwards() {
        return awards;
    }

    public void setAwards(Awards awards) {
        this.awards = awards;
    }

    public MissionInfo getMission() {
        return mission;
    }

    public void setMission(MissionInfo mission) {
        this.mission = mission;
    }

    public DqbActivityInfo getActivity() {
        return activity;
    }

    public void setActivity(DqbActivityInfo activity) {
        this.activity = activity;
    }

    /**
     * Never returns null: an unset list yields a new empty ArrayList on each call, so items added
     * to that result are not kept in the bean.
     */
    public List<DqbGoodsItem> getItemList() {
        return itemList == null ? new ArrayList<DqbGoodsItem>() : itemList;
    }

    public void setItemList(List<DqbGoodsItem> itemList) {
        this.itemList = itemList;
    }

    public UserDqbInfo getUser() {
        return user;
    }

    public void setUser(UserDqbInfo user) {
        this.user = user;
    }

    public DrawLotteryResult.BenefitDeliverDTO getDeliverDTO() {
        return deliverDTO;
    }

    public void setDeliverDTO(DrawLotteryResult.BenefitDeliverDTO deliverDTO) {
        this.deliverDTO = deliverDTO;
    }

    public static DqbRootBean createFromJSON(JSONObject json){
        if (json == null){
            return null;
        }
        DqbRootBean rootBean = new DqbRootBean();
        rootBean.setActivity(DqbActivityInfo.createFromJSON(json.optJSONObject("activity")));
        rootBean.setAwards(Awards.createFromJSON(json.optJSONObject("awards")));
        rootBean.setMission(MissionInfo.createFromJSON(json.optJSONObject("mission")));
        // itemList is left null when the array is absent, and the getter then reports it as an
        // empty list.
        JSONArray item = json.optJSONArray("itemList");
        if (item != null) {
            rootBean.itemList = new ArrayList<>();
            for (int i = 0; i < item.length(); i++) {
                DqbGoodsItem dqbGoodsItem = DqbGoodsItem.createFromJSON(item.optJSONObject(i));
                // Entries the item parser rejects are skipped, so the list can be shorter than the
                // array: three entries with one rejected give two items.
                if (dqbGoodsItem == null) {
                    continue;
                }
                rootBean.itemList.add(dqbGoodsItem);
            }
        }
        rootBean.setUser(UserDqbInfo.createFromJSON(json.optJSONObject("user")));
        rootBean.setDeliverDTO(DrawLotteryResult.BenefitDeliverDTO.createFromJSON(json.optJSONObject("BenefitDeliverDTO")));
        return rootBean;
    }
}
