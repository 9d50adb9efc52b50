/* Stand-in for the visualisation engine's processors: writes EPS through FreeHEP's PostScript writer. */
package com.qualara.vis.processors;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ps.EPSGraphics2D;

public class EPSProcessor extends GraphicsProcessor
{
    private final OutputStream mOut;
    private double mScale = 1.0;
    private String mCreator = null;
    private EPSGraphics2D mGraphics = null;

    public EPSProcessor(OutputStream out)
    {
        mOut = out;
    }

    /** Keys "scale" (a number, applied to the page size and the drawing) and "creator" (the %%Creator text). */
    public void setParameter(String key, String value)
    {
        if ("scale".equals(key))
        {
            mScale = Double.parseDouble(value);
        }
        else if ("creator".equals(key))
        {
            mCreator = value;
        }
    }

    /** Opens the EPS page (pageSize times the scale) and writes the header; later calls do nothing. */
    @Override
    public void start(Dimension pageSize) throws IOException
    {
        if (mGraphics != null)
        {
            return;
        }

        Dimension page = new Dimension((int) Math.ceil(pageSize.width * mScale), (int) Math.ceil(pageSize.height * mScale));
        mGraphics = new EPSGraphics2D(mOut, page);
        // A custom page of the drawing's size, so the BoundingBox is the page and not a centred box on FreeHEP's default page.
        Properties props = new Properties();
        props.setProperty(EPSGraphics2D.PAGE_SIZE, EPSGraphics2D.CUSTOM_PAGE_SIZE);
        UserProperties.setProperty(props, EPSGraphics2D.CUSTOM_PAGE_SIZE, page);
        props.setProperty(EPSGraphics2D.FIT_TO_PAGE, "false");
        props.setProperty(EPSGraphics2D.PAGE_MARGINS, "0, 0, 0, 0");
        mGraphics.setProperties(props);

        if (mCreator != null)
        {
            mGraphics.setCreator(mCreator);
        }

        mGraphics.startExport();
        mGraphics.scale(mScale, mScale);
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
