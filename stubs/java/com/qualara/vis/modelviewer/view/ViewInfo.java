/* Stand-in for the host's model-visualisation engine: the description of one view. */
package com.qualara.vis.modelviewer.view;

public class ViewInfo
{
    private final String mName;

    public ViewInfo(String name)
    {
        mName = name;
    }

    public String getName()
    {
        return mName;
    }
}
