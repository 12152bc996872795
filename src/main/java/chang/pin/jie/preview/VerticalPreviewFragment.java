/*
 * Stacks the pictures top to bottom by returning false from isHorizontal; the factory stores the
 * paths in the new fragment's arguments.
 */
package chang.pin.jie.preview;

import java.util.ArrayList;

/**
 * The pictures stacked.
 */
public class VerticalPreviewFragment extends SaveFragment {
    public static final Factory factory = new Factory();

    public static final class Factory {
        public VerticalPreviewFragment newInstance(ArrayList<String> paths) {
            return withPaths(new VerticalPreviewFragment(), paths);
        }
    }

    @Override
    protected boolean isHorizontal() {
        return false;
    }
}
