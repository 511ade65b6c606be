/*
 * Ten choosable colours by index: red, orange, yellow, green, cyan, blue, magenta, white, grey,
 * black.
 */
package widget;

import android.graphics.Color;

/**
 * The colours to choose from.
 */
public class Palette {

    public static final int[] COLORS = { Color.RED, Color.rgb(255, 128, 0), Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE, Color.GRAY, Color.BLACK };
}
