/*
 * Puts images from URLs into views. display checks the memory cache on the caller's thread; on a
 * miss it shows the loading drawable and runs a LoadTask on a three-thread pool, or holds it in
 * pausedTasks while paused. The task reads the disk file named by the MD5 of the URL, or downloads
 * the image and stores it, then decodes it with sampling, caches it in memory and posts the result
 * to the main looper. viewUrls holds the latest URL for each view, and a result is dropped when
 * that URL has changed or exitTasksEarly is set.
 */
package com.renvenix.goloz.tools.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.renvenix.goloz.tools.MD5Util;
import com.renvenix.goloz.tools.afinal.async.Queue;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;
import com.renvenix.goloz.tools.afinal.core.IMemoryCache;
import com.renvenix.goloz.tools.afinal.display.Displayer;
import com.renvenix.goloz.tools.afinal.download.Downloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images from URLs into views: memory cache, then disk cache, then download, decoded on
 * worker threads and shown on the main thread. A view shows only the image last asked for it.
 */
public class FinalBitmap {

    private static final String TAG = "FinalBitmap";
    /**
     * Core and maximum are both THREADS, so with the unbounded queue at most three loads run at
     * once and the rest wait in order.
     */
    private static final int THREADS = 3;

    /**
     * Bound to the main looper, so results reach views on the UI thread whatever thread ran the
     * load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final Downloader downloader = new HttpDownloader();
    private final Displayer displayer = new SimpleDisplayer();
    /** Tasks held back while paused. */
    private final Queue<Runnable> pausedTasks = new TaskQueue<Runnable>();
    /** The URL each view should show last. */
    private final Map<View, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private final File diskCacheDir;
    /**
     * Limit in bytes (20 MB by default), enforced only after each write in writeFile.
     */
    private long diskCacheSize = 20 * 1024 * 1024;
    private IMemoryCache memoryCache = new LruMemoryCache(0.2f);
    /**
     * Read and written only under the pausedTasks lock, which also guards the queue of held-back
     * tasks.
     */
    private boolean paused;
    /**
     * volatile because worker threads read it in isWanted while other threads set it.
     */
    private volatile boolean exitTasksEarly;

    public FinalBitmap(Context context) {
        diskCacheDir = new File(context.getCacheDir(), "finalbitmap");
        // Idle threads end after 30 seconds, so an unused loader keeps no threads alive.
        executor.allowCoreThreadTimeOut(true);
    }

    /** Disk cache size in MB. */
    public void configDiskCacheSize(int size) {
        // The long factor keeps large sizes from overflowing int: 4096 MB gives 4294967296 bytes.
        diskCacheSize = size * 1024L * 1024L;
    }

    /** Memory cache size as a share of the VM's max memory, e.g. 0.2f. */
    public void configMemoryCachePercent(float percent) {
        // Cached bitmaps are not carried over, so the next display of each URL loads it again.
        memoryCache.evictAll();
        memoryCache = new LruMemoryCache(percent);
    }

    public void display(View view, String url) {
        display(view, url, new BitmapDisplayConfig());
    }

    public void display(View view, String url, Drawable loadingDrawable, Drawable loadfailDrawable) {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingDrawable(loadingDrawable);
        config.setLoadfailDrawable(loadfailDrawable);
        display(view, url, config);
    }

