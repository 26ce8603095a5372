/*
 * Builds product records from JSON, each with a name, a type, two ids, a description, a start and
 * end time point, and a list of Point positions. getList turns each element of an array into one
 * Product, keeping the array's order.
 */
package com.ixravan.panorama.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product {
    private String name;
    private int type;
    private String itemId;
    private String taobaoId;
    private String description;
    private float pointStartTime;
    private float pointEndTime;
    private List<Point> points;

    public Product(JSONObject jo) {
        this.name = jo.optString("name");
        this.type = jo.optInt("type");
        this.itemId = jo.optString("item_id");
        this.taobaoId = jo.optString("taobao_id");
        this.description = jo.optString("description");
        // optString turns a JSON number such as 12.5 into "12.5", so both numbers and numeric
        // strings parse; a missing key gives "", which parseFloat rejects with
        // NumberFormatException.
        this.pointStartTime = Float.parseFloat(jo.optString("start_time_point"));
        this.pointEndTime = Float.parseFloat(jo.optString("end_time_point"));
        this.points = Point.getList(jo.optJSONArray("vedio_points"));
    }

    /**
     * The array must not be null, and each element should be an object, since the constructor
     * reads from it directly.
     */
    public static List<Product> getList(JSONArray array) {
        List<Product> ls = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
                Product product = new Product(object);
                ls.add(product);
        }
        return ls;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTaobaoId() {
        return taobaoId;
    }

    public String getDescription() {
        return description;
    }

    public float getPointStartTime() {
        return pointStartTime;
    }

    public float getPointEndTime() {
        return pointEndTime;
    }

    public List<Point> getPoints() {
        return points;
    }
}
