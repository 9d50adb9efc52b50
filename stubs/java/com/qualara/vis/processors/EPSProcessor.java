/* Stand-in for the visualisation engine's processors. */
package com.qualara.vis.processors;

public class EPSProcessor extends GraphicsProcessor
{
    public EPSProcessor(java.io.OutputStream out)
    {
    }

    public void setParameter(String key, String value)
    {
    }

    @Override
    public java.awt.Graphics2D getGraphics2D()
    {
        throw new UnsupportedOperationException();
    }
}
