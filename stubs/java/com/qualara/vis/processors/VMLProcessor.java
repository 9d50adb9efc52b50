/* Stand-in for the visualisation engine's VML processor: no available library writes VML, so this writes an HTML page holding the drawing as an embedded PNG. */
package com.qualara.vis.processors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

public class VMLProcessor extends GraphicsProcessor
{
    private final OutputStream mOut;
    private BufferedImage mImage = null;
    private Graphics2D mGraphics = null;

    /** The two flags and the patterns URL only matter to real VML output and are not used here. */
    public VMLProcessor(OutputStream out, boolean a, boolean b, String patternsUrl)
    {
        mOut = out;
    }

    @Override
    public void start(Dimension pageSize) throws IOException
    {
        if (mGraphics != null)
        {
            return;
        }

        mImage = new BufferedImage(Math.max(1, pageSize.width), Math.max(1, pageSize.height), BufferedImage.TYPE_INT_RGB);
        mGraphics = mImage.createGraphics();
        mGraphics.setColor(Color.WHITE);
        mGraphics.fillRect(0, 0, mImage.getWidth(), mImage.getHeight());
    }

    @Override
    public Graphics2D getGraphics2D()
    {
        return mGraphics;
    }

    /** Writes the page and closes the stream. */
    @Override
    public void finish() throws IOException
    {
        mGraphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(mImage, "png", png);
        String html = "<!-- Stand-in for VML output: the drawing as an embedded PNG image. -->\n<html><body>\n<img width=\""
                + mImage.getWidth() + "\" height=\"" + mImage.getHeight() + "\" src=\"data:image/png;base64,"
                + Base64.getEncoder().encodeToString(png.toByteArray()) + "\">\n</body></html>\n";
        mOut.write(html.getBytes(StandardCharsets.UTF_8));
        mOut.close();
    }
}
