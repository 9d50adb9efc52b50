/* Stand-in for the host toolkit's tool-bar border. */
package com.qualara.uitools.toolbar;

import java.awt.Color;

import javax.swing.border.BevelBorder;

public class RaisedToolBarBorder extends BevelBorder
{
    public RaisedToolBarBorder(Color shadow, Color highlight)
    {
        super(RAISED, highlight, shadow);
    }
}
