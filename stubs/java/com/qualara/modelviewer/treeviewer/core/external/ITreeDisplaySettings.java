/* Stand-in for the tree viewer. */
package com.qualara.modelviewer.treeviewer.core.external;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

public interface ITreeDisplaySettings
{
    ITreeCustomSettings getCustomSettings();

    ITreeDateSettings getDateSettings();

    void setViewType(byte type);

    byte getViewType();

    void setOrientation(byte orientation);

    byte getOrientation();

    void setZoomFactor(int percent);

    int getZoomFactor();

    Paint getDominantCategoryHighlightPaint();

    void setDominantCategoryHighlightPaint(Paint paint);

    Font getFont();

    void setFont(Font font);

    void setLegendFont(Font font);

    void setPrecisionPercent(int precision);

    void setPrecisionPredicted(int precision);

    int getPrecisionPredicted();

    void setPrecisionMean(int precision);

    void setPrecisionStdDev(int precision);

    void setPrecisionEffect(int precision);

    void setPrecisionPredictorRange(int precision);

    int getPrecisionPredictorRange();

    void setPrecisionPredictorRange(String varName, int precision);

    void setPrecisionPredictorStatistics(int precision);

    void setVariableFormat(String varName, byte format);

    byte getVariableFormat(String varName);

    void setCatPaint(String category, Paint paint);

    Paint getCatPaint(String category);

    void setGraphPaint(Paint paint);

    Paint getGraphPaint();

    void setNodeBkndPaint(Paint paint);

    Paint getNodeBkndPaint();

    void setTreeBkndPaint(Paint paint);

    Paint getTreeBkndPaint();

    void setTreeColor(Color color);

    Color getTreeColor();

    void setInteriorNodeTextColor(Color color);

    Color getInteriorNodeTextColor();

    void setExteriorNodeTextColor(Color color);

    Color getExteriorNodeTextColor();

    void setLinkColor(Color color);

    Color getLinkColor();

    void setNodeBorderColor(Color color);

    Color getNodeBorderColor();
}
