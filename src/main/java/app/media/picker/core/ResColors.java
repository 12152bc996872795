package app.media.picker.core;

import chang.pin.jie.R;

/** The picker's colours: b leaves the audio icon untinted, c rings the order number. */
public final class ResColors {
    public static final int b = R.color.picker_no_tint;
    public static final int c = R.color.colorAccent;
}
