package com.qualara.treemodeleditor.toolbar;

import com.qualara.uitools.drop_menu_button.DropButtonDrawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * This class is an implementation of DropButtonDrawer which draws a 
 * rectangular with node link vertically at the middle of it on the button 
 * face.
 *
 */
public class NodeButtonDrawer implements DropButtonDrawer
{
	/**
     * This method draws a rectangular with node link vertically at the middle 
     * of it on the button face.
     * 
     *  @param g - the graphics
     *  @param r - the rectangle for the drop-down button
     *  @param fillColor - the color that you want the rectangular at the center
     *   to filled with.
     */
	public void drawButtonFace(Graphics g, Rectangle r, Paint fillColor)
	{
		Graphics2D g2D = (Graphics2D)g;
		Paint oldDrawColor = g2D.getPaint();
		boolean isTransparent = false;
		Paint color = fillColor;
		//if the color is transparent then use an opaque copy of it to do the fill task
		//and draw a red line at the end.
		if(fillColor instanceof Color)
		{
			Color c = (Color)fillColor;
			if(c.getAlpha() == 0)
			{
				isTransparent = true;	
				// The opaque copy is used so the fill is visible; the red diagonal added later
				// marks it as transparent.
				color = new Color( c.getRGB());
			}
		}
		
		g2D.setPaint(color);	
		// Mutates the caller's rectangle. A 20x20 rectangle at (0,0) becomes 10x12 at (6,4) after
		// the x shift.
		r.grow(-5, -4);//leave space for drawing the drop-down arrow
		r.x +=1;
		g2D.fillRect(r.x, r.y, r.width, r.height);
		
		g2D.setPaint(Color.black);
		// drawRect covers width+1 by height+1 pixels, so the outline extends one pixel past the
		// fill on the right and bottom.
		g2D.drawRect(r.x, r.y, r.width, r.height);
		//draw the point for root.
		g2D.drawLine( r.x + r.width/2, r.y - 1, r.x + r.width/2 + 1, r.y - 1);
		
		//draw the point for child.
		g2D.drawLine( r.x + r.width/2, r.y + r.height + 1, r.x + r.width/2 + 1, r.y + r.height + 1);
		
		//draw the red line if the color is transparent.
		if(isTransparent){
			g2D.setPaint(Color.red);
			g2D.drawLine(r.x, r.y + r.height, r.x + r.width, r.y); 
		}

		// Restores the caller's paint so that later drawing on the same Graphics is unaffected.
		g2D.setPaint(oldDrawColor);
	}
		
}
