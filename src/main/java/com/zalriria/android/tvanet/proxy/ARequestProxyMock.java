/*
 * Lets a request proxy answer from a text file in the app's assets instead of the network.
 * doRequestMock reads the whole file through loadAssetTextAsString, which opens it with TVANet's
 * Context. Non-empty text is wrapped as a success result with code 200, and empty text or an
 * exception gives an error result with code -1000.
 */
package com.zalriria.android.tvanet.proxy;

import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.config.RequestType;
import com.zalriria.android.tvanet.res.AResult;
import com.zalriria.android.tvanet.util.TVANetLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 描述 mock request proxy
 */
public abstract class ARequestProxyMock implements ARequestProxy {

    public AResult doRequestMock(RequestType requestType, IRequestParam requestParam, String mockPath) {
        try {
            // A missing or unreadable asset comes back here as an empty string rather than an
            // exception, because loadAssetTextAsString catches the IOException itself, so it falls
            // through to the error result.
            String mockData = loadAssetTextAsString(mockPath);
            if (!TextUtils.isEmpty(mockData)) {
                return AResult.buildSuccess(200, mockData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TVANetLog.e("RequestMock",mockPath +" doRequestMock error: "+ e.getMessage());
        }
        return AResult.buildError(-1000, "mock error",
                "mockPath = "+mockPath+" doRequestMock error");
    }

    public static String loadAssetTextAsString(String fileName) {
        StringBuilder buf = new StringBuilder();
        BufferedReader in = null;
        try {
            InputStream is = TVANet.getInstance().getContext().getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                buf.append(line);
                // Each line gets a trailing newline, so a one-line file holding a comes back as a
                // followed by a newline.
                buf.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // on a read error the lines read so far are returned
        return buf.toString();
    }
}
