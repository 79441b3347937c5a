/*
 * Reads the SDK's two configuration sources through one eagerly created shared instance: the
 * developer properties file in the app's assets, wrapped as TWSDKParams, and the manifest
 * meta-data Bundle. Errors are printed and replaced by empty results, so neither reader returns
 * null.
 */
package com.eltator.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads assets/eltator_developer_config.properties and the application meta-data.
 */
public class SdkConfigReader {
    private static final String CONFIG_FILE = "eltator_developer_config.properties";
    private static final SdkConfigReader instance = new SdkConfigReader();

    public static SdkConfigReader getInstance() {
        return instance;
    }

    /**
     * A missing or unreadable file gives empty params.
     */
    public TWSDKParams readSdkParams(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (Exception e) {
            // A missing asset lands here too; entries loaded before a failure part-way through the
            // file stay in the params.
            e.printStackTrace();
        }
        return new TWSDKParams(properties);
    }

    /**
     * An empty Bundle when the application has no meta-data.
     */
    public Bundle readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Android leaves metaData null when the manifest declares no meta-data entries.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }
}
