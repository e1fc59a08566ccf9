/*
 * Bitmap helpers built on Android's Bitmap, Canvas and BitmapFactory: centered crops to a size or
 * aspect ratio, downscaling by the longest side, JPEG quality stepping to meet a size budget,
 * stitching two bitmaps, and encoding to bytes or files. scaleSquareImageToRatio computes a crop
 * size and hands it to scaleSquareImage, and calResize applies the resizeBitmap size rule to a
 * file's decoded bounds without loading pixels. The methods keep no state beyond a logger.
 */
package com.melsatra.insta360.basemedia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Pair;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static MediaLogger sLogger = MediaLogger.getLogger(ImageUtils.class);

    /**
     * Crops without resampling: it cuts a target-sized region from the center, e.g. 600x600 from
     * 1000x800 starts at x 200, y 100; a target larger than the source on either axis returns
     * null.
     */
    public static Bitmap scaleSquareImage(int targetWidth, int targetHeight, Bitmap originalBitmap) {
        if (targetWidth > originalBitmap.getWidth()) {
            sLogger.e("targetWidth > originalWidth!");
            return null;
        }
        if (targetHeight > originalBitmap.getHeight()) {
            sLogger.e("targetHeight > originalHeight!");
            return null;
        }
        return Bitmap.createBitmap(originalBitmap, (originalBitmap.getWidth() - targetWidth) / 2, (originalBitmap.getHeight() - targetHeight) / 2, targetWidth, targetHeight);
    }

    public static Bitmap scaleSquareImageToRatio(int targetWidth, int targetHeight, Bitmap originalBitmap) {
        int scaledWidth;
        int scaledHeight;
        // Portrait sources keep full width and derive height from the target ratio, others keep
        // full height; e.g. 1080x1920 at 1:1 gives a 1080x1080 crop at y 420, and 1920x1080 at 4:3
        // gives 1440x1080. If the derived side exceeds the source, scaleSquareImage returns null,
        // as with 1080x1200 at 9:16.
        if (originalBitmap.getWidth() < originalBitmap.getHeight()) {
            scaledWidth = originalBitmap.getWidth();
            scaledHeight = scaledWidth * targetHeight / targetWidth;
        } else {
            scaledHeight = originalBitmap.getHeight();
            scaledWidth = scaledHeight * targetWidth / targetHeight;
        }
        return scaleSquareImage(scaledWidth, scaledHeight, originalBitmap);
    }

    public static ByteArrayOutputStream compressImageSize(Bitmap bitmap, int targetKB) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);    // 质量压缩方法
        int divide = 6;
        // Quality steps through 100, 94, ... 10, 4 and stops once the output fits within targetKB
        // kilobytes or quality reaches 4, so the returned stream can still exceed the budget.
        while (baos.toByteArray().length > targetKB * 1024 && quality > divide) {    // 循环判断压缩后图片是否大于targetKB,大于继续压缩
            baos.reset();  // 重置 baos即清空 baos
            quality -= divide;   // 每次都减少6
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);  // 这里压缩质量，把压缩后的数据放到 baos
        }
        return baos;
    }

    public static Bitmap stitchBitmapLeftRight(Bitmap bitmap1, Bitmap bitmap2) {
        int width = bitmap1.getWidth() + bitmap2.getWidth();
        int height = Math.max(bitmap1.getHeight(), bitmap2.getHeight());
        // The ARGB_8888 result is as wide as both inputs together and as tall as the taller one;
        // when heights differ, the uncovered part stays transparent.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);
        return result;
    }

    public static Bitmap stitchBitmapTopBottom(Bitmap bitmap1, Bitmap bitmap2) {
        // Heights add and the width is the larger one; the second bitmap starts at the first one's
        // bottom edge, and any uncovered part stays transparent.
        int width = Math.max(bitmap1.getWidth(), bitmap2.getWidth());
        int height = bitmap1.getHeight() + bitmap2.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
        return result;
    }

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the bitmap is recycled only
		// after compression has copied its pixels into the stream.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * 中心裁剪
	 */
	public static Bitmap centerCrop(Bitmap bitmap, float destRatio) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float srcRatio = bitmapWidth * 1.f / bitmapHeight;
		int targetWidth;
		int targetHeight;
		// A source wider than destRatio keeps full height and trims the sides, otherwise full
		// width is kept and top and bottom are trimmed; e.g. 1920x1080 at ratio 1.0 gives a
		// 1080x1080 crop at x 420.
		if (srcRatio > destRatio) {
			targetHeight = bitmapHeight;
			targetWidth = (int) (targetHeight * destRatio);
		} else {
			targetWidth = bitmapWidth;
			targetHeight = (int) (targetWidth / destRatio);
		}
		int x = (bitmapWidth - targetWidth) / 2;
		int y = (bitmapHeight - targetHeight) / 2;
		if (bitmap.isRecycled()) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, x, y, targetWidth, targetHeight);

	}

    public static Bitmap resizeBitmap(Bitmap bitmap, int maxResolution) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scale = 1.0f;

        // The longer side is scaled down to maxResolution, keeping the aspect ratio; e.g.
        // 4000x3000 with 2000 gives scale 0.5 and 2000x1500. Images already within the limit
        // return the same instance, not a copy.
        if (width > height && width > maxResolution) {
            scale = (float) maxResolution / width;
        } else if (height > width && height > maxResolution) {
            scale = (float) maxResolution / height;
        } else if (width == height && width > maxResolution) {
            scale = (float) maxResolution / width;
        }
        if (scale >= 1.0f) {
            return bitmap;
        }

        int newWidth = Math.round(width * scale);
        int newHeight = Math.round(height * scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * 保存图片
     *
     * @param bitmap bitmap对象
     * @param file   图片文件
     * @return 保存是否成功
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        // Writes JPEG at quality 100; returns true only when opening, writing and closing raised
        // no IOException.
        boolean success = false;
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            success = true;
        } catch (IOException e) {
            sLogger.e(e.getMessage());
        }
        return success;
    }

    public static boolean saveBitmapToFileWithPNG(Bitmap bitmap, File file) {
        // Same flow as saveBitmapToFile but lossless PNG, which keeps the alpha channel that JPEG
        // drops.
        boolean success = false;
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            success = true;
        } catch (IOException e) {
            sLogger.e(e.getMessage());
        }
        return success;
    }


    public static Pair<Integer, Integer> calResize(String path, int maxResolution) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // prevent memory overflow caused by creating a bitmap
		options.inJustDecodeBounds = true;
		// With bounds-only decoding this call just fills outWidth and outHeight; no pixel memory
		// is allocated.
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;

        float scale = 1.0f;

        // Same longest-side rule as resizeBitmap, but returns the target size instead of a scaled
        // bitmap; images within the limit report their original size.
        if (width > height && width > maxResolution) {
            scale = (float) maxResolution / width;
        } else if (height > width && height > maxResolution) {
            scale = (float) maxResolution / height;
        } else if (width == height && width > maxResolution) {
            scale = (float) maxResolution / width;
        }
        if (scale >= 1.0f) {
            return new Pair<>(width, height);
        }

        int newWidth = Math.round(width * scale);
        int newHeight = Math.round(height * scale);
        return new Pair<>(newWidth, newHeight);

    }

}
