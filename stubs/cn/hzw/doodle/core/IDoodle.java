// Stand-in for Doodle (cn.hzw.doodle, not served): the doodle surface.
package cn.hzw.doodle.core;

public interface IDoodle {
}
