/* Stand-in for the host's model-visualisation engine. */
package com.qualara.vis.modelviewer.view;

public class ViewInfo
{
    public String getName()
    {
        return null;
    }
}
