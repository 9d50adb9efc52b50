package com.qualara.treemodeleditor.toolbar;

import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Tool bar UI whose tool bar can be docked on any side of its container.
 */
public class MultiDockToolBarUI extends BasicToolBarUI
{
    public MultiDockToolBarUI()
    {
    }
}
