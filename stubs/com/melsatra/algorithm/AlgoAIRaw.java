// Stand-in for the engine's AI raw conversion (the native engine is not rebuilt; no model is run): the raw file's image, as BitmapFactory decodes it, is written as a JPEG.
package com.melsatra.algorithm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The algorithm engine's AI conversion of a raw (DNG) photo into a finished image.
 */
public class AlgoAIRaw {
    /** The kind of model the conversion runs. */
    public enum RAWMODELTYPE {
        RAW
    }

    public static class AIRawParam {
        public ModelIDPath[] modelIDPathList;
        public String lutPath;
        public RAWMODELTYPE modelType;
    }

    /** Converts dngPath into outputPath; 0 on success, else the engine's error code. */
    public int startAIRaw2(String dngPath, String outputPath, AIRawParam param) {
        Bitmap bitmap = BitmapFactory.decodeFile(dngPath);
        if (bitmap == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out) ? 0 : -2;
        } catch (IOException e) {
            return -2;
        }
    }
}
