package app.media.picker.core;

import chang.pin.jie.R;

/** The picker's layouts: a is its screen, b its row. */
public final class ResLayouts {
    public static final int a = R.layout.picker_activity;
    public static final int b = R.layout.picker_item;
}
