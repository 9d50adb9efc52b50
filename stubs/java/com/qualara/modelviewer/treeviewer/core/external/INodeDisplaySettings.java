/* Stand-in for the tree viewer: where a node stands in the tree's coordinates. */
package com.qualara.modelviewer.treeviewer.core.external;

public interface INodeDisplaySettings
{
    int getLeftX();

    int getTopY();
}
