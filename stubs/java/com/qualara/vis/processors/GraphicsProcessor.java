/* Stand-in for the visualisation engine's processors: the common type that hands out the Graphics2D to draw on. */
package com.qualara.vis.processors;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.IOException;

public abstract class GraphicsProcessor
{
    public void start(Dimension pageSize) throws IOException
    {
    }

    public abstract Graphics2D getGraphics2D();

    public void finish() throws IOException
    {
    }
}
