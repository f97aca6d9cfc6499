/*
 * Sets a spatialization behavior on an AudioAttributes.Builder, passing the given value through
 * unchanged in one static call.
 */
package unnamed;

import android.media.AudioAttributes;

public final class AudioAttributesHelper {
    public static void setSpatializationBehavior(AudioAttributes.Builder builder, int spatializationBehavior) {
        builder.setSpatializationBehavior(spatializationBehavior);
    }
}
