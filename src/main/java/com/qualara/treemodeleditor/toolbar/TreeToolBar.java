package com.qualara.treemodeleditor.toolbar;

import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.display.TreeDisplay;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JToolBar;

public class TreeToolBar extends JToolBar
{
    public TreeToolBar(TreeEditor editor)
    {
    }

    public void setupFormatToolbar(JPanel north)
    {
        north.add(this);
    }

    public void setItemState(String actionId, boolean selected)
    {
    }

    public void setToolbarState(TreeDisplay display)
    {
    }

    public void setToolItemColors()
    {
    }

    public void setZoomValue(int percent)
    {
    }

    public void notifyAttrChange(int flags)
    {
    }

    public void updateColorWellColor(int index, Color color)
    {
    }

    public void showLargeButton(boolean large)
    {
    }
}
