package com.qualara.treemodeleditor.toolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * This class implements a special version of Flow Layout that honors the width
 * of it's parent container during layout. To change the behaviour of the layout
 * set the the mIsHorizontal to the value of false.
 * 
 */

public class MyFlowLayout extends FlowLayout {
	boolean mIsHorizontal = true;

	/**
	 * Constructs a new FlowLayout with the specified alignment and the
	 * specified horizontal and vertical gaps.
	 * 
	 * The last parameter is used to determine if a flow layout should be
	 * honored or a simpler version that takes into account the width of it's
	 * parent can be used.
	 * 
	 * @params align - the alignment value
	 * @params hgap - the horizontal gap between components
	 * @params vgap - the vertical gap between the componets
	 * @params isHorizontal - if true, the it's parent's width will be honored
	 *         during layout
	 */
	public MyFlowLayout(int align, int hgap, int vgap, boolean isHorizontal) {
		super(align, hgap, vgap);
		mIsHorizontal = isHorizontal;
	}

	/**
	 * Returns the preferred dimensions for this layout given the components in
	 * the specified target container.
	 * 
	 * @param target -
	 *            the component which need to be laid out
	 * @see Container
	 * @see #minimumLayoutSize
	 * @return the preferred dimensions to lay out the subcomponents of the
	 *         specified container.
	 */
	public Dimension preferredLayoutSize(Container target) {
		Dimension dim = null;

		// Holds the AWT tree lock so the component list cannot change during the measurement.
		synchronized (target.getTreeLock()) {
			dim = new Dimension(0, 0);
			int nmembers = target.getComponentCount();
			boolean firstVisibleComponent = true;
			// Wrapping uses the parent's width, not the target's, so the target must already have
			// a parent or this throws NullPointerException.
			Dimension containerSize = target.getParent().getSize();
			Dimension rowSize = new Dimension(0, 0);
			int rowsAboveHeight = 0;
			boolean isNewRow = false;
			//if the container does not have any size then force it to somthing
			if (containerSize.width == 0)
				containerSize.setSize(500, 500);
			for (int i = 0; i < nmembers; i++) {
				Component m = target.getComponent(i);
				if (m.isVisible()) {
					Dimension d = m.getPreferredSize();
					if (mIsHorizontal == true) {
						//Does the current row have space for more components...
						if (((i > 0) && (rowSize.width + d.width) >= (containerSize.width - 1))) {
							// On wrap the finished row's height, its tallest component, is
							// summed and the new row starts at this component's height.
							rowsAboveHeight += rowSize.height;
							rowSize.height = d.height;
							isNewRow = true;
						} else {
							rowSize.height = Math.max(rowSize.height, d.height);
							isNewRow = false;
						}
					} else
						rowSize.height = Math.max(rowSize.height, d.height); // one row, no wrapping
					// The hgap between components of a row is part of the row width.
					if ((firstVisibleComponent == false) && isNewRow == false)
						rowSize.width += getHgap();
					else
						firstVisibleComponent = false;

					if (isNewRow == true)
						rowSize.width = d.width; // new row, start size at component width
					else {
						rowSize.width += d.width; //add curent component to the row width.
					}
					dim.height = Math.max(rowsAboveHeight + rowSize.height, dim.height);
					dim.width = Math.max(rowSize.width, dim.width);
				}
			}
			Insets insets = target.getInsets();
			// The gap is counted on both sides. With insets of 0 and an hgap of 5, a single
			// 30-pixel button gives a width of 40.
			dim.width += insets.left + insets.right + getHgap() * 2;
			dim.height += insets.top + insets.bottom + getVgap() * 2;
		}
		return dim;
	}
}
