/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.exceptions;

public class TreeViewerException extends RuntimeException
{
    public TreeViewerException(String message)
    {
        super(message);
    }
}
