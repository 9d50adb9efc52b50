/* Stand-in for the visualisation engine's processors: writes EMF through FreeHEP's EMF writer. */
package com.qualara.vis.processors;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.freehep.graphicsio.emf.EMFGraphics2D;

public class EMFProcessor extends GraphicsProcessor
{
    private final EMFGraphics2D mGraphics;

    public EMFProcessor(Rectangle clip, OutputStream out) throws IOException
    {
        mGraphics = new EMFGraphics2D(out, clip.getSize());
        mGraphics.startExport();
        mGraphics.translate(-clip.x, -clip.y);
    }

    public EMFProcessor(Rectangle clip, String filePath, boolean unused) throws IOException
    {
        this(clip, new FileOutputStream(filePath));
    }

    @Override
    public Graphics2D getGraphics2D()
    {
        return mGraphics;
    }

    /** Writes the trailer and closes the stream. */
    @Override
    public void finish() throws IOException
    {
        mGraphics.endExport();
    }
}
