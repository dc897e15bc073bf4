package com.media.music;

/**
 * Build switches. This is the free build: ads are on and the pro features are off.
 */
public class BuildFlags {
    public static final boolean ADS_ENABLED = true;
    public static final boolean FEATURE_TWO = true;
    public static final boolean FEATURE_ONE = false;
    public static final boolean IS_PRO_VERSION = false;
}
