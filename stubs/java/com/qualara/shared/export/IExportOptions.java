/* Stand-in for the host's export options. */
package com.qualara.shared.export;

public interface IExportOptions
{
    enum ExportGraphicType { BMP, JPG, PNG }
}
