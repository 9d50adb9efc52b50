/* Stand-in for the tree viewer: lays out, draws and hit-tests a tree; the one layout behind every view of it. */
package com.qualara.modelviewer.treeviewer.core.external;

import com.qualara.tree.treemodel.ClsInfo;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.ITreeNode;
import com.qualara.tree.treemodel.IVariable;
import com.qualara.tree.treemodel.Predicate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Geometry is computed at zoom 100; the coordinate map, hit tests, sizes and drawing apply the zoom.
 * Orientation 1 is top-down, 2 right-to-left, 3 left-to-right.
 */
public class TreeLayout implements ICoordinateMap
{
    private static final int NODE = 1, COLLAPSE_BOX = 4;
    public static final Color SELECTED = new Color(150, 185, 240);
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private static final Map<String, String> MISSING = Map.of("isMissing", "missing", "isNotMissing", "not missing");
    private static final int PAD = 4, BOX = 9, MARGIN = 10, CHART = 100;
    private static final long MAX_PIXELS = 100000000L;

    private final ITreeModel mModel;
    private final ITreeStateInfo mState;
    private final TreeDisplaySettings mSettings;
    private final double mScale;
    private final boolean mHoriz;
    private final String[] mCats;
    private final List<ITreeNode> mNodes = new ArrayList<ITreeNode>();
    private final Map<Integer, Integer> mDepth = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> mExtent = new HashMap<Integer, Integer>();
    private final Map<Integer, Rectangle> mBoxes = new LinkedHashMap<Integer, Rectangle>();
    private final int[] mColW = new int[3];
    private final int mAscent, mLineH;
    private int mNodeW, mNodeH, mSibGap, mWidth, mHeight, mLegendW, mLegendH;
    private double mMaxMean;
    private int[] mLowerExt, mUpperExt;

    /** From tree coordinates (of a tree of size t) to a w x h panel: the tree scaled to fit inside the margin and centred. */
    public static AffineTransform fit(Dimension t, int w, int h, int margin)
    {
        double s = Math.min((w - 2.0 * margin) / Math.max(1, t.width), (h - 2.0 * margin) / Math.max(1, t.height));
        s = s > 0 ? s : 1;
        return new AffineTransform(s, 0, 0, s, (w - t.width * s) / 2, (h - t.height * s) / 2);
    }

    /** Where a node stands, in the zoomed tree coordinates. */
    public static class NodeBox extends Rectangle implements INodeDisplaySettings
    {
        NodeBox(int x, int y, int w, int h)
        {
            super(x, y, w, h);
        }

        public int getLeftX() { return x; }

        public int getTopY() { return y; }
    }

    public TreeLayout(ITreeModel model, ITreeStateInfo state, TreeDisplaySettings settings, int zoom)
    {
        mModel = model;
        mState = state;
        mSettings = settings;
        mScale = Math.max(zoom, 1) / 100.0;
        mHoriz = settings.getOrientation() == 2 || settings.getOrientation() == 3;
        mAscent = ascent(settings.getFont());
        mLineH = lineH(settings.getFont());
        mCats = categories();
        ITreeNode root = model.getRoot();
        measure(root);
        collect(root, 0);
        int depths = 0;
        for (int d : mDepth.values())
            depths = Math.max(depths, d + 1);
        mLowerExt = new int[depths + 1];
        mUpperExt = new int[depths + 1];
        int upperMax = 0;
        for (ITreeNode n : mNodes)
        {
            int d = mDepth.get(n.getId());
            if (settings.getLowerLabelDisplayState() && !kids(n).isEmpty())
                mLowerExt[d] = Math.max(mLowerExt[d], mHoriz ? width(lowerLabel(n)) : mLineH);
            if (settings.getUpperLabelDisplayState() && d > 0)
            {
                int w = width(upperLabel(n));
                upperMax = Math.max(upperMax, w);
                mUpperExt[d] = Math.max(mUpperExt[d], mHoriz ? w : mLineH);
            }
        }
        int nd = mHoriz ? mNodeW : mNodeH;
        mSibGap = mHoriz ? 3 * PAD : Math.max(4 * PAD, upperMax - mNodeW + 3 * PAD);
        int[] depthPos = new int[depths];
        for (int d = 1; d < depths; d++)
            depthPos[d] = depthPos[d - 1] + nd + gap(d - 1);
        int depthTotal = depthPos[depths - 1] + nd;
        int top = MARGIN;
        if (settings.getLegendTableDisplayState() && mCats != null)
        {
            measureLegend();
            top += mLegendH + 3 * PAD;
        }
        int breadth = extent(root);
        place(root, 0, depthPos, top, depthTotal);
        mWidth = 2 * MARGIN + Math.max(mHoriz ? depthTotal : breadth, mLegendW);
        mHeight = top + MARGIN + (mHoriz ? breadth : depthTotal);
    }

