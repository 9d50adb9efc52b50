/*
 * Shows a dialog that summarizes the tree nodes selected in the editor, either as a node drawing
 * (table or chart view) or as generated rule text. The constructor builds the menu bar and tool
 * bar, then the node and rules panels. It copies display settings from the editor's tree renderer
 * into a separate node renderer and fits the zoom. Menu items and tool bar buttons share
 * SumWinAction, which dispatches on its action id to swap the center panel or regenerate the
 * rules. The rules panel's mNodeIds field holds the current selection, which the node panel, the
 * zoom fit and the actions all read. setNodeIds and reinitialize push in a new selection or a new
 * model.
 */
package com.qualara.treemodeleditor;

import com.qualara.modelviewer.treeviewer.core.exceptions.TreeViewerException;
import com.qualara.modelviewer.treeviewer.core.external.ANodeRendererFactory;
import com.qualara.modelviewer.treeviewer.core.external.INodeRenderer;
import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.modelviewer.treeviewer.panel.external.ATreePanelRenderer;
import com.qualara.tree.treemodel.ITreeModel;
import com.qualara.tree.treemodel.IVariable;
import com.qualara.tree.treemodel.exceptions.TreeModelException;
import com.qualara.treemodeleditor.actions.TreeEditorAction;
import com.qualara.treemodeleditor.actions.TreeHelpAction;
import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.treemodeleditor.toolbar.MultiDockToolBarUI;
import com.qualara.treemodeleditor.toolbar.MyFlowLayout;
import com.qualara.uitools.toolbar.RaisedToolBarBorder;
import com.qualara.uitools.util.TraceSettings;
import com.qualara.vis.processors.Graphics2DProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class NodeSummaryDialog extends JDialog implements TreeMenuConstants
{
    /**
     * Starting preferred size for both center panels; the resize listener later replaces it with
     * the live size of whichever panel is showing.
     */
    private static final Dimension PANEL_SIZE = new Dimension (336, 250);

    private TreeEditor mEditor = null;
    private ITreeModel mTreeModel = null;
    private JPanel mMainPanel = null;
    private NodePanel mNodePanel = null;
    private RulesPanel mRulesPanel = null;
    private JPanel mTBPanel = null;
    /**
     * Separate renderer that draws only the selected nodes in the node panel;
     * initializeNodeRenderer rebuilds it, and it keeps its previous value if the factory call
     * throws.
     */
    private INodeRenderer mNodeRenderer = null;
    /**
     * Renderer of the editor's main tree; its tree state (including the selected node ids) and
     * display settings are what the node renderer copies.
     */
    private ATreePanelRenderer mTpRenderer = null;
    private ResizeListener mResizeListener = null;
    /**
     * Guards addListeners and removeListeners so the resize listener is registered at most once.
     */
    private boolean mListenersAdded = false;

    /**
     * Radio items in three groups (view, rule format, rule kind); their selection state is read
     * whenever rules are generated or exported.
     */
    private JRadioButtonMenuItem mTableView = null;
    private JRadioButtonMenuItem mChartView = null;
    private JRadioButtonMenuItem mRulesView = null;
    private JRadioButtonMenuItem mSPSSFormat = null;
    private JRadioButtonMenuItem mSQLFormat = null;
    private JRadioButtonMenuItem mSelectingCases = null;
    private JRadioButtonMenuItem mAssigningValues = null;

    /**
     * Tool bar counterparts of the three view items; each view handler keeps the menu and button
     * selection in step, and ResizeListener checks mRulesButton to tell which panel is showing.
     */
    private JToggleButton mTableButton = null;
    private JToggleButton mChartButton = null;
    private JToggleButton mRulesButton = null;

    /**
     * Constructor which creates the node summary dialog with its menu bar, tool bar,
     * node panel and rules panel
     */

    public NodeSummaryDialog (Frame parentFrame, String title, boolean modalFlag,
                              TreeEditor editor) throws HeadlessException
    {
        super (parentFrame, title, modalFlag);
        mEditor = editor;
        mTreeModel = mEditor.getTreeModel();
        mTpRenderer = mEditor.getModelRenderer();

        // set up menu bar
        buildMenuBar();

        // create tool bar
        buildToolBar();

        // construct main panel and add node panel to it
        mMainPanel = new JPanel();
        mMainPanel.setLayout (new BorderLayout());
        mNodePanel = new NodePanel();
        // When the OS type is MAC the node panel keeps the look-and-feel background; otherwise it
        // is painted white.
        if (TreeEditor.getOSType() != TreeEditor.OSType.MAC)
        {
            mNodePanel.setBackground (Color.white);
        }
        mNodePanel.setPreferredSize (PANEL_SIZE);
        mRulesPanel = new RulesPanel();
        mRulesPanel.setBackground (Color.white);
        mRulesPanel.setPreferredSize (PANEL_SIZE);
        // Must run after buildMenuBar, because it reads mChartView to choose the view type.
        initializeNodeRenderer();

        // Only the node panel goes in the center at first; rulesMenuAction swaps the rules panel
        // in later.
        mMainPanel.add (mTBPanel, BorderLayout.PAGE_START);
        mMainPanel.add (mNodePanel, BorderLayout.CENTER);
        setContentPane (mMainPanel);
        mResizeListener = new ResizeListener();

        //set up all listeners
        addListeners();

        //position panel
        pack();
        setLocation (50, 100);
        // The rules panel is not yet inside mMainPanel, so this call only stores the selected ids
        // and skips the title and text; CalcZoom below reads those ids.
        mRulesPanel.redraw (mTpRenderer.getTreeStateInfo().getSelectedNodeIds());

        // Runs after pack so the node panel width and height used for the fit are real sizes.
        CalcZoom();
    }

    /**
     * Registers the resize listener once; repeated calls do nothing until removeListeners clears
     * the flag.
     */
    public void addListeners()
    {
        if (!mListenersAdded)
        {
            mListenersAdded = true;
            addComponentListener (mResizeListener);
        }
    }

    public void removeListeners()
    {
        if (mListenersAdded)
        {
            mListenersAdded = false;
            removeComponentListener (mResizeListener);
        }
    }

    /**
     * Brute Force method of destroying window and it's references so we don't leak
     */
    public void destroySummaryWindow()
    {
        // Returns early once destroyed, because mNodePanel is then null, so a second call does
        // nothing.
        if (mNodePanel == null || getContentPane() == null) { return; }

        setVisible (false);
        getContentPane().remove (mNodePanel);
        mNodePanel = null;
        dispose();
    }

    /**
     * Reinitialize the node summary panel
     */
    public void reinitialize()
    {
        try
        {
            // Reloads the model and main renderer from the editor and rebuilds the node renderer
            // so its copied settings match. Then it regenerates the rules and the zoom for the
            // current selection.
            mTreeModel = mEditor.getTreeModel();
            mTpRenderer = mEditor.getModelRenderer();
            initializeNodeRenderer();
            mRulesPanel.mRuleGenerator.setModel (mTreeModel);
            setNodeIds (mTpRenderer.getTreeStateInfo().getSelectedNodeIds());
            CalcZoom();
        }
        catch (Exception se)
        {
            // Any failure is caught and traced together with its full stack trace, captured into a
            // string through the autoflushing PrintStream; the dialog keeps whatever state it had
            // reached.
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            se.printStackTrace (new PrintStream (bs, true));
            TraceSettings.trace1 ("Java error: " + se.toString() + "\n" +
                                  bs.toString() + "\n", 2);
        }

    }

    /**
     * The rules panel goes first because its mNodeIds is the shared selection that CalcZoom and
     * the view actions read afterwards.
     */
    public void setNodeIds (int[] nodeIds)
    {
        mRulesPanel.redraw (nodeIds);
        mNodePanel.redraw (nodeIds);
    }

    /**
     * Builds the File, View, Rules and Help menus. Each SumWinAction item carries an action id
     * that the action dispatches on, and the tool bar buttons reuse the same view ids.
     */
    private void buildMenuBar()
    {
        // Note check to see if this works with the Win Look
        JMenuBar menuBar = new JMenuBar();
        setJMenuBar (menuBar);

        UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        // The border color comes from the current look and feel's MenuBar.shadow entry.
        menuBar.setBorder (new ThinMenuBarBorder (defaults.getColor ("MenuBar.shadow")));

        //File Menu
        JMenu fileMenu = new JMenu (TreeResUtil.getString ("File_Menu"));
        fileMenu.setMnemonic (TreeResUtil.getAccessKey ("File_Menu").intValue());
        menuBar.add (fileMenu);

        // Exit Menu Item
        AbstractAction exitAction = new AbstractAction (
            TreeResUtil.getString ("Exit_Menu_Item"))
        {
            public void actionPerformed (ActionEvent e)
            {
                // Exit leaves closing to the editor instead of disposing the dialog here.
                mEditor.hideSummaryWindow();
            }
        }; // Action

        JMenuItem exitMenuItem = new JMenuItem (exitAction);
        exitMenuItem.setMnemonic (TreeResUtil.getAccessKey ("Exit_Menu_Item").intValue());
        fileMenu.add (exitMenuItem);

        // View Menu
        JMenu viewMenu = new JMenu (TreeResUtil.getString ("View_Menu"));
        viewMenu.setMnemonic (TreeResUtil.getAccessKey ("View_Menu").intValue());
        menuBar.add (viewMenu);

        // The group allows at most one selected view item; the action handlers keep the tool bar
        // buttons matched to it.
        ButtonGroup viewButtonGroup = new ButtonGroup();

        mTableView = new JRadioButtonMenuItem (
            new SumWinAction (mEditor, "Table_Menu_Item"));

        mChartView = new JRadioButtonMenuItem (
            new SumWinAction (mEditor, "Chart_Menu_Item"));

        mRulesView = new JRadioButtonMenuItem (
            new SumWinAction (mEditor, "Rules_Menu_Item"));

        viewButtonGroup.add (mTableView);
        viewMenu.add (mTableView);
        viewButtonGroup.add (mChartView);
        viewMenu.add (mChartView);
        viewButtonGroup.add (mRulesView);
        viewMenu.add (mRulesView);

        //Create Rules submenu
        JMenu rulesMenu = new JMenu (TreeResUtil.getString ("Rules_Menu"));
        rulesMenu.setMnemonic (TreeResUtil.getAccessKey ("Rules_Menu").intValue());
        menuBar.add (rulesMenu);

        //Create rules submenu items
        JMenuItem ruleMenuItem = new JMenuItem (
            new SumWinAction (mEditor, "Apply_Rules_Menu_Item"));
        rulesMenu.add (ruleMenuItem);

        ruleMenuItem = new JMenuItem (
            new SumWinAction (mEditor, "Export_Rules_Menu_Item"));
        rulesMenu.add (ruleMenuItem);
        rulesMenu.addSeparator();

        //Create Rule Format

        ButtonGroup formatButtonGroup = new ButtonGroup();

        mSPSSFormat = new JRadioButtonMenuItem (
            new SumWinAction (mEditor, "SPSS_Format_Menu_Item"));

        mSQLFormat = new JRadioButtonMenuItem (
            new SumWinAction (mEditor, "SQL_Format_Menu_Item"));

        // The format group and the rule-kind group are independent; RulesPanel.redraw reads one
        // item from each.
        formatButtonGroup.add (mSPSSFormat);
        rulesMenu.add (mSPSSFormat);
        formatButtonGroup.add (mSQLFormat);
        rulesMenu.add (mSQLFormat);
        rulesMenu.addSeparator();

        ButtonGroup caseButtonGroup = new ButtonGroup();

        mSelectingCases = new JRadioButtonMenuItem (
            new SumWinAction (mEditor, "Select_Cases_Menu_Item"));

        mAssigningValues = new JRadioButtonMenuItem (
            new SumWinAction (mEditor, "Assign_Values_Menu_Item"));

        caseButtonGroup.add (mSelectingCases);
        rulesMenu.add (mSelectingCases);
        caseButtonGroup.add (mAssigningValues);
        rulesMenu.add (mAssigningValues);

        //Add help menu
        JMenu helpMenu = new JMenu (TreeResUtil.getString ("Help_Menu"));
        helpMenu.setMnemonic (TreeResUtil.getAccessKey ("Help_Menu").intValue());
        menuBar.add (helpMenu);
        JMenuItem helpMenuItem = new JMenuItem (new TreeHelpAction (mEditor, "Sum_Help_Topics_Menu_Item"));
        helpMenu.add (helpMenuItem);

        // set initial selections

        mTableView.setSelected (true);
        // These starting choices agree with the initial table button and with the SPSS and
        // select-cases fallbacks used when rules are generated or exported.
        mSPSSFormat.setSelected (true);
        mSelectingCases.setSelected (true);


    } // end buildMenuBar()

    /**
     * Builds the three view toggle buttons in a left-aligned panel; they reuse the view action
     * ids, so a click runs the same handler as the matching menu item.
     */
    private void buildToolBar()
    {
        mTBPanel = new JPanel();
        mTBPanel.setLayout (new MyFlowLayout (FlowLayout.LEFT, 0, 0, true));

        UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        RaisedToolBarBorder raisedToolBarBorder = new RaisedToolBarBorder (
            defaults.getColor (
                "ToolBar.shadow"),
            defaults.getColor (
                "ToolBar.highlight"));
        JToolBar toolBar = new JToolBar ("", JToolBar.HORIZONTAL);
        toolBar.setBorder (raisedToolBarBorder);
        // The multi-dock tool bar UI is installed unless the look-and-feel name contains the given
        // string.
        if (!UIManager.getLookAndFeel().getName().contains ("CobaltLookAndFeel"))
        {
            toolBar.setUI (new MultiDockToolBarUI());
        }

        toolBar.setRollover (true);
        toolBar.setMargin (new Insets (0, 4, 0, 4));

        ButtonGroup buttonGroup = new ButtonGroup();

        mTableButton = new JToggleButton (new SumWinAction (mEditor, "Table_Menu_Item"));
        mTableButton.setIcon (new ImageIcon (TreeResUtil.getImageResource ("table.gif")));
        mTableButton.setMargin (new Insets (0, 0, 0, 0));
        // Text is cleared so only the icon shows, since a button built from an action otherwise
        // takes its label from the action's name.
        mTableButton.setText ("");
        toolBar.add (mTableButton);
        buttonGroup.add (mTableButton);

        mChartButton = new JToggleButton (new SumWinAction (mEditor, "Chart_Menu_Item"));
        mChartButton.setIcon (new ImageIcon (TreeResUtil.getImageResource ("chart.gif")));
        mChartButton.setMargin (new Insets (0, 0, 0, 0));
        mChartButton.setText ("");
        toolBar.add (mChartButton);
        buttonGroup.add (mChartButton);

        mRulesButton = new JToggleButton (new SumWinAction (mEditor, "Rules_Menu_Item"));
        mRulesButton.setIcon (new ImageIcon (TreeResUtil.getImageResource ("rules.gif")));
        mRulesButton.setMargin (new Insets (0, 0, 0, 0));
        mRulesButton.setText ("");
        toolBar.add (mRulesButton);
        buttonGroup.add (mRulesButton);

        mTBPanel.add (toolBar);
        mTableButton.setSelected (true);
    } // end buildToolBar()

    /**
     * Creates a new node renderer bound to the current model and to the main renderer's tree
     * state. It then copies label wrapping, font, colors and variable formats from the main
     * renderer so both draw nodes alike. A TreeModelException or TreeViewerException stops the
     * copying where it occurs and is only printed, which can leave the renderer partly configured.
     */
    private void initializeNodeRenderer()
    {
        try
        {
            mNodeRenderer = ANodeRendererFactory.createNodeRenderer (
                null, mEditor.getDisplayData().getOutputLocale());
            mNodeRenderer.setTreeModel (mTreeModel);
            // Sharing the tree state object gives the node renderer the same selection and node
            // state as the main tree.
            mNodeRenderer.setTreeStateInfo (mTpRenderer.getTreeStateInfo());

            // --- START - INITIALIZE PROPERTIES OF NODE RENDERER --- //
            // --- SO THAT THEY ARE THE SAME AS THAT OF TREE RENDERER //

            ITreeDisplaySettings nodeDispSettings = mNodeRenderer.getTreeDisplaySettings();
            ITreeDisplaySettings treeDispSettings = mTpRenderer.getTreeDisplaySettings();
            nodeDispSettings.getCustomSettings().setUpperLabelWrapping (
                treeDispSettings.getCustomSettings().getUpperLabelWrapping());
            nodeDispSettings.getCustomSettings().setUpperLabelWrappingFactor (
                treeDispSettings.getCustomSettings().getUpperLabelWrappingFactor());
            nodeDispSettings.getCustomSettings().setLowerLabelWrapping (
                treeDispSettings.getCustomSettings().getLowerLabelWrapping());
            nodeDispSettings.getCustomSettings().setLowerLabelWrappingFactor (
                treeDispSettings.getCustomSettings().getLowerLabelWrappingFactor());
            nodeDispSettings.getCustomSettings().setCategoryLabelWrapping (
                treeDispSettings.getCustomSettings().getCategoryLabelWrapping());
            nodeDispSettings.getCustomSettings().setCategoryLabelWrappingMaxWidth (
                treeDispSettings.getCustomSettings().getCategoryLabelWrappingMaxWidth());

            // Apply mean and stddev display state only for continuous

            if (mTreeModel.getMetadata().getTarget().getMeasurementLevel() == IVariable.SCALE)
            {
                // For targets whose measurement level is not SCALE, the node renderer keeps its
                // own mean and standard deviation settings.
                nodeDispSettings.getCustomSettings().showMean (
                    treeDispSettings.getCustomSettings().getMeanDisplayState());
                nodeDispSettings.getCustomSettings().showStdDev (
                    treeDispSettings.getCustomSettings().getStdDevDisplayState());
            }

            // Apply the chart display if that view is chosen, else the table display

            nodeDispSettings.setViewType ((byte) (mChartView.isSelected() ? 2 : 1));

            // The font is copied so text in the dialog matches the main tree.
            nodeDispSettings.setFont (treeDispSettings.getFont());

            String[] validValueNames = mTreeModel.getMetadata().getTarget().getValidValueNames();
            // A target with value names gets one paint copied per category name. A null or empty
            // list takes the continuous path and copies the single graph paint instead.
            if (validValueNames != null && validValueNames.length > 0)
            {
                // For categorical target

                for (String cat : validValueNames)
                {
                    nodeDispSettings.setCatPaint (cat, treeDispSettings.getCatPaint (cat));
                }
            }
            else
            {
                // for continuous target

                nodeDispSettings.setGraphPaint (treeDispSettings.getGraphPaint());
            }

            // Copy the variable formats of all variables into the
            // node renderer's tree display settings

            List<IVariable> variables = mTreeModel.getMetadata().getVariables();
            // Each variable's format is copied by name, so values in the node view are formatted
            // as in the main tree.
            for (IVariable var : variables)
            {
                String varName = var.getName();
                nodeDispSettings.setVariableFormat (varName,
                                                    treeDispSettings.getVariableFormat (varName));
            }
        }
        catch (TreeModelException tme)
        {
            tme.printStackTrace();
        }
        catch (TreeViewerException tve)
        {
            tve.printStackTrace();
        }
        // END OF INITIALIZE PROPERTIES (see comment above)

    } // end initializeNodeRenderer()

    /**
     * Panel that draws the selected nodes with mNodeRenderer; it keeps its own copy of the ids
     * last passed to redraw.
     */
    class NodePanel extends JPanel
    {
        int[] mNodeIds = null;

        // default constructor inherits from JPanel

        // implement paintComponent()

        @Override
        protected void paintComponent (Graphics g)
        {
            super.paintComponent (g);

            // Nothing is drawn until ids are set and the renderer exists.
            if (mNodeIds != null && mNodeRenderer != null)
            {

                // The Graphics that Swing passes to paintComponent is a Graphics2D, so the cast
                // holds; the processor wraps it for the renderer.
                Graphics2DProcessor p = new Graphics2DProcessor ((Graphics2D)g);

                mNodeRenderer.redraw (p, mNodeIds);
            } // end if
        } // end paintComponent()


        /**
         * Stores the ids, retitles the dialog when this panel is the one shown, and asks for a
         * repaint. A null array clears the ids and returns without requesting a repaint.
         */
        public void redraw (int[] nodeIds)
        {
        	mNodeIds = nodeIds;
        	if (mNodeIds == null) { return; }
            //Update Title if necessary
            if (mMainPanel.isAncestorOf (this))
            {
                // Example: ids {3, 5} choose the plural title and {3} the singular one; the node
                // list built by RuleGenerator is appended after a space.
                String nodeWin = (mNodeIds.length > 1) ?
                                 TreeResUtil.getString ("Summary_Plural_Window_Title") :
                                 TreeResUtil.getString ("Summary_Window_Title");
                String nodeName = RuleGenerator.generateNodeList (mNodeIds);
                String title = nodeWin + " " + nodeName;
                NodeSummaryDialog.this.setTitle (title);
            }
            repaint();
        }

    }

    /**
     * Scroll pane that shows rule syntax for the selected ids. A title label sits in the column
     * header so it stays visible while the text scrolls. Its mNodeIds is the dialog's shared
     * current selection.
     */
    class RulesPanel extends JScrollPane
    {

        int[] mNodeIds = null;
        String mNodeName = "";
        String mRulesString = "";
        JLabel mTitle = new JLabel();
        JTextArea mText = new JTextArea();
        RuleGenerator mRuleGenerator = null;

        RulesPanel()
        {
            super();
            // One generator per panel; reinitialize points it at a new model instead of replacing
            // it.
            mRuleGenerator = new RuleGenerator (mEditor); //Generate the rule text from this
            //Setup the components
            mTitle.setBorder (null);
            mTitle.setHorizontalAlignment (JLabel.CENTER);
            mTitle.setVerticalAlignment (JLabel.BOTTOM);
            mTitle.setBackground (Color.WHITE);
            mTitle.setOpaque (true);

            mText.setBorder (new EmptyBorder (5, 5, 5, 5));

            setViewportView (mText);
            setColumnHeaderView (mTitle);

            // Re-packs the dialog while the panel is built; during construction the content pane
            // does not yet hold mMainPanel.
            NodeSummaryDialog.this.pack();

        }

        // implement paintComponent()
        @Override
        protected void paintComponent (Graphics g)
        {
            super.paintComponent (g);
        }

        /**
         * SetLineWrap - accessor to SetLineWrap attribute of mText
         *
         * @param yesNo boolean indicating whether to wrap or not
         */
         public void SetLineWrap (boolean yesNo)
         {
             // Word wrap follows line wrap, so wrapped lines break at word boundaries.
             mText.setLineWrap (yesNo);
             mText.setWrapStyleWord (yesNo);
         } //SetLineWrap()

        /**
         * Stores the ids and, only while this panel is shown, updates the dialog title, the header
         * label and the rule text. Null or empty ids are stored and return before validate. Ids
         * stored while the panel is hidden are used when rulesMenuAction swaps it in and calls
         * redraw again.
         */
        public void redraw (int[] nodeIds)
        {
            mNodeIds = nodeIds;
            if (mNodeIds == null || mNodeIds.length == 0)
            {
                return;
            }

            //Update Title if necessary
            if (mMainPanel.isAncestorOf (this))
            {
                String nodeWin = (mNodeIds.length > 1) ?
                                 TreeResUtil.getString ("Summary_Plural_Window_Title") :
                                 TreeResUtil.getString ("Summary_Window_Title");
                mNodeName = nodeWin + " " + RuleGenerator.generateNodeList (mNodeIds);

                if (mMainPanel.isAncestorOf (this))
                {
                    NodeSummaryDialog.this.setTitle (mNodeName);
                }
                mTitle.setText (mNodeName);
                // If neither format item is selected, SPSS format is used. The same mapping is used
                // by exportRulesMenuAction.
                int format = RuleGenerator.SPSS_SYNTAX; //Default format
                if (mSPSSFormat.isSelected())
                {
                    format = RuleGenerator.SPSS_SYNTAX;
                }
                else if (mSQLFormat.isSelected())
                {
                    format = RuleGenerator.SQL_SYNTAX;
                }

                // If neither rule-kind item is selected, mRulesString keeps the text from the
                // previous call.
                if (mSelectingCases.isSelected())
                {
                    mRulesString = mRuleGenerator.generateSelectionSyntax (
                        mNodeIds, format, mNodeName, false, true);
                }
                else if (mAssigningValues.isSelected())
                {
                    mRulesString = mRuleGenerator.generateAssignSyntax (
                        mNodeIds, format, false, true);
                }
                mText.setText (mRulesString);
                //scroll the text back to the top after recalc
                SwingUtilities.invokeLater (new Runnable()
                {
                    public void run()
                    {
                        // Deferred so it runs after the text area has taken in the new text,
                        // bringing the view back to its top-left corner.
                        mText.scrollRectToVisible (new Rectangle (0,0,10,10));
                    }
                });

            }
            // Lays out the scroll pane again, since the header and the text may have changed size.
            validate();
        }
    }

    /**
     * Action shared by menu items and tool bar buttons; actionPerformed compares mActionId with
     * fixed ids, calls the handler for the first match and ignores any other id.
     */
    class SumWinAction extends TreeEditorAction
    {
        SumWinAction (TreeEditor editor, String actionId)
        {
            super (editor, actionId);
            configureAction (false);
        }

        public void actionPerformed (ActionEvent e)
        {
            if (mActionId.equals ("Table_Menu_Item"))
            {
                tableMenuAction();
            }
            else
            if (mActionId.equals ("Chart_Menu_Item"))
            {
                chartMenuAction();
            }
            else
            if (mActionId.equals ("Rules_Menu_Item"))
            {
                rulesMenuAction();
            }
            else
            if (mActionId.equals ("Apply_Rules_Menu_Item"))
            {
                applyRulesMenuAction();
            }
            else
            if (mActionId.equals ("Export_Rules_Menu_Item"))
            {
                exportRulesMenuAction();
            }
            else
            if (mActionId.equals ("SPSS_Format_Menu_Item"))
            {
                spssFormatMenuAction();
            }
            else
            if (mActionId.equals ("SQL_Format_Menu_Item"))
            {
                sqlFormatMenuAction();
            }
            else
            if (mActionId.equals ("Generic_Format_Menu_Item"))
            {
                genericFormatMenuAction();
            }
            else
            if (mActionId.equals ("Select_Cases_Menu_Item"))
            {
                selectCasesMenuAction();
            }
            else
            if (mActionId.equals ("Assign_Values_Menu_Item"))
            {
                assignValuesMenuAction();
            }
            else
            if (mActionId.equals ("Use_Labels_Menu_Item"))
            {
                useLabelsMenuAction();
            }
        }

        /**
         * Swaps the node panel into the center, sets the renderer to table view (1) and syncs the
         * menu item and button. It packs before CalcZoom so the fit uses the new panel size, then
         * redraws the node panel with the rules panel's ids, which hold the current selection.
         */
        private void tableMenuAction()
        {
            mMainPanel.remove (mRulesPanel);
            mMainPanel.add (mNodePanel, BorderLayout.CENTER);
            mNodeRenderer.getTreeDisplaySettings().setViewType ((byte) 1);
            mTableView.setSelected (true);
            mTableButton.setSelected (true);
            pack();
            CalcZoom();
            repaint();
            mNodePanel.redraw (mRulesPanel.mNodeIds);
        }

        /**
         * Same sequence as tableMenuAction, with view type 2 for the chart.
         */
        private void chartMenuAction()
        {
            mMainPanel.remove (mRulesPanel);
            mMainPanel.add (mNodePanel, BorderLayout.CENTER);
            mNodeRenderer.getTreeDisplaySettings().setViewType ((byte) 2);
            mChartView.setSelected (true);
            mChartButton.setSelected (true);
            pack();
            CalcZoom();
            repaint();
            mNodePanel.redraw (mRulesPanel.mNodeIds);
        }

        /**
         * Swaps the rules panel in. redraw comes after the panel is inside mMainPanel so the title
         * and rule text get filled in. No zoom is computed because the node renderer draws nothing
         * in this view.
         */
        private void rulesMenuAction()
        {
            mMainPanel.remove (mNodePanel);
            mMainPanel.add (mRulesPanel, BorderLayout.CENTER);
            mRulesView.setSelected (true);
            mRulesButton.setSelected (true);
            pack();
            repaint();
            mRulesPanel.redraw (mRulesPanel.mNodeIds);
        }

        private void applyRulesMenuAction()
        {
            // The apply and export dialogs take the main tree's selected ids directly, not the ids
            // stored in the panels.
            ApplyRulesDlg ar = new ApplyRulesDlg (mEditor, NodeSummaryDialog.this,
                                                  mTpRenderer.getTreeStateInfo().getSelectedNodeIds());
            ar.setVisible (true);
        }

        private void exportRulesMenuAction()
        {
            ExportRulesDlg er = new ExportRulesDlg (mEditor, NodeSummaryDialog.this,
                                                    mTpRenderer.getTreeStateInfo().getSelectedNodeIds());
            int syntax = ExportRulesDlg.SPSS_FORMAT;
            if (mSPSSFormat.isSelected())
            {
                syntax = ExportRulesDlg.SPSS_FORMAT;
            }
            else
            if (mSQLFormat.isSelected())
            {
                syntax = ExportRulesDlg.SQL_FORMAT;
            }

            int rule = ExportRulesDlg.SELECT_CASES;
            if (mSelectingCases.isSelected())
            {
                rule = ExportRulesDlg.SELECT_CASES;
            }
            else
            if (mAssigningValues.isSelected())
            {
                rule = ExportRulesDlg.ASSIGN_VALUES;
            }

            // Passes the format and rule kind chosen in the Rules menu as the export dialog's
            // starting choices.
            er.setDefaults (syntax, rule, false);
            er.setVisible (true);
        }

        private void spssFormatMenuAction()
        {
            // SPSS output is shown unwrapped, while the SQL and generic formats wrap at word
            // boundaries.
            mRulesPanel.SetLineWrap (false);
            mSelectingCases.setEnabled (true);
            mAssigningValues.setEnabled (true);
            mRulesPanel.redraw (mRulesPanel.mNodeIds);
        }

        private void sqlFormatMenuAction()
        {
            mRulesPanel.SetLineWrap (true);
            mSelectingCases.setEnabled (true);
            mAssigningValues.setEnabled (true);
            mRulesPanel.redraw (mRulesPanel.mNodeIds);
        }

        private void genericFormatMenuAction()
        {
            mRulesPanel.SetLineWrap (true);
            // The generic format disables the rule-kind items, but redraw still reads whichever of
            // them remains selected.
            mSelectingCases.setEnabled (false);
            mAssigningValues.setEnabled (false);
            mRulesPanel.redraw (mRulesPanel.mNodeIds);
        }

        /**
         * The rule kind is read inside redraw, so this handler and the next two only regenerate
         * the text.
         */
        private void selectCasesMenuAction()
        {
            mRulesPanel.redraw (mRulesPanel.mNodeIds);
        }

        private void assignValuesMenuAction()
        {
            mRulesPanel.redraw (mRulesPanel.mNodeIds);
        }

        private void useLabelsMenuAction()
        {
            mRulesPanel.redraw (mRulesPanel.mNodeIds);
        }
    } //end SumWinAction class

    /**
     * Keeps both center panels at the size of whichever one is showing, so a pack after switching
     * views keeps the current window size; then it refits the zoom.
     */
    class ResizeListener extends ComponentAdapter
    {
        @Override
        public void componentResized (ComponentEvent e)
        {
            Dimension d;
            if (mRulesButton.isSelected())
            {
                d = mRulesPanel.getSize();
            }
            else
            {
                d = mNodePanel.getSize();
            }
            mNodePanel.setPreferredSize (d);
            mRulesPanel.setPreferredSize (d);
            CalcZoom();
        }
    }

    /**
     * Fits the node drawing into the node panel. The zoom is reset to 100 and the nodes are
     * rendered to an image, and the smaller of the width and height ratios becomes the new zoom
     * percent. Example: a 336x250 panel and a 400x200 image give 0.84 and 1.25, so the zoom
     * becomes 84.
     */
    void CalcZoom()
            //Calc Zoom value for optimal fit across domain and range
    {
        if (mNodeRenderer != null)
        {
            // Get tree display settings
            ITreeDisplaySettings tds = mNodeRenderer.getTreeDisplaySettings();

            // Set the default zoom factor to 100
            tds.setZoomFactor (100);

            // Get node ids that renderer uses to draw
            // In case no nodes have been set, pass 0,

            int nodeIds[] = mRulesPanel.mNodeIds;
            // With no selection, node 0 is measured so a zoom can still be computed.
            if (nodeIds == null || nodeIds.length == 0)
            {
                nodeIds = new int[1];
                nodeIds[0] = 0;
            }

            BufferedImage image = mNodeRenderer.getImage (nodeIds);
            // If the renderer returns no image, the zoom stays at the reset value of 100.
            if (image == null) { return; }

            // Get the bounds of rendered image

            Dimension renderDim = new Dimension (image.getWidth(), image.getHeight());

            // Dividing the int panel width by a double gives a real ratio; the cast below
            // truncates it, so 0.849 becomes 84.
            double xFactor = mNodePanel.getWidth() / renderDim.getWidth();
            double yFactor = mNodePanel.getHeight() / renderDim.getHeight();

            // Taking the smaller ratio keeps the whole drawing inside the panel in both
            // directions.
            if (xFactor > yFactor)
            {
                xFactor = yFactor;
            }
           tds.setZoomFactor ( (int) (xFactor * 100));
        }
    }

} //end class
