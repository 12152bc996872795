/*
 * Exposes seven view ids from the app's R class as constants, each aliasing one id of the picker
 * row layout.
 */
package app.media.picker.core;

import chang.pin.jie.R;

/** The picker row's views. */
public final class ResIds {
    public static final int b = R.id.picker_long_hint;
    public static final int d = R.id.picker_check;
    public static final int e = R.id.picker_check_parent;
    public static final int f = R.id.picker_image;
    public static final int g = R.id.picker_duration;
    public static final int l = R.id.picker_num;
    public static final int m = R.id.picker_click_num;
}