    public TreeDisplaySettings getSettings() { return mSettings; }

    /** The visible nodes, parents before children. */
    public List<ITreeNode> getNodes() { return mNodes; }

    /** The node's box at the current zoom; null when the node is not shown. */
    public NodeBox getNodeDisplaySettings(int nodeId)
    {
        Rectangle r = mBoxes.get(nodeId);
        return r == null ? null : new NodeBox(z(r.x), z(r.y), z(r.width), z(r.height));
    }

    /** The whole tree's size at the current zoom. */
    public Dimension getSize()
    {
        return new Dimension(zc(mWidth), zc(mHeight));
    }

    /** {node id, element type} at a point in zoomed tree coordinates; {-1, 0} when nothing is hit. */
    public int[] hit(int x, int y)
    {
        Point p = new Point((int) Math.floor(x / mScale), (int) Math.floor(y / mScale));
        for (ITreeNode n : mNodes)
            if (n.getNumChildren() > 0 && collapseBox(n).contains(p))
                return new int[] { n.getId(), COLLAPSE_BOX };
        for (ITreeNode n : mNodes)
            if (mBoxes.get(n.getId()).contains(p))
                return new int[] { n.getId(), NODE };
        return new int[] { -1, 0 };
    }

    /** Node id, predicate and prediction in words, for screen readers. */
    public String describe(ITreeNode n)
    {
        String pred = predicateText(n.getPredicate(), true);
        Object p = n.getPredicted();
        String score = p instanceof Number ? num(((Number) p).doubleValue(), 0, mSettings.getPrecisionPredicted())
                : p == null ? "" : catText(p.toString());
        return "Node " + n.getId() + (pred.isEmpty() ? "" : ", " + pred) + ", predicted " + score;
    }

    public BufferedImage getImage(boolean marks)
    {
        Dimension d = getSize();
        BufferedImage img = newImage(d.width, d.height);
        if (img != null)
        {
            Graphics2D g = img.createGraphics();
            paint(g, marks);
            g.dispose();
        }
        return img;
    }

    /** The given nodes side by side at the current zoom; null when none of them exists. */
    public BufferedImage getNodesImage(int[] ids)
    {
        int n = nodes(ids).size();
        BufferedImage img = n == 0 ? null : newImage(zc(2 * MARGIN + n * (mNodeW + MARGIN) - MARGIN), zc(2 * MARGIN + mNodeH));
        if (img != null)
        {
            Graphics2D g = img.createGraphics();
            g.setPaint(mSettings.getTreeBkndPaint());
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            paintNodes(g, ids);
            g.dispose();
        }
        return img;
    }

    public void paintNodes(Graphics2D g0, int[] ids)
    {
        Graphics2D g = prepare(g0);
        int x = MARGIN;
        for (ITreeNode n : nodes(ids))
        {
            paintNode(g, n, x, MARGIN, false);
            x += mNodeW + MARGIN;
        }
        g.dispose();
    }

