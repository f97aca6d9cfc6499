package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public final class DrawableResult implements Fetcher {

    public final Drawable drawable;
    public final RequestOptions options;

    public DrawableResult(Drawable drawable, RequestOptions requestOptions) {
        this.drawable = drawable;
        this.options = requestOptions;
    }

    @Override // unnamed.Fetcher
    public final Object fetch(Continuation<? super FetchResult> continuation) {
        Bitmap.Config[] configs = BitmapConfigs.CONFIGS;
        Drawable drawable = this.drawable;
        // Only vector drawables are rasterized; other drawables are returned as they are.
        boolean shouldConvertToBitmap = drawable instanceof VectorDrawable || drawable instanceof CompatVectorDrawable;
        if (shouldConvertToBitmap) {
            RequestOptions requestOptions = this.options;
            // Rasterizes at the requested size and config, using hardware bitmaps only if the
            // request allows them.
            Bitmap bitmap = BitmapConverter.convert(drawable, requestOptions.width, requestOptions.height, requestOptions.config, requestOptions.allowHardware);
            Resources resources = requestOptions.context.getResources();
            drawable = new BitmapDrawable(resources, bitmap);
        }
        // The flag tells the caller whether the drawable was converted; the data is always
        // reported as coming from memory.
        return new DrawableSuccess(drawable, shouldConvertToBitmap, DataSource.MEMORY);
    }

    public static final class Factory implements Fetcher.FetcherFactory<Drawable> {
        @Override // unnamed.Fetcher.FetcherFactory
        public final Fetcher create(Object obj, RequestOptions requestOptions) {
            // The factory is registered for Drawable data, so the cast matches what it receives.
            Drawable drawable = (Drawable) obj;
            return new DrawableResult(drawable, requestOptions);
        }
    }
}
