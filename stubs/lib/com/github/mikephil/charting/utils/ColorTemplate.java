package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart 2.x's ColorTemplate (the library is served only from JitPack): the
 * five palettes the app strings together for its pie slices, plus holo blue. The colours are this
 * stand-in's own choice.
 */
public class ColorTemplate {
    public static final int[] VORDIPLOM = {0xFF9CCC65, 0xFFFFEE58, 0xFFFFB74D, 0xFF4FC3F7, 0xFFF06292};
    public static final int[] JOYFUL = {0xFFE57373, 0xFFFFD54F, 0xFF81C784, 0xFF64B5F6, 0xFFBA68C8};
    public static final int[] COLORFUL = {0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFFBC02D, 0xFF7B1FA2};
    public static final int[] LIBERTY = {0xFF80CBC4, 0xFF4DB6AC, 0xFF26A69A, 0xFF00897B, 0xFF00695C};
    public static final int[] PASTEL = {0xFFB39DDB, 0xFF90CAF9, 0xFFA5D6A7, 0xFFFFE082, 0xFFFFAB91};

    /** Android's holo blue. */
    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