    /** Draws the whole tree at the current zoom; marks shows the selection and the active node. */
    public void paint(Graphics2D g0, boolean marks)
    {
        Graphics2D g = prepare(g0);
        g.setPaint(mSettings.getTreeBkndPaint());
        g.fillRect(0, 0, mWidth, mHeight);
        for (int pass = 0; pass < 2; pass++)
            for (ITreeNode n : mNodes)
                if (n.getParent() != null)
                    paintLink(g, n, pass == 1);
        for (ITreeNode n : mNodes)
        {
            Rectangle r = mBoxes.get(n.getId());
            paintNode(g, n, r.x, r.y, marks);
            if (n.getNumChildren() > 0)
            {
                Rectangle b = collapseBox(n);
                g.setPaint(mSettings.getTreeBkndPaint());
                g.fill(b);
                g.setColor(mSettings.getTreeColor());
                g.draw(b);
                g.drawLine(b.x + 2, b.y + BOX / 2, b.x + BOX - 2, b.y + BOX / 2);
                if (mState.isNodeCollapsed(n.getId()))
                    g.drawLine(b.x + BOX / 2, b.y + 2, b.x + BOX / 2, b.y + BOX - 2);
            }
        }
        if (mLegendW > 0)
            paintLegend(g);
        g.dispose();
    }

    static BufferedImage newImage(int w, int h)
    {
        if (w <= 0 || h <= 0 || (long) w * h > MAX_PIXELS)
            return null;
        try
        {
            return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        }
        catch (OutOfMemoryError e)
        {
            return null;
        }
    }

    private Graphics2D prepare(Graphics2D g0)
    {
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.scale(mScale, mScale);
        g.setFont(mSettings.getFont());
        return g;
    }

    private int z(int v) { return (int) Math.round(v * mScale); }

    private int zc(int v) { return (int) Math.ceil(v * mScale); }

    private int width(String s) { return width(s, mSettings.getFont()); }

    private static int width(String s, Font f) { return (int) Math.ceil(f.getStringBounds(s, FRC).getWidth()); }

    private List<ITreeNode> nodes(int[] ids)
    {
        List<ITreeNode> list = new ArrayList<ITreeNode>();
        for (int i = 0; ids != null && i < ids.length; i++)
            if (mModel.getTreeNode(ids[i]) != null)
                list.add(mModel.getTreeNode(ids[i]));
        return list;
    }

    private List<ITreeNode> kids(ITreeNode n)
    {
        List<ITreeNode> list = new ArrayList<ITreeNode>();
        for (int i = 0; !mState.isNodeCollapsed(n.getId()) && i < n.getNumChildren(); i++)
            list.add(n.getChild(i));
        return list;
    }

    private String[] categories()
    {
        IVariable target = mModel.getMetadata().getTarget();
        String[] cats = target.getMeasurementLevel() == IVariable.SCALE ? null : target.getValidValueNames();
        if (cats == null || cats.length == 0)
            return null;
        short order = mSettings.getSortOrderTargetCategories();
        if (order > 0)
        {
            Comparator<String> c = order <= 2 ? Comparator.<String>naturalOrder() : Comparator.comparing(this::catText);
            Arrays.sort(cats, order % 2 == 1 ? c : c.reversed());
        }
        return cats;
    }

    private void collect(ITreeNode n, int depth)
    {
        mNodes.add(n);
        mDepth.put(n.getId(), depth);
        for (ITreeNode k : kids(n))
            collect(k, depth + 1);
    }

    /** Every node of the model is measured, so all node boxes share one size whatever is collapsed. */
    private void measure(ITreeNode n)
    {
        boolean table = (mSettings.getViewType() & 1) != 0, chart = (mSettings.getViewType() & 2) != 0;
        if (n.getParent() == null)
        {
            int rows = mCats == null ? 3 : mCats.length + 1, bars = mCats == null ? 1 : mCats.length;
            mNodeH = 2 * PAD + mLineH + (table ? rows * mLineH : 0) + (chart ? bars * (barH() + 2) + PAD : 0);
        }
        if (mCats == null && n.getPredicted() instanceof Number)
            mMaxMean = Math.max(mMaxMean, Math.abs(((Number) n.getPredicted()).doubleValue()));
        int content = Math.max(width("Node " + n.getId()), chart ? CHART : 0);
        if (table)
        {
            String[][] t = table(n);
            for (String[] row : t)
                for (int j = 0; j < row.length; j++)
                    mColW[j] = Math.max(mColW[j], width(row[j]));
            content = Math.max(content, mColW[0] + mColW[1] + mColW[2] + 2 * PAD * (t[0].length - 1));
        }
        mNodeW = Math.max(mNodeW, content + 2 * PAD);
        for (int i = 0; i < n.getNumChildren(); i++)
            measure(n.getChild(i));
    }

