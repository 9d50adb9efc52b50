/* Stand-in for the rules library. */
package com.qualara.tree.rules;

import java.text.Format;

public class RulesExportOptions
{
    public void setWithVariableLabels(boolean b)
    {
    }

    public void setWithValueLabels(boolean b)
    {
    }

    public void setWithSurrogates(boolean b)
    {
    }

    public void setFormat(String varName, Format format)
    {
    }
}
