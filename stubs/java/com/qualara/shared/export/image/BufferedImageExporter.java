/* Stand-in for the host's bitmap exporter. */
package com.qualara.shared.export.image;

import com.qualara.shared.export.IExportOptions;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public class BufferedImageExporter
{
    public static void export(BufferedImage image, OutputStream out, IExportOptions.ExportGraphicType type) throws IOException
    {
    }
}
