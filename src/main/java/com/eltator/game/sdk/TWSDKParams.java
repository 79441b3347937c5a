/*
 * Read-only lookups over loaded properties: getString returns null for an absent key, and
 * getBoolean trims the value, giving true only for "true" in any letter case.
 */
package com.eltator.game.sdk;

import java.util.Properties;

/**
 * The developer config read from the assets by SdkConfigReader.
 */
public class TWSDKParams {
    private final Properties properties;

    public TWSDKParams(Properties properties) {
        this.properties = properties;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }
}
