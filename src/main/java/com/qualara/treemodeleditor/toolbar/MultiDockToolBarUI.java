package com.qualara.treemodeleditor.toolbar;

import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Tool bar UI for tool bars that sit side by side in a flow of tool bars (a MyFlowLayout panel)
 * instead of on one side of a BorderLayout: the tool bar floats and docks back like a basic
 * one, but docked it always stays horizontal, wherever it is dropped on the panel.
 */
public class MultiDockToolBarUI extends BasicToolBarUI
{
    public MultiDockToolBarUI()
    {
    }

    public void setOrientation(int orientation)
    {
        // Docked, any requested orientation becomes horizontal. Floating, the request is kept.
        super.setOrientation(isFloating() ? orientation : JToolBar.HORIZONTAL);
    }
}
