/*
 * Parses a shipment tracking JSON object into its waybill id, status, trade id, company and
 * tracking steps. createFromJson reads the top-level fields by hand and uses Gson only to bind
 * each step.
 */
package com.tv.ott.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LogisticInfo {

    public String out_sid;
    public String status;
    public String tid;
    public String company_name;

    public List<TrackStepInfo> steps;

    public static LogisticInfo createFromJson(JsonElement element) {
        Gson gson = new Gson();
        LogisticInfo result = new LogisticInfo();
        JsonObject logisticObject = element.getAsJsonObject();
        
        // If a key is missing, get returns null and the call throws a NullPointerException, which
        // fails the whole parse.
        result.out_sid = logisticObject.get("out_sid").getAsString();
        result.status = logisticObject.get("status").getAsString();
        
        result.tid = logisticObject.get("tid").getAsString();
        result.company_name = logisticObject.get("company_name").getAsString();
        

        // Steps sit two levels down, under trace_list and then transit_step_info; an empty array
        // gives an empty steps list.
        JsonArray traceListArray =
            logisticObject.get("trace_list").getAsJsonObject().get("transit_step_info").getAsJsonArray();
        result.steps = new ArrayList<LogisticInfo.TrackStepInfo>();
        // Steps keep their array order.
        for (int index = 0; index < traceListArray.size(); index++) {
            TrackStepInfo traceStep = gson.fromJson(traceListArray.get(index), TrackStepInfo.class);
            result.steps.add(traceStep);
        }


        return result;
    }

    /**
     * One tracking step holding a time string and a description, filled by Gson from keys of the
     * same names.
     */
    public static class TrackStepInfo {
        public String status_time;

        public String status_desc;
    }
}
