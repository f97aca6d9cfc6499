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
                return BaseUrlExclusionList.a((BaseUrl) first, (BaseUrl) second);
            default:
                return SlowMotionData.Segment.k((SlowMotionData.Segment) first, (SlowMotionData.Segment) second);
        }
    }
}
