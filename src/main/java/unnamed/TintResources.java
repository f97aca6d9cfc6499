/*
 * Static helpers that resolve colors and drawables from styled attributes, plus a font-scale
 * check. Each resolver first reads index i as a resource reference and loads it through
 * AppCompatResources. If the attribute is absent, holds no reference, or loading returns null, it
 * falls back to the array's own getter.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

public final class TintResources {
  /**
   * Same steps as resolveColorStateList, but for AppCompat's TintTypedArray. It unwraps the array
   * to probe for a reference and uses the wrapper's getter as the fallback.
   */
  public static ColorStateList resolveColorStateListFromAttrs(Context context, TintTypedArray attrs, int i) {
    TypedArray typedArray = attrs.getWrappedTypeArray();
    if (typedArray.hasValue(i)) {
      // 0 means no resource reference, for example an inline color literal, which the fallback
      // getter reads instead.
      int resourceId = typedArray.getResourceId(i, 0);
      if (resourceId != 0) {
        ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
        if (colorStateList != null) {
          return colorStateList;
        }
      }
    }
    return attrs.getColorStateList(i);
  }

  public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int i) {
    if (typedArray.hasValue(i)) {
      int resourceId = typedArray.getResourceId(i, 0);
      if (resourceId != 0) {
        ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
        if (colorStateList != null) {
          return colorStateList;
        }
      }
    }
    return typedArray.getColorStateList(i);
  }

  public static Drawable resolveDrawable(Context context, TypedArray typedArray, int i) {
    if (typedArray.hasValue(i)) {
      int resourceId = typedArray.getResourceId(i, 0);
      if (resourceId != 0) {
        Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
        if (drawable != null) {
          return drawable;
        }
      }
    }
    return typedArray.getDrawable(i);
  }

  public static boolean isLargeFontScale(Context context) {
    // The threshold is inclusive: a fontScale of 1.3 counts as large, while 1.15 does not.
    return context.getResources().getConfiguration().fontScale >= 1.3f;
  }
}
