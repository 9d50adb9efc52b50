package com.qualara.treemodeleditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A one pixel line along the bottom of a menu bar, in the shadow color.
 */
public class ThinMenuBarBorder extends AbstractBorder {
    private Color shadow;

    public ThinMenuBarBorder(Color shadow) {
	this.shadow = shadow;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	g.setColor(shadow);
	// Draws on the last row of the area, the one row the bottom inset reserves, so content never
	// covers the line.
	g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }

    /**
     * Fills in and returns the Insets passed in: 1 at the bottom, 0 elsewhere.
     */
    public Insets getBorderInsets(Component c, Insets ins) {
	ins.top = ins.left = ins.right = 0;
	ins.bottom = 1;
	return ins;
    }
}
