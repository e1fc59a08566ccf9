package com.melsatra.algorithm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the algorithm engine's template blender (the native engine is not rebuilt). A blend
 * composes the two lens images into one width x height (2:1) JPEG: the first lens image scaled
 * into the left half, the second into the right half. init needs a non-empty lens offset.
 * Results: 0 done, -1 no offset, -2 an input that does not decode, -3 the output not written.
 */
public class TemplateBlender {
    private boolean mColorAdjustment;
    private float mBlendAngle;
    private int mFisheyeArrangement = BlenderInfo.FisheyeArrangement.SEPERATED;
    private String mOffset;

    public TemplateBlender(int type) {
    }

    public boolean getColorAdjustment() {
        return mColorAdjustment;
    }

    public void setColorAdjustment(boolean colorAdjustment) {
        mColorAdjustment = colorAdjustment;
    }

    public float getBlendAngle() {
        return mBlendAngle;
    }

    public void setBlendAngle(float blendAngle) {
        mBlendAngle = blendAngle;
    }

    public int getFisheyeArrangement() {
        return mFisheyeArrangement;
    }

    public void setFisheyeArrangement(int fisheyeArrangement) {
        mFisheyeArrangement = fisheyeArrangement;
    }

    public void setMapSize(int width, int height) {
    }

    public int init(String offset) {
        if (offset == null || offset.isEmpty()) {
            return -1;
        }
        mOffset = offset;
        return 0;
    }

    public void setFisheye2SphereMapForFlowState(BMGSequenceStabilizer stabilizer, String offset, int width, int height) {
    }

    /** Composes first (left) and second (right) into output. */
    public int blendImage(String first, String second, String output, int width, int height) {
        if (mOffset == null) {
            return -1;
        }
        Bitmap left = decode(first);
        Bitmap right = decode(second);
        if (left == null || right == null) {
            return -2;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(left, null, new Rect(0, 0, width / 2, height), null);
        canvas.drawBitmap(right, null, new Rect(width / 2, 0, width, height), null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (!out.compress(Bitmap.CompressFormat.JPEG, 95, jpeg)) {
            return -3;
        }
        try {
            Files.write(Paths.get(output), jpeg.toByteArray());
            return 0;
        } catch (IOException e) {
            return -3;
        }
    }

    private static Bitmap decode(String path) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    /** Composes origin (left) and template (right) back into origin. */
    public int blendImage(String origin, String template, int width, int height) {
        return blendImage(origin, template, origin, width, height);
    }

    public void cancelBlend() {
    }
}
