/*
 * Keeps a private master palette and a public working copy; cloning means writes into colors never
 * reach PALETTE, so initColors can always restore the 22 entries.
 */
package unnamed;

/**
 * The colour list every colour adapter shows. colors is filled where it is declared, so it can be
 * read before initColors() runs; initColors() puts the palette back.
 */
public class ColorPalette {

    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFF607D8B, 0xFFF44336, 0xFFE91E63, 0xFFFF08E8,
            0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688,
            0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722,
            0xFF795548
    };

    public static int[] colors = PALETTE.clone();

    public static void initColors() {
        colors = PALETTE.clone();
    }
}
