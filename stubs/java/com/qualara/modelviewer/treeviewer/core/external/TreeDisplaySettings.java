/* Stand-in for the tree viewer: the display, label and date settings of one tree view, each kept as set. */
package com.qualara.modelviewer.treeviewer.core.external;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TreeDisplaySettings implements ITreeDisplaySettings, ITreeCustomSettings, ITreeDateSettings
{
    private static final Color[] PALETTE = { new Color(0x3E6FB0), new Color(0xD0483E), new Color(0x5AA454),
        new Color(0x8E63B5), new Color(0xF0922B), new Color(0x41AFC6), new Color(0xE377C2), Color.gray };

    private final Locale mLocale;
    private final Map<String, Paint> mCatPaints = new HashMap<String, Paint>();
    private final Map<String, Byte> mVarFormats = new HashMap<String, Byte>();
    private final Map<String, Integer> mRangePrecisions = new HashMap<String, Integer>();
    private final Map<String, DateFormat> mDateFormats = new HashMap<String, DateFormat>();
    private final Map<String, DateFormat> mDurationFormats = new HashMap<String, DateFormat>();
    private byte mViewType = 1;
    private byte mOrientation = 1;
    private int mZoom = 100;
    private Paint mHighlight = new Color(255, 230, 130);
    private Paint mGraphPaint = new Color(0, 128, 0);
    private Paint mNodeBknd = new Color(242, 242, 242);
    private Paint mTreeBknd = Color.white;
    private Color mTreeColor = Color.black;
    private Color mInteriorText = Color.black;
    private Color mExteriorText = Color.black;
    private Color mLinkColor = Color.darkGray;
    private Color mNodeBorder = Color.gray;
    private Font mFont = new Font("SansSerif", Font.PLAIN, 11);
    private Font mLegendFont = mFont;
    private int mPrecPercent = 1, mPrecPredicted = 3, mPrecMean = 3, mPrecStdDev = 3, mPrecEffect = 2;
    private int mPrecRange = 2, mPrecStats = 3;
    private boolean mLegend, mUpper = true, mLower = true, mStats, mFriendlier, mMean, mStdDev;
    private boolean mUpperWrap, mLowerWrap, mCatWrap;
    private float mUpperFactor = 1.5f, mLowerFactor = 1.5f;
    private int mCatWrapWidth = 150;
    private short mSortOrder;
    private DateFormat mDateFormat, mDurationFormat;

    public TreeDisplaySettings(Locale locale)
    {
        mLocale = locale == null ? Locale.getDefault() : locale;
    }

    /** The locale numbers are written in. */
    public Locale getLocale() { return mLocale; }

    public ITreeCustomSettings getCustomSettings() { return this; }

    public ITreeDateSettings getDateSettings() { return this; }

    public void setViewType(byte type) { mViewType = type; }

    public byte getViewType() { return mViewType; }

    public void setOrientation(byte orientation) { mOrientation = orientation; }

    public byte getOrientation() { return mOrientation; }

    public void setZoomFactor(int percent) { mZoom = percent; }

    public int getZoomFactor() { return mZoom; }

    public Paint getDominantCategoryHighlightPaint() { return mHighlight; }

    public void setDominantCategoryHighlightPaint(Paint paint) { mHighlight = paint; }

    public Font getFont() { return mFont; }

    public void setFont(Font font) { mFont = font; }

    public void setLegendFont(Font font) { mLegendFont = font; }

    public Font getLegendFont() { return mLegendFont; }

    public void setPrecisionPercent(int precision) { mPrecPercent = precision; }

    public int getPrecisionPercent() { return mPrecPercent; }

    public void setPrecisionPredicted(int precision) { mPrecPredicted = precision; }

    public int getPrecisionPredicted() { return mPrecPredicted; }

    public void setPrecisionMean(int precision) { mPrecMean = precision; }

    public int getPrecisionMean() { return mPrecMean; }

    public void setPrecisionStdDev(int precision) { mPrecStdDev = precision; }

    public void setPrecisionEffect(int precision) { mPrecEffect = precision; }

    public void setPrecisionPredictorRange(int precision) { mPrecRange = precision; }

    public int getPrecisionPredictorRange() { return mPrecRange; }

    public void setPrecisionPredictorRange(String varName, int precision) { mRangePrecisions.put(varName, precision); }

    public int getPrecisionPredictorRange(String varName)
    {
        Integer p = mRangePrecisions.get(varName);
        return p == null ? mPrecRange : p;
    }

    public void setPrecisionPredictorStatistics(int precision) { mPrecStats = precision; }

    public int getPrecisionPredictorStatistics() { return mPrecStats; }

    public void setVariableFormat(String varName, byte format) { mVarFormats.put(varName, format); }

    public byte getVariableFormat(String varName)
    {
        Byte f = mVarFormats.get(varName);
        return f == null ? 0 : f;
    }

    public void setCatPaint(String category, Paint paint) { mCatPaints.put(category, paint); }

    /** A category never given a paint gets the next palette colour and keeps it. */
    public Paint getCatPaint(String category)
    {
        return mCatPaints.computeIfAbsent(category, c -> PALETTE[mCatPaints.size() % PALETTE.length]);
    }

    public void setGraphPaint(Paint paint) { mGraphPaint = paint; }

    public Paint getGraphPaint() { return mGraphPaint; }

    public void setNodeBkndPaint(Paint paint) { mNodeBknd = paint; }

    public Paint getNodeBkndPaint() { return mNodeBknd; }

    public void setTreeBkndPaint(Paint paint) { mTreeBknd = paint; }

    public Paint getTreeBkndPaint() { return mTreeBknd; }

    public void setTreeColor(Color color) { mTreeColor = color; }

    public Color getTreeColor() { return mTreeColor; }

    public void setInteriorNodeTextColor(Color color) { mInteriorText = color; }

    public Color getInteriorNodeTextColor() { return mInteriorText; }

    public void setExteriorNodeTextColor(Color color) { mExteriorText = color; }

    public Color getExteriorNodeTextColor() { return mExteriorText; }

    public void setLinkColor(Color color) { mLinkColor = color; }

    public Color getLinkColor() { return mLinkColor; }

    public void setNodeBorderColor(Color color) { mNodeBorder = color; }

    public Color getNodeBorderColor() { return mNodeBorder; }

    public void showLegendTable(boolean show) { mLegend = show; }

    public boolean getLegendTableDisplayState() { return mLegend; }

    public void showUpperLabel(boolean show) { mUpper = show; }

    public boolean getUpperLabelDisplayState() { return mUpper; }

    public void showLowerLabel(boolean show) { mLower = show; }

    public boolean getLowerLabelDisplayState() { return mLower; }

    public void showBranchStatisticsLabel(boolean show) { mStats = show; }

    public boolean getShowPredictorStatistics() { return mStats; }

    public void showFriendlierRangeDisplay(boolean show) { mFriendlier = show; }

    public boolean getFriendlierRangeDisplay() { return mFriendlier; }

    public void showMean(boolean show) { mMean = show; }

    public boolean getMeanDisplayState() { return mMean; }

    public void showStdDev(boolean show) { mStdDev = show; }

    public boolean getStdDevDisplayState() { return mStdDev; }

    public void setUpperLabelWrapping(boolean wrap) { mUpperWrap = wrap; }

    public boolean getUpperLabelWrapping() { return mUpperWrap; }

    public void setUpperLabelWrappingFactor(float factor) { mUpperFactor = factor; }

    public float getUpperLabelWrappingFactor() { return mUpperFactor; }

    public void setLowerLabelWrapping(boolean wrap) { mLowerWrap = wrap; }

    public boolean getLowerLabelWrapping() { return mLowerWrap; }

    public void setLowerLabelWrappingFactor(float factor) { mLowerFactor = factor; }

    public float getLowerLabelWrappingFactor() { return mLowerFactor; }

    public void setCategoryLabelWrapping(boolean wrap) { mCatWrap = wrap; }

    public boolean getCategoryLabelWrapping() { return mCatWrap; }

    public void setCategoryLabelWrappingMaxWidth(int width) { mCatWrapWidth = width; }

    public int getCategoryLabelWrappingMaxWidth() { return mCatWrapWidth; }

    public void setSortOrderTargetCategories(short order) { mSortOrder = order; }

    public short getSortOrderTargetCategories() { return mSortOrder; }

    public void setDurationFormat(DateFormat format) { mDurationFormat = format; }

    public void setDurationFormat(String varName, DateFormat format) { mDurationFormats.put(varName, format); }

    public void setDateFormat(DateFormat format) { mDateFormat = format; }

    public void setDateFormat(String varName, DateFormat format) { mDateFormats.put(varName, format); }
}
