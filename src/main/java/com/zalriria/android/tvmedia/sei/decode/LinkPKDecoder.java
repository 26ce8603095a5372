/*
 * Decodes JSON whose bizCode equals "link_PK", ignoring case, into a LinkPKInfo tagged mode type
 * 1; other bizCodes return null. Success means status equals 1, and a failed status returns only
 * the header fields. A successful result also gets a base size from "W-H" text and an item list.
 * Each item gets role and track masks, a three-part params value and a four-integer rect, each
 * taken from the first string of its array.
 */
package com.zalriria.android.tvmedia.sei.decode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvmedia.model.LinkInfo;
import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvmedia.model.LinkParams;
import com.zalriria.android.tvmedia.model.LinkPosition;

import java.util.LinkedList;
import java.util.List;

public class LinkPKDecoder implements LinkDecode {
    @Override
    public int getModeType() {
        return 1;
    }

    @Override
    public LinkInfo decode(JSONObject jsonObject) {
        String bizCode = jsonObject.getString("bizCode");
        if (!"link_PK".equalsIgnoreCase(bizCode)) {
            return null;
        }
        Integer status = jsonObject.getInteger("status");
        // A missing status is unboxed in the comparison and throws NullPointerException.
        LinkPKInfo linkPKInfo = new LinkPKInfo(jsonObject.toString(), status == 1);
        linkPKInfo.setStatus(status);
        linkPKInfo.setBizCode(jsonObject.getString("bizCode"));
        linkPKInfo.setVersion(jsonObject.getString("version"));
        linkPKInfo.setBgColor(jsonObject.getString("bgColor"));
        linkPKInfo.setLinkId(jsonObject.getString("link_id"));
        linkPKInfo.setLinkmicType(jsonObject.getString("linkmicType"));
        if (!linkPKInfo.isSuc()) {
            return linkPKInfo;
        }
        try {
            // "720-1280" gives 720 by 1280; a missing field, a single part or non-numeric text
            // falls back to 720x1280.
            String[] baseSizeArr = jsonObject.getString("baseSize").split("-");
            linkPKInfo.setWidth(Integer.parseInt(baseSizeArr[0]));
            linkPKInfo.setHeight(Integer.parseInt(baseSizeArr[1]));
        } catch (Exception e) {
            e.printStackTrace();
            linkPKInfo.setWidth(720);
            linkPKInfo.setHeight(1280);
        }
        JSONArray jsonItems = jsonObject.getJSONArray("items");
        //PK item列表
        List<LinkPKInfo.Item> itemList = new LinkedList<>();
        // Set before the empty check, so every successful result carries a list, possibly empty.
        linkPKInfo.setItemList(itemList);
        if (jsonItems == null || jsonItems.size() <= 0) {
            return linkPKInfo;
        }
        for (int index = 0; index < jsonItems.size(); index++) {
            JSONObject joItem = jsonItems.getJSONObject(index);
            LinkPKInfo.Item item = new LinkPKInfo.Item();
            item.setRoleMask(joItem.getInteger("roleMask"));
            item.setTracksMask(joItem.getInteger("tracksMask"));

            // params is read as a JSON array of strings. Only its first entry is used, and it must
            // split into exactly three dash parts or the item keeps no params.
            List<String> params = JSONArray.parseArray(joItem.getString("params"), String.class);
            if (params != null && params.size() > 0) {
                String[] paramsArr = params.get(0).split("-");
                if (paramsArr.length == 3) {
                    item.setParams(new LinkParams(paramsArr[0], paramsArr[1], paramsArr[2]));
                }
            }
            List<String> rect = JSONArray.parseArray(joItem.getString("rect"), String.class);
            if (rect != null && rect.size() > 0) {
                String[] rectArr = rect.get(0).split("-");
                if (rectArr.length == 4) {
                    // This loop has no catch, so a non-numeric rect part throws
                    // NumberFormatException out of decode.
                    item.setLocation(new LinkPosition(Integer.parseInt(rectArr[0]), Integer.parseInt(rectArr[1]), Integer.parseInt(rectArr[2]), Integer.parseInt(rectArr[3])));
                }
            }
            itemList.add(item);
        }
        return linkPKInfo;
    }
}
