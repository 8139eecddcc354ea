/*
 * Sets up Glide at startup. Decoding prefers ARGB_8888, and the memory cache and bitmap pool are
 * rebuilt at the sizes MemorySizeCalculator computes for the device. When external storage is
 * mounted, the disk cache goes in the "launcher_new" folder of the external cache directory, sized
 * by calCacheSize. registerComponents adds nothing.
 */
package com.valvonia.module.imageview;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideConfiguration implements GlideModule {

    private final static String DISK_CACHE_DIRNAME = "launcher_new";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        System.out.println("GlideConfiguration: applyOptions.......");
        //内存选择模式
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //自定义设置内存和缓存池
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        //自定义设置磁盘缓存方式
        if (isExternalStorageAvailable()) {
            // If storage is not mounted, this step is skipped and the builder keeps its default
            // disk cache. The long budget is capped at Integer.MAX_VALUE before the int cast, so a
            // 12 GB budget becomes about 2 GB instead of wrapping around.
            builder.setDiskCache(new DiskLruCacheFactory(context.getExternalCacheDir().getAbsolutePath(), DISK_CACHE_DIRNAME, (int) Math.min(calCacheSize(), Integer.MAX_VALUE)));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    /**
     * 根据当前剩余存储空间大小换算缓存大小。
     */
    private static long calCacheSize() {
        // Takes 20% of free space above 500 MB and 30% otherwise, raised to 40% when that share is
        // under 10 MB. For example, 1 GB free gives about 205 MB, while 20 MB free gives 6 MB,
        // which is too small, so 8 MB is returned.
        long size = 0, minSize = 0, totalSize = getExternalStorageFreeSize();

        if (totalSize > 500 * 1024 * 1024)
            size = (long) (totalSize * 0.2);
        else
            size = (long) (totalSize * 0.3);

        minSize = 10 * 1024 * 1024;
        if (size < minSize)
            size = (long) (totalSize * 0.4);

        return size;
    }

    /**
     * 获得外部存储剩余空间大小
     *
     * @return byte
     */
    public static long getExternalStorageFreeSize() {
        // -1 stands for no mounted storage, as distinct from a real zero.
        long size = -1;
        File dir = getExternalStorageDirectory();

        if (dir != null)
            size = getDirFreeSize(dir.getAbsolutePath());

        return size;
    }

    /**
     * 获得剩余空间大小
     *
     * @return byte
     */
    public static long getDirFreeSize(String path) {
        StatFs fs = new StatFs(path);
        // The 1L factor makes the product long, so large volumes cannot overflow int.
        return 1L * fs.getAvailableBlocks() * fs.getBlockSize();
    }

    /** 外部存储是否可用 */
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only or removed media report unavailable.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /** 获取外部存储文件夹 */
    public static File getExternalStorageDirectory() {
        return isExternalStorageAvailable() ? Environment
                .getExternalStorageDirectory() : null;
    }
}
