/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.external;

import java.text.DateFormat;

public interface ITreeDateSettings
{
    void setDurationFormat(DateFormat format);

    void setDurationFormat(String varName, DateFormat format);

    void setDateFormat(DateFormat format);

    void setDateFormat(String varName, DateFormat format);
}
