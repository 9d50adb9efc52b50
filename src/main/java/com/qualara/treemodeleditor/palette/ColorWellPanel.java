package com.qualara.treemodeleditor.palette;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

class ColorWellPanel extends JPanel
{
    ColorWellPanel()
    {
    }

    void setDefaultColorWell()
    {
    }

    void applyColorPreferences(Color[] colors)
    {
    }

    JToggleButton[] getColorWellButtons()
    {
        return new JToggleButton[0];
    }
}
