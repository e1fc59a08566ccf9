package com.melsatra.bmgmedia;

import java.util.HashMap;
import java.util.Map;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.melsatra.bmgmedia";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final boolean ENABLE_OPENCV_STATIC = true;
    public static final boolean ENABLE_MNN_STATIC = true;
    public static final String SUBMODULE_PROTOREP = "1e7bd0b94e";
    public static final String SUBMODULE_EXPORTER = "3297c53752";
    public static final String SUBMODULE_AUTOEDITOR = "e8f6c69ec8";
    public static final String SUBMODULE_ONESTREAMTARGET = "f21bc93a34";
    public static final String SUBMODULE_FCP = "95bc6773a5";
    public static final String SUBMODULE_BMG = "c675f625e5";
    public static final String SUBMODULE_TRANSCODE = "e37af8e4a8";
    public static final String SUBMODULE_ONESTREAM = "456a477d2f";
    public static final String SUBMODULE_CONANCMAKE = "87840246c3";
    public static final Map<String, String> CONAN_PACKAGES = new HashMap<String, String>() {{
        put("opencv", "4.7.0-4aa625f403");
        put("expat", "2.5.0-0b1ba02c91");
        put("libevent", "514453f1");
        put("eigen", "3.3.9-d253c83c93");
        put("libjpeg", "2.1.2-aa7bd55ed0");
        put("ceres", "1.14.0-ecc7e02672");
        put("zlib", "1.2.13-186e831246");
        put("adobexmp", "2023.07-dd2bd9c956");
        put("binarchive", "1.0.4-9eaf4cc6f8");
        put("exiv2", "0.27.5-db9fb061b5");
        put("curl", "a65f5de1");
        put("ffmpeg", "478f748f");
        put("rnnoise", "d086f439");
        put("speex", "49884dde");
        put("stb", "1.0.0");
        put("protobuf", "71ba3a73");
        put("instbb", "2021.8-b18f376cfa");
        put("prores", "1.0.0-cpp17");
        put("openal", "eba9cc0d");
        put("swappy", "1.0.0-ndkr28c");
        put("openssl", "efe917a0");
        put("twirlingaudioengine", "1.0.2-cpp17");
        put("rda", "7cffefb8c8");
    }};
}