    private int barH() { return Math.max(4, mLineH / 2); }

    private void measureLegend()
    {
        Font f = mSettings.getLegendFont();
        int lh = lineH(f);
        mLegendW = width(targetName(), f);
        for (String c : mCats)
            mLegendW = Math.max(mLegendW, lh + PAD + width(catText(c), f));
        mLegendW += 2 * PAD;
        mLegendH = 2 * PAD + lh * (mCats.length + 1);
    }

    private static int lineH(Font f)
    {
        LineMetrics lm = f.getLineMetrics("Ag", FRC);
        return (int) Math.ceil(lm.getAscent() + lm.getDescent() + lm.getLeading());
    }

    private static int ascent(Font f)
    {
        return (int) Math.ceil(f.getLineMetrics("Ag", FRC).getAscent());
    }

    /** Space between depth d and d + 1: collapse box (just outside the node), lower label, link, upper label. */
    private int gap(int d)
    {
        return BOX + 4 * PAD + mLowerExt[d] + mUpperExt[d + 1];
    }

    private int extent(ITreeNode n)
    {
        int sum = -mSibGap;
        for (ITreeNode k : kids(n))
            sum += extent(k) + mSibGap;
        int ext = Math.max(mHoriz ? mNodeH : mNodeW, sum);
        mExtent.put(n.getId(), ext);
        return ext;
    }

    /** Places the subtree in the breadth slot starting at start; returns the node's centre on that axis. */
    private int place(ITreeNode n, int start, int[] depthPos, int top, int depthTotal)
    {
        List<ITreeNode> kids = kids(n);
        int ext = mExtent.get(n.getId()), center = start + ext / 2;
        if (!kids.isEmpty())
        {
            int sum = -mSibGap;
            for (ITreeNode k : kids)
                sum += mExtent.get(k.getId()) + mSibGap;
            int c = start + (ext - sum) / 2, first = 0, last = 0;
            for (int i = 0; i < kids.size(); i++)
            {
                last = place(kids.get(i), c, depthPos, top, depthTotal);
                first = i == 0 ? last : first;
                c += mExtent.get(kids.get(i).getId()) + mSibGap;
            }
            center = (first + last) / 2;
        }
        int d = depthPos[mDepth.get(n.getId())];
        if (!mHoriz)
            mBoxes.put(n.getId(), new Rectangle(MARGIN + center - mNodeW / 2, top + d, mNodeW, mNodeH));
        else
            mBoxes.put(n.getId(), new Rectangle(MARGIN + (mSettings.getOrientation() == 2 ? depthTotal - d - mNodeW : d),
                    top + center - mNodeH / 2, mNodeW, mNodeH));
        return center;
    }

    private Rectangle collapseBox(ITreeNode n)
    {
        Rectangle r = mBoxes.get(n.getId());
        int x = !mHoriz ? r.x + (r.width - BOX) / 2 : mSettings.getOrientation() == 3 ? r.x + r.width : r.x - BOX;
        return new Rectangle(x, !mHoriz ? r.y + r.height : r.y + (r.height - BOX) / 2, BOX, BOX);
    }

