/*
 * Crops a local image into a square picture. onCreate decodes the image passed under IMAGE_PATH,
 * downsampled so that both sides stay at least MAX_SIDE where the image allows, and shows it. The
 * confirm button crops the centred square, shrinks it to MAX_SIDE and writes it to the
 * cropped-image path; the File comes back under CROPED_IMG_FILE_PATH with RESULT_OK. Cancel gives
 * RESULT_CANCELED. An image that can't be read finishes at once with RESULT_OK and no file.
 */
package com.talrovan.lambda.byeco.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.util.LocalImageLoader;
import com.talrovan.lambda.core.util.ExternalCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片剪切:取图片中间最大的正方形,缩小到头像大小,保存到剪切图片目录
 */
public class CropImageActivity extends BaseActivity {

    public static final String TAG = "CropImageActivity";

    public static final String IMAGE_PATH = "image_path";

    public static final String CROPED_IMG_FILE_PATH = "croped_img_file_path";

    /**
     * The caller's onActivityResult tells this result apart from its other requests by this code.
     */
    public static final int REQUEST_CODE = 2000;

    /**
     * The side of the saved square, in pixels; a smaller image keeps its own size.
     */
    public static final int MAX_SIDE = 400;

    private String mImagePath;
    /**
     * Decoded once in onCreate and reused by crop, which runs only after a successful decode has
     * set it.
     */
    private Bitmap mBitmap;

    /**
     * The result goes to this fragment's onActivityResult with REQUEST_CODE.
     */
    public static void start(Fragment fragment, String imagePath) {
        Intent intent = new Intent(fragment.getActivity(), CropImageActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        mImagePath = getIntent().getStringExtra(IMAGE_PATH);
        // A missing or empty file (a camera that wrote nothing) can't be read, nor can one that
        // doesn't decode.
        mBitmap = mImagePath == null || new File(mImagePath).length() == 0
                ? null : LocalImageLoader.decodeSampledBitmap(mImagePath, MAX_SIDE, MAX_SIDE);
        // The activity finishes before any view is wired, so crop never runs on a null bitmap.
        if (mBitmap == null) {
            Log.e(TAG, "图片无法读取:" + mImagePath);
            finishWithFile(null);
            return;
        }
        ((ImageView) findViewById(R.id.crop_image_iv)).setImageBitmap(mBitmap);
        findViewById(R.id.crop_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithFile(crop());
            }
        });
    }

    /**
     * Saves the centred square and returns its file, or null when it can't be written.
     */
    private File crop() {
        // Example: a 1000×750 bitmap gives side 750 and a square starting at x 125, y 0, so equal
        // strips are cut from the left and the right.
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
                (mBitmap.getHeight() - side) / 2, side, side);
        // Only larger squares are scaled: 750 becomes 400×400, while a 300-pixel square is saved
        // at 300×300.
        if (side > MAX_SIDE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        }
        File file = new File(ExternalCacheManager.getCuttedImgPath(mImagePath, true));
        // The saved format follows the target file's extension, so a .png name gets PNG and every
        // other name gets JPEG; PNG ignores the quality of 90.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // The stream is closed on both paths; a write error returns null, which finishWithFile
        // turns into a result with no file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(format, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "剪切图片保存失败:" + e.getMessage());
            return null;
        }
        return file;
    }

    /**
     * RESULT_OK either way; without a file the caller reports that the crop failed.
     */
    private void finishWithFile(File file) {
        Intent data = new Intent();
        if (file != null) {
            // The File is Serializable, so the extra carries the File object itself, not a path
            // string.
            data.putExtra(CROPED_IMG_FILE_PATH, file);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
