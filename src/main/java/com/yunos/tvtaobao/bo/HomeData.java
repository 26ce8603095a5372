/*
 * Holds home-screen layout content parsed from a JSON object: a sidebar, column blocks of one, two
 * or three image-link pairs (two kinds have three pairs), and a list of top text lines. fromMTOP
 * hands the same root object to each nested type's own fromMTOP. Each of these reads one named
 * array and turns every element into an item, and only the lists that were present are stored.
 * getPresetHomeData feeds the same parser from a raw resource file. Every type is Serializable, so
 * a parsed HomeData can be passed or stored as a whole.
 */
package com.yunos.tvtaobao.bo;

import android.content.Context;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvtaobao.util.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeData implements Serializable {

    private static final long serialVersionUID = -5322476247999600905L;
    private static final String TAG = "HomeData";

    /**
     * Each list stays null when its array is absent from the source JSON and is empty when the
     * array is present but empty, so callers must check for both cases.
     */
    private List<Sidebar> mSidebarList;
    private List<Colsmax> mColsmaxList;
    private List<Cols1img> mCols1img;
    private List<Cols2img> mCols2img;
    private List<Cols3img> mCols3img;
    private List<String> mTopTxtList;

    public void setSidebarList(List<Sidebar> sidebarList) {
        this.mSidebarList = sidebarList;

    }

    public List<Sidebar> getSidebarList() {

        return this.mSidebarList;
    }

    public void setColsmaxList(List<Colsmax> list) {
        this.mColsmaxList = list;
    }

    public List<Colsmax> getColsmaxList() {
        return this.mColsmaxList;
    }

    public void setCols1imgList(List<Cols1img> list) {
        this.mCols1img = list;
    }

    public List<Cols1img> getCols1imgList() {
        return this.mCols1img;
    }

    public void setCols2imgList(List<Cols2img> list) {
        this.mCols2img = list;
    }

    public List<Cols2img> getCols2imgList() {
        return this.mCols2img;
    }

    public void setCols3imgList(List<Cols3img> list) {
        this.mCols3img = list;
    }

    public List<Cols3img> getCols3imgList() {
        return this.mCols3img;
    }

    public void setTopTextList(List<String> topTextList) {
        this.mTopTxtList = topTextList;
    }

    public List<String> getTopTextList() {
        return this.mTopTxtList;
    }

    /**
     * Builds the data from a raw resource read as text through FileUtil. Returns null when the
     * resource yields no text, when its content is not valid JSON, or when an array element is not
     * an object. In the last two cases the JSONException from fromMTOP is caught here and logged
     * along with the full content.
     */
    public static HomeData getPresetHomeData(Context context, int resId) {
        String strResContet = FileUtil.getRawTextContent(context, resId);
        if (strResContet != null) {
            JSONObject obj;
            try {
                obj = new JSONObject(strResContet);
                return fromMTOP(obj);
            } catch (JSONException e) {
                AppDebug.e(TAG, "JSONException Json format error! content:" + strResContet);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null only for a null object. Otherwise a HomeData is returned even if none of the
     * expected arrays exist, in which case every list is null. A JSONException from an array
     * element that is not an object propagates to the caller, and no partial result is returned.
     */
    public static HomeData fromMTOP(JSONObject obj) throws JSONException {
        HomeData homeData = null;
        if (obj != null) {
            homeData = new HomeData();
            List<Sidebar> sidebarList = Sidebar.fromMTOP(obj);
            // Each parser returns null when its key is missing, so the setter is skipped and the
            // field keeps its default null.
            if (null != sidebarList)
                homeData.setSidebarList(sidebarList);
            List<Colsmax> colsmaxList = Colsmax.fromMTOP(obj);
            if (null != colsmaxList)
                homeData.setColsmaxList(colsmaxList);
            List<Cols1img> cols1imgList = Cols1img.fromMTOP(obj);
            if (null != cols1imgList)
                homeData.setCols1imgList(cols1imgList);
            List<Cols2img> cols2imgList = Cols2img.fromMTOP(obj);
            if (null != cols2imgList)
                homeData.setCols2imgList(cols2imgList);
            List<Cols3img> cols3imgList = Cols3img.fromMTOP(obj);
            if (null != cols3imgList)
                homeData.setCols3imgList(cols3imgList);
            // toptxt is an array of objects from which the "txt" field is taken. For example,
            // [{"txt":"Sale"},{}] gives ["Sale", ""], because optString yields an empty string for
            // a missing key.
            JSONArray topTxtJson = obj.optJSONArray("toptxt");
            List<String> topTxtList;
            if (topTxtJson != null) {
                topTxtList = new ArrayList<String>();
                int count = topTxtJson.length();
                for (int i = 0; i < count; i++) {
                    topTxtList.add(topTxtJson.getJSONObject(i).optString("txt"));
                }
                homeData.setTopTextList(topTxtList);
            }
        }
        return homeData;
    }

    /**
     * One sidebar entry, made of an image, a link target and label text, all read as strings from
     * the "sidebar" array.
     */
    static public class Sidebar implements Serializable {
        private String img;
        private String link;
        private String txt;

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg() {
            return this.img;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLink() {
            return this.link;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getTxt() {
            return this.txt;
        }

        /**
         * Returns null for a null object or a missing "sidebar" key. Missing fields inside an
         * element become empty strings, not null: {"img":"a.png"} yields img "a.png", link "" and
         * txt "". getJSONObject throws if an element is not an object, which aborts the whole
         * parse.
         */
        public static List<Sidebar> fromMTOP(JSONObject obj) throws JSONException {
            if (obj == null)
                return null;
            List<Sidebar> sidebarList = null;
            JSONArray sidebarJson = obj.optJSONArray("sidebar");
            if (sidebarJson != null) {
                sidebarList = new ArrayList<Sidebar>();
                int count = sidebarJson.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemJson = sidebarJson.getJSONObject(i);
                    Sidebar item = new Sidebar();
                    item.setImg(itemJson.optString("img"));
                    item.setLink(itemJson.optString("link"));
                    item.setTxt(itemJson.optString("txt"));
                    if (item != null) {
                        sidebarList.add(item);
                    }
                }
            }
            return sidebarList;
        }
    }

    /**
     * A row of three image-link pairs numbered 1 to 3, read from the "colsmax" array.
     */
    static public class Colsmax implements Serializable {
        private String img1;
        private String link1;
        private String img2;
        private String link2;
        private String img3;
        private String link3;

        public void setImg1(String img) {
            this.img1 = img;
        }

        public String getImg1() {
            return this.img1;
        }

        public void setLink1(String link1) {
            this.link1 = link1;
        }

        public String getLink1() {
            return this.link1;
        }

        public void setImg2(String img) {
            this.img2 = img;
        }

        public String getImg2() {
            return this.img2;
        }

        public void setLink2(String link2) {
            this.link2 = link2;
        }

        public String getLink2() {
            return this.link2;
        }

        public void setImg3(String img) {
            this.img3 = img;
        }

        public String getImg3() {
            return this.img3;
        }

        public void setLink3(String link3) {
            this.link3 = link3;
        }

        public String getLink3() {
            return this.link3;
        }

        /**
         * Applies the same rules as Sidebar.fromMTOP to "colsmax": null when the key is missing,
         * empty strings for missing img or link fields, and a JSONException for an element that is
         * not an object.
         */
        public static List<Colsmax> fromMTOP(JSONObject obj) throws JSONException {
            if (obj == null)
                return null;
            List<Colsmax> colsmaxList = null;
            JSONArray colsmaxJson = obj.optJSONArray("colsmax");
            if (colsmaxJson != null) {
                colsmaxList = new ArrayList<Colsmax>();
                int count = colsmaxJson.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemJson = colsmaxJson.getJSONObject(i);
                    Colsmax item = new Colsmax();
                    item.setImg1(itemJson.optString("img1"));
                    item.setLink1(itemJson.optString("link1"));
                    item.setImg2(itemJson.optString("img2"));
                    item.setLink2(itemJson.optString("link2"));
                    item.setImg3(itemJson.optString("img3"));
                    item.setLink3(itemJson.optString("link3"));
                    if (item != null) {
                        colsmaxList.add(item);
                    }
                }
            }
            return colsmaxList;
        }
    }

    /**
     * A single image-link pair read from the "cols1img" array.
     */
    static public class Cols1img implements Serializable {
        private String img1;
        private String link1;

        public void setImg1(String img) {
            this.img1 = img;
        }

        public String getImg1() {
            return this.img1;
        }

        public void setLink1(String link1) {
            this.link1 = link1;
        }

        public String getLink1() {
            return this.link1;
        }

        /**
         * Reads "cols1img"; an element such as {"link1":"x"} becomes img1 "" and link1 "x".
         */
        public static List<Cols1img> fromMTOP(JSONObject obj) throws JSONException {
            if (obj == null)
                return null;
            List<Cols1img> cols1imgList = null;
            JSONArray cols1imgJson = obj.optJSONArray("cols1img");
            if (cols1imgJson != null) {
                cols1imgList = new ArrayList<Cols1img>();
                int count = cols1imgJson.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemJson = cols1imgJson.getJSONObject(i);
                    Cols1img item = new Cols1img();
                    item.setImg1(itemJson.optString("img1"));
                    item.setLink1(itemJson.optString("link1"));
                    if (item != null) {
                        cols1imgList.add(item);
                    }
                }
            }
            return cols1imgList;
        }
    }

    /**
     * Two image-link pairs plus the ifqianggou flag, read from the "cols2img" array.
     */
    static public class Cols2img implements Serializable {
        private String img1;
        private String link1;
        private String img2;
        private String link2;
        /**
         * Defaults to false when the JSON element lacks the key.
         */
        private boolean ifqianggou;

        public void setImg1(String img) {
            this.img1 = img;
        }

        public String getImg1() {
            return this.img1;
        }

        public void setLink1(String link1) {
            this.link1 = link1;
        }

        public String getLink1() {
            return this.link1;
        }

        public void setImg2(String img) {
            this.img2 = img;
        }

        public String getImg2() {
            return this.img2;
        }

        public void setLink2(String link2) {
            this.link2 = link2;
        }

        public String getLink2() {
            return this.link2;
        }

        public void setIfqianggou(boolean ifqianggou) {
            this.ifqianggou = ifqianggou;
        }

        public boolean getIfqianggou() {
            return this.ifqianggou;
        }

        /**
         * Reads "cols2img". optBoolean with a false default also accepts the strings "true" and
         * "false", so {"ifqianggou":"true"} sets the flag, and any other value leaves it false.
         */
        public static List<Cols2img> fromMTOP(JSONObject obj) throws JSONException {
            if (obj == null)
                return null;
            List<Cols2img> cols2imgList = null;
            JSONArray cols2imgJson = obj.optJSONArray("cols2img");
            if (cols2imgJson != null) {
                cols2imgList = new ArrayList<Cols2img>();
                int count = cols2imgJson.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemJson = cols2imgJson.getJSONObject(i);
                    Cols2img item = new Cols2img();
                    item.setImg1(itemJson.optString("img1"));
                    item.setLink1(itemJson.optString("link1"));
                    item.setImg2(itemJson.optString("img2"));
                    item.setLink2(itemJson.optString("link2"));
                    item.setIfqianggou(itemJson.optBoolean("ifqianggou", false));
                    if (item != null) {
                        cols2imgList.add(item);
                    }
                }
            }
            return cols2imgList;
        }
    }

    /**
     * Three image-link pairs read from the "cols3img" array; it has the same shape as Colsmax but
     * is parsed from a different key.
     */
    static public class Cols3img implements Serializable {
        private String img1;
        private String link1;
        private String img2;
        private String link2;
        private String img3;
        private String link3;

        public void setImg1(String img) {
            this.img1 = img;
        }

        public String getImg1() {
            return this.img1;
        }

        public void setLink1(String link1) {
            this.link1 = link1;
        }

        public String getLink1() {
            return this.link1;
        }

        public void setImg2(String img) {
            this.img2 = img;
        }

        public String getImg2() {
            return this.img2;
        }

        public void setLink2(String link2) {
            this.link2 = link2;
        }

        public String getLink2() {
            return this.link2;
        }

        public void setImg3(String img) {
            this.img3 = img;
        }

        public String getImg3() {
            return this.img3;
        }

        public void setLink3(String link3) {
            this.link3 = link3;
        }

        public String getLink3() {
            return this.link3;
        }

        /**
         * Reads "cols3img" with the same rules for nulls, empty strings and exceptions as the
         * other parsers.
         */
        public static List<Cols3img> fromMTOP(JSONObject obj) throws JSONException {
            if (obj == null)
                return null;
            List<Cols3img> cols3imgList = null;
            JSONArray cols3imgJson = obj.optJSONArray("cols3img");
            if (cols3imgJson != null) {
                cols3imgList = new ArrayList<Cols3img>();
                int count = cols3imgJson.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemJson = cols3imgJson.getJSONObject(i);
                    Cols3img item = new Cols3img();
                    item.setImg1(itemJson.optString("img1"));
                    item.setLink1(itemJson.optString("link1"));
                    item.setImg2(itemJson.optString("img2"));
                    item.setLink2(itemJson.optString("link2"));
                    item.setImg3(itemJson.optString("img3"));
                    item.setLink3(itemJson.optString("link3"));
                    if (item != null) {
                        cols3imgList.add(item);
                    }
                }
            }
            return cols3imgList;
        }
    }
}