    /** Lines first, then (labels) the labels over every line. */
    private void paintLink(Graphics2D g, ITreeNode n, boolean labels)
    {
        ITreeNode parent = n.getParent();
        Rectangle p = mBoxes.get(parent.getId()), c = mBoxes.get(n.getId());
        int d = mDepth.get(parent.getId()), lower = BOX + PAD, descent = mLineH - mAscent;
        boolean first = parent.getChild(0) == n, showLower = labels && first && mSettings.getLowerLabelDisplayState();
        boolean showUpper = labels && mSettings.getUpperLabelDisplayState();
        g.setColor(mSettings.getLinkColor());
        if (!mHoriz)
        {
            int px = p.x + p.width / 2, cx = c.x + c.width / 2, mid = p.y + p.height + lower + mLowerExt[d] + PAD;
            if (!labels)
            {
                g.drawLine(px, p.y + p.height, px, mid);
                g.drawLine(px, mid, cx, mid);
                g.drawLine(cx, mid, cx, c.y);
            }
            if (showLower)
                label(g, lowerLabel(parent), px, p.y + p.height + lower + mAscent, 0, true);
            if (showUpper)
                label(g, upperLabel(n), cx, c.y - PAD - descent, 0, true);
        }
        else
        {
            int sign = mSettings.getOrientation() == 3 ? 1 : -1, pe = sign > 0 ? p.x + p.width : p.x;
            int py = p.y + p.height / 2, cy = c.y + c.height / 2, mid = pe + sign * (lower + mLowerExt[d] + PAD);
            if (!labels)
            {
                g.drawLine(pe, py, mid, py);
                g.drawLine(mid, py, mid, cy);
                g.drawLine(mid, cy, sign > 0 ? c.x : c.x + c.width, cy);
            }
            if (showLower)
                label(g, lowerLabel(parent), pe + sign * lower, py - 2 - descent, -sign, false);
            if (showUpper)
                label(g, upperLabel(n), mid + sign * PAD, cy - 2 - descent, -sign, false);
        }
    }

    /** align: -1 left, 0 centred, 1 right of x. */
    private void label(Graphics2D g, String s, int x, int baseline, int align, boolean background)
    {
        if (s.isEmpty())
            return;
        int w = width(s), left = align < 0 ? x : align == 0 ? x - w / 2 : x - w;
        if (background)
        {
            g.setPaint(mSettings.getTreeBkndPaint());
            g.fillRect(left - 1, baseline - mAscent, w + 2, mLineH);
        }
        g.setColor(mSettings.getExteriorNodeTextColor());
        g.drawString(s, left, baseline);
    }

