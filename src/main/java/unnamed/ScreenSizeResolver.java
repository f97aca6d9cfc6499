/*
 * Coil size resolver that requests images at a square size equal to the longer side of the display
 * in pixels, read from the context's current display metrics on each call to size.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import coil.size.Dimension;
import coil.size.Size;
import coil.size.SizeResolver;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenSizeResolver implements SizeResolver {
    public final Context context;

    public ScreenSizeResolver(Context context) {
        this.context = context;
    }

    @Override
    public final Object size(Continuation<? super Size> continuation) {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // Example: a 1080 by 1920 display yields 1920 by 1920.
        int maxDimension = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

        Dimension.Pixels pixels = new Dimension.Pixels(maxDimension);
        // The same Dimension object fills both slots of the result.
        return new Size(pixels, pixels);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Two resolvers are equal when their contexts are equal, which keeps equals consistent
        // with hashCode below.
        if (obj instanceof ScreenSizeResolver) {
            return Intrinsics.areEqual(this.context, ((ScreenSizeResolver) obj).context);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.context.hashCode();
    }
}
