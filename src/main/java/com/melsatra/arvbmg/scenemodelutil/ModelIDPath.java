package com.melsatra.arvbmg.scenemodelutil;

/**
 * An algorithm model handed to the engine: its id and the paths of its model files.
 */
public class ModelIDPath {
    public int modelID;
    public String modelPath;
    public String snpePath;
}
