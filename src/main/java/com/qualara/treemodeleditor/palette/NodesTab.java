/*
 * Fills the shared color list with one item per category of the tree's target, using each
 * category's label and falling back to its name, or with a single graph item when the target lists
 * no categories. Colors are read and written per category name rather than per attribute code.
 */
package com.qualara.treemodeleditor.palette;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.tree.treemodel.IVariable;
import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.res.TreeResUtil;

import java.awt.Color;

/**
 * Nodes tab: the chart color of each target category, or the graph color for a continuous target.
 */
class NodesTab extends ColorsTab
{
    // null when the target is continuous and the only item is the graph
    private String[] mCategories = null;

    /**
     * It starts with no items; they are built on every readSettings, because the target's
     * categories come from the tree model.
     */
    NodesTab(TreeEditor editor, ColorWellPanel wells)
    {
        super(editor, wells, new int[0], new String[0]);
        addListeners();
    }

    protected void readSettings(ITreeDisplaySettings s)
    {
        IVariable target = mEditor.getTreeModel().getMetadata().getTarget();
        // A null array from getValidValueNames marks a continuous target, which has the single
        // graph item.
        mCategories = target.getValidValueNames();
        String[] labels;
        if (mCategories == null)
        {
            labels = new String[] {TreeResUtil.getString("Graph_Color_Label")};
        }
        else
        {
            labels = new String[mCategories.length];
            for (int i = 0; i < labels.length; i++)
            {
                String label = target.getValueLabel(mCategories[i]);
                labels[i] = (label != null) ? label : mCategories[i];
            }
        }
        // The attribute codes are all zero, so tool bar notifications reload none of these items
        // and they add no bits to getModFlags; apply still writes them because it goes by the
        // changed marks. setItems must run before super.readSettings so that mColors has one slot
        // per label.
        setItems(new int[labels.length], labels);
        super.readSettings(s);
    }

    protected Color readColor(ITreeDisplaySettings s, int item)
    {
        return ColorWellPanel.toColor((mCategories == null) ? s.getGraphPaint() : s.getCatPaint(mCategories[item]));
    }

    protected void writeColor(ITreeDisplaySettings s, int item, Color c)
    {
        if (mCategories == null)
        {
            s.setGraphPaint(c);
        }
        else
        {
            s.setCatPaint(mCategories[item], c);
        }
    }
}
