/* Stand-in for the visualisation engine's processors. */
package com.qualara.vis.processors;

public class EMFProcessor extends GraphicsProcessor
{
    public EMFProcessor(java.awt.Rectangle clip, java.io.OutputStream out) throws java.io.IOException
    {
    }

    public EMFProcessor(java.awt.Rectangle clip, String filePath, boolean unused) throws java.io.IOException
    {
    }

    @Override
    public java.awt.Graphics2D getGraphics2D()
    {
        throw new UnsupportedOperationException();
    }
}
