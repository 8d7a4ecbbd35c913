/*
 * Application subclass that stores itself as a static instance and posts work to the main thread
 * through a Handler created in onCreate.
 */
package com.talrovan.lambda.byeco.app;

import android.os.Handler;

import com.talrovan.lambda.core.ByecoCoreApp;

public class ByecoApp extends ByecoCoreApp {

    public static final String TAG="ByecoApp";

    private static ByecoApp mInstance;
    private Handler mUiHandler;



    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        this.mUiHandler=new Handler();

    }
    public static ByecoApp getAppInstance(){
        return mInstance;
    }
    @Override
    public void runOnUiThread(Runnable r) {
        // Before onCreate has run, the handler is null and the runnable is dropped without
        // running.
        if(mUiHandler!=null){
            mUiHandler.post(r);
        }
    }

    @Override
    public void runOnUiThread(Runnable r,int duration) {
        if(mUiHandler!=null){
            mUiHandler.postDelayed(r,duration);
        }
    }

}
