package rca.rc.zalriria.host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * ViewAnimator (ViewFlipper, the marquees) as on a device: Robolectric's own shadow keeps the shown
 * child itself and divides by the child count, so a flipper that flips before its words come
 * (the venue header's search marquee) throws; with this shadow the framework's code runs.
 * Registered for every test and the start in robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class DeviceViewAnimator extends ShadowViewGroup {
}
