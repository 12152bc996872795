/*
 * Holds one public array of thirteen int values, listed in ascending order.
 */
package chang.pin.jie;

public final class StyleableIds {
  public static final int[] attributeIds = { 0x7f040087, 0x7f04009a, 0x7f040101, 0x7f04013f, 0x7f04015c, 0x7f04018f, 0x7f0401cc, 0x7f040481, 0x7f040482, 0x7f0404ca, 0x7f0404cb, 0x7f0404ce, 0x7f0405c7 };
}
