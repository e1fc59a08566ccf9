/*
 * Holds one kind of image input: an array of video URLs, a byte array of shell data, or a single
 * image URL. Each static factory rejects null or empty input, sets the type and fills only its
 * matching field, leaving the other two null. getTypeValue gives the enum's integer code, and
 * isValid re-checks whichever field the type selects. Arrays are stored and returned as given, not
 * copied, so later changes by the caller are visible here.
 */
package com.melsatra.algorithm;

/**
 * 统一图像源输入类，支持视频URL、壳体数据或图片URL
 * @hide
 */
public class ImageSource {

    /**
     * 图像源类型枚举
     */
    public enum Type {
        /**
         * The codes 0, 1 and 2 are what getTypeValue returns, so changing them changes that value.
         */
        VIDEO_URLS(0),      // 视频URL数组
        SHELL_DATA(1),      // 壳体数据
        IMAGE_URL(2);       // 单张图片URL

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Fixed at construction; it decides which one of the three fields below is set.
     */
    private final Type type;
    private String imageUrl;
    private String[] videoUrls;
    private byte[] shellData;

    /**
     * 私有构造函数，通过静态工厂方法创建实例
     */
    private ImageSource(Type type) {
        this.type = type;
    }

    /**
     * 创建视频URL输入源
     * @param videoUrls 视频URL数组
     * @return ImageSource实例
     */
    public static ImageSource fromVideoUrls(String[] videoUrls) {
        // For example, new String[0] fails here, but an array holding null entries passes, since
        // only the array itself is checked.
        if (videoUrls == null || videoUrls.length == 0) {
            throw new IllegalArgumentException("Video URLs cannot be null or empty");
        }
        ImageSource source = new ImageSource(Type.VIDEO_URLS);
        source.videoUrls = videoUrls;
        return source;
    }

    /**
     * 创建壳体数据输入源
     * @param shellData 壳体数据字节数组
     * @return ImageSource实例
     */
    public static ImageSource fromShellData(byte[] shellData) {
        if (shellData == null || shellData.length == 0) {
            throw new IllegalArgumentException("Shell data cannot be null or empty");
        }
        ImageSource source = new ImageSource(Type.SHELL_DATA);
        source.shellData = shellData;
        return source;
    }

    /**
     * 创建单张图片URL输入源
     * @param imageUrl 图片URL
     * @return ImageSource实例
     */
    public static ImageSource fromImageUrl(String imageUrl) {
        // An empty string is rejected, but a blank string such as a single space passes.
        if (imageUrl == null || imageUrl.isEmpty()) {
            throw new IllegalArgumentException("Image URL cannot be null or empty");
        }
        ImageSource source = new ImageSource(Type.IMAGE_URL);
        source.imageUrl = imageUrl;
        return source;
    }

    // Getters - JNI专用方法
    public Type getType() {
        return type;
    }

    /**
     * 获取类型的整数值，用于JNI传递
     * @return 类型对应的整数值
     */
    public int getTypeValue() {
        return type.getValue();
    }

    public byte[] getShellData() {
        return shellData;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String[] getVideoUrls() {
        return videoUrls;
    }

    /**
     * 验证输入源的有效性
     * @return true如果输入源有效，false否则
     */
    public boolean isValid() {
        // For any instance built by the factories this returns true, because each factory already
        // rejects null or empty input and no setter exists.
        switch (type) {
            case VIDEO_URLS:
                return videoUrls != null && videoUrls.length > 0;
            case SHELL_DATA:
                return shellData != null && shellData.length > 0;
            case IMAGE_URL:
                return imageUrl != null && !imageUrl.isEmpty();
            default:
                return false;
        }
    }
}
