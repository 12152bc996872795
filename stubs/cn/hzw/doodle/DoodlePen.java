// Stand-in for Doodle (cn.hzw.doodle, not served): the pens.
package cn.hzw.doodle;

public enum DoodlePen {
    BRUSH, MOSAIC, ERASER
}
