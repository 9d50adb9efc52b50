/* Stand-in for the tree-model library: a PMML DataField. */
package com.qualara.tree.treemodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Variable implements IVariable
{
    private final String mName;
    private final String mLabel;
    private final int mLevel;
    private final short mStorage;
    private final Map<String, String> mValueLabels = new LinkedHashMap<String, String>();

    Variable(String name, String label, int level, short storage)
    {
        mName = name;
        mLabel = label;
        mLevel = level;
        mStorage = storage;
    }

    void addValue(String value, String label)
    {
        if (!mValueLabels.containsKey(value))
            mValueLabels.put(value, label);
    }

    public String getName()
    {
        return mName;
    }

    public String getLabel()
    {
        return mLabel;
    }

    public int getMeasurementLevel()
    {
        return mLevel;
    }

    public short getStorageType()
    {
        return mStorage;
    }

    public String[] getValidValueNames()
    {
        return mLevel == SCALE ? null : mValueLabels.keySet().toArray(new String[0]);
    }

    public List<IValue> getCategories()
    {
        List<IValue> values = new ArrayList<IValue>();
        for (final String v : mValueLabels.keySet())
        {
            values.add(new IValue()
            {
                public String getStringValue()
                {
                    return v;
                }

                public double getDoubleValue()
                {
                    try
                    {
                        return Double.parseDouble(v);
                    }
                    catch (NumberFormatException e)
                    {
                        return Double.NaN;
                    }
                }
            });
        }
        return values;
    }

    public String getValueLabel(String value)
    {
        return mValueLabels.get(value);
    }
}
