package com.qualara.treemodeleditor.toolbar;

import com.qualara.uitools.drop_menu_button.DropButtonDrawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * This class is an implementation of DropButtonDrawer which draws a fill 
 * rectangular on the button face.  This class can also handle transparency.
 * For a transparent color the FillButtonDrawer still fills the rectangle and 
 * draws a red line also to indicate that the current color is a transparent 
 * color. 
 *
 */
public class FillButtonDrawer implements DropButtonDrawer
{
	
    /**
     * This method draws a fill rectangular on the button face.
     * 
     *  @param g - the graphics
     *  @param r - the rectangle for the drop-down button
     *  @param fillColor - the color that you want to fill the rectangular with.
     */
	public void drawButtonFace(Graphics g, Rectangle r, Paint fillColor)
	{
		Graphics2D g2D = (Graphics2D)g;
		Paint oldPaint = g2D.getPaint();
		boolean isTransparent = false;
		Paint newPaint = fillColor;
		//if the color is transparent, then use an opaque copy of it
		//and draw a red line on it at the end.
		if(fillColor instanceof Color)
		{
			Color c = (Color)fillColor;
			// Only fully transparent colors are marked; partially transparent ones are filled as
			// given.
			if(c.getAlpha() == 0)
			{
				isTransparent = true;	
				// getRGB keeps the alpha byte, but this one-argument constructor ignores it and
				// yields an opaque color with the same RGB.
				newPaint = new Color( c.getRGB());
			}
		}
		g2D.setPaint(newPaint);
		// This shrinks the caller's rectangle in place, so the caller sees the changed bounds
		// afterwards.
		r.grow(-2, -2);//leaving room for drawing the drop-down anchor
		// The net effect on a 20x20 rectangle at (0,0) is a fill of 16x16 at (3,2).
		r.x +=1;
		g2D.fillRect(r.x, r.y, r.width, r.height);
		//draw the red line if the color is transparent.
		if(isTransparent){
			g2D.setPaint(Color.red);
			// Diagonal from bottom-left to top-right marks the color as transparent.
			g2D.drawLine(r.x, r.y + r.height, r.x + r.width, r.y); 
		}

		// Restores the caller's paint so that later drawing on the same Graphics is unaffected.
		g2D.setPaint(oldPaint);
	}
}
