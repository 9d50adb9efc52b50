/* Stand-in for the rules library: what generated rules include and how their values are written. */
package com.qualara.tree.rules;

import java.text.Format;
import java.util.HashMap;
import java.util.Map;

public class RulesExportOptions
{
    private boolean mWithVariableLabels = false;
    private boolean mWithValueLabels = false;
    private boolean mWithSurrogates = false;
    private final Map<String, Format> mFormats = new HashMap<String, Format>();

    public void setWithVariableLabels(boolean b)
    {
        mWithVariableLabels = b;
    }

    public void setWithValueLabels(boolean b)
    {
        mWithValueLabels = b;
    }

    public void setWithSurrogates(boolean b)
    {
        mWithSurrogates = b;
    }

    /** The format that writes the values of that variable. */
    public void setFormat(String varName, Format format)
    {
        mFormats.put(varName, format);
    }

    boolean isWithVariableLabels()
    {
        return mWithVariableLabels;
    }

    boolean isWithValueLabels()
    {
        return mWithValueLabels;
    }

    boolean isWithSurrogates()
    {
        return mWithSurrogates;
    }

    Format getFormat(String varName)
    {
        return mFormats.get(varName);
    }
}
