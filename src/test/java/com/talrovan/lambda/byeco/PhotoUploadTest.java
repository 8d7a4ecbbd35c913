/*
 * Opens MainActivity on tab 4 and drives that fragment's imagePick bridge through its choice
 * dialog, then plays each following activity step by hand. The gallery or camera result is fed
 * back with receiveResult, the CropImageActivity that the fragment then starts is built and run by
 * Robolectric, and its result is fed back again. Test pictures are written into
 * ExternalCacheManager.CAMERA_BASE_PATH with two coloured halves. The gallery test also starts
 * ShopServer and routes AsyncApiHttpClient through it, so the cropped file is really uploaded and
 * the page's callback carries the server's JSON answer.
 */
package com.talrovan.lambda.byeco;

import static com.talrovan.lambda.byeco.AppTestSupport.tab;
import static com.talrovan.lambda.byeco.AppTestSupport.waitFor;
import static com.talrovan.lambda.byeco.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.talrovan.lambda.byeco.activity.CropImageActivity;
import com.talrovan.lambda.byeco.activity.ImageChooserActivity;
import com.talrovan.lambda.byeco.activity.MainActivity;
import com.talrovan.lambda.byeco.fragment.BaseWebViewFragment;
import com.talrovan.lambda.core.network.http.AsyncApiHttpClient;
import com.talrovan.lambda.core.util.ExternalCacheManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import shopstub.ShopServer;

