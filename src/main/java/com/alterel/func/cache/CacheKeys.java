/*
 * Builds cache keys that combine a base key with image dimensions.
 */
package com.alterel.func.cache;

public class CacheKeys {
    public static final boolean DEBUG = false;
    private static final String SEPARATOR = "_";
    private static final String SIZE_SEPARATOR = "x";

    /**
     * Height comes before width: base "icon" with width 64 and height 32 gives "icon_32x64".
     */
    public static String buildKey(String baseKey, ImageSize2 size) {
        StringBuilder keyBuilder = new StringBuilder(baseKey);
        keyBuilder.append(SEPARATOR);
        keyBuilder.append(size.getHeight()).append(SIZE_SEPARATOR).append(size.getWidth());
        return keyBuilder.toString();
    }

    public static class ImageSize2 {
        /**
         * getDefault returns this one shared 40 by 40 instance rather than a new object on each
         * call.
         */
        private static ImageSize2 DEFAULT = new ImageSize2(40, 40);
        int height;
        int width;

        /**
         * Arguments are width then height, the reverse of their order in built keys.
         */
        public ImageSize2(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static ImageSize2 getDefault() {
            return DEFAULT;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }
    }
}
