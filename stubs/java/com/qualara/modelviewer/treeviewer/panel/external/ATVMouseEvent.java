/* Stand-in for the tree viewer: a mouse event that carries the tree element it hit. */
package com.qualara.modelviewer.treeviewer.panel.external;

import java.awt.event.MouseEvent;

public class ATVMouseEvent extends MouseEvent
{
    private final int mElementId;
    private final int mElementType;

    public ATVMouseEvent(MouseEvent e, int x, int y, int elementId, int elementType)
    {
        super(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
        mElementId = elementId;
        mElementType = elementType;
    }

    public int getId()
    {
        return mElementId;
    }

    public int getElementType()
    {
        return mElementType;
    }
}
