/*
 * Coil fetcher for a Drawable already held in memory. The factory pairs each drawable with its
 * request options, and fetch returns the drawable at once. Vector drawables are first rasterized
 * to a bitmap so later stages get pixel data, while other drawables pass through unchanged.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import coil.ImageLoader;
import coil.decode.DataSource;
import coil.fetch.FetchResult;
import coil.fetch.Fetcher;
import coil.request.Options;
import coil.util.DrawableUtils;
import kotlin.coroutines.Continuation;

public final class DrawableResult implements Fetcher {

    public final Drawable drawable;
    public final Options options;

    public DrawableResult(Drawable drawable, Options requestOptions) {
        this.drawable = drawable;
        this.options = requestOptions;
    }

    @Override // unnamed.Fetcher
    public final Object fetch(Continuation<? super FetchResult> continuation) {
        Drawable drawable = this.drawable;
        // Only platform and compat vector drawables are converted.
        boolean shouldConvertToBitmap = drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat;
        if (shouldConvertToBitmap) {
            Options requestOptions = this.options;
            // Bitmap config, target size, scale and the inexact-size permission all come from the
            // request.
            Bitmap bitmap = DrawableUtils.INSTANCE.convertToBitmap(drawable, requestOptions.getConfig(), requestOptions.getSize(), requestOptions.getScale(), requestOptions.getAllowInexactSize());
            Resources resources = requestOptions.getContext().getResources();
            drawable = new BitmapDrawable(resources, bitmap);
        }
        // The flag marks the result as sampled only when it was rasterized. The fully qualified
        // name avoids a clash with this class.
        return new coil.fetch.DrawableResult(drawable, shouldConvertToBitmap, DataSource.MEMORY);
    }

    public static final class Factory implements Fetcher.Factory<Drawable> {
        @Override // coil.fetch.Fetcher.Factory
        public final Fetcher create(Drawable obj, Options requestOptions, ImageLoader imageLoader) {
            Drawable drawable = (Drawable) obj;
            return new DrawableResult(drawable, requestOptions);
        }
    }
}
