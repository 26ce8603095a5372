/*
 * Shows a grid of videos fetched as JSON and opens the chosen one in a player. init sends an
 * OkHttp request in the background. The response body is read on the callback thread and posted
 * through a Handler to the main thread, which parses it, appends one live-stream entry and fills
 * the grid. Selecting an item enlarges it, shrinks the previous one and scrolls by two rows when
 * the selection moves into another page of nine. Clicking one of the first nine items opens the
 * panorama player, and later items open PlayActivity.
 */
package com.ixravan.panorama.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixravan.panorama.adapter.MenuListAdapter;
import com.ixravan.panorama.client.R;
import com.ixravan.panorama.model.Video;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosSelectActivity extends Activity {

    private GridView menuGridView;
    private ProgressBar progressBar;

    private MenuListAdapter menuListAdapter;
    /**
     * Last selected item view, shrunk again when another item is selected; null until the first
     * selection.
     */
    private View preView;
    /**
     * Created in init on the main thread, so runnables posted from the OkHttp callbacks run there.
     */
    private Handler mHandler;
    private Uri url1 = Uri.parse("http://media-store.example/videos/%E5%87%A4%E5%87%B0%E4%BC%A0%E5%A5%87-%E7%BA%A2%E9%A2%9C%E5%85%88%E7%94%9F.mp4");
    private Uri url2 = Uri.parse("http://media-store.example/videos/%E5%88%98%E5%BE%B7%E5%8D%8E_%E6%9D%8E%E5%AE%87%E6%98%A5-%E6%81%AD%E5%96%9C%E5%8F%91%E8%B4%A2.mp4");
    private Uri url3 = Uri.parse("http://media-store.example/videos/%E5%90%89%E5%85%8B%E9%9A%BD%E9%80%B8-%E5%BF%83%E4%B8%AD%E7%9A%84%E5%A4%AA%E9%98%B3.mp4");
    private Uri url4 = Uri.parse("http://media-store.example/videos/%E5%BC%A0%E4%BF%A1%E5%93%B2-IBelieve.mp4");
    private Uri url5 = Uri.parse("http://media-store.example/videos/%E5%BC%A0%E7%A3%8A-%E5%8D%97%E5%B1%B1%E5%8D%97.mp4");
    private Uri url6 = Uri.parse("http://media-store.example/videos/%E7%BE%BD%E6%B3%89_%E9%9F%A9%E7%A3%8A_%E9%9F%A9%E7%BA%A2-%E7%BB%99%E6%89%80%E6%9C%89%E7%9F%A5%E9%81%93%E6%88%91%E5%90%8D%E5%AD%97%E7%9A%84%E4%BA%BA.mp4");
    private Uri url7 = Uri.parse("http://media-store.example/videos/%E9%97%A8%E4%B8%BD_%E7%AC%91%E5%A4%A9-%E7%9B%B8%E6%80%9D%E7%9A%84%E9%9B%A8.mp4");
    private Uri url8 = Uri.parse("http://media-store.example/videos/%E9%99%88%E9%BA%9F-%E4%B8%AD%E5%9B%BD%E6%AC%A7%E5%B7%B4.mp4");
    private Uri url9 = Uri.parse("http://media-store.example/videos/%E9%BB%84%E8%87%B4%E5%88%97-%E9%9D%92%E8%8B%B9%E6%9E%9C%E4%B9%90%E5%9B%AD.mp4");
    /**
     * Set only after a successful load; the click listener indexes into it by grid position.
     */
    private List<Video> videoList;
    /**翻到第几页*/
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoswall);
        init();
    }

    private void init() {
        menuGridView = (GridView) this.findViewById(R.id.videos_menu_gridview);
        progressBar = (ProgressBar) this.findViewById(R.id.progressbar1);

        mHandler = new Handler();
        // The request is enqueued rather than executed, so onCreate does not block; the progress
        // bar stays until one of the callbacks hides it.
        Request request = new Request.Builder()
                .url("http://video360.example/vedio_lists.json?page_size=30")
                .get()
                .build();
        final OkHttpClient client = new OkHttpClient();
        Call requestCall = client.newCall(request);
        requestCall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                //回调失败
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoadFailed();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Reading the body is blocking I/O, so it happens here on OkHttp's callback thread
                // and only the resulting string is posted to the main thread.
                final String result = response.body().string();
                //回调成功
                //更新界面
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("test", "result" + result);
                            JSONObject jo = new JSONObject(result);
                            // optJSONObject and optJSONArray return null for a missing key, which
                            // shows up as a NullPointerException here or in reverseJSONArray and
                            // is caught below as a failed load.
                            JSONArray objects = reverseJSONArray(jo.optJSONObject("data").optJSONArray("entities"));
                            videoList = Video.getList(objects);
                            menuListAdapter = new MenuListAdapter(VideosSelectActivity.this, videoList);
                            menuGridView.setAdapter(menuListAdapter);
                            menuGridView.requestFocus();
                            menuGridView.setSelection(0);
                            progressBar.setVisibility(View.INVISIBLE);
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }
                    }
                });
            }
        });
        menuGridView.setVerticalScrollBarEnabled(false);
        menuGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        menuGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {
                // The previous view is shrunk before the new one is enlarged.
                if (preView != null) {
                    zoomIn(preView);
                }
                preView = view;
                // Pages hold nine items. For example, moving from position 8 to 9 gives page 1 >
                // 0, so the grid scrolls down two item heights over 500 ms, and moving back to 8
                // scrolls up by the same distance. A jump across several pages still scrolls only
                // two rows.
                if (i /9 != currentPage) {
                    if (i / 9 > currentPage) {
                        int distance = 2 * getResources().getDimensionPixelSize(R.dimen.grid_item_height);
                        menuGridView.smoothScrollBy(distance, 500);
                    } else {
                        int distance = 2 * getResources().getDimensionPixelSize(R.dimen.grid_item_height);
                        menuGridView.smoothScrollBy(-distance, 500);
                    }
                    currentPage = i/9;
                }
                zoomOut(view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {

                // Positions 0 to 8, the first page, go to the panorama player with the video's id;
                // position 9 and beyond go to PlayActivity with only the URL in the "url" extra.
                if (i > 8) {

                    Intent intent = new Intent(VideosSelectActivity.this, PlayActivity.class);
                    intent.putExtra("url", videoList.get(i).getUrl());
                    startActivity(intent);

                } else {
                    String videoUrl = videoList.get(i).getUrl();
                    SimpleMD360PlayerActivity.startVideo(VideosSelectActivity.this, Uri.parse(videoUrl), videoList.get(i).getId());
                }

            }

        });
    }


    /**
     * Runs on the main thread, both for a failed request and for a response that fails to parse.
     */
    private void showLoadFailed() {
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(this, "获取数据失败！", Toast.LENGTH_LONG).show();
    }

    //view缩小
    private void zoomIn(final View view) {
        Animation scaleSmall = AnimationUtils.loadAnimation(this, R.anim.scale_small);
        // setFillAfter keeps the view at the animation's end scale instead of letting it snap
        // back.
        scaleSmall.setFillAfter(true);
        view.startAnimation(scaleSmall);
    }

    //view放大
    private void zoomOut(final View view) {
        Log.d("test", "zoomOut111: " + view);
        // Does nothing when the selected view is null or the animation fails to load.
        if (view != null) {
            Animation scaleBig = AnimationUtils.loadAnimation(this, R.anim.scale_big);
            if (scaleBig != null) {
                scaleBig.setFillAfter(true);
                view.startAnimation(scaleBig);
            }
        }
    }

    /**
     * 在jsonarray末尾追加直播流条目
     * @param jsonArray
     * @return
     */
    private JSONArray reverseJSONArray(JSONArray jsonArray) {
        new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // The same array is changed and returned, so the entity list ends with an entry that holds
        // only encode_path; if the put fails, the array is returned unchanged.
        try {
            jsonObject.put("encode_path","rtmp://203.0.113.10/demo360/live");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }
}