    public void display(View view, String url, BitmapDisplayConfig config) {
        if (url == null || url.length() == 0) {
            // Forgetting the view's URL makes any load still running for it drop its result.
            viewUrls.remove(view);
            displayer.loadFailDisplay(view, config.getLoadfailDrawable());
            return;
        }
        // Recorded before the lookup, so a later call for the same view supersedes a load started
        // earlier.
        viewUrls.put(view, url);
        // A memory hit is shown at once on the calling thread and starts no task.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            displayer.loadCompletedisplay(view, bitmap, config);
            return;
        }
        // A null loading drawable leaves the view as it is until the task posts its result.
        showDrawable(view, config.getLoadingDrawable());
        Runnable task = new LoadTask(view, url, config);
        // Checked under the lock, so onResume cannot drain the queue between the check and the
        // offer and leave this task stranded.
        synchronized (pausedTasks) {
            if (paused) {
                pausedTasks.offer(task);
                return;
            }
        }
        executor.execute(task);
    }

    /** Holds back new loads, e.g. while a list scrolls or the screen is paused. */
    public void onPause() {
        synchronized (pausedTasks) {
            paused = true;
        }
    }

    public void onResume() {
        synchronized (pausedTasks) {
            paused = false;
            Runnable task;
            // Drained first-in, first-out under the lock, so display cannot add to the queue
            // during the drain.
            while ((task = pausedTasks.poll()) != null) {
                executor.execute(task);
            }
        }
    }

    /** With true, loads still running or waiting end without showing anything. */
    public void exitTasksEarly(boolean exit) {
        // Stays set until called with false; while set, new tasks are still queued but return at
        // once from isWanted.
        exitTasksEarly = exit;
        if (exit) {
            synchronized (pausedTasks) {
                pausedTasks.clear();
            }
            // Only tasks waiting in the executor are removed; running ones stop at their next
            // isWanted check.
            executor.getQueue().clear();
        }
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    /** Clears the memory and the disk cache. */
    public void clearCache() {
        clearMemoryCache();
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private boolean isWanted(View view, String url) {
        // A result is wanted only while this URL is still the view's latest, e.g. a list row
        // re-bound to another URL drops the older load.
        return !exitTasksEarly && url.equals(viewUrls.get(view));
    }

    private class LoadTask implements Runnable {
        private final View view;
        private final String url;
        private final BitmapDisplayConfig config;

        LoadTask(View view, String url, BitmapDisplayConfig config) {
            this.view = view;
            this.url = url;
            this.config = config;
        }

        @Override
        public void run() {
            // Checked before any disk or network work, so a superseded task costs nothing.
            if (!isWanted(view, url)) {
                return;
            }
            // Checked again because another task may have loaded the same URL after display
            // missed.
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap == null) {
                File file = new File(diskCacheDir, MD5Util.MD5(url));
                // Disk first; the network is used only on a disk miss, and the file is written
                // only when the download succeeded.
                byte[] data = readFile(file);
                if (data == null) {
                    data = downloader.download(url);
                    if (data != null) {
                        writeFile(file, data);
                    }
                }
                if (data != null) {
                    // BitmapFactory returns null for bytes it cannot decode, which leads to the
                    // fail drawable.
                    bitmap = decode(data, config.getBitmapWidth(), config.getBitmapHeight());
                }
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
            }
            final Bitmap result = bitmap;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, since the view may have been given another
                    // URL while the task ran.
                    if (!isWanted(view, url)) {
                        return;
                    }
                    if (result != null) {
                        displayer.loadCompletedisplay(view, result, config);
                    } else {
                        displayer.loadFailDisplay(view, config.getLoadfailDrawable());
                    }
                }
            });
        }
    }

    /** Decodes, sampled down by powers of two while staying at least width x height. */
    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // Halves while both sides stay at least the target: a 1000x800 image for 200x150 gives
            // sample 4 (250x200), because another halving gives 125, which is below 200.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] readFile(File file) {
        // A missing file, or a directory under that name, counts as a miss.
        if (!file.isFile()) {
            return null;
        }
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes to the disk cache, then deletes the oldest files while it is over its size. */
    private synchronized void writeFile(File file, byte[] data) {
        // synchronized so that two workers do not total and trim the directory at the same time.
        try {
            diskCacheDir.mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write skips the trim; the downloaded bytes are still decoded.
            Log.w(TAG, "disk cache write failed", e);
            return;
        }
        File[] files = diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Oldest lastModified first, so the oldest files go first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
            }
        });
        // E.g. with a 20 MB limit and 23 MB in total, deleting a 2 MB file and then a 1.5 MB file
        // stops at 19.5 MB.
        for (int i = 0; i < files.length && total > diskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            // Closes the stream in every case, including the connection's own stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void showDrawable(View view, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /** Plain GET through HttpURLConnection (and so through the JVM's proxy settings). */
    private static class HttpDownloader implements Downloader {
        @Override
        public byte[] download(String urlString) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urlString).openConnection();
                // Connecting may take at most 10 s, and each read at most 20 s.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                // Any status other than 200 is logged and gives null, so the task shows the fail
                // drawable and writes nothing to disk.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "download " + urlString + ": HTTP " + connection.getResponseCode());
                    return null;
                }
                return readAll(connection.getInputStream());
            } catch (Exception e) {
                Log.w(TAG, "download " + urlString + " failed", e);
                return null;
            } finally {
                if (connection != null) {
                    // Runs on success, failure and error alike.
                    connection.disconnect();
                }
            }
        }
    }

    private static class SimpleDisplayer implements Displayer {
        @Override
        public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config) {
            // An ImageView gets the bitmap as its content; any other view gets it as its
            // background.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
            }
        }

        @Override
        public void loadFailDisplay(View view, Drawable drawable) {
            showDrawable(view, drawable);
        }
    }

    /** LRU cache sized in KB as a share of the VM's max memory. */
    private static class LruMemoryCache implements IMemoryCache {
        private final LruCache<String, Bitmap> cache;

        LruMemoryCache(float percent) {
            // E.g. 256 MB max memory is 262144 KB; at 0.2f that gives a limit of 52428 KB.
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 * percent);
            // LruCache rejects a maximum size of zero or less, so a tiny share still gets 1 KB.
            cache = new LruCache<String, Bitmap>(Math.max(maxKb, 1)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // At least 1 KB, so bitmaps under 1 KB still count against the limit.
                    return Math.max(bitmap.getByteCount() / 1024, 1);
                }
            };
        }

        @Override
        public void put(String key, Bitmap bitmap) {
            cache.put(key, bitmap);
        }

        @Override
        public Bitmap get(String key) {
            return cache.get(key);
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }

        @Override
        public void evictAll() {
            cache.evictAll();
        }
    }

    /**
     * A plain LinkedList, so offer appends and poll takes from the head, which gives first-in,
     * first-out order.
     */
    private static class TaskQueue<E> extends LinkedList<E> implements Queue<E> {
    }
}
