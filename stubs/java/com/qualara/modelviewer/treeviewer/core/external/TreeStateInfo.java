/* Stand-in for the tree viewer: the active node and the selected and collapsed nodes of a tree view. */
package com.qualara.modelviewer.treeviewer.core.external;

import java.util.Set;
import java.util.TreeSet;

class TreeStateInfo implements ITreeStateInfo
{
    private final Set<Integer> mSelected = new TreeSet<Integer>();
    private final Set<Integer> mCollapsed = new TreeSet<Integer>();
    private int mActive = -1;

    public int getActiveNode() { return mActive; }

    public void setActiveNode(int id) { mActive = id; }

    public int[] getSelectedNodeIds() { return toArray(mSelected); }

    public boolean isNodeSelected(int id) { return mSelected.contains(id); }

    public void setNodeSelected(int id, boolean selected) { set(mSelected, id, selected); }

    public void setNodeListSelected(int[] ids, boolean selected)
    {
        for (int i = 0; ids != null && i < ids.length; i++)
            set(mSelected, ids[i], selected);
    }

    public void unselectAllNodes() { mSelected.clear(); }

    public boolean isNodeCollapsed(int id) { return mCollapsed.contains(id); }

    public void setNodeCollapsed(int id, boolean collapsed) { set(mCollapsed, id, collapsed); }

    public void setNodeListCollapsed(int[] ids, boolean collapsed)
    {
        for (int i = 0; ids != null && i < ids.length; i++)
            set(mCollapsed, ids[i], collapsed);
    }

    public void uncollapseAllNodes() { mCollapsed.clear(); }

    public int[] getCollapsedNodeIds() { return toArray(mCollapsed); }

    private static void set(Set<Integer> set, int id, boolean on)
    {
        if (on)
            set.add(id);
        else
            set.remove(id);
    }

    private static int[] toArray(Set<Integer> set)
    {
        return set.stream().mapToInt(Integer::intValue).toArray();
    }
}
