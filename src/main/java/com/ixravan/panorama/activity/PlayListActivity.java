/*
 * Shows up to three panorama videos from a server list and opens the player for the one clicked.
 * onCreate wires the views, then copies intent extras into static fields of TvMallConstant, then
 * fetches the list over OkHttp. The fetch is asynchronous, so its callbacks post their view
 * changes through a Handler created on the main thread. Each click sends the player the video id
 * for that slot, when the list has loaded, plus the user credential.
 */
package com.ixravan.panorama.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixravan.panorama.client.R;
import com.ixravan.panorama.model.Video;
import com.ixravan.panorama.tool.TvMallConstant;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayListActivity extends Activity {

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private View title1;
    private View title2;
    private View title3;
    private ProgressBar progressBar;
    /**
     * Stays null until a response parses; the click handlers check it before reading an id.
     */
    private List<Video> videoList;
    /**
     * Comes from the USER_CREDENTIAL extra, or is the empty string; it is appended to the request
     * URL and forwarded to the player.
     */
    private String userCredential;
    /**
     * Created inside requestVideoList, which runs from onCreate, so it is bound to the main thread
     * and lets the network callbacks touch views.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);

        initViews();

        // Must run before requestVideoList, because the request URL reads the host and credential
        // set here.
        initConstants();

        requestVideoList();

        Log.i("model", "device model " + String.format(", MODEL: %s", Build.MODEL));
    }

    private void initViews() {
        imageView1 = (ImageView) findViewById(R.id.imageview1);
        imageView2 = (ImageView) findViewById(R.id.imageview2);
        imageView3 = (ImageView) findViewById(R.id.imageview3);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        title3 = findViewById(R.id.title3);

        progressBar = ((ProgressBar) findViewById(R.id.progressbar1));
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent playerIntent = new Intent(PlayListActivity.this, PanoramaPlayerActivity.class);
                // Without a loaded list, the player starts with no ID extra; the index matches the
                // slot, so slot 2 reads index 1.
                if (videoList != null) {
                    playerIntent.putExtra("ID", videoList.get(0).getId());
                }
                playerIntent.putExtra("USER_CREDENTIAL", userCredential);
                startActivity(playerIntent);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent playerIntent = new Intent(PlayListActivity.this, PanoramaPlayerActivity.class);
                if (videoList != null) {
                    playerIntent.putExtra("ID", videoList.get(1).getId());
                }
                playerIntent.putExtra("USER_CREDENTIAL", userCredential);
                startActivity(playerIntent);
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent playerIntent = new Intent(PlayListActivity.this, PanoramaPlayerActivity.class);
                if (videoList != null) {
                    playerIntent.putExtra("ID", videoList.get(2).getId());
                }
                playerIntent.putExtra("USER_CREDENTIAL", userCredential);
                startActivity(playerIntent);
            }
        });
        // Gives the first slot initial focus so key navigation starts there.
        imageView1.requestFocus();
    }

    private void initConstants() {
        Intent intent = getIntent();
        if (intent != null) {
            String stbIdIntent = intent.getStringExtra("STBID");
            String appKeyIntent = intent.getStringExtra("APP_KEY");
            String appSecretIntent = intent.getStringExtra("APP_SECRET");
            String userCredentialIntent = intent.getStringExtra("USER_CREDENTIAL");
            String hostIntent = intent.getStringExtra("HOST");
            intent.getStringExtra("ID");

            // A missing extra keeps the current static value, so a value from an earlier launch
            // stays in effect; each of the three fields below follows the same pattern.
            if (stbIdIntent == null) {
                stbIdIntent = TvMallConstant.STBID;
            }
            TvMallConstant.STBID = stbIdIntent;

            if (appKeyIntent == null) {
                appKeyIntent = TvMallConstant.APP_KEY;
            }
            TvMallConstant.APP_KEY = appKeyIntent;

            if (appSecretIntent == null) {
                appSecretIntent = TvMallConstant.APP_SECRET;
            }
            TvMallConstant.APP_SECRET = appSecretIntent;

            if (hostIntent == null) {
                hostIntent = TvMallConstant.PIONT_SERVICE_HOST;
            }

            TvMallConstant.PIONT_SERVICE_HOST = hostIntent;
            // Called only after the host and the three other static values have been assigned.
            TvMallConstant.refreshMainPage();

            // Turning null into "" means the URL ends in "user_credentials=" rather than
            // "user_credentials=null", and the extra sent to the player is never null.
            if (userCredentialIntent == null) {
                userCredentialIntent = "";
            }
            userCredential = userCredentialIntent;
        }
    }

    private void requestVideoList() {
        mHandler = new Handler();

        // For a host "H" and credential "abc" the URL is
        // H/api/v1/tvbuy/panorama/videos?user_credentials=abc, with the credential appended as is.
        Request request = new Request.Builder()
                .url(TvMallConstant.PIONT_SERVICE_HOST + "/api/v1/tvbuy/panorama/videos?user_credentials=" + userCredential)
                .get()
                .build();

        OkHttpClient client = new OkHttpClient();

        Call requestCall = client.newCall(request);

        // enqueue returns at once; OkHttp calls onFailure or onResponse on a background thread,
        // not the UI thread.
        requestCall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure the spinner is hidden and all three slots are shown anyway,
                // while videoList keeps whatever value it had.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        imageView1.setVisibility(View.VISIBLE);
                        title1.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.VISIBLE);
                        title2.setVisibility(View.VISIBLE);
                        imageView3.setVisibility(View.VISIBLE);
                        title3.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here on the background thread, since string() does I/O; the
                // resulting text is captured for the main-thread runnable.
                final String result = response.body().string();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setVisibility(View.GONE);
                            final JSONObject jsonObject = new JSONObject(result);
                            Log.i("points information", "points information " + result);
                            // optString returns "" for a missing key, so only an explicit status
                            // of "-1" counts as a server failure; the toast text says fetching
                            // data failed, and the activity closes.
                            if (jsonObject.optString("status").equals("-1")) {
                                Toast.makeText(PlayListActivity.this, "获取数据失败！", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                JSONArray objects = jsonObject.optJSONArray("data");
                                videoList = Video.getList(objects);
                                // Slots are revealed by count: with two videos, slots one and two
                                // become visible and slot three is left as the layout set it.
                                if (videoList.size() > 0) {
                                    imageView1.setVisibility(View.VISIBLE);
                                    title1.setVisibility(View.VISIBLE);
                                    imageView1.requestFocus();
                                }
                                if (videoList.size() > 1) {
                                    imageView2.setVisibility(View.VISIBLE);
                                    title2.setVisibility(View.VISIBLE);
                                }
                                if (videoList.size() > 2) {
                                    imageView3.setVisibility(View.VISIBLE);
                                    title3.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON gets the same failure toast and closes the activity,
                            // after the spinner has already been hidden.
                            e.printStackTrace();
                            Toast.makeText(PlayListActivity.this, "获取数据失败！", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
            }
        });
    }
}
