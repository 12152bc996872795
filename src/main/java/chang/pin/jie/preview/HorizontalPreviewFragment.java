/*
 * Joins the pictures left to right by returning true from isHorizontal; the factory builds an
 * instance with the paths stored in its arguments.
 */
package chang.pin.jie.preview;

import java.util.ArrayList;

/**
 * The pictures side by side.
 */
public class HorizontalPreviewFragment extends SaveFragment {
    public static final Factory factory = new Factory();

    public static final class Factory {
        public HorizontalPreviewFragment newInstance(ArrayList<String> paths) {
            return withPaths(new HorizontalPreviewFragment(), paths);
        }
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
