/*
 * A Glide bitmap transformation that blurs an image cheaply. It first draws the source into a
 * smaller ARGB_8888 bitmap, reused from the pool when possible, then blurs that copy. The blur
 * uses the RenderScript intrinsic on API 17 and above and falls back to FastBlur if RenderScript
 * fails or the device is older. Instances are created only through Builder, which decides whether
 * the base class gets the Context or a given BitmapPool.
 */
package com.media.music.pservices.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.media.music.pservices.blur.FastBlur;
import com.media.music.pservices.util.ImageUtil;

public class BlurTransformation extends BitmapTransformation {
  private Context context;
  private float radius;
  /**
   * Downscale divisor; 0 means work it out from the source size.
   */
  private int sampling;

  private void applyBuilder(Builder builder) {
    context = builder.context;
    radius = builder.radius;
    sampling = builder.sampling;
  }

  private BlurTransformation(Builder builder) {
    super(builder.context);
    applyBuilder(builder);
  }

  private BlurTransformation(Builder builder, BitmapPool pool) {
    super(pool);
    applyBuilder(builder);
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    // With sampling 0, ImageUtil chooses a divisor from the source width and height, with 100 as
    // the target. For example, sampling 4 on an 800x600 source gives a 200x150 working bitmap.
    int mSampling = sampling == 0 ? ImageUtil.calculateSampling(toTransform.getWidth(), toTransform.getHeight(), 100) : sampling;
    int scaledWidth = toTransform.getWidth() / mSampling;
    int scaledHeight = toTransform.getHeight() / mSampling;
    Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
    if (bitmap == null) {
      bitmap =
          Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
    }
    Canvas canvas = new Canvas(bitmap);
    // Scaling the canvas by 1/sampling lets the full-size source be drawn into the smaller bitmap
    // in one call; the filter flag smooths that downscale.
    float scaleFactor = 1.0f / mSampling;
    canvas.scale(scaleFactor, scaleFactor);
    Paint paint = new Paint();
    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
    canvas.drawBitmap(toTransform, 0, 0, paint);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      try {
        RenderScript rs = RenderScript.create(context.getApplicationContext());
        Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
            Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // The intrinsic accepts radii above 0 and up to 25; the Builder default is 5.
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);
        // Frees the RenderScript context before returning the blurred bitmap, which was written in
        // place.
        rs.destroy();
        return bitmap;
      } catch (RSRuntimeException ignored) {
        // fall back to the software blur below
      }
    }
    // Software blur path, used below API 17 or after a RenderScript error.
    return FastBlur.blur(bitmap, radius);
  }

  @Override public String getId() {
    // Glide uses this as the cache key, so any two instances with equal radius and sampling share
    // cached results.
    return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
  }

  public static class Builder {
    private Context context;
    /**
     * Defaults: a radius of 5 and a sampling of 0, which means the divisor is chosen
     * automatically.
     */
    private float radius = 5.0f;
    private int sampling;
    private BitmapPool pool;

    public Builder(Context context) {
      this.context = context;
    }


    public BlurTransformation build() {
      // With a pool, the pool constructor is used; otherwise the base class is built from the
      // Context.
      if (pool != null) {
        return new BlurTransformation(this, pool);
      } else {
        return new BlurTransformation(this);
      }
    }

  }
}
