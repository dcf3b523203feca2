/*
 * Decodes camera bytes, gallery Uris and files into bitmaps sized to the screen width, corrects
 * EXIF rotation and optional mirroring, shrinks JPEGs to a size cap, and makes blurred thumbnails.
 * Each sized decode makes two passes through BitmapFactory. A bounds-only pass fills outWidth and
 * outHeight, calculateSampleSize turns them into a subsample factor, and a second pass decodes at
 * RGB_565. decodeOriented then applies one Matrix that holds both the rotation and the mirror. The
 * two thumbnail decoders pass full decodes to blurBitmap, which scales them to a third before
 * blurring with RenderScript.
 */
package com.dalvavik.secret.aging.support;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.exifinterface.media.ExifInterface;

import com.dalvavik.secret.aging.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap decodeOriented(byte[] data, boolean mirror) {
        int rotation = readExifRotation(data);

        // The matrix stays null when there is neither rotation nor mirror, so the decoded bitmap
        // is returned as is, with no second copy.
        Matrix matrix = null;
        if (mirror || rotation != 0) {
            matrix = new Matrix();
            if (rotation != 0) {
                matrix.postRotate(rotation);
            }
            if (mirror) {
                // postScale runs after postRotate, so the horizontal flip applies to the already
                // rotated image.
                matrix.postScale(-1, 1);
            }
        }

        // This pass only fills outWidth and outHeight and allocates no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int screenWidth = DisplayUtils.getScreenWidth();

        options.inSampleSize = calculateSampleSize(options, screenWidth);
        options.inJustDecodeBounds = false;
        // RGB_565 takes two bytes per pixel and has no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        if (matrix == null) {
            return source;
        }
        // The rotated or mirrored result is a new bitmap built from source, with bilinear
        // filtering turned on.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle of 90, 180 or 270. Every other value
     * gives 0, including flipped or transposed orientations, a missing tag and unreadable EXIF
     * data.
     */
    private static int readExifRotation(byte[] data) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(new ByteArrayInputStream(data));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the stream could not be parsed, the orientation stays ORIENTATION_NORMAL and the
        // angle is 0.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (exifInterface != null) {
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        int angle = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
        }
        return angle;
    }

    /**
     * Resolves the Uri to a file path through the content resolver's DATA column. It keeps
     * imageUri.getPath() when the query returns no cursor, then decodes the file sampled to the
     * screen width. A null Uri gives null.
     */
    public static Bitmap decodeFromUri(Uri imageUri) {
        if (imageUri == null) {
            return null;
        }
        String path = imageUri.getPath();
        final Cursor metaCursor = App.getAppContext().getContentResolver().query(imageUri, null, null, null, null);
        if (metaCursor != null) {
            try {
                // If the query succeeds but the lookup throws, the exception is reported and the
                // Uri's own path is kept.
                metaCursor.moveToFirst();
                // getColumnIndex returns -1 when DATA is absent; getString then throws, which
                // lands in the catch below.
                int dataIndex = metaCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = metaCursor.getString(dataIndex);
            } catch (Exception e) {
                CrashReporter.saveCrashReportAsync(e);
            } finally {
                metaCursor.close();
            }
        }
        return decodeSampledFile(path, DisplayUtils.getScreenWidth());
    }

    /**
     * Two-pass decode of a file, subsampled against width; returns null when the file cannot be
     * decoded.
     */
    public static Bitmap decodeSampledFile(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateSampleSize(options, width);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * With width 1080 and a 4000 by 3000 image, round(3000/1080)=3 and round(4000/1080)=4, so the
     * factor is the smaller one, 3, and BitmapFactory rounds it down to a power of two, 2. If only
     * one side is larger, as in a 500-wide, 2000-high image, the other ratio rounds to 0; the
     * minimum is 0, which BitmapFactory treats as 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int width) {
        final int height = options.outHeight;
        final int bmpWidth = options.outWidth;
        int sampleSize = 1;

        if (height > width || bmpWidth > width) {
            sampleSize = Math.min(Math.round(height / (float) width), Math.round(bmpWidth / (float) width));
        }
        return sampleSize;
    }

    public static void saveCompressed(Bitmap bitmap, File loadPhotoPath) {
        byte[] bytes;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Quality steps through 60, 50, 40 and down to 0, so there are at most seven compressions.
        // If even quality 0 is over the limit, that output is written anyway.
        int quality = 60;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
        bytes = buffer.toByteArray();
        // lower the JPEG quality until the file fits into 80 KB
        while (bytes.length > 81920 && quality > 0) {
            quality -= 10;
            buffer.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
            bytes = buffer.toByteArray();
        }
        // FileUtils.writeBytes overwrites the target and only prints an IOException.
        FileUtils.writeBytes(loadPhotoPath, buffer.toByteArray());
    }

    /**
     * Renders the drawable into a bitmap the size of bounds, with the matrix mapping drawable
     * coordinates onto it. Black fills whatever the drawable does not cover, because RGB_565 has
     * no alpha. A null drawable gives null, while bounds and matrix must not be null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Rect bounds, Matrix matrix) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        canvas.concat(matrix);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the file at full size, then blurs it with radius 20. Returns null for a null file or
     * an undecodable one.
     */
    public static Bitmap decodeSmallFile(File imageFile) {
        if (imageFile == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        int thumbnailRadius = 20;
        return blurBitmap(bitmap, thumbnailRadius);
    }

    /**
     * Same as decodeSmallFile with radius 8, for an in-memory image; data must not be null.
     */
    public static Bitmap decodeTinyBytes(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        int thumbnailRadius = 8;
        return blurBitmap(bitmap, thumbnailRadius);
    }

    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // Uses integer division: a 3000 by 2000 source becomes 1000 by 666, and a side under 3
        // pixels becomes 0, which createScaledBitmap rejects with an exception.
        Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, false);
        // Each call creates and destroys its own RenderScript context. The radius must lie in the
        // range ScriptIntrinsicBlur accepts, above 0 and at most 25.
        RenderScript renderScript = RenderScript.create(App.getAppContext());
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, thumbnailBitmap);
        Allocation outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        intrinsicBlur.setRadius(radius);
        intrinsicBlur.setInput(inputAllocation);
        intrinsicBlur.forEach(outputAllocation);
        // The blurred pixels are copied back into the scaled bitmap, which is returned; the input
        // bitmap is left unchanged.
        outputAllocation.copyTo(thumbnailBitmap);
        inputAllocation.destroy();
        outputAllocation.destroy();
        intrinsicBlur.destroy();
        renderScript.destroy();
        return thumbnailBitmap;
    }
}
