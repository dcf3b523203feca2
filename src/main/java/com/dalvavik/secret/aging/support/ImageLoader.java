/*
 * Puts images into ImageViews by three routes: a synchronous decode of a named cache file, a Glide
 * load with caching off, and a blurred thumbnail from BitmapUtils.
 */
package com.dalvavik.secret.aging.support;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageLoader {
    /**
     * Skipping Glide's memory and disk caches makes each load read the file again, so a file
     * rewritten at the same path shows its new content.
     */
    private static final RequestOptions cacheOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate();

    public static void loadFromCache(ImageView imageView, String fileName) {
        if (imageView == null) {
            return;
        }
        File imageFile = FileUtils.getCacheFile(fileName);
        // Decodes on the calling thread; a missing file decodes to null, which clears the view.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
    }

    public static void loadImage(ImageView imageView, File imagePath) {
        Glide
                .with(imageView)
                .load(imagePath).apply(cacheOptions).into(imageView);
    }

    public static void loadThumbnail(ImageView imageView, File cropPath) {
        imageView.setImageBitmap(BitmapUtils.decodeSmallFile(cropPath));
    }
}
