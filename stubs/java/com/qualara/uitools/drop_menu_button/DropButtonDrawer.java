/* Stand-in for the host toolkit's drop-down button: paints a button's face. */
package com.qualara.uitools.drop_menu_button;

import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Rectangle;

public interface DropButtonDrawer
{
    void drawButtonFace(Graphics g, Rectangle r, Paint fill);
}
