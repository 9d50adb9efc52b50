/* Stand-in for the tree viewer: colours and font of the accessible tree map. */
package com.qualara.modelviewer.treeviewer.panel.external;

import java.awt.Color;
import java.awt.Font;

public class TreeMapDisplaySettings
{
    private Color mTreeBackground = Color.white;
    private Color mNodeBackground = Color.white;
    private Color mForeground = Color.black;
    private Font mFont = new Font("SansSerif", Font.PLAIN, 12);

    public void setTreeBackgroundColor(Color c) { mTreeBackground = c; }

    public Color getTreeBackgroundColor() { return mTreeBackground; }

    public void setNodeBackgroundColor(Color c) { mNodeBackground = c; }

    public Color getNodeBackgroundColor() { return mNodeBackground; }

    public void setForegroundColor(Color c) { mForeground = c; }

    public Color getForegroundColor() { return mForeground; }

    public void setFont(Font f) { mFont = f; }

    public Font getFont() { return mFont; }
}
