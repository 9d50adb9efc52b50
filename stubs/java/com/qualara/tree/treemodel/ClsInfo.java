/* Stand-in for the tree-model library: a node's category counts. */
package com.qualara.tree.treemodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClsInfo
{
    private final Map<String, Double> mCounts = new LinkedHashMap<String, Double>();
    private final double mRecordCount;

    ClsInfo(double recordCount)
    {
        mRecordCount = recordCount;
    }

    void addCount(String category, double count)
    {
        mCounts.put(category, count);
    }

    public double getCategoryCount(String category)
    {
        Double count = mCounts.get(category);
        return count == null ? 0 : count;
    }

    /** 100 times the category's count over the node's record count. */
    public double getCategoryPercent(String category)
    {
        return mRecordCount > 0 ? 100.0 * getCategoryCount(category) / mRecordCount : 0;
    }

    String getDominantCategory()
    {
        String dominant = null;
        for (Map.Entry<String, Double> e : mCounts.entrySet())
            if (dominant == null || e.getValue() > mCounts.get(dominant))
                dominant = e.getKey();
        return dominant;
    }
}
