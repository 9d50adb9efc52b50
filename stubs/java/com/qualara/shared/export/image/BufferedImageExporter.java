/* Stand-in for the host's bitmap exporter: writes PNG, JPG or BMP through ImageIO. */
package com.qualara.shared.export.image;

import com.qualara.shared.export.IExportOptions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class BufferedImageExporter
{
    /** Writes the image to out; JPG and BMP get a copy without alpha, laid on white. The stream is left open. */
    public static void export(BufferedImage image, OutputStream out, IExportOptions.ExportGraphicType type) throws IOException
    {
        BufferedImage img = image;

        if (type != IExportOptions.ExportGraphicType.PNG && image.getColorModel().hasAlpha())
        {
            img = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }

        if (!ImageIO.write(img, type.name().toLowerCase(), out))
        {
            throw new IOException("No image writer for " + type);
        }
    }
}
