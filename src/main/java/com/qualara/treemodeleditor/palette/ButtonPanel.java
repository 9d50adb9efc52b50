package com.qualara.treemodeleditor.palette;

import javax.swing.JButton;
import javax.swing.JPanel;

class ButtonPanel extends JPanel
{
    JButton mApplyButton = new JButton();

    ButtonPanel(TreePalette palette)
    {
    }

    String getCloseOrCancelId()
    {
        return "Palette_Close_Action";
    }

    void onAction(String id)
    {
    }

    void setModifiedState(boolean modified)
    {
    }
}
