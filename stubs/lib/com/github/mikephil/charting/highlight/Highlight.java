package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart 2.x's Highlight (the library is served only from JitPack): which
 * entry, by x index, a chart shows highlighted.
 */
public class Highlight {
    private final int xIndex;

    public Highlight(int xIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
