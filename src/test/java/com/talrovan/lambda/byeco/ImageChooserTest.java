/*
 * Runs ImageChooserActivity against MediaStoreStandIn, which setUp fills with ten generated
 * images: img0 to img5 in Camera and img6 to img9 in Screenshots, alternating jpg and png. Most
 * tests open the chooser in single or multi mode and wait until the grid has all ten items laid
 * out. They then tap cells, tick areas, the title and the folder popup, and read the outcome from
 * the static selection lists, the badge and the activity's result. Two tests work below the UI:
 * one drives LocalImageLoader directly, and one queues the background scan so it can run at chosen
 * moments.
 */
package com.talrovan.lambda.byeco;

import static com.talrovan.lambda.byeco.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrovan.lambda.byeco.activity.ImageChooserActivity;
import com.talrovan.lambda.byeco.bean.ImageFolder;
import com.talrovan.lambda.byeco.util.LocalImageLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

/** Job 8: the image chooser over a stand-in MediaStore with images in two folders. */
@RunWith(RobolectricTestRunner.class)
public class ImageChooserTest {

    /**
     * The rule creates the folder before each test and deletes it afterwards, so image files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private final List<File> mImages = new ArrayList<>();
    private ImageChooserActivity mChooser;
    private GridView mGrid;

    @Before
    public void setUp() throws IOException {
        File camera = mTemp.newFolder("Camera");
        File screenshots = mTemp.newFolder("Screenshots");
        for (int i = 0; i < 10; i++) {
            // For example, i = 3 gives Camera/img3.png and i = 6 gives Screenshots/img6.jpg; every
            // image is 40 by 30.
            mImages.add(image(new File(i < 6 ? camera : screenshots, "img" + i + (i % 2 == 0 ? ".jpg" : ".png")), 40, 30));
        }
        // The provider reports images in mImages order with img0 oldest. Tests assume grid
        // position i shows mImages.get(i).
        MediaStoreStandIn.install(mImages.toArray(new File[0]));
    }

    @Test
    public void singleModeReturnsTheTappedImage() throws Exception {
        open(ImageChooserActivity.SINGLE);
        // Single mode hides the confirm bar, and a tap on a cell ends the activity with that one
        // path.
        assertEquals(View.GONE, mChooser.findViewById(R.id.public_choose_img_confirm_rl).getVisibility());
        mGrid.performItemClick(mGrid.getChildAt(3), 3, 3);
        assertTrue(mChooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mChooser).getResultCode());
        assertEquals(mImages.get(3).getPath(), shadowOf(mChooser).getResultIntent().getStringExtra(ImageChooserActivity.IMAGE_PATH));
    }

    @Test
    public void mutiModeCountsTicksStopsAtEightAndConfirmReturnsThem() throws Exception {
        open(ImageChooserActivity.MUTI);
        assertEquals(View.VISIBLE, mChooser.findViewById(R.id.public_choose_img_confirm_rl).getVisibility());
        // Ticking positions 0 to 7 fills the selection to eight, which the badge shows as "8".
        for (int i = 0; i < 8; i++) {
            tick(i);
        }
        assertEquals("8", badge().getText().toString());
        // With eight ticked, neither further tap changes the selection, since confirm still
        // returns images 0 to 7, and the limit hint appears in a dialog.
        tick(0);
        tick(8);
        assertEquals(mChooser.getString(R.string.coco_choose_img_most_cnt_hint),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pop1_text_et)).getText().toString());
        assertEquals(8, ImageChooserActivity.SELECTED_IMG_FILE_LIST.size());

        mChooser.findViewById(R.id.public_choose_img_confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(mChooser).getResultCode());
        assertEquals(paths(0, 8), shadowOf(mChooser).getResultIntent().getSerializableExtra(ImageChooserActivity.IMAGE_PATH_LIST));
    }

    @Test
    public void theFolderListPutsAllImagesFirstThenFoldersByCountAndPickingOneShowsJustItsImages() throws Exception {
        open(ImageChooserActivity.MUTI);
        tick(0);
        mChooser.findViewById(R.id.public_choose_img_title_tv).performClick();
        // The folder popup is taken from the application shadow, since the activity does not
        // expose it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView folders = popup.getContentView().findViewById(R.id.public_image_folder_list);
        // The all-images entry comes first with the total of 10, followed by the folders ordered
        // by image count from largest down: Camera 6, then Screenshots 4.
        String[] expected = {mChooser.getString(R.string.public_choose_img_all) + " 10", "Camera 6", "Screenshots 4"};
        assertEquals(expected.length, folders.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            ImageFolder folder = (ImageFolder) folders.getAdapter().getItem(i);
            assertEquals(expected[i], folder.getFolderName() + " " + folder.getCount());
        }

        // Position 2 is Screenshots; a null view is enough for the item click to be handled.
        folders.performItemClick(null, 2, 2);
        // Idling runs the posted work, so the popup is closed and the grid is refilled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!popup.isShowing());
        assertEquals("Screenshots", ((TextView) mChooser.findViewById(R.id.public_choose_img_title_tv)).getText().toString());
        assertEquals(4, mGrid.getAdapter().getCount());
        // Switching folders shows only that folder's images and drops the earlier tick, which also
        // hides the badge with INVISIBLE.
        assertTrue(ImageChooserActivity.SELECTING_IMG_FILE_LIST.containsAll(paths(6, 10)));
        assertTrue(ImageChooserActivity.SELECTED_IMG_FILE_LIST.isEmpty());
        assertEquals(View.INVISIBLE, badge().getVisibility());
    }

    @Test
    public void thePreviewsTickChangesTheSelectionAndTheBadgeAndBackReturnsToTheGrid() throws Exception {
        open(ImageChooserActivity.MUTI);
        // Tapping a cell itself, not its tick area, opens the preview, whose title "2/10" is the
        // 1-based position over the total.
        mGrid.performItemClick(mGrid.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/10", ((TextView) mChooser.findViewById(R.id.main_title)).getText().toString());

        // The preview's tick selects the image shown, so the selection becomes just img1 and the
        // badge shows 1.
        mChooser.findViewById(R.id.title_bar_right_iv).performClick();
        assertEquals(paths(1, 2), ImageChooserActivity.SELECTED_IMG_FILE_LIST);
        assertEquals("1", badge().getText().toString());
        assertEquals(View.VISIBLE, badge().getVisibility());

        mChooser.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One back stack entry remains after back, and the activity keeps running, so back here
        // closes only the preview.
        assertEquals(1, mChooser.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(!mChooser.isFinishing());
    }

    @Test
    public void theLoaderShowsADecodedBitmapOnlyOnAViewThatStillShowsItsPath() throws Exception {
        File wide = image(mTemp.newFile("wide.png"), 60, 20);
        File tall = image(mTemp.newFile("tall.png"), 20, 60);
        LocalImageLoader loader = LocalImageLoader.getInstance(3, LocalImageLoader.Type.LIFO);
        final ImageView moved = new ImageView(RuntimeEnvironment.getApplication());
        final ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        // moved asks for the wide image and then the tall one, so only the tall bitmap, 20 wide,
        // may end on it, while other gets the wide one, 60 wide. The loader must check that a view
        // still wants a path before setting its bitmap.
        loader.loadImage(wide.getPath(), moved);
        loader.loadImage(tall.getPath(), moved);
        loader.loadImage(wide.getPath(), other);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return moved.getDrawable() != null && other.getDrawable() != null;
            }
        });
        // Sleeping and idling give a late decode of the wide image time to land on moved, so a
        // stale overwrite would fail the assertion below.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, ((BitmapDrawable) moved.getDrawable()).getBitmap().getWidth());
        assertEquals(60, ((BitmapDrawable) other.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theScanHandsItsListsOverOnTheMainThreadAndAnEarlyPopupOrLeavingCrashesNothing() throws Exception {
        final List<Runnable> scans = new ArrayList<>();
        // The executor stores each scan instead of running it, in submission order, so the test
        // decides when each scan runs.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable scan) {
                scans.add(scan);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageChooserActivity.class)
                .putExtra(ImageChooserActivity.TYPE, ImageChooserActivity.MUTI);
        mChooser = Robolectric.buildActivity(ImageChooserActivity.class, intent).setup().get();
        TextView title = mChooser.findViewById(R.id.public_choose_img_title_tv);
        // Opening and closing the popup before any scan has run must not fail, and the title stays
        // on the all-images label.
        title.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.dismiss();
        assertEquals(mChooser.getString(R.string.public_choose_img_all), title.getText().toString());

        // Running the scan fills nothing at once; the adapters change only after the main looper
        // idles, which shows the lists are handed over on the main thread.
        scans.remove(0).run();
        GridView grid = mChooser.findViewById(R.id.public_selecting_img_gv);
        ListView folders = popup.getContentView().findViewById(R.id.public_image_folder_list);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, folders.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(3, folders.getAdapter().getCount());

        // This second chooser is destroyed before its scan runs, and running that scan and idling
        // afterwards must not throw.
        Robolectric.buildActivity(ImageChooserActivity.class, intent).setup().pause().stop().destroy();
        scans.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String type) throws Exception {
        mChooser = Robolectric.buildActivity(ImageChooserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageChooserActivity.class)
                        .putExtra(ImageChooserActivity.TYPE, type)).setup().get();
        mGrid = mChooser.findViewById(R.id.public_selecting_img_gv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than eight child views are required because tick(8) needs the ninth cell to
                // exist.
                return mGrid.getAdapter().getCount() == 10 && mGrid.getChildCount() > 8;
            }
        });
    }

    private void tick(int position) {
        // The tick frame inside the cell is clicked, not the cell, which would open the preview in
        // multi mode.
        mGrid.getChildAt(position).findViewById(R.id.public_choose_img_selector_fl).performClick();
    }

    private TextView badge() {
        return mChooser.findViewById(R.id.public_choose_img_count_hint_tv);
    }

    private List<String> paths(int from, int to) {
        List<String> paths = new ArrayList<>();
        // The range is from inclusive to to exclusive, so paths(6, 10) covers img6 to img9.
        for (File image : mImages.subList(from, to)) {
            paths.add(image.getPath());
        }
        return paths;
    }

    private static File image(File file, int width, int height) throws IOException {
        // Names ending in ".png" are written as PNG and all others as JPEG; the pixels are left
        // black.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), file.getName().endsWith(".png") ? "png" : "jpg", file);
        return file;
    }
}
