/* Stand-in for the rules library: how generated rules are wrapped. */
package com.qualara.tree.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.util.Locale;

public class TextWrappingSpecs
{
    public TextWrappingSpecs(Font font, int width, Locale locale, FontRenderContext frc, FontMetrics metrics)
    {
    }
}
