/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.external;

public interface ITreeCustomSettings
{
    void showLegendTable(boolean show);

    boolean getLegendTableDisplayState();

    void showUpperLabel(boolean show);

    boolean getUpperLabelDisplayState();

    void showLowerLabel(boolean show);

    boolean getLowerLabelDisplayState();

    void showBranchStatisticsLabel(boolean show);

    boolean getShowPredictorStatistics();

    void showFriendlierRangeDisplay(boolean show);

    boolean getFriendlierRangeDisplay();

    void showMean(boolean show);

    boolean getMeanDisplayState();

    void showStdDev(boolean show);

    boolean getStdDevDisplayState();

    void setUpperLabelWrapping(boolean wrap);

    boolean getUpperLabelWrapping();

    void setUpperLabelWrappingFactor(float factor);

    float getUpperLabelWrappingFactor();

    void setLowerLabelWrapping(boolean wrap);

    boolean getLowerLabelWrapping();

    void setLowerLabelWrappingFactor(float factor);

    float getLowerLabelWrappingFactor();

    void setCategoryLabelWrapping(boolean wrap);

    boolean getCategoryLabelWrapping();

    void setCategoryLabelWrappingMaxWidth(int width);

    int getCategoryLabelWrappingMaxWidth();

    void setSortOrderTargetCategories(short order);
}
