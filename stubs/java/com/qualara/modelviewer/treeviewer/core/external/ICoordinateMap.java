/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.external;

public interface ICoordinateMap
{
    INodeDisplaySettings getNodeDisplaySettings(int nodeId);
}
