/*
 * Chainable attributes for TVAAnimView: each setter returns this, and every value stays a string
 * that the view parses when rendering. By default the animation does not repeat, plays
 * automatically and starts at progress 0.
 */
package com.zalriria.android.tvviews.atoms.view;

import com.zalriria.android.tvviews.atoms.TVAAttr;

import java.util.List;

public class TVAAnimViewAttr extends TVAAttr {

    public static TVAAnimViewAttr build() {
        return new TVAAnimViewAttr();
    }

    private String path;
    private String repeatCount = "0";
    private String autoPlay = "true";
    private String progress = "0";
    /**
     * Name-to-path image replacements; the view skips entries with an empty name or path, and the
     * last of duplicate names wins.
     */
    private List<ImageReplaceAttr> imageReplaceList;

    public String getPath() {
        return path;
    }

    public TVAAnimViewAttr setPath(String path) {
        this.path = path;
        return this;
    }

    public String getRepeatCount() {
        return repeatCount;
    }

    public TVAAnimViewAttr setRepeatCount(String repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public String getAutoPlay() {
        return autoPlay;
    }

    public TVAAnimViewAttr setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public String getProgress() {
        return progress;
    }

    public TVAAnimViewAttr setProgress(String progress) {
        this.progress = progress;
        return this;
    }

    public List<ImageReplaceAttr> getImageReplaceList() {
        return imageReplaceList;
    }

    public TVAAnimViewAttr setImageReplaceList(List<ImageReplaceAttr> imageReplaceList) {
        this.imageReplaceList = imageReplaceList;
        return this;
    }

    /**
     * One replacement pair, chained like the outer class.
     */
    public static class ImageReplaceAttr{

        public static ImageReplaceAttr build(){
            return new ImageReplaceAttr();
        }

        private String name;

        private String path;

        public String getName() {
            return name;
        }

        public ImageReplaceAttr setName(String name) {
            this.name = name;
            return this;
        }

        public String getPath() {
            return path;
        }

        public ImageReplaceAttr setPath(String path) {
            this.path = path;
            return this;
        }

    }

}
