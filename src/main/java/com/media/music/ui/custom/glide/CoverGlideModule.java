/*
 * Registers a loader with Glide so an AudioFileCover model loads as an InputStream of the file's
 * embedded picture. The builder options are left untouched, so Glide's defaults apply.
 */
package com.media.music.ui.custom.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.media.music.ui.custom.glide.cover.AudioFileCover;
import com.media.music.ui.custom.glide.cover.AudioFileCoverLoader;

import java.io.InputStream;

/**
 * Lets Glide load an AudioFileCover; registered by the manifest meta-data.
 */
public class CoverGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(AudioFileCover.class, InputStream.class, new AudioFileCoverLoader.Factory());
    }
}
