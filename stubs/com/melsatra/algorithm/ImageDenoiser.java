package com.melsatra.algorithm;

import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the engine's AI image denoiser (the native models are not run): writes the input
 * image to the output path as it is; returns 0 on success, -1 when the input or the models are
 * missing or the output can't be written.
 */
public class ImageDenoiser {

    /** The models, engine and camera type, and the image's size and ISO. */
    public static class ImageDenoiserConfig {
        public ModelIDPath[] modelIDPathList;
        public int enginType;
        public int cameraType;
        public int width;
        public int height;
        public int iso;
    }

    public static int denoise(ImageDenoiserConfig config, String inPath, String outPath) {
        if (config == null || config.modelIDPathList == null || config.modelIDPathList.length == 0
                || inPath == null || !new File(inPath).isFile()) {
            return -1;
        }
        try {
            Files.copy(new File(inPath).toPath(), new File(outPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
