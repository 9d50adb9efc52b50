/* Stand-in for the host's model-visualisation engine. */
package com.qualara.vis;

import com.qualara.vis.processors.GraphicsProcessor;

import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;

public class Visualization
{
    public void runProcessor(GraphicsProcessor processor) throws Exception
    {
    }

    public int getOutputWidth(FontRenderContext frc)
    {
        return 0;
    }

    public int getOutputHeight(FontRenderContext frc)
    {
        return 0;
    }

    public BufferedImage makeImage()
    {
        return null;
    }
}
