/*
 * Glide module that points Glide's disk cache at the app's image folder from JFileManager and caps
 * it; it registers no extra components.
 */
package com.lorvovel.yizhou98.utils.imagedisplay;

import android.content.Context;

import com.zenlenix.utils.jutils.JFileManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class CustomCachingGlideModule implements GlideModule{

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String absolutePath = JFileManager.getInstance().getFolder(JFileManager.Dir.image).getFile().getAbsolutePath();
        // The limit is 1024*1024*250 = 262,144,000 bytes; past it the least recently used entries
        // are evicted.
        builder.setDiskCache(new DiskLruCacheFactory(absolutePath, 1024*1024*250));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }

}
