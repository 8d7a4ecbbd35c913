/*
 * Application subclass that exposes itself through a static accessor and prepares shared services
 * in onCreate. It builds the HTTP client with a persistent cookie store, registers it with
 * AsyncApiHttpClient, and enables WebView cookies. It also initialises ExternalCacheManager and
 * creates a main-thread Handler. On top of that it offers key/value property access through
 * ByecoConfig, a lazily created app ID, package info that is never null, and helpers that post
 * work to the UI thread.
 */
package com.talrovan.lambda.core;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.talrovan.lambda.core.network.http.AsyncApiHttpClient;
import com.talrovan.lambda.core.util.ExternalCacheManager;
import com.talrovan.lambda.core.util.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import java.util.UUID;

public class ByecoCoreApp extends Application {
    public static final String TAG = "ByecoCoreApp";
    /**
     * Assigned in onCreate, so getAppCoreInstance returns null before the application has been
     * created.
     */
    private static ByecoCoreApp byecoCoreApp;

    /**
     * Public and shared with the HTTP client built in init, so cookies read or cleared here affect
     * later requests.
     */
    public PersistentCookieStore mPersistentCookieStore;

    /**
     * Created in onCreate, which runs on the main thread, so runnables posted through it execute
     * on the UI thread.
     */
    private Handler mUiHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        byecoCoreApp = this;
        // The handler is created last, so runOnUiThread calls made during init or cache setup are
        // silently dropped.
        this.init();
        ExternalCacheManager.init(this);
        this.mUiHandler = new Handler();
    }

    public static ByecoCoreApp getAppCoreInstance() {
        return byecoCoreApp;
    }



    /**
     * 初始化HTTP客户端的持久化cookie，并开启webview cookie。
     */
    private void init() {
        AsyncHttpClient client = new AsyncHttpClient();
        mPersistentCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(mPersistentCookieStore);
        client.setUserAgent(AsyncApiHttpClient.getUserAgent(this));
        // Code that calls AsyncApiHttpClient afterwards shares this one client, with its cookie
        // store and user agent.
        AsyncApiHttpClient.setHttpClient(client);

        // 设置webview cookie
        CookieSyncManager cookieSyncManager = CookieSyncManager
                .createInstance(this);
        cookieSyncManager.sync();
        CookieManager cookieMng = CookieManager.getInstance();
        cookieMng.setAcceptCookie(true);
    }

    /**
     * 获取包信息。
     */

    public PackageInfo getPackageInfo() {

        // If the package lookup fails, an empty PackageInfo is returned instead of null, so for
        // example versionCode reads 0 and versionName reads null.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (info == null)
            info = new PackageInfo();
        return info;
    }

    /**
     * 获取Prioerty配置信息。
     */

    public String getProperty(String key) {
        String res = ByecoConfig.getAppConfig(this).get(key);
        return res;
    }

    /**
     * 获取应用唯一ID。
     */

    public String getAppId() {
        // On first use no ID is stored, so a random UUID is created and saved with setProperty.
        // Later calls that read the key back get the same ID.
        String uniqueID = getProperty("APP_UNIQUEID");
        if (StringUtils.isEmpty(uniqueID)) {
            uniqueID = UUID.randomUUID().toString();
            setProperty("APP_UNIQUEID", uniqueID);
        }
        return uniqueID;
    }

    /**
     * 设置Prioerty信息。
     */

    public void setProperty(String key, String value) {
        ByecoConfig.getAppConfig(this).set(key, value);
    }

    /**
     * Does nothing if called before onCreate has created the handler.
     */
    public void runOnUiThread(Runnable r) {
        if (mUiHandler != null) {
            mUiHandler.post(r);
        }
    }

    /**
     * delay is in milliseconds, as Handler.postDelayed expects, and the call is dropped if the
     * handler does not exist yet.
     */
    public void runOnUiThread(Runnable r, int delay) {
        if (mUiHandler != null) {
            mUiHandler.postDelayed(r, delay);
        }
    }

}
