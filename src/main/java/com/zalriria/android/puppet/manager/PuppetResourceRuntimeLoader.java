/*
 * Rewrites resource references inside a plugin APK using a caller-supplied id map. marge reads the
 * whole source APK into memory and takes META-INF/Puppet.json from it, which holds a "mapping"
 * object and a "point" array of checkpoints. It joins that mapping with the caller's map, patches
 * the in-memory bytes at each checkpoint's position, and writes the whole buffer to desApkPath.
 * Any failure is printed and rethrown as a RuntimeException without the original cause attached.
 */
package com.zalriria.android.puppet.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.resolver.IOHelper;
import com.zalriria.android.puppet.resolver.PuppetCheckPoint;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PuppetResourceRuntimeLoader {

    public void marge(Map<String, String> id, String desApkPath, String srcApkPath) throws Exception {
        FileOutputStream newApkFile = null;
        ZipFile srcApkZipObject = null;
        try {
            Puppet.get().getPuppetLogRecorder().start("ResourceMarge");

            // Opening the output truncates desApkPath first, so a later failure leaves an empty or
            // partial file there.
            newApkFile = new FileOutputStream(desApkPath);
            FileInputStream srcApkInput = new FileInputStream(srcApkPath);
            byte[] srcApkData;
            try {
                srcApkData = IOHelper.readAll(srcApkInput);
            } finally {
                srcApkInput.close();
            }

            srcApkZipObject = new ZipFile(srcApkPath);
            String pluginConfigurationString = loadEntryData(srcApkZipObject, "META-INF/Puppet.json");
            JSONObject pluginConfigJson = JSON.parseObject(pluginConfigurationString);
            JSONObject pluginResMapping = pluginConfigJson.getJSONObject("mapping");
            String pluginCheckPoints = pluginConfigJson.getString("point");

            Map<String, String> pluginResMappingMap = loadResMappingConfig(pluginResMapping);

            List<PuppetCheckPoint> puppetCheckPointList = loadCheckPointConfig(pluginCheckPoints);

            // Example: caller map {k: T} and plugin mapping {k: L} give {L: T}, so a checkpoint
            // whose resValue is L gets T written at its position.
            Map<String, String> targetResMappingMap = generateIDMappingMap(id, pluginResMappingMap);
            for (PuppetCheckPoint point : puppetCheckPointList) {
                if (point.getPointDataList() != null) {
                    for (PuppetCheckPoint.PointData pointData : point.getPointDataList()) {
                        String restR = pointData.getResValue();
                        String targetR = targetResMappingMap.get(restR);
                        // Values with no mapping, or with an empty target, are left unpatched.
                        if (targetR != null && targetR.length() != 0) {
                            int position = pointData.getPosition();
                            IOHelper.updateBytes(srcApkData, targetR, position);
                        }
                    }
                }
            }

            newApkFile.write(srcApkData);
            newApkFile.flush();
            newApkFile.close();
            Puppet.get().getPuppetLogRecorder().end("ResourceMarge");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("插件数据写入失败");
        } finally {
            // The nested finally closes the zip even if closing the stream throws. Closing an
            // already closed FileOutputStream again has no effect.
            try {
                if (newApkFile != null) {
                    newApkFile.close();
                }
            } finally {
                if (srcApkZipObject != null) {
                    srcApkZipObject.close();
                }
            }
        }
    }

    /**
     * Decodes the entry as UTF-8. An IOException is printed and returns null.
     */
    private String loadEntryData(ZipFile apkZip, String entryName) {
        try {
            ZipEntry entry = apkZip.getEntry(entryName);
            byte[] data = IOHelper.readAll(apkZip.getInputStream(entry));
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<PuppetCheckPoint> loadCheckPointConfig(String pluginCheckPoints) {
        return JSON.parseArray(pluginCheckPoints, PuppetCheckPoint.class);
    }

    private Map<String, String> loadResMappingConfig(JSONObject pluginResMapping) {
        Map<String, String> map = new HashMap<>();
        for (String key : pluginResMapping.keySet()) {
            map.put(key, pluginResMapping.getString(key));
        }
        return map;
    }

    /**
     * Pairs values through their shared key, plugin value to caller value. Keys present only in
     * the caller map are dropped. If two keys share a plugin value, whichever HashMap iteration
     * reaches last wins.
     */
    private Map<String, String> generateIDMappingMap(Map<String, String> targetResMappingMap, Map<String, String> pluginResMappingMap) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : targetResMappingMap.entrySet()) {
            String restR = entry.getKey();
            String targetR = entry.getValue();
            String localR = pluginResMappingMap.get(restR);
            if (localR != null) {
                result.put(localR, targetR);
            }
        }
        return result;
    }
}
