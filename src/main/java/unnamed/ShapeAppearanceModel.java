/*
 * Describes a shape as four corner treatments, four corner sizes and four edge treatments, and its
 * Builder mirrors these field for field. A Builder is filled from theme attributes, either from a
 * style and overlay pair through createFromStyleResources or from a view's attributes through
 * createFromAttributes. build() then hands the builder's objects to a new model, and toBuilder()
 * goes the other way. Both directions copy references, so a model and a builder made from it share
 * the same treatment and size objects. isRoundRect tells whether, for given bounds, the shape
 * amounts to a plain rounded rectangle.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RelativeCornerSize;
import com.melbetra.iptv.R;

public final class ShapeAppearanceModel {
    /**
     * For isRoundRect to hold, each edge must be exactly EdgeTreatment and not a subclass.
     */
    public EdgeTreatment bottomEdge;
    public CornerSize bottomLeftCornerSize;
    public CornerTreatment bottomLeftCorner;
    public CornerSize bottomRightCornerSize;
    public CornerTreatment bottomRightCorner;
    public EdgeTreatment leftEdge;
    public EdgeTreatment rightEdge;
    public EdgeTreatment topEdge;
    public CornerSize topLeftCornerSize;
    public CornerTreatment topLeftCorner;
    public CornerSize topRightCornerSize;
    public CornerTreatment topRightCorner;

    /**
     * Default shape: rounded corners of size 0 and plain edges, so isRoundRect holds for any
     * bounds.
     */
    public ShapeAppearanceModel() {
        this.topLeftCorner = new CornerSpec();
        this.topRightCorner = new CornerSpec();
        this.bottomRightCorner = new CornerSpec();
        this.bottomLeftCorner = new CornerSpec();
        this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topEdge = new EdgeTreatment();
        this.rightEdge = new EdgeTreatment();
        this.bottomEdge = new EdgeTreatment();
        this.leftEdge = new EdgeTreatment();
    }

    /**
     * The raw styleable indices form a fallback chain. The family at index 0 is the default for
     * the per-corner families at 1 to 4. The size at index 5, which itself defaults to the
     * absoluteCornerSize argument, is the default for the per-corner sizes at 6 to 9. For example,
     * setting only index 5 to 8dp gives all four corners 8dp.
     */
    public static Builder createFromStyleResources(Context context, int shapeAppearanceResId, int overlayResId, AbsoluteCornerSize absoluteCornerSize) {
        Context themedContext = new ContextThemeWrapper(context, shapeAppearanceResId);
        // An overlay id of 0 means no overlay. Otherwise the overlay theme wraps the shape style,
        // so its values win where both set an attribute.
        TypedArray obtainStyledAttributes = (overlayResId != 0 ? new ContextThemeWrapper(themedContext, overlayResId) : themedContext).obtainStyledAttributes(R.styleable.ShapeAppearance);
        try {
            int cornerFamily = obtainStyledAttributes.getInt(0, 0);
            int topLeftFamily = obtainStyledAttributes.getInt(3, cornerFamily);
            int topRightFamily = obtainStyledAttributes.getInt(4, cornerFamily);
            int bottomRightFamily = obtainStyledAttributes.getInt(2, cornerFamily);
            int bottomLeftFamily = obtainStyledAttributes.getInt(1, cornerFamily);
            CornerSize cornerSize = readCornerSize(obtainStyledAttributes, 5, absoluteCornerSize);
            CornerSize topLeftSize = readCornerSize(obtainStyledAttributes, 8, cornerSize);
            CornerSize topRightSize = readCornerSize(obtainStyledAttributes, 9, cornerSize);
            CornerSize bottomRightSize = readCornerSize(obtainStyledAttributes, 7, cornerSize);
            CornerSize bottomLeftSize = readCornerSize(obtainStyledAttributes, 6, cornerSize);
            Builder builder = new Builder();
            // Each corner is set the same way in turn: a treatment from its family, then a size
            // from its own attribute or the shared fallback.
            builder.topLeftCorner = createCornerTreatment(topLeftFamily);
            float cornerSizeValue = Builder.getCornerSizeValue(builder.topLeftCorner);
            if (cornerSizeValue != -1.0f) {
                builder.topLeftCornerSize = new AbsoluteCornerSize(cornerSizeValue);
            }
            builder.topLeftCornerSize = topLeftSize;
            builder.topRightCorner = createCornerTreatment(topRightFamily);
            float cornerSizeValue2 = Builder.getCornerSizeValue(builder.topRightCorner);
            if (cornerSizeValue2 != -1.0f) {
                builder.topRightCornerSize = new AbsoluteCornerSize(cornerSizeValue2);
            }
            builder.topRightCornerSize = topRightSize;
            builder.bottomRightCorner = createCornerTreatment(bottomRightFamily);
            float cornerSizeValue3 = Builder.getCornerSizeValue(builder.bottomRightCorner);
            if (cornerSizeValue3 != -1.0f) {
                builder.bottomRightCornerSize = new AbsoluteCornerSize(cornerSizeValue3);
            }
            builder.bottomRightCornerSize = bottomRightSize;
            builder.bottomLeftCorner = createCornerTreatment(bottomLeftFamily);
            float cornerSizeValue4 = Builder.getCornerSizeValue(builder.bottomLeftCorner);
            if (cornerSizeValue4 != -1.0f) {
                builder.bottomLeftCornerSize = new AbsoluteCornerSize(cornerSizeValue4);
            }
            builder.bottomLeftCornerSize = bottomLeftSize;
            return builder;
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    // Material's MaterialShapeUtils.createCornerTreatment, which is package-private: family 1 is
    // cut, any other is rounded.
    private static CornerTreatment createCornerTreatment(int cornerFamily) {
        return cornerFamily == 1 ? new CutCornerTreatment() : new CornerSpec();
    }

    /**
     * Reads two MaterialShape resource ids, at indices 0 and 1, each 0 when unset, and uses them
     * as the style and the overlay. The array is recycled before the second lookup. Corners
     * default to 0 pixels when no size attribute is set.
     */
    public static Builder createFromAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        AbsoluteCornerSize absoluteCornerSize = new AbsoluteCornerSize(0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.MaterialShape, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        int resourceId2 = obtainStyledAttributes.getResourceId(1, 0);
        obtainStyledAttributes.recycle();
        return createFromStyleResources(context, resourceId, resourceId2, absoluteCornerSize);
    }

    public static CornerSize readCornerSize(TypedArray typedArray, int index, CornerSize defaultValue) {
        TypedValue peekValue = typedArray.peekValue(index);
        // An attribute missing from the array peeks as null, so the default is kept.
        if (peekValue == null) {
            return defaultValue;
        }
        int valueType = peekValue.type;
        // Type 5 is TypedValue.TYPE_DIMENSION, converted to whole pixels for the current display,
        // so 12dp at density 2 becomes 24.
        if (valueType == 5) {
            return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(peekValue.data, typedArray.getResources().getDisplayMetrics()));
        }
        // Type 6 is TypedValue.TYPE_FRACTION. A base and parent of 1 give the plain ratio, so 50%
        // becomes 0.5.
        if (valueType == 6) {
            return new RelativeCornerSize(peekValue.getFraction(1.0f, 1.0f));
        }
        // Any other type, such as a plain integer, falls back to the default.
        return defaultValue;
    }

    /**
     * True only when all four edges are plain, all four sizes resolve to the same length for
     * rectF, and every corner is rounded. Sizes are compared after they are resolved. A relative
     * 0.5 and an absolute 20 therefore match on a rect 40 pixels high that is wider than it is
     * tall, while absolute sizes of 8, 8, 8 and 4 do not.
     */
    public final boolean isRoundRect(RectF rectF) {
        boolean defaultEdges = this.leftEdge.getClass().equals(EdgeTreatment.class) && this.rightEdge.getClass().equals(EdgeTreatment.class) && this.topEdge.getClass().equals(EdgeTreatment.class) && this.bottomEdge.getClass().equals(EdgeTreatment.class);
        CornerSize cornerSizeTopLeft = this.topLeftCornerSize;
        float cornerSize = cornerSizeTopLeft.getCornerSize(rectF);
        // Exact float comparison: the top-left size is resolved first and each of the others must
        // equal it.
        boolean uniformCornerSize = this.topRightCornerSize.getCornerSize(rectF) == cornerSize && this.bottomLeftCornerSize.getCornerSize(rectF) == cornerSize && this.bottomRightCornerSize.getCornerSize(rectF) == cornerSize;
        boolean roundedCorners = this.topRightCorner instanceof CornerSpec && this.topLeftCorner instanceof CornerSpec && this.bottomRightCorner instanceof CornerSpec && this.bottomLeftCorner instanceof CornerSpec;
        return defaultEdges && uniformCornerSize && roundedCorners;
    }

    /**
     * Each of the twelve builder fields ends up as a reference to this model's own object, not a
     * copy.
     */
    public final Builder toBuilder() {
        Builder builder = new Builder(0);
        builder.topLeftCorner = new CornerSpec();
        builder.topRightCorner = new CornerSpec();
        builder.bottomRightCorner = new CornerSpec();
        builder.bottomLeftCorner = new CornerSpec();
        builder.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        builder.topRightCornerSize = new AbsoluteCornerSize(0.0f);
        builder.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        builder.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        builder.topEdge = new EdgeTreatment();
        builder.rightEdge = new EdgeTreatment();
        builder.bottomEdge = new EdgeTreatment();
        builder.topLeftCorner = this.topLeftCorner;
        builder.topRightCorner = this.topRightCorner;
        builder.bottomRightCorner = this.bottomRightCorner;
        builder.bottomLeftCorner = this.bottomLeftCorner;
        builder.topLeftCornerSize = this.topLeftCornerSize;
        builder.topRightCornerSize = this.topRightCornerSize;
        builder.bottomRightCornerSize = this.bottomRightCornerSize;
        builder.bottomLeftCornerSize = this.bottomLeftCornerSize;
        builder.topEdge = this.topEdge;
        builder.rightEdge = this.rightEdge;
        builder.bottomEdge = this.bottomEdge;
        builder.leftEdge = this.leftEdge;
        return builder;
    }

    /**
     * Leaves every field null; build() uses it and sets all twelve fields right after.
     */
    public ShapeAppearanceModel(int i) {
    }

    /**
     * Mutable mirror of the model's twelve fields, filled directly through its public fields
     * because it has no setters.
     */
    public static final class Builder {
        public EdgeTreatment bottomEdge;
        public CornerSize bottomLeftCornerSize;
        public CornerTreatment bottomLeftCorner;
        public CornerSize bottomRightCornerSize;
        public CornerTreatment bottomRightCorner;
        public EdgeTreatment leftEdge;
        public EdgeTreatment rightEdge;
        public EdgeTreatment topEdge;
        public CornerSize topLeftCornerSize;
        public CornerTreatment topLeftCorner;
        public CornerSize topRightCornerSize;
        public CornerTreatment topRightCorner;

        /**
         * Same defaults as the model's no-argument constructor.
         */
        public Builder() {
            this.topLeftCorner = new CornerSpec();
            this.topRightCorner = new CornerSpec();
            this.bottomRightCorner = new CornerSpec();
            this.bottomLeftCorner = new CornerSpec();
            this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
            this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
            this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
            this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
            this.topEdge = new EdgeTreatment();
            this.rightEdge = new EdgeTreatment();
            this.bottomEdge = new EdgeTreatment();
            this.leftEdge = new EdgeTreatment();
        }

        /**
         * Returns CornerSpec's radius, and -1 as a sentinel for any other corner shape.
         */
        public static float getCornerSizeValue(CornerTreatment pathShape) {
            if (pathShape instanceof CornerSpec) {
                return ((CornerSpec) pathShape).cornerRadius;
            }
            if (pathShape instanceof CutCornerTreatment) {
                // Its size is package-private in Material; the cut treatments made here have none.
                return -1.0f;
            }
            return -1.0f;
        }

        /**
         * The new model takes the builder's current objects, so reassigning a builder field later
         * does not change a model that is already built.
         */
        public final ShapeAppearanceModel build() {
            ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel(0);
            shapeAppearanceModel.topLeftCorner = this.topLeftCorner;
            shapeAppearanceModel.topRightCorner = this.topRightCorner;
            shapeAppearanceModel.bottomRightCorner = this.bottomRightCorner;
            shapeAppearanceModel.bottomLeftCorner = this.bottomLeftCorner;
            shapeAppearanceModel.topLeftCornerSize = this.topLeftCornerSize;
            shapeAppearanceModel.topRightCornerSize = this.topRightCornerSize;
            shapeAppearanceModel.bottomRightCornerSize = this.bottomRightCornerSize;
            shapeAppearanceModel.bottomLeftCornerSize = this.bottomLeftCornerSize;
            shapeAppearanceModel.topEdge = this.topEdge;
            shapeAppearanceModel.rightEdge = this.rightEdge;
            shapeAppearanceModel.bottomEdge = this.bottomEdge;
            shapeAppearanceModel.leftEdge = this.leftEdge;
            return shapeAppearanceModel;
        }

        /**
         * Leaves every field null; toBuilder fills all twelve after calling it.
         */
        public Builder(int i) {
        }
    }
}
