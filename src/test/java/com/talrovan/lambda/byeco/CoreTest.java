/*
 * Checks that the core app id survives a fresh config read and covers ExternalCacheManager's
 * static helpers. Those helpers build cut-image paths, format byte counts with a unit suffix, sum
 * directory sizes and empty the cache folders. Each test calls the helpers directly. The last test
 * writes real files into the camera and cut folders, so both base paths must already exist as
 * directories.
 */
package com.talrovan.lambda.byeco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrovan.lambda.core.ByecoConfig;
import com.talrovan.lambda.core.ByecoCoreApp;
import com.talrovan.lambda.core.util.ExternalCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Job 11: the app core's id and ExternalCacheManager's rules. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void appIdIsStoredAndStaysTheSameAcrossANewConfigRead() {
        // The first getAppId must match the APP_UNIQUEID entry in a config read afterwards, and a
        // second getAppId must return the same value, so the id is stored rather than made anew on
        // each call.
        ByecoCoreApp app = ByecoCoreApp.getAppCoreInstance();
        String appId = app.getAppId();
        assertEquals(appId, ByecoConfig.getAppConfig(app).get("APP_UNIQUEID"));
        assertEquals(appId, app.getAppId());
    }

    @Test
    public void cuttedImgPathKeepsTheExtensionOrPrefixesTheName() {
        // With true the file name is replaced by two digit groups and the extension is kept, for
        // example "123_456.png". With false the original name is kept behind a digit prefix, for
        // example "123_pic.png". Both paths sit under CUTTED_BASE_PATH.
        String renamed = ExternalCacheManager.getCuttedImgPath("/sdcard/DCIM/pic.png", true);
        assertTrue(renamed.startsWith(ExternalCacheManager.CUTTED_BASE_PATH));
        assertTrue(renamed.substring(ExternalCacheManager.CUTTED_BASE_PATH.length()).matches("\\d+_\\d+\\.png"));
        String prefixed = ExternalCacheManager.getCuttedImgPath("/sdcard/DCIM/pic.png", false);
        assertTrue(prefixed.substring(ExternalCacheManager.CUTTED_BASE_PATH.length()).matches("\\d+_pic\\.png"));
    }

    @Test
    public void formatFileSizePicksTheUnit() {
        // 512 stays in bytes, and 1536 / 1024 = 1.5 gives "1.50KB". The gigabyte case is pinned to
        // the suffix "G", not "GB".
        assertEquals("512.00B", ExternalCacheManager.formatFileSize(512));
        assertEquals("1.50KB", ExternalCacheManager.formatFileSize(1536));
        assertEquals("3.00MB", ExternalCacheManager.formatFileSize(3L * 1048576));
        assertEquals("2.00G", ExternalCacheManager.formatFileSize(2L * 1073741824));
    }

    @Test
    public void dirSizeCountsNestedFilesAndClearCacheEmptiesTheFoldersButKeepsThem() throws IOException {
        File camera = new File(ExternalCacheManager.CAMERA_BASE_PATH);
        File nested = new File(ExternalCacheManager.CUTTED_BASE_PATH, "nested");
        assertTrue(nested.mkdir());
        write(new File(camera, "photo.jpg"), 10);
        write(new File(nested, "cut.jpg"), 5);
        // Exactly 10 means the camera folder holds nothing but photo.jpg at this point.
        assertEquals(10, ExternalCacheManager.getDirSize(camera));
        // The cut folder's size is the nested directory's own length plus its 5-byte file, so a
        // subdirectory adds its length and then its contents. The cut folder must otherwise be
        // empty.
        assertEquals(nested.length() + 5, ExternalCacheManager.getDirSize(nested.getParentFile()));
        // A plain file, not a directory, counts as 0.
        assertEquals(0, ExternalCacheManager.getDirSize(new File(camera, "photo.jpg")));

        // clearCache must delete every entry, including the nested directory, while the two base
        // folders themselves remain.
        ExternalCacheManager.clearCache(ByecoCoreApp.getAppCoreInstance());
        assertEquals(0, camera.list().length);
        assertEquals(0, new File(ExternalCacheManager.CUTTED_BASE_PATH).list().length);
        assertTrue(camera.isDirectory());
        assertFalse(nested.exists());
    }

    private static void write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
