/* Stand-in for the host's model-visualisation engine: one visualization, drawn as a plain titled table. */
package com.qualara.vis;

import com.qualara.vis.processors.GraphicsProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

public class Visualization
{
    private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 12);
    private static final Font TITLE_FONT = FONT.deriveFont(Font.BOLD, 14f);
    private static final int PAD = 6;
    private static final FontRenderContext FRC = new FontRenderContext(null, true, false);

    private final String mTitle;
    private final List<String[]> mRows;

    /** rows: the column headers first, then one array per table row. */
    public Visualization(String title, List<String[]> rows)
    {
        mTitle = title;
        mRows = rows;
    }

    /** Starts the processor at the table's size, draws on its graphics and finishes it. */
    public void runProcessor(GraphicsProcessor processor) throws IOException
    {
        processor.start(new Dimension(getOutputWidth(FRC), getOutputHeight(FRC)));
        draw(processor.getGraphics2D());
        processor.finish();
    }

    public int getOutputWidth(FontRenderContext frc)
    {
        int width = 0;

        for (int w : columnWidths(frc))
        {
            width += w;
        }

        return Math.max(width, textWidth(TITLE_FONT, mTitle, frc) + 2 * PAD) + 1;
    }

    public int getOutputHeight(FontRenderContext frc)
    {
        return lineHeight(TITLE_FONT, frc) + 2 * PAD + mRows.size() * (lineHeight(FONT, frc) + 2 * PAD) + 1;
    }

    public BufferedImage makeImage()
    {
        BufferedImage image = new BufferedImage(getOutputWidth(FRC), getOutputHeight(FRC), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        draw(g);
        g.dispose();

        return image;
    }

    private void draw(Graphics2D g)
    {
        FontRenderContext frc = g.getFontRenderContext();
        int[] widths = columnWidths(frc);
        int rowHeight = lineHeight(FONT, frc) + 2 * PAD;
        int y = lineHeight(TITLE_FONT, frc) + 2 * PAD;

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getOutputWidth(frc), getOutputHeight(frc));
        g.setColor(Color.BLACK);
        g.setFont(TITLE_FONT);
        g.drawString(mTitle, PAD, PAD + TITLE_FONT.getLineMetrics(mTitle, frc).getAscent());
        g.setFont(FONT);
        float ascent = FONT.getLineMetrics("Ag", frc).getAscent();

        for (int r = 0; r < mRows.size(); r++, y += rowHeight)
        {
            int x = 0;

            for (int c = 0; c < widths.length; x += widths[c++])
            {
                if (r == 0)
                {
                    g.setColor(Color.LIGHT_GRAY);
                    g.fillRect(x, y, widths[c], rowHeight);
                }
                g.setColor(Color.BLACK);
                g.drawRect(x, y, widths[c], rowHeight);
                g.drawString(mRows.get(r)[c], x + PAD, y + PAD + ascent);
            }
        }
    }

    private int[] columnWidths(FontRenderContext frc)
    {
        int[] widths = new int[mRows.get(0).length];

        for (String[] row : mRows)
        {
            for (int c = 0; c < widths.length; c++)
            {
                widths[c] = Math.max(widths[c], textWidth(FONT, row[c], frc) + 2 * PAD);
            }
        }

        return widths;
    }

    private static int textWidth(Font font, String text, FontRenderContext frc)
    {
        return (int) Math.ceil(font.getStringBounds(text, frc).getWidth());
    }

    private static int lineHeight(Font font, FontRenderContext frc)
    {
        return (int) Math.ceil(font.getLineMetrics("Ag", frc).getHeight());
    }
}
