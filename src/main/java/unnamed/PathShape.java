package unnamed;

import com.google.android.material.shape.CornerTreatment;

/**
 * Material's CornerTreatment under the name CornerSpec extends.
 */
public class PathShape extends CornerTreatment {
}
