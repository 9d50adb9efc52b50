/* Stand-in for the rules library: how generated rules are wrapped to a width in pixels of a font. */
package com.qualara.tree.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.util.Locale;

public class TextWrappingSpecs
{
    private final int mWidth;
    private final FontMetrics mMetrics;

    public TextWrappingSpecs(Font font, int width, Locale locale, FontRenderContext frc, FontMetrics metrics)
    {
        mWidth = width;
        mMetrics = metrics;
    }

    /** How many characters of the font fit in the width (the font is taken as fixed-pitch). */
    public int getColumns()
    {
        return Math.max(1, mWidth / Math.max(1, mMetrics.charWidth('m')));
    }
}
