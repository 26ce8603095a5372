/*
 * Holds one image request: the URL, fixed at construction, plus a mutable size and format. Width
 * and height stay -1 until setSize is called. getUrl returns "" for a null url, but equals and
 * hashCode compare the raw field, so beans with a null url and an empty url are unequal. clone
 * copies all four fields into a new instance, and hashCode combines the same fields that equals
 * checks.
 */
package com.zalriria.android.tvimage_loader.core;

public final class ImageUrlBean implements Cloneable {

    private int width = -1;
    private int height = -1;
    private final String url;
    private String format;

    public ImageUrlBean(String url) {
        this.url = url;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getFormat() {
        return format;
    }

    public ImageUrlBean setFormat(String format) {
        this.format = format;
        return this;
    }

    @Override
    public ImageUrlBean clone() {
        // Built through the constructor, so the final url is set directly, and the remaining
        // fields are copied one by one.
        ImageUrlBean dub = new ImageUrlBean(url);
        dub.format = format;
        dub.width = width;
        dub.height = height;
        return dub;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImageUrlBean that = (ImageUrlBean) o;
        if (url != null ? !url.equals(that.url) : that.url != null) {
            return false;
        }
        if (format != null ? !format.equals(that.format) : that.format != null) {
            return false;
        }
        if (width != that.width) {
            return false;
        }
        return height == that.height;
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (format != null ? format.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
