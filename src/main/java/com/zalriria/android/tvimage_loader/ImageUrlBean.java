/*
 * Holds an image address together with an optional format string and ImageOptionModel, set through
 * chained setters that return the same instance. Equality, hashing and cloning all cover the three
 * fields, so two beans built with the same values compare equal and hash alike.
 */
package com.zalriria.android.tvimage_loader;

import com.zalriria.android.tvimage_loader.strategy.ImageOptionModel;

public final class ImageUrlBean implements Cloneable {

    private final String url;

    private String format;

    private ImageOptionModel optionModel;

    public ImageUrlBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        // A null url is reported as an empty string here, yet equals and hashCode use the raw
        // field, so a bean built with null and one built with "" are not equal.
        return url == null ? "" : url;
    }

    public String getFormat() {
        return format;
    }

    public ImageOptionModel getOptionModel() {
        return optionModel;
    }

    public ImageUrlBean setFormat(String format) {
        this.format = format;
        return this;
    }

    public ImageUrlBean setOptionMode(ImageOptionModel optionModel) {
        this.optionModel = optionModel;
        return this;
    }

    @Override
    public ImageUrlBean clone() {
        // Builds through the constructor rather than super.clone(); the new bean shares the same
        // ImageOptionModel reference instead of a copy of it.
        ImageUrlBean imageNewUrlBean = new ImageUrlBean(url);
        imageNewUrlBean.format = format;
        imageNewUrlBean.optionModel = optionModel;
        return imageNewUrlBean;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageUrlBean that = (ImageUrlBean) o;

        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (format != null ? !format.equals(that.format) : that.format != null) return false;
        return optionModel != null ? optionModel.equals(that.optionModel) : that.optionModel == null;
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (format != null ? format.hashCode() : 0);
        result = 31 * result + (optionModel != null ? optionModel.hashCode() : 0);
        return result;
    }
}
