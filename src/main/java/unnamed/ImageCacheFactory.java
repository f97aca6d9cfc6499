package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ImageCacheFactory implements CacheFactory {
    public final Context context;

    public ImageCacheFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object create(ExecuteMainContinuation continuation) {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // The longer screen side bounds both dimensions, so rotation does not change the result.
        int maxDimension = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

        DimensionSpec.AutoPatch autoPatch = new DimensionSpec.AutoPatch(maxDimension);
        // The same AutoPatch object fills both slots of the result.
        return new CacheResult(autoPatch, autoPatch);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ImageCacheFactory) {
            // Equality and hash depend only on the context, keeping them consistent.
            return Intrinsics.a(this.context, ((ImageCacheFactory) obj).context);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.context.hashCode();
    }
}
