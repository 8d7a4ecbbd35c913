/*
 * Stores app settings as a Properties file in a private app directory, getDir("config") then the
 * file "config". Every get and set reloads the whole file; set writes all entries back. A missing
 * file reads as empty, and read or write errors are logged, not thrown.
 */
package com.talrovan.lambda.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用配置,以Properties文件保存在应用私有目录中,应用重启之后仍然有效
 */
public class ByecoConfig {

    private static final String TAG = "ByecoConfig";
    private static final String APP_CONFIG = "config";

    private final File mConfigFile;

    private ByecoConfig(Context context) {
        // Only the application context is used, so an instance holds no reference to an activity.
        mConfigFile = new File(context.getApplicationContext().getDir(APP_CONFIG, Context.MODE_PRIVATE), APP_CONFIG);
    }

    /**
     * Each call reads the file anew, so values set through one instance are seen by the next.
     */
    public static ByecoConfig getAppConfig(Context context) {
        return new ByecoConfig(context);
    }

    /**
     * An unknown key gives null.
     */
    public String get(String key) {
        return load().getProperty(key);
    }

    public void set(String key, String value) {
        // Loads the current entries first, so writing one key keeps all the others.
        Properties props = load();
        props.setProperty(key, value);
        try (FileOutputStream out = new FileOutputStream(mConfigFile)) {
            props.store(out, null);
        } catch (IOException e) {
            Log.e(TAG, "保存配置失败:" + e.getMessage());
        }
    }

    private Properties load() {
        Properties props = new Properties();
        // A file that was never written reads as empty, so every key gives null until the first
        // set.
        if (mConfigFile.exists()) {
            try (FileInputStream in = new FileInputStream(mConfigFile)) {
                props.load(in);
            } catch (IOException e) {
                Log.e(TAG, "读取配置失败:" + e.getMessage());
            }
        }
        return props;
    }
}
