/* Stand-in for the visualisation engine's processors. */
package com.qualara.vis.processors;

public class VMLProcessor extends GraphicsProcessor
{
    public VMLProcessor(java.io.OutputStream out, boolean a, boolean b, String patternsUrl)
    {
    }

    @Override
    public java.awt.Graphics2D getGraphics2D()
    {
        throw new UnsupportedOperationException();
    }
}
