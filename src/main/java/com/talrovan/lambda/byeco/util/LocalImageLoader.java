/*
 * Loads local image files into ImageViews through a single shared loader. loadImage shows a cached
 * bitmap at once; otherwise it queues a task. Worker threads wait on a semaphore whose permits
 * count the queued tasks, and take tasks from the front or the back of the queue by Type. Each
 * task decodes the image near the view's size, caches it in an LruCache weighed in bytes, and
 * posts it to the main thread. There the view's tag decides whether the view still wants that
 * image.
 */
package com.talrovan.lambda.byeco.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.Semaphore;

/**
 * 本地图片加载器:在后台线程按控件大小解码图片,缓存在内存中,再在UI线程显示
 */
public class LocalImageLoader {

    public static final String TAG = "LocalImageLoader";

    /**
     * The order in which waiting tasks are taken: FIFO oldest first, LIFO newest first.
     */
    public enum Type {
        FIFO, LIFO
    }

    private static LocalImageLoader mInstance;

    private final Type mType;
    /**
     * Holds at most one eighth of the heap in bitmap bytes: a 64 MB heap limit gives an 8 MB
     * cache.
     */
    private final LruCache<String, Bitmap> mLruCache;
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<>();
    /**
     * Starts at zero and gains one permit per queued task, so a worker that acquires a permit
     * always finds a task to remove.
     */
    private final Semaphore mTaskSemaphore = new Semaphore(0);
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private LocalImageLoader(int threadCount, Type type) {
        mType = type;
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes per row times rows, so the cache limit and the entries are both measured
                // in bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
        for (int i = 0; i < threadCount; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // Each worker blocks in takeTask while the queue is empty and runs
                            // tasks one after another; only an interrupt ends its loop.
                            takeTask().run();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, TAG + i);
            // Daemon workers don't keep the process alive by themselves.
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * The first call creates the loader; later calls return it whatever their arguments.
     */
    public static synchronized LocalImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            mInstance = new LocalImageLoader(threadCount, type);
        }
        return mInstance;
    }

    /**
     * Shows the image at path in imageView. The view's tag remembers the path it should show, so
     * a recycled view that has moved on to another path is left alone when the old task ends.
     */
    public void loadImage(final String path, final ImageView imageView) {
        // The tag is set before anything else, so a task still running for an earlier path on this
        // view fails the tag check when it ends.
        imageView.setTag(path);
        Bitmap cached = path == null ? null : mLruCache.get(path);
        // A miss sets null, which clears the picture the view showed before, for example in a
        // recycled list cell.
        imageView.setImageBitmap(cached);
        if (path == null || cached != null) {
            return;
        }
        // The size is read here on the caller's thread, before the task is queued.
        final int[] size = getImageViewSize(imageView);
        addTask(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeSampledBitmap(path, size[0], size[1]);
                if (bitmap == null) {
                    Log.e(TAG, "图片解码失败:" + path);
                    return;
                }
                // LruCache synchronises its own methods, so workers can add entries while the UI
                // thread reads them.
                mLruCache.put(path, bitmap);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a view asked for a.jpg, then b.jpg; when a.jpg finishes, the
                        // tag reads b.jpg and the older bitmap is dropped.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private synchronized void addTask(Runnable task) {
        mTaskQueue.add(task);
        // The permit is released only after the task is in the queue, and both steps run under the
        // same lock that takeTask uses.
        mTaskSemaphore.release();
    }

    private Runnable takeTask() throws InterruptedException {
        // The permit is taken outside the lock, so a waiting worker doesn't block addTask.
        mTaskSemaphore.acquire();
        synchronized (this) {
            return mType == Type.FIFO ? mTaskQueue.removeFirst() : mTaskQueue.removeLast();
        }
    }

    /**
     * The view's measured size, else its layout size, else the screen's.
     */
    private static int[] getImageViewSize(ImageView imageView) {
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        // The layout sizes MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive either, so
        // they also fall through to the screen size.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = metrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = metrics.heightPixels;
        }
        return new int[]{width, height};
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the image at least as large as
     * the requested size.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000×3000 file asked for 400×400 gives sample 2 (2000×1500), then 4
        // (1000×750); 8 would give 375 rows, so decoding uses 4. A file already smaller than the
        // request decodes at full size.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
