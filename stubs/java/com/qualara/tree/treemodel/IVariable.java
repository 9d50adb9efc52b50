/* Stand-in for the tree-model library: a small working replacement. */
package com.qualara.tree.treemodel;

import java.util.List;

public interface IVariable
{
    int NOMINAL = 0;
    int ORDINAL = 1;
    int SCALE = 2;

    short NUMERIC = 0;
    short STRING = 1;

    String getName();

    /** The display name, or null. */
    String getLabel();

    int getMeasurementLevel();

    short getStorageType();

    /** The valid values in document order; null for a continuous variable. */
    String[] getValidValueNames();

    /** The valid values as IValue. */
    List<IValue> getCategories();

    /** The display value of a value, or null. */
    String getValueLabel(String value);
}