    private void paintNode(Graphics2D g, ITreeNode n, int x, int y, boolean marks)
    {
        boolean selected = marks && mState.isNodeSelected(n.getId());
        Color text = mSettings.getInteriorNodeTextColor();
        g.setPaint(mSettings.getNodeBkndPaint());
        g.fillRect(x, y, mNodeW, mNodeH);
        if (selected)
        {
            g.setColor(SELECTED);
            g.fillRect(x, y, mNodeW, PAD + mLineH);
        }
        g.setColor(text);
        String head = "Node " + n.getId();
        g.drawString(head, x + (mNodeW - width(head)) / 2, y + PAD + mAscent);
        Paint hl = mSettings.getDominantCategoryHighlightPaint();
        boolean hlOn = hl != null && !(hl instanceof Color && ((Color) hl).getAlpha() == 0);
        String dom = mCats == null ? null : n.getDominantCategory();
        int ty = y + PAD + mLineH;
        if ((mSettings.getViewType() & 1) != 0)
        {
            String[][] t = table(n);
            for (int i = 0; i < t.length; i++)
            {
                if (hlOn && i > 0 && mCats != null && mCats[i - 1].equals(dom))
                {
                    g.setPaint(hl);
                    g.fillRect(x + 1, ty, mNodeW - 2, mLineH);
                }
                g.setColor(text);
                g.drawString(t[i][0], x + PAD, ty + mAscent);
                for (int j = 1, right = x + PAD + mColW[0]; j < t[i].length; j++)
                {
                    right += 2 * PAD + mColW[j];
                    g.drawString(t[i][j], right - width(t[i][j]), ty + mAscent);
                }
                ty += mLineH;
            }
        }
        if ((mSettings.getViewType() & 2) != 0)
        {
            ty += PAD / 2;
            int bars = mCats == null ? 1 : mCats.length, cw = mNodeW - 2 * PAD;
            for (int i = 0; i < bars; i++)
            {
                double frac = mCats != null ? pct(n, mCats[i]) / 100 : mMaxMean > 0 ? Math.abs(mean(n)) / mMaxMean : 0;
                if (hlOn && mCats != null && mCats[i].equals(dom))
                {
                    g.setPaint(hl);
                    g.fillRect(x + 1, ty, mNodeW - 2, barH() + 2);
                }
                g.setPaint(mCats == null ? mSettings.getGraphPaint() : mSettings.getCatPaint(mCats[i]));
                g.fillRect(x + PAD, ty + 1, (int) Math.round(frac * cw), barH());
                ty += barH() + 2;
            }
        }
        g.setColor(selected ? SELECTED.darker() : mSettings.getNodeBorderColor());
        g.setStroke(new BasicStroke(selected ? 2 : 1));
        g.drawRect(x, y, mNodeW, mNodeH);
        if (marks && mState.getActiveNode() == n.getId())
        {
            g.setColor(text);
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 2, 2 }, 0));
            g.drawRect(x - 3, y - 3, mNodeW + 6, mNodeH + 6);
        }
        g.setStroke(new BasicStroke(1));
    }

    private void paintLegend(Graphics2D g)
    {
        Font f = mSettings.getLegendFont();
        int lh = lineH(f), ascent = ascent(f);
        int x = MARGIN, y = MARGIN;
        g.setPaint(mSettings.getNodeBkndPaint());
        g.fillRect(x, y, mLegendW, mLegendH);
        g.setColor(mSettings.getTreeColor());
        g.drawRect(x, y, mLegendW, mLegendH);
        g.setFont(f);
        g.setColor(mSettings.getInteriorNodeTextColor());
        g.drawString(targetName(), x + PAD, y + PAD + ascent);
        for (int i = 0; i < mCats.length; i++)
        {
            int ry = y + PAD + (i + 1) * lh;
            g.setPaint(mSettings.getCatPaint(mCats[i]));
            g.fillRect(x + PAD, ry + 1, lh - 2, lh - 2);
            g.setColor(mSettings.getInteriorNodeTextColor());
            g.drawString(catText(mCats[i]), x + 2 * PAD + lh, ry + ascent);
        }
        g.setFont(mSettings.getFont());
    }

    /** Rows of cells; for a categorical target the first row is the column header. */
    private String[][] table(ITreeNode n)
    {
        int pp = mSettings.getPrecisionPercent(), pc = mSettings.getPrecisionPredicted();
        if (mCats == null)
        {
            double rootCount = mModel.getRoot().getRecordCount();
            int pm = mSettings.getPrecisionMean();
            return new String[][] { { "Mean", num(mean(n), pm, pm) }, { "n", num(n.getRecordCount(), 0, pc) },
                { "%", num(rootCount > 0 ? 100 * n.getRecordCount() / rootCount : 0, pp, pp) } };
        }
        String[][] t = new String[mCats.length + 1][];
        t[0] = new String[] { "Category", "%", "n" };
        ClsInfo ci = n.getClsInfo();
        for (int i = 0; i < mCats.length; i++)
            t[i + 1] = new String[] { catText(mCats[i]), num(pct(n, mCats[i]), pp, pp),
                num(ci == null ? 0 : ci.getCategoryCount(mCats[i]), 0, pc) };
        return t;
    }

    private static double pct(ITreeNode n, String cat)
    {
        return n.getClsInfo() == null ? 0 : n.getClsInfo().getCategoryPercent(cat);
    }

    private static double mean(ITreeNode n)
    {
        return n.getPredicted() instanceof Number ? ((Number) n.getPredicted()).doubleValue() : Double.NaN;
    }

    private String num(double v, int minFrac, int maxFrac)
    {
        if (Double.isNaN(v))
            return "";
        NumberFormat f = NumberFormat.getNumberInstance(mSettings.getLocale());
        f.setGroupingUsed(false);
        f.setMinimumFractionDigits(Math.max(0, minFrac));
        f.setMaximumFractionDigits(Math.max(0, Math.max(minFrac, maxFrac)));
        return f.format(v);
    }

    private String targetName()
    {
        return varName(mModel.getMetadata().getTarget().getName());
    }

    private String varName(String field)
    {
        IVariable v = field == null ? null : mModel.getMetadata().getVariable(field);
        return v != null && v.getLabel() != null && mSettings.getFriendlierRangeDisplay() ? v.getLabel() : field == null ? "" : field;
    }

    private String valueText(String field, String value)
    {
        IVariable v = mModel.getMetadata().getVariable(field);
        String label = v == null ? null : v.getValueLabel(value);
        return label != null && mSettings.getFriendlierRangeDisplay() ? label : value;
    }

    private String catText(String cat)
    {
        return valueText(mModel.getMetadata().getTarget().getName(), cat);
    }

    private String upperLabel(ITreeNode n)
    {
        return predicateText(n.getPredicate(), false);
    }

    /** The split variable (of the primary predicate), with the chi-square of the split when branch statistics are on. */
    private String lowerLabel(ITreeNode n)
    {
        Predicate p = n.getNumChildren() > 0 ? n.getChild(0).getPredicate() : null;
        while (p != null && p.getKind() == Predicate.Kind.COMPOUND)
            p = p.getChildren().isEmpty() ? null : p.getChildren().get(0);
        String s = varName(p == null ? null : p.getField());
        return mSettings.getShowPredictorStatistics() && mCats != null ? s + statistics(n) : s;
    }

    private String statistics(ITreeNode n)
    {
        int k = n.getNumChildren(), used = 0;
        double[][] o = new double[k][mCats.length];
        double[] row = new double[k], col = new double[mCats.length];
        double total = 0, chi = 0;
        for (int i = 0; i < k; i++)
        {
            ClsInfo ci = n.getChild(i).getClsInfo();
            for (int j = 0; j < mCats.length; j++)
            {
                o[i][j] = ci == null ? 0 : ci.getCategoryCount(mCats[j]);
                row[i] += o[i][j];
                col[j] += o[i][j];
                total += o[i][j];
            }
        }
        for (int j = 0; j < mCats.length; j++)
        {
            used += col[j] > 0 ? 1 : 0;
            for (int i = 0; i < k; i++)
            {
                double e = total > 0 ? row[i] * col[j] / total : 0;
                chi += e > 0 ? (o[i][j] - e) * (o[i][j] - e) / e : 0;
            }
        }
        int ps = mSettings.getPrecisionPredictorStatistics();
        return " (Chi-square=" + num(chi, ps, ps) + ", df=" + (k - 1) * Math.max(0, used - 1) + ")";
    }

    /** A predicate as text: "<= 35.5", "Single; Divorced", "not Single"; a surrogate shows its primary predicate. */
    private String predicateText(Predicate p, boolean withField)
    {
        if (p == null || p.getKind() == Predicate.Kind.TRUE)
            return "";
        if (p.getKind() == Predicate.Kind.FALSE)
            return "false";
        if (p.getKind() == Predicate.Kind.COMPOUND)
        {
            List<Predicate> c = p.getChildren();
            if ("surrogate".equals(p.getOperator()))
                return c.isEmpty() ? "" : predicateText(c.get(0), withField);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.size(); i++)
                sb.append(i > 0 ? " " + p.getOperator() + " " : "").append(predicateText(c.get(i), true));
            return sb.toString();
        }
        String text;
        if (p.getKind() == Predicate.Kind.SET)
        {
            StringBuilder sb = new StringBuilder("isNotIn".equals(p.getOperator()) ? "not " : "");
            for (int i = 0; i < p.getValues().size(); i++)
                sb.append(i > 0 ? "; " : "").append(valueText(p.getField(), p.getValues().get(i)));
            text = sb.toString();
        }
        else
        {
            String op = p.getSymbol() != null ? p.getSymbol() : MISSING.getOrDefault(p.getOperator(), p.getOperator());
            String value = p.getValue();
            try
            {
                value = num(Double.parseDouble(value), 0, mSettings.getPrecisionPredictorRange(p.getField()));
            }
            catch (NumberFormatException e)
            {
                value = valueText(p.getField(), value);
            }
            text = MISSING.containsKey(p.getOperator()) ? op : op + " " + value;
        }
        return withField ? varName(p.getField()) + " " + text : text;
    }
}
