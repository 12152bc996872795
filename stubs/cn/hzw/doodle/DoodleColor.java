// Stand-in for Doodle (cn.hzw.doodle, not served): a paint colour.
package cn.hzw.doodle;

public class DoodleColor {
    final int color;

    public DoodleColor(int color) {
        this.color = color;
    }
}
