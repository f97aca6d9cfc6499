/*
 * Helpers for Coil image requests: a shared default-options object, a check on a request's
 * precision and size resolver, and a placeholder lookup. The lookup prefers an explicit drawable,
 * then a resource ID, then a fallback drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import coil.request.DefaultRequestOptions;
import coil.request.ImageRequest;
import coil.size.DisplaySizeResolver;
import coil.size.SizeResolver;
import coil.size.ViewSizeResolver;
import coil.target.Target;
import coil.target.ViewTarget;
import kotlin.NoWhenBranchMatchedException;

public final class ImageRequestUtils {
    /**
     * This object is also the Builder's starting defaults in ImageLoaderFactory.
     */
    public static final DefaultRequestOptions DEFAULT_REQUEST_OPTIONS = new DefaultRequestOptions();

    public static final boolean isSizeResolved(ImageRequest imageRequest) {
        // Branches on the position of the request's precision constant: the first returns false,
        // the second returns true, the third depends on the size resolver, and any other throws.
        int ordinal = imageRequest.getPrecision().ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                return true;
            }
            if (ordinal == 2) {
                // True at once when the request defined no size resolver of its own and the
                // resolver in use is a DisplaySizeResolver; otherwise the view check below
                // decides.
                if (imageRequest.getDefined().getSizeResolver() != null || !(imageRequest.getSizeResolver() instanceof DisplaySizeResolver)) {
                    Target target = imageRequest.getTarget();
                    SizeResolver sizeResolver = imageRequest.getSizeResolver();
                    // Only a view target whose size comes from that same ImageView counts
                    if ((target instanceof ViewTarget) && (sizeResolver instanceof ViewSizeResolver)) {
                        ViewTarget viewTarget = (ViewTarget) target;
                        // The views are compared by identity. For example, an ImageView target
                        // sized by a resolver on a different view still returns false.
                        if ((viewTarget.getView() instanceof ImageView) && viewTarget.getView() == ((ViewSizeResolver) sizeResolver).getView()) {
                            return true;
                        }
                    }
                } else {
                    return true;
                }
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
        return false;
    }

    public static final Drawable resolvePlaceholder(ImageRequest imageRequest, Drawable drawable, Integer num, Drawable drawable2) {
        if (drawable != null) {
            return drawable;
        }
        if (num == null) {
            return drawable2;
        }
        // A resource ID of 0 means no placeholder: the method returns null and skips the fallback
        // drawable.
        if (num.intValue() == 0) {
            return null;
        }
        int intValue = num.intValue();
        Context context = imageRequest.getContext();
        Drawable resolved = AppCompatResources.getDrawable(context, intValue);
        if (resolved != null) {
            return resolved;
        }
        throw new IllegalStateException(("Invalid resource ID: " + intValue).toString());
    }
}