/** Jobs 7 and 9: a page's photo upload through the choice dialog, the gallery or camera, the crop. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    private MainActivity mMain;
    private BaseWebViewFragment mMe;

    @Before
    public void setUp() {
        // The "index" extra opens the activity on tab 4, and mMe is that tab's fragment.
        mMain = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 4)).setup().get();
        mMe = tab(mMain, 4);
    }

    @Test
    public void aGalleryPictureIsCroppedAndUploadedAndThePageReceivesTheAnswer() throws Exception {
        // Port 0 picks a free port. The server reads the goods table from the stubs folder and
        // stores uploads in a temp directory, and it is stopped in finally so a failed assertion
        // does not leave it running.
        ShopServer server = new ShopServer(0, new File("stubs/shopstub/goods.tsv"), Files.createTempDirectory("uploads").toFile());
        try {
            AsyncApiHttpClient.client.setProxy("127.0.0.1", server.getPort());
            File picture = picture("gallery.png", 300, 200);
            ShadowActivity.IntentForResult chooser = choose(R.id.select_img_tv);
            assertEquals(ImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
            // The gallery choice opens the chooser in "single" mode.
            assertEquals("single", chooser.intent.getStringExtra(ImageChooserActivity.TYPE));
            // This is the result the chooser gives in single mode. The fragment answers it by
            // starting a crop for that exact path, which nextCrop checks.
            shadowOf(mMain).receiveResult(chooser.intent, Activity.RESULT_OK,
                    new Intent().putExtra(ImageChooserActivity.IMAGE_PATH, picture.getPath()));

            // Confirming the crop and feeding its result back is what starts the upload.
            File cropped = (File) runCrop(nextCrop(picture.getPath()), true).getSerializableExtra("croped_img_file_path");
            final WebView webView = webView(mMe);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    String js = shadowOf(webView).getLastEvaluatedJavascript();
                    return js != null && js.endsWith("'onUpload','')");
                }
            });
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            assertTrue(js.startsWith("javascript:beastBase.androidCallBack(0,'"));
            // Splitting on apostrophes puts the URL-encoded answer at index 1. Once decoded it
            // must be JSON whose size equals the cropped file's length and whose url keeps the
            // picture's ".png" extension.
            JSONObject answer = new JSONObject(URLDecoder.decode(js.split("'")[1], "UTF-8"));
            assertTrue(answer.getString("url").endsWith(".png"));
            assertEquals(cropped.length(), answer.getLong("size"));
            // After the callback the fragment loads a script that closes the page's loading
            // indicator.
            assertEquals("javascript:loading.close()", shadowOf(webView).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theCameraChoiceWritesUnderTheCameraFolderAndItsPhotoIsCropped() throws Exception {
        // No images are needed; the provider is installed for its call answer, which the camera
        // step asks for.
        MediaStoreStandIn.install();
        ShadowActivity.IntentForResult camera = choose(R.id.take_photo_tv);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertTrue(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));

        // The camera result carries no data intent, so the fragment must use the output file it
        // chose, a ".jpg" under CAMERA_BASE_PATH, as the crop's input.
        shadowOf(mMain).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        String path = crop.intent.getStringExtra(CropImageActivity.IMAGE_PATH);
        assertTrue(path.startsWith(ExternalCacheManager.CAMERA_BASE_PATH) && path.endsWith(".jpg"));
    }

    @Test
    public void theCropIsTheCentredSquareScaledDownInTheCutFolderAndCancelReturnsNothing() throws IOException {
        // The 900 by 600 picture must come out square, with both sides equal to MAX_SIDE, as a
        // ".jpg" in the cut folder.
        File picture = picture("wide.jpg", 900, 600);
        CropImageActivity.start(mMe, picture.getPath());
        ShadowActivity.IntentForResult crop = shadowOf(mMain).getNextStartedActivityForResult();
        File cropped = (File) runCrop(crop, true).getSerializableExtra("croped_img_file_path");
        assertEquals(new File(ExternalCacheManager.CUTTED_BASE_PATH), cropped.getParentFile());
        assertTrue(cropped.getName().endsWith(".jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), bounds);
        assertEquals(CropImageActivity.MAX_SIDE, bounds.outWidth);
        assertEquals(CropImageActivity.MAX_SIDE, bounds.outHeight);

        // Cancelling yields RESULT_CANCELED and no result intent.
        assertNull(runCrop(crop, false));
    }

    @Test
    public void anUnreadableImageReturnsNoFileAndThePageIsToldTheCropFailed() throws IOException {
        // A zero-byte file named ".jpg" cannot be decoded, so the crop activity finishes during
        // setup with RESULT_OK and no file extra, and the fragment reports the failure in a toast.
        File notAnImage = new File(ExternalCacheManager.CAMERA_BASE_PATH, "empty.jpg");
        assertTrue(notAnImage.createNewFile());
        CropImageActivity.start(mMe, notAnImage.getPath());
        ShadowActivity.IntentForResult crop = shadowOf(mMain).getNextStartedActivityForResult();
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("croped_img_file_path"));

        shadowOf(mMain).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("图片剪切失败", ShadowToast.getTextOfLatestToast());
    }

    /** The page asks for a picture and the user taps one of the dialog's two choices. */
    private ShadowActivity.IntentForResult choose(int choice) {
        mMe.imagePick("onUpload");
        // Idling shows the dialog before its button is looked up, and idling again lets the click
        // start the next activity.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mMain).getNextStartedActivityForResult();
    }

    private ShadowActivity.IntentForResult nextCrop(String path) {
        // This is the crop that the fragment started after the gallery result, and it must carry
        // the chosen path unchanged.
        ShadowActivity.IntentForResult crop = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(path, crop.intent.getStringExtra(CropImageActivity.IMAGE_PATH));
        return crop;
    }

    /** Runs CropImageActivity, confirms or cancels, and hands its answer back to the fragment. */
    private Intent runCrop(ShadowActivity.IntentForResult crop, boolean confirm) {
        // The result is fed back to the fragment whether the crop was confirmed or cancelled. The
        // returned intent is null after a cancel.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        activity.findViewById(confirm ? R.id.crop_confirm_btn : R.id.crop_cancel_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(confirm ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        shadowOf(mMain).receiveResult(crop.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return shadowOf(activity).getResultIntent();
    }

    private static File picture(String name, int width, int height) throws IOException {
        File file = new File(ExternalCacheManager.CAMERA_BASE_PATH, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The left half differs in colour from the right half, so the picture is not a
                // single flat colour.
                image.setRGB(x, y, x < width / 2 ? 0x3366CC : 0xCC6633);
            }
        }
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }
}
