package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public final class TintResources {
  /**
   * A referenced resource is preferred. The attribute's own value is used when there is none, the
   * id is 0, or the lookup returns null.
   */
  public static ColorStateList resolveColorStateListFromAttrs(Context context, StyledAttributes attrs, int i) {
    TypedArray typedArray = attrs.array;
    if (typedArray.hasValue(i)) {
      int resourceId = typedArray.getResourceId(i, 0);
      if (resourceId != 0) {
        ColorStateList colorStateList = ColorResources.getColorStateList(context, resourceId);
        if (colorStateList != null) {
          return colorStateList;
        }
      }
    }
    return attrs.getColorStateList(i);
  }

  /**
   * Same lookup order as above, reading the TypedArray directly.
   */
  public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int i) {
    if (typedArray.hasValue(i)) {
      int resourceId = typedArray.getResourceId(i, 0);
      if (resourceId != 0) {
        ColorStateList colorStateList = ColorResources.getColorStateList(context, resourceId);
        if (colorStateList != null) {
          return colorStateList;
        }
      }
    }
    return typedArray.getColorStateList(i);
  }

  /**
   * Drawable counterpart: the referenced resource first, then the attribute's own drawable.
   */
  public static Drawable resolveDrawable(Context context, TypedArray typedArray, int i) {
    if (typedArray.hasValue(i)) {
      int resourceId = typedArray.getResourceId(i, 0);
      if (resourceId != 0) {
        Drawable drawable = DrawableResources.getDrawable(context, resourceId);
        if (drawable != null) {
          return drawable;
        }
      }
    }
    return typedArray.getDrawable(i);
  }

  public static boolean isLargeFontScale(Context context) {
    // 1.3 itself counts as large.
    return context.getResources().getConfiguration().fontScale >= 1.3f;
  }
}
