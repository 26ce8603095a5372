/*
 * Test screen that runs a keyword restaurant search and lists the results by name; tapping one
 * opens the takeout home page through a deep link. The key comes from the "key" query parameter of
 * the intent's data URI, or else from the "key" extra. The search position comes from
 * AddressManager's current location, or else from LocationAssist's device location. The activity
 * is its own ICallBack, and onSuccess builds a fresh adapter from the response.
 */
package com.yunos.zalriria.elem.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.zalriria.elem.bo.entity.ElemeAddress;
import com.yunos.zalriria.elem.bo.entity.RecommendRestaurant;
import com.yunos.zalriria.elem.bo.entity.TaobaoAddress;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestRouteActivity extends BaseActivity implements ICallBack<JSONObject> {

    private ListView resultList;

    /**
     * Replaced with a new adapter on each successful search.
     */
    private ArrayAdapter<RecommendRestaurant> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eleme_activity_test);

        resultList = (ListView) findViewById(R.id.result);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The item is the RecommendRestaurant that ResultAdapter holds at that position.
                RecommendRestaurant restaurant = (RecommendRestaurant) adapterView.getItemAtPosition(i);

                Intent intent = new Intent();

                // No component is set, so the link opens whatever activity handles this URI; it
                // carries the restaurant's id and eid.
                intent.setData(Uri.parse(String.format("zalriria://home?app=takeout&module=takeouthome&shopId=%s&shopEId=%s", restaurant.id, restaurant.getEid())));

                startActivity(intent);

            }
        });

    }

    /**
     * Search starts here, after onCreate has built the list, and only after getElemeSession has
     * been called.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ElemeSession.getInstance().getElemeSession();

        String key = null;

        // The URI takes precedence; the extra is read only when the intent has no data URI.
        Uri uri = getIntent().getData();
        if (uri != null) {
            key = uri.getQueryParameter("key");
        }else {
            key = getIntent().getStringExtra("key");
        }

        // Without a key, no search runs and the list stays empty.
        if (!TextUtils.isEmpty(key)) {
            doSearch(key);
        }

    }

    /**
     * With no current address and no device location, no request is sent. Taobao coordinates are
     * passed as stored strings. Eleme coordinates get six decimals with Locale.US, so the
     * separator is always a dot, e.g. 30.2741 becomes "30.274100".
     */
    private void doSearch(String key) {

        if (AddressManager.getInstance().getCurrentLocation() != null) {
            Object location = AddressManager.getInstance().getCurrentLocation();
            if (location instanceof TaobaoAddress) {
                ElemeSession.getInstance().requestKeySearch(key, ((TaobaoAddress) location).x, ((TaobaoAddress) location).y, ((TaobaoAddress) location).cityCode, this);
            } else if (location instanceof ElemeAddress) {
                ElemeSession.getInstance().requestKeySearch(key, String.format(Locale.US, "%.6f", ((ElemeAddress) location).latitude),
                        String.format(Locale.US, "%.6f", ((ElemeAddress) location).longitude), ((ElemeAddress) location).cityId + "", this);
            }
        } else if (LocationAssist.getInstance().getLocation() != null && LocationAssist.getInstance().getLocation().getLocation() != null) {

            AMapLocation location = LocationAssist.getInstance().getLocation().getLocation();
            ElemeSession.getInstance().requestKeySearch(key, String.format(Locale.US, "%.6f", location.getLatitude()), String.format(Locale.US, "%.6f", location.getLongitude()), location.getCityCode(), this);
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {

        // A response without an "items" array leaves the list as it was.
        JSONArray items = jsonObject.optJSONArray("items");
        if (items == null) return;

        List<RecommendRestaurant> restaurantList = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // Each item is read as wrapping a "restaurant" object, and only its eid, id and name
            // are copied.
            JSONObject rest = items.optJSONObject(i).optJSONObject("restaurant");
            RecommendRestaurant restaurant = new RecommendRestaurant();
            restaurant.eid = rest.optString("eid");
            restaurant.id = rest.optString("id");
            restaurant.name = rest.optString("name");

            restaurantList.add(restaurant);
        }

        // Resource 0 is passed because getView builds its own TextView.
        adapter = new ResultAdapter(this, 0, restaurantList);

        resultList.setAdapter(adapter);

    }

    /**
     * Errors are ignored; the list keeps its earlier content.
     */
    @Override
    public void onError(Throwable error) {

    }

    private class ResultAdapter extends ArrayAdapter<RecommendRestaurant> {

        public ResultAdapter(Context context, int resource, List<RecommendRestaurant> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused; new ones get opaque white text, and each row shows only
            // the restaurant name.
            if (convertView == null) {
                convertView = new TextView(getContext());
                ((TextView) convertView).setTextColor(0xffffffff);
            }
            ((TextView) convertView).setText(getItem(position).name);
            return convertView;
        }
    }
}
