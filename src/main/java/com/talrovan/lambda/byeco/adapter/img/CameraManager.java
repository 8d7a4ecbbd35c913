/*
 * Builds the camera capture intent and remembers where the photo is to be written. One shared
 * instance, made on the first getInstance call, holds the path picked by the latest takePhoto
 * call, so the caller can read it back with getCurrentPhotoPathforCamara after the capture
 * returns.
 */
package com.talrovan.lambda.byeco.adapter.img;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.talrovan.lambda.core.util.ExternalCacheManager;

import java.io.File;

public class CameraManager {

    public static final int CAPTURE_PHOTO = 3;

    public static final int TAKE_PHOTO = 13;

    private static CameraManager mInstance;

    private String mCurrentPhotoPathforCamara;

    private Context mCtx;

    private CameraManager(Context context) {
        this.mCtx = context;
    }

    /**
     * The context passed on the first call is kept for the life of the instance; contexts passed
     * on later calls are ignored.
     */
    public static CameraManager getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new CameraManager(context);
        }
        return mInstance;
    }

    public void setCurrentPhotoPathforCamara(String currentPhotoPathforCamara) {
        this.mCurrentPhotoPathforCamara = currentPhotoPathforCamara;
    }

    public String getCurrentPhotoPathforCamara() {
        return this.mCurrentPhotoPathforCamara;
    }

    public Intent takePhoto() {
        Intent inPhotoHandle = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The current time in milliseconds names the file, so a value of 12345 gives
        // CAMERA_BASE_PATH followed by 12345.jpg.
        String fileName = String.valueOf(System.currentTimeMillis());
        String filePath = String.format("%s%s.jpg", ExternalCacheManager.CAMERA_BASE_PATH, fileName);
        setCurrentPhotoPathforCamara(filePath);
        Uri fileUri = Uri.fromFile(new File(filePath));
        inPhotoHandle.putExtra("orientation", 0);
        inPhotoHandle.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        inPhotoHandle.putExtra("return-data", true);
        return inPhotoHandle;
    }
}
