package chang.pin.jie.view;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit history that can be stepped back to the untouched state and forward again; a new step drops
 * the steps after the current one.
 */
public class StackUtil<T> {
    private final List<T> steps = new ArrayList<>();
    /** The step shown now; -1 is the untouched state. */
    private int current = -1;

    public void add(T step) {
        while (steps.size() > current + 1) steps.remove(steps.size() - 1);
        steps.add(step);
        current = steps.size() - 1;
    }

    /** Steps back; the step now shown, or null at the untouched state. */
    public T backStep() {
        if (current >= 0) current--;
        return current >= 0 ? steps.get(current) : null;
    }

    /** Steps forward; the step now shown, or null when there is none after it. */
    public T nextStep() {
        if (current >= steps.size() - 1) return null;
        return steps.get(++current);
    }

    /** Whether another step back (back true) or forward (back false) is possible. */
    public boolean hasPreOrNext(boolean back) {
        return back ? current >= 0 : current < steps.size() - 1;
    }

    public boolean hasAddOperate() {
        return !steps.isEmpty();
    }
}
