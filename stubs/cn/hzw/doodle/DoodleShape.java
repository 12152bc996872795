// Stand-in for Doodle (cn.hzw.doodle, not served): the stroke shapes.
package cn.hzw.doodle;

public enum DoodleShape {
    HAND_WRITE
}
