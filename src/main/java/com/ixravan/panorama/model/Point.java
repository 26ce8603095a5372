package com.ixravan.panorama.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One position of an object in the panorama, from {"x": .., "y": ..}.
 */
public class Point {
    private float x;
    private float y;

    public Point(JSONObject jo) {
        this.x = (float) jo.optDouble("x");
        this.y = (float) jo.optDouble("y");
    }

    /** One Point per object of the array, in order; an empty list for a null array. */
    public static List<Point> getList(JSONArray array) {
        List<Point> ls = new ArrayList<>();
        if (array == null) {
            return ls;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.optJSONObject(i);
            if (jo != null) {
                ls.add(new Point(jo));
            }
        }
        return ls;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
