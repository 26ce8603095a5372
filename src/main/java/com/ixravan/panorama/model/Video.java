/*
 * Maps a video JSON object to an id, a playback URL, a cover URL, file names and a display name;
 * getList turns each element of an array into one Video, keeping the array's order.
 */
package com.ixravan.panorama.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video {
        private String id;
        private String url;
        private String coverUrl;
        private String fileName;
        private String name;
        private String videoFile;

        public Video(JSONObject jo) {

            // The id comes only from a nested _id object's "$oid"; if _id is missing or not an
            // object, id stays null.
            if(jo.optJSONObject("_id")!=null){
                this.id = jo.optJSONObject("_id").optString("$oid");
            }

            // The playback URL is read from encode_path and the cover URL from img_path, not from
            // keys named after the fields.
            this.url = jo.optString("encode_path");
            this.fileName = jo.optString("file_name");
            this.coverUrl = jo.optString("img_path");
            this.name = jo.optString("name");
            // Every key read with optString yields "" when it is missing, so these fields are
            // never null.
            this.videoFile = jo.optString("vedio_file");
        }

        /**
         * The array must not be null, and each element should be an object, since the constructor
         * reads from it without a null check.
         */
        public static List<Video> getList(JSONArray array) {
            List<Video> ls = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);

                Video video = new Video(object);
                ls.add(video);
            }
            return ls;
        }


        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public String getVideoFile() {
            return videoFile;
        }

        public String getName() {
            return name;
        }
}
