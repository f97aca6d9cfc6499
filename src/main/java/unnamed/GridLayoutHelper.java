package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GridLayoutHelper {
    public Callback callback;
    public IntRingBuffer[] lanes;
    /**
     * -1 means nothing is laid out. Checks treat a negative endIndex as empty.
     */
    public int startIndex = -1;
    public int endIndex = -1;
    public int lastIndex = -1;
    public int spacing;
    public boolean reverse;
    public int laneCount;
    public final Object[] tempArray = new Object[1];

    public interface Callback {
    }

    public static class SpanInfo {
        public final int start;

        public SpanInfo(int start) {
            this.start = start;
        }
    }

    public final boolean fillToEnd() {
        // Passes the most distant target for the direction, so no position bound stops the fill.
        return fill(this.reverse ? Integer.MAX_VALUE : Integer.MIN_VALUE, true);
    }

    public abstract int findLast(boolean z, int index, int[] out);

    public abstract int findFirst(boolean z, int index, int[] out);

    /**
     * Always false when nothing is laid out. Spacing widens the check, and reverse swaps which
     * edge is tested.
     */
    public final boolean isBeyondStart(int position) {
        if (this.endIndex < 0) {
            return false;
        }
        return this.reverse ? findStart(true, null) <= position + this.spacing : findEnd(false, null) >= position - this.spacing;
    }

    public final boolean isBeyondEnd(int position) {
        if (this.endIndex < 0) {
            return false;
        }
        return this.reverse ? findEnd(false, null) >= position - this.spacing : findStart(true, null) <= position + this.spacing;
    }

    public abstract boolean fill(int targetPos, boolean forward);

    public abstract IntRingBuffer[] assignLanes(int start, int end);

    public abstract boolean fillLane(int position, boolean forward);

    public abstract SpanInfo getLaneInfo(int index);

    public final int findEnd(boolean z, int[] out) {
        // Reverse swaps which stored index counts as the end; findStart mirrors it.
        return findFirst(z, this.reverse ? this.startIndex : this.endIndex, out);
    }

    public final int findStart(boolean z, int[] out) {
        return findLast(z, this.reverse ? this.endIndex : this.startIndex, out);
    }

    public void onLayoutChunk(int x, int y, RecyclerView.LayoutManager.LayoutPrefetchRegistry registry) {
    }

    /**
     * The count must be positive. An unchanged count keeps the lanes, and any change discards
     * every lane buffer.
     */
    public final void setLaneCount(int count) {
        if (count <= 0) {
            throw new IllegalArgumentException();
        }
        if (this.laneCount == count) {
            return;
        }
        this.laneCount = count;
        this.lanes = new IntRingBuffer[count];
        for (int lane = 0; lane < this.laneCount; lane++) {
            this.lanes[lane] = new IntRingBuffer();
        }
    }

    /**
     * Drops items from index onward. With start 3 and end 10, index 6 leaves end 5. Index 2
     * empties both to -1 and records lastIndex 2.
     */
    public void invalidateFrom(int index) {
        if (index < 0) {
            return;
        }
        if (this.endIndex < 0) {
            return;
        }
        if (this.endIndex >= index) {
            this.endIndex = index - 1;
        }
        if (this.endIndex < this.startIndex) {
            this.endIndex = -1;
            this.startIndex = -1;
        }
        if (this.startIndex < 0) {
            this.lastIndex = index;
        }
    }
}
