/*
 * Turns one schedule JSON object into a playback time window with ids, status, type, an event type
 * and id, a control type and a list of Point positions; getList does this for every element of an
 * array. Ids come from the "$oid" string inside nested objects and stay null when those objects
 * are absent. A null JSONObject leaves every field at its Java default.
 */
package com.ixravan.panorama.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频互动星历点信息
 */
public class Schedule {

    private String id;
    private String episodeId;
    private String itemId;
    private String metaIconId;
    private String itemSubTitle;
    private float offsetStart;
    private float offsetEnd;
    private String status;
    private String type;
    private String eventType;
    private String eventId;
    private List<Point> points;
    private int controllType;

    public Schedule(JSONObject jo) {
        // With a null object, points stays null and controllType stays 0, not 1, because both
        // defaults are assigned only inside this block.
        if (jo != null) {
            // Each id is read only when its key holds an object; a plain string under the key
            // leaves the field null.
            if (jo.optJSONObject("_id") != null) {
                this.id = jo.optJSONObject("_id").optString("$oid");
            }
            if (jo.optJSONObject("episode_id") != null) {
                this.episodeId = jo.optJSONObject("episode_id").optString("$oid");
            }
            if (jo.optJSONObject("item_id") != null) {
                this.itemId = jo.optJSONObject("item_id").optString("$oid");
            }
            if (jo.optJSONObject("meta_icon_id") != null) {
                this.metaIconId = jo.optJSONObject("meta_icon_id").optString("$oid");
            }
            this.itemSubTitle = jo.optString("item_sub_title");

            // Offsets must parse as floats: a JSON number 3 becomes "3" and then 3.0f, while a
            // missing key gives "" and parseFloat throws.
            this.offsetStart = Float.parseFloat(jo.optString("offset_start"));
            this.offsetEnd = Float.parseFloat(jo.optString("offset_end"));
            this.status = jo.optString("status");
            this.type = jo.optString("type");
            // event_info is read by position, element 0 as the type and element 1 as the id; a
            // shorter array yields "" for the missing slot.
            JSONArray eventInfo = jo.optJSONArray("event_info");
            if (eventInfo != null) {
                this.eventType = eventInfo.optString(0);
                this.eventId = eventInfo.optString(1);
            }

            JSONArray array = jo.optJSONArray("o_type");
            // Examples: "o_type":[{"o_type":3}] gives 3, a missing or empty array keeps 1, and
            // [{}] gives 0 because optInt defaults to 0.
            this.controllType = 1;
            if (array != null) {
                JSONObject controll = array.optJSONObject(0);
                if (controll != null) {
                    this.controllType = controll.optInt("o_type");
                }
            }

            // Only the first position group is used; any later groups are ignored.
            array = jo.optJSONArray("object_position_groups");
            if (array != null && array.length() != 0) {
                JSONObject jsonObject = array.optJSONObject(0);
                this.points = Point.getList(jsonObject.optJSONArray("object_positions"));
            } else {
                // A missing or empty group array yields an empty list, so points is never null for
                // a non-null object.
                this.points = new ArrayList<>();
            }
        }
    }

    /**
     * A null array gives an empty list; a non-object element becomes a Schedule with all default
     * fields, because optJSONObject returns null and the constructor tolerates it.
     */
    public static List<Schedule> getList(JSONArray array) {
        List<Schedule> ls = new ArrayList<>();

        if (array != null) {

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);

                    Schedule schedule = new Schedule(object);
                    ls.add(schedule);

            }
        }

        return ls;
    }


    public String getId() {
        return id;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemSubTitle() {
        return itemSubTitle;
    }

    public String getMetaIconId() {
        return metaIconId;
    }

    public float getOffsetStart() {
        return offsetStart;
    }

    public float getOffsetEnd() {
        return offsetEnd;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public List<Point> getPoints() {
        return points;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public int getControllType() {
        return controllType;
    }
}
