/*
 * ConstraintLayout that places its children on circles around a center view inflated from its own
 * layout, over a fully rounded white background. Adding or removing a child posts a rearrangement
 * to the view's handler. arrangeChildren then groups the children by a level tag and spreads each
 * group evenly around the center using circular constraints.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RelativeCornerSize;

import com.melbetra.iptv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RadialViewGroup extends ConstraintLayout {
    /**
     * Outer circle radius in pixels, from the materialCircleRadius attribute, or 0 when that is
     * absent.
     */
    public int radius;
    public final MaterialShapeDrawable shapeDrawable;
    public final Runnable updateTask;

    public RadialViewGroup(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override // android.view.ViewGroup
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // ConstraintSet keys constraints by id, so a child without an id gets a generated one
        // before it can be placed.
        if (child.getId() == View.NO_ID) {
            child.setId(ViewCompat.generateViewId());
        }
        queueUpdateTask();
    }

    public void arrangeChildren() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        HashMap map = new HashMap();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            // The center view and children tagged "skip" keep whatever their own constraints give
            // them; untagged children join level 1.
            if (childAt.getId() != R.id.circle_center && !"skip".equals(childAt.getTag())) {
                Integer level = (Integer) childAt.getTag(R.id.material_clock_level);
                if (level == null) {
                    level = 1;
                }
                if (!map.containsKey(level)) {
                    map.put(level, new ArrayList());
                }
                ((List) map.get(level)).add(childAt);
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            List<View> list = (List) entry.getValue();
            // Level 2 sits at 0.66 of the radius, rounded, so a radius of 100 gives 66; every
            // other level uses the full radius.
            int round = ((Integer) entry.getKey()).intValue() == 2 ? Math.round(this.radius * 0.66f) : this.radius;
            float f = 0.0f;
            for (View view : list) {
                int id = view.getId();
                constraintSet.constrainCircle(id, R.id.circle_center, round, f);
                // Angles step by 360 over the group size, starting at 0, so four children get 0,
                // 90, 180 and 270 degrees. Each level is spaced on its own, so the HashMap
                // iteration order does not matter.
                f += 360.0f / list.size();
            }
        }
        constraintSet.applyTo(this);
        setConstraintSet(null);
        requestLayout();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Children present after inflation are arranged here, because the view has no handler to
        // post to before it is attached.
        arrangeChildren();
    }

    @Override // android.view.ViewGroup
    public final void onViewRemoved(View view) {
        super.onViewRemoved(view);
        queueUpdateTask();
    }

    @Override // android.view.View
    public final void setBackgroundColor(int color) {
        // Tints the round shape drawable instead of replacing the background, so the circular
        // outline stays.
        this.shapeDrawable.setFillColor(ColorStateList.valueOf(color));
    }

    private void queueUpdateTask() {
        // The handler is null while the view is not attached, and then nothing is queued. This
        // also covers the addView calls made by inflation in the constructor, which happen before
        // updateTask is assigned.
        Handler handler = getHandler();
        if (handler != null) {
            Runnable childrenUpdateTask = this.updateTask;
            // Removing any pending run first means several adds or removes in one pass lead to a
            // single rearrangement.
            handler.removeCallbacks(childrenUpdateTask);
            handler.post(childrenUpdateTask);
        }
    }

    public RadialViewGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.material_radial_view_group, this);
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable();
        this.shapeDrawable = materialShapeDrawable;
        // A relative size of 0.5 on every corner fully rounds the shorter side, which makes a
        // circle when the view is square.
        RelativeCornerSize relativeCornerSize = new RelativeCornerSize(0.5f);
        com.google.android.material.shape.ShapeAppearanceModel.Builder shapeAppearanceModelBuilder = materialShapeDrawable.getShapeAppearanceModel().toBuilder();
        shapeAppearanceModelBuilder.setTopLeftCornerSize(relativeCornerSize);
        shapeAppearanceModelBuilder.setTopRightCornerSize(relativeCornerSize);
        shapeAppearanceModelBuilder.setBottomRightCornerSize(relativeCornerSize);
        shapeAppearanceModelBuilder.setBottomLeftCornerSize(relativeCornerSize);
        materialShapeDrawable.setShapeAppearanceModel(shapeAppearanceModelBuilder.build());
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
        ViewCompat.setBackground(this, materialShapeDrawable);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.RadialViewGroup, defStyleAttr, 0);
        this.radius = obtainStyledAttributes.getDimensionPixelSize(R.styleable.RadialViewGroup_materialCircleRadius, 0);
        this.updateTask = this::arrangeChildren;
        obtainStyledAttributes.recycle();
    }
}
