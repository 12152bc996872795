/*
 * Holds a single public compile-time int constant that other classes read by name.
 */
package androidx.lifecycle.z;

public final class a {
  public static final int a = 0x7f09039c;
}
