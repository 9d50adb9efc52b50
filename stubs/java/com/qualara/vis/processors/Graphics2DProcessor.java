/* Stand-in for the visualisation engine's processors: draws onto a given Graphics2D. */
package com.qualara.vis.processors;

import java.awt.Graphics2D;

public class Graphics2DProcessor extends GraphicsProcessor
{
    private final Graphics2D mGraphics;

    public Graphics2DProcessor(Graphics2D g)
    {
        mGraphics = g;
    }

    @Override
    public Graphics2D getGraphics2D()
    {
        return mGraphics;
    }
}
