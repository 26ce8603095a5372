package com.zalriria.android.tvpoints.data;

/**
 * The banner of the points page, one entry of the page config list: picture, link and the
 * report data sent with its exposure and click.
 */
public class ResObj {
    private String pic;
    private String uri;
    private String reportData;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }
}
