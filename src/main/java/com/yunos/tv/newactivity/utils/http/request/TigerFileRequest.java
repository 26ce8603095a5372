package com.yunos.tv.newactivity.utils.http.request;

import java.io.File;

/**
 * Downloads a package's file (an APK) to a path; the package name is the request's tag, so the
 * download can be cancelled by it.
 */
public class TigerFileRequest extends TigerRequest<File> {

    private final String filePath;

    public TigerFileRequest(String packageName, String url, String filePath, String data) {
        super(packageName, url);
        this.filePath = filePath;
        this.data = data;
    }

    public String getFilePath() {
        return filePath;
    }
}
