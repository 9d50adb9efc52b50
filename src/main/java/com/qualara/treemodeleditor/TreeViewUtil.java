/*
 * Static helpers for writing and reading colours as hex strings, turning node id arrays into
 * semicolon-separated text and back, and placing components with a shared GridBagConstraints
 * object.
 */
package com.qualara.treemodeleditor;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TreeViewUtil
{
	/**
	 * For 0 to 255 always gives two digits, for example 10 gives "0a" and 255 gives "ff".
	 */
	public static String hex(int n)
	{
		String h = Integer.toHexString(n);
		if (n < 16)
			h = "0" + h;
		return h;
	}

	public static String getColorValue (Color in)
	{
		// Alpha comes first, for example Color(255, 0, 128, 200) gives "#c8ff0080".
		return "#" + hex(in.getAlpha()) + hex(in.getRed()) + hex(in.getGreen()) + hex(in.getBlue());
	}

	public static Color makeARGBColor (String in)
	{
		Color out = null;
		// Accepts "#RRGGBB" with alpha 255, or "#AARRGGBB" when there are at least 9 characters;
		// anything shorter, without "#", or not hex gives null.
		if (in.startsWith("#") && in.length() >= 7)
		{
			try
			{
				int i = 1;
				int alpha = 255;
				// A length of 8 is read as "#RRGGBB" and the extra character is ignored;
				// "#80ff0000" gives alpha 128 and red 255.
				if (in.length() >= 9)
				{
					alpha = Integer.parseInt(in.substring(i, i+2), 16);
					i = i + 2;
				}
				int red = Integer.parseInt(in.substring(i, i+2), 16);
				i = i + 2;
				int green = Integer.parseInt(in.substring(i, i+2), 16);
				i = i + 2;
				int blue = Integer.parseInt(in.substring(i, i+2), 16);
				out = new Color (red, green, blue, alpha);
			}
			catch (Exception e)
			{
				out = null;
			}
		}
		return out;
	}

	/**
	 * "3;;7" gives [3, 7], as empty tokens are skipped; a token that is not an integer throws
	 * NumberFormatException.
	 */
	public static int[] parseNodeIds (String ids)
	{
		Vector v = new Vector ();
		StringTokenizer st = new StringTokenizer (ids, ";", false);
		while (st.hasMoreTokens())
		{
			String tmpStr = st.nextToken();
			if (tmpStr.length() > 0)
			{
				Integer i = new Integer (tmpStr);
				v.add (i);
			}
		}
		int intList[] = new int[v.size()];
		for (int i = 0; i < intList.length; i++)
			intList[i] = ((Integer)v.get(i)).intValue();
		return intList;
	}

	public static String toNodeList (int nodeIds[])
	{
		// Inverse of parseNodeIds: [3, 7] gives "3;7" and an empty array gives "".
		String out = "";
		for (int i = 0; i < nodeIds.length; i++)
		{
			out = out + Integer.toString(nodeIds[i]);
			if (i < nodeIds.length - 1)
				out = out + ";";
		}
		return out;
	}

    /**
     * Writes position, span, anchor and insets into the caller's gbc; fields not set here, such as
     * fill, weight and padding, keep values from earlier calls.
     */
    public static void addUsingGBL(JPanel parent, JComponent child, GridBagConstraints gbc, int x, int y, int width, int height, int anchor, Insets insets)
    {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.anchor = anchor;
        if(insets == null)
            gbc.insets = new Insets(0,0,0,0);
        else
            gbc.insets = insets;
        parent.add(child, gbc);
    }

    /**
     * Same as the overload above but also sets internal padding, which then stays on gbc for later
     * calls.
     */
    public static void addUsingGBL(JPanel parent, JComponent child, GridBagConstraints gbc, int x, int y, int width, int height, int anchor, Insets insets, int ipadx, int ipady)
    {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.anchor = anchor;
        if(insets == null)
            gbc.insets = new Insets(0,0,0,0);
        else
            gbc.insets = insets;
        gbc.ipadx = ipadx;
        gbc.ipady = ipady;
        parent.add(child, gbc);
    }

    /**
     * Call before addUsingGBL, since the constraints are read when the component is added.
     */
    public static void setGBCFillWeight(GridBagConstraints gbc, int fill, double wtx, double wty)
    {
        gbc.fill = fill;
        gbc.weightx = wtx;
        gbc.weighty = wty;
    }

}
