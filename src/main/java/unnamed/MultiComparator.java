package unnamed;

import androidx.media3.exoplayer.dash.BaseUrlExclusionList;
import androidx.media3.exoplayer.dash.manifest.BaseUrl;
import androidx.media3.extractor.metadata.mp4.SlowMotionData;

import java.util.Comparator;

/**
 * Kind selects the element type: 0 byte arrays, 1 BaseUrl, anything else SlowMotionData.Segment.
 * Mismatched elements fail the cast.
 */
public final class MultiComparator implements Comparator {
    public final int kind;

    public MultiComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                byte[] left = (byte[]) first;
                byte[] right = (byte[]) second;
                // Length decides first, so {9} sorts before {1, 2}. Lengths are never negative, so
                // the subtraction cannot overflow.
                if (left.length != right.length) {
                    return left.length - right.length;
                }
                for (int i = 0; i < left.length; i++) {
                    byte leftByte = left[i];
                    byte rightByte = right[i];
                    if (leftByte != rightByte) {
                        // Bytes compare as signed: 0x80 (-128) sorts before 0x7F (127).
                        return leftByte - rightByte;
                    }
                }
                return 0;
            case 1:
                // BaseUrlExclusionList's own comparison is private: priority, then service location.
                BaseUrl firstUrl = (BaseUrl) first;
                BaseUrl secondUrl = (BaseUrl) second;
                int byPriority = Integer.compare(firstUrl.priority, secondUrl.priority);
                return byPriority != 0 ? byPriority : firstUrl.serviceLocation.compareTo(secondUrl.serviceLocation);
            default:
                return SlowMotionData.Segment.BY_START_THEN_END_THEN_DIVISOR.compare((SlowMotionData.Segment) first, (SlowMotionData.Segment) second);
        }
    }
}
