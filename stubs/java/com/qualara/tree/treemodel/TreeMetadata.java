/* Stand-in for the tree-model library: the data dictionary and the target. */
package com.qualara.tree.treemodel;

import java.util.ArrayList;
import java.util.List;

public class TreeMetadata
{
    private final List<IVariable> mVariables = new ArrayList<IVariable>();
    private IVariable mTarget;

    void addVariable(IVariable variable)
    {
        mVariables.add(variable);
    }

    void setTarget(IVariable target)
    {
        mTarget = target;
    }

    public IVariable getTarget()
    {
        return mTarget;
    }

    public List<IVariable> getVariables()
    {
        return mVariables;
    }

    /** The variable of that name, or null. */
    public IVariable getVariable(String name)
    {
        for (IVariable v : mVariables)
            if (v.getName().equals(name))
                return v;
        return null;
    }
}
