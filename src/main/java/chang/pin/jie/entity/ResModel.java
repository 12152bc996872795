/*
 * Pairs a small icon resource id with a second int, bigIcon, plus an optional rectangle. Depending
 * on the source list, bigIcon holds a second mipmap id, a small index or a color. The Companion
 * builds fixed catalogs on each call: swatch colors, background image pairs looked up by name, and
 * frames with their rectangles. The static methods on the outer class delegate to the single
 * Companion instance, so both call styles return the same contents.
 */
package chang.pin.jie.entity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import chang.pin.jie.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class ResModel {

    /**
     * The only Companion instance, since its constructor is private.
     */
    public static final Companion Companion = new Companion();
    private final int icon;
    /**
     * In frames and background images this is a second mipmap id; in loadColor it is 0, 1, 2 or a
     * color int.
     */
    private final int bigIcon;
    /**
     * width, height, x and y stay 0 unless setSize or a setter is called; of the catalogs, only
     * loadFrame fills them.
     */
    private int width;
    private int height;
    private int x, y;

    public ResModel(int icon, int bigIcon) {
        this.icon = icon;
        this.bigIcon = bigIcon;
    }

    public final int getBigIcon() {
        return this.bigIcon;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns this so a catalog entry can be built and sized in one expression, as loadFrame does.
     */
    public final ResModel setSize(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    /**
     * The Companion's lists as Kotlin callers name them.
     */
    public static ArrayList<ResModel> loadColor() {
        // Each call builds a new list, so callers may change the result without touching later
        // calls.
        return Companion.loadColor();
    }

    public static ArrayList<ResModel> loadBgImages(Context context) {
        return Companion.loadBgImages(context);
    }

    public static ArrayList<ResModel> loadFrame() {
        return Companion.loadFrame();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns 18 ints: 0 followed by the same 17 colors, in the same order, that loadColor
         * lists after its three icon entries, so index k here, for k of 1 or more, matches index k
         * + 2 in loadColor.
         */
        public final ArrayList<Integer> getColorData() {
            ArrayList<Integer> arrayList = new ArrayList<>();
            // Plain 0, apart from the parsed colors, which all carry full alpha and so are
            // negative ints.
            arrayList.add(0);
            arrayList.add(Color.parseColor("#E3C39C"));
            arrayList.add(Color.parseColor("#ECA9AD"));
            arrayList.add(Color.parseColor("#D35F65"));
            arrayList.add(Color.parseColor("#BDA5A6"));
            arrayList.add(Color.parseColor("#A9696C"));
            arrayList.add(Color.parseColor("#FC9392"));
            arrayList.add(Color.parseColor("#73A5A0"));
            arrayList.add(Color.parseColor("#9ACCB1"));
            arrayList.add(Color.parseColor("#73A5A0"));
            arrayList.add(Color.parseColor("#08703B"));
            arrayList.add(Color.parseColor("#798277"));
            arrayList.add(Color.parseColor("#5A7DF6"));
            arrayList.add(Color.parseColor("#B37FEB"));
            arrayList.add(Color.parseColor("#69C0FF"));
            arrayList.add(Color.parseColor("#08979C"));
            arrayList.add(Color.parseColor("#389E0D"));
            arrayList.add(Color.parseColor("#C87B55"));
            return arrayList;
        }

        public final ArrayList<ResModel> loadBgImages(Context context) {
            ArrayList<ResModel> arrayList = new ArrayList<>();
            Resources resources = context.getResources();
            int i = 0;
            // Covers suffixes 0 through 16, giving 17 pairs; i = 3 looks up icon_bg_img3 and
            // icon_bg_img_b3.
            while (i < 17) {
                // Arrays.copyOf only wraps the single argument in a fresh one-element varargs
                // array.
                String format = String.format("icon_bg_img%d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
                // getIdentifier returns 0 when no resource has that name, so a missing image
                // yields an entry with id 0 rather than an error.
                int identifier = resources.getIdentifier(format, "mipmap", context.getPackageName());
                String format2 = String.format("icon_bg_img_b%d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
                arrayList.add(new ResModel(identifier, resources.getIdentifier(format2, "mipmap", context.getPackageName())));
                i++;
            }
            return arrayList;
        }

        /**
         * Returns 20 entries: three icon entries whose bigIcon is 0, 1 or 2, then 17 color entries
         * with icon 0 and the color in bigIcon.
         */
        public final ArrayList<ResModel> loadColor() {
            ArrayList<ResModel> arrayList = new ArrayList<>();
            // These three have a real icon id, while the color entries below have icon 0, which
            // tells the two kinds apart.
            arrayList.add(new ResModel(R.mipmap.icon_none, 0));
            arrayList.add(new ResModel(R.mipmap.icon_img, 1));
            arrayList.add(new ResModel(R.mipmap.icon_colorful, 2));
            // parseColor on a six-digit string sets alpha to 0xFF, so each color int is negative
            // and cannot equal the 0, 1 or 2 above.
            arrayList.add(new ResModel(0, Color.parseColor("#E3C39C")));
            arrayList.add(new ResModel(0, Color.parseColor("#ECA9AD")));
            arrayList.add(new ResModel(0, Color.parseColor("#D35F65")));
            arrayList.add(new ResModel(0, Color.parseColor("#BDA5A6")));
            arrayList.add(new ResModel(0, Color.parseColor("#A9696C")));
            arrayList.add(new ResModel(0, Color.parseColor("#FC9392")));
            arrayList.add(new ResModel(0, Color.parseColor("#73A5A0")));
            arrayList.add(new ResModel(0, Color.parseColor("#9ACCB1")));
            arrayList.add(new ResModel(0, Color.parseColor("#73A5A0")));
            arrayList.add(new ResModel(0, Color.parseColor("#08703B")));
            arrayList.add(new ResModel(0, Color.parseColor("#798277")));
            arrayList.add(new ResModel(0, Color.parseColor("#5A7DF6")));
            arrayList.add(new ResModel(0, Color.parseColor("#B37FEB")));
            arrayList.add(new ResModel(0, Color.parseColor("#69C0FF")));
            arrayList.add(new ResModel(0, Color.parseColor("#08979C")));
            arrayList.add(new ResModel(0, Color.parseColor("#389E0D")));
            arrayList.add(new ResModel(0, Color.parseColor("#C87B55")));
            return arrayList;
        }

        /**
         * Returns 16 frames, each pairing a small and a large mipmap id with x and y of 50 and its
         * own width and height; frame 0 is 1202 by 1403, and frame 13 is the widest at 1871.
         */
        public final ArrayList<ResModel> loadFrame() {
            ArrayList<ResModel> arrayList = new ArrayList<>();
            arrayList.add(new ResModel(R.mipmap.icon_frame0, R.mipmap.icon_frame_b0).setSize(50, 50, 1202, 1403));
            arrayList.add(new ResModel(R.mipmap.icon_frame1, R.mipmap.icon_frame_b1).setSize(50, 50, 1052, 1403));
            arrayList.add(new ResModel(R.mipmap.icon_frame2, R.mipmap.icon_frame_b2).setSize(50, 50, 1403, 1379));
            arrayList.add(new ResModel(R.mipmap.icon_frame3, R.mipmap.icon_frame_b3).setSize(50, 50, 1526, 1379));
            arrayList.add(new ResModel(R.mipmap.icon_frame4, R.mipmap.icon_frame_b4).setSize(50, 50, 1427, 1379));
            arrayList.add(new ResModel(R.mipmap.icon_frame5, R.mipmap.icon_frame_b5).setSize(50, 50, 1010, 1379));
            arrayList.add(new ResModel(R.mipmap.icon_frame6, R.mipmap.icon_frame_b6).setSize(50, 50, 947, 1379));
            arrayList.add(new ResModel(R.mipmap.icon_frame7, R.mipmap.icon_frame_b7).setSize(50, 50, 1013, 1379));
            arrayList.add(new ResModel(R.mipmap.icon_frame8, R.mipmap.icon_frame_b8).setSize(50, 50, 1379, 1379));
            arrayList.add(new ResModel(R.mipmap.icon_frame9, R.mipmap.icon_frame_b9).setSize(50, 50, 1037, 1379));
            arrayList.add(new ResModel(R.mipmap.icon_frame10, R.mipmap.icon_frame_b10).setSize(50, 50, 1181, 1379));
            arrayList.add(new ResModel(R.mipmap.icon_frame11, R.mipmap.icon_frame_b11).setSize(50, 50, 1424, 1379));
            arrayList.add(new ResModel(R.mipmap.icon_frame12, R.mipmap.icon_frame_b12).setSize(50, 50, 1121, 1382));
            arrayList.add(new ResModel(R.mipmap.icon_frame13, R.mipmap.icon_frame_b13).setSize(50, 50, 1871, 1382));
            arrayList.add(new ResModel(R.mipmap.icon_frame14, R.mipmap.icon_frame_b14).setSize(50, 50, 1082, 1421));
            arrayList.add(new ResModel(R.mipmap.icon_frame15, R.mipmap.icon_frame_b15).setSize(50, 50, 1037, 1406));
            return arrayList;
        }
    }
}
