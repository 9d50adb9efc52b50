package com.qualara.treemodeleditor.palette;

import com.qualara.treemodeleditor.TreeEditor;

import javax.swing.JPanel;

class TextTab extends JPanel
{
    TextTab(TreeEditor editor, ColorWellPanel wells)
    {
    }

    int getModFlags()
    {
        return 0;
    }

    void notifyAttrChange(int flags)
    {
    }

    void apply()
    {
    }

    void refresh()
    {
    }

    void setModifiedFlag(boolean modified)
    {
    }

    boolean isModified()
    {
        return false;
    }

    void reAcquireColorWells()
    {
    }

    void addListeners()
    {
    }

    void removeListeners()
    {
    }
}
