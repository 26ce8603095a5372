/*
 * Fetches one episode's schedule data over HTTP and reports the video path, a hardware decoding
 * flag and a single schedule to a caller-supplied callback. requestSchedules sends an asynchronous
 * GET, and both of OkHttp's results are posted to a Handler, so parsing, callbacks and toasts run
 * on the thread that made the request. The parsed list and the index are shared with nextSchedule,
 * which steps through the schedules after a successful response. A network error, a status of "-1"
 * or unparsable JSON each end in onSchedulesRequestFail plus a toast.
 */
package com.ixravan.panorama.controller;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixravan.panorama.model.Schedule;
import com.ixravan.panorama.tool.TvMallConstant;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求展示单元的互动星历点
 */
public class GetSchedulesController {
    private static final String URL = TvMallConstant.PIONT_SERVICE_HOST+"/api/v2/panorama/episodes/";
    private Context context;
    private OnSchedulesRequestFinished onSchedulesRequestFinished;
    private Handler handler;
    /**
     * Stays null until the first response that is not a failure has been parsed.
     */
    private List<Schedule> scheduleList;
    /**
     * Position in scheduleList, shared by the success path and nextSchedule and kept across
     * requests.
     */
    private int index =0;

    public GetSchedulesController(Context context) {
        this.context = context;
    }

    /**
     * The callback is kept in a field that the posted Runnables read when they run, so a second
     * call before an earlier reply arrives makes that reply go to the newer callback.
     */
    public void requestSchedules(OnSchedulesRequestFinished callBack) {

        this.onSchedulesRequestFinished = callBack;
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // looper thread such as the main thread, or the constructor throws.
        handler = new Handler();
        Request request = new Request.Builder().url(URL).get().build();
        OkHttpClient httpClient = new OkHttpClient();
        Call requestCall = httpClient.newCall(request);
        // enqueue returns at once; OkHttp invokes onFailure or onResponse on its own background
        // thread.
        requestCall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSchedulesRequestFinished.onSchedulesRequestFail(e.toString());
                        Toast.makeText(context, "获取数据失败！", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // The body is read here on the background thread because string() blocks on I/O;
                // only the finished text is handed to the Handler thread.
                final String result = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jo = new JSONObject(result);
                            // Only the exact status "-1" counts as failure; a missing status reads
                            // as "" and takes the success branch.
                            if (!jo.optString("status").equals("-1")) {
                                String videoUrl = jo.optJSONObject("data").optString("video_path");
                                JSONArray objects = jo.optJSONObject("data").optJSONArray("approved_item_schedules");
                                JSONArray allowedDevices = jo.optJSONObject("data").optJSONArray("allowed_devices");
                                // Hardware decoding stays on unless an allowed_devices entry
                                // matches this device: for Build.MODEL "X1", an entry {model:"X1",
                                // decode_method:0} turns it off, while decode_method 1 leaves it
                                // on.
                                boolean enableHardwareEncode = true;
                                for (int i = 0; i < allowedDevices.length(); i++) {
                                    JSONObject item = allowedDevices.optJSONObject(i);
                                    String model = item.optString("model");
                                    if (Build.MODEL.equals(model) && item.optInt("decode_method") == 0) {
                                        enableHardwareEncode = false;
                                        break;
                                    }
                                }

                                // Schedule.getList returns an empty list for a missing array, so
                                // scheduleList is never null after this.
                                scheduleList = Schedule.getList(objects);
                                // Reports the schedule at the current index, which is not reset
                                // here. After nextSchedule has run, a repeated request resumes at
                                // that position, or at 0 if the new list is shorter. An episode
                                // without schedules reports a null schedule.
                                if (index >= scheduleList.size()) {
                                    index = 0;
                                }
                                onSchedulesRequestFinished.onSchedulesRequestSucess(videoUrl, enableHardwareEncode,scheduleList.isEmpty() ? null : scheduleList.get(index));
                            } else {
                                // The raw response body, not a parsed message, is passed as the
                                // error text.
                                onSchedulesRequestFinished.onSchedulesRequestFail(result);
                                Toast.makeText(context, "获取数据失败！", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // Reached when the body is not valid JSON or a required field has the
                            // wrong JSON type.
                            e.printStackTrace();
                            onSchedulesRequestFinished.onSchedulesRequestFail(e.toString());
                            Toast.makeText(context, "获取数据失败！", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        });

    }

    /**
     * Cycles through the loaded schedules; with 3 entries the index goes 0→1→2→0. Returns null
     * before the first successful response, or when it listed no schedule.
     */
    public Schedule nextSchedule() {

        if (scheduleList == null || scheduleList.isEmpty()) {
            return null;
        }

        index++;
        if (index == scheduleList.size()) {
            index = 0;
        }
        return scheduleList.get(index);
    }

    /**
     * Both methods are invoked on the thread that called requestSchedules.
     */
    public interface OnSchedulesRequestFinished {

        /**
         * schedule is null when the response listed no schedules.
         */
        void onSchedulesRequestSucess(String videoUrl, boolean enableHardwareEncode, Schedule schedule);

        void onSchedulesRequestFail(String error);

    }
}
