package com.media.music.pservices.util;

public class ImageUtil {

    /**
     * The divisor (at least 1) that brings the shorter side of a width x height image down to
     * about target pixels.
     */
    public static int calculateSampling(int width, int height, int target) {
        return Math.max(1, Math.min(width, height) / target);
    }
}
