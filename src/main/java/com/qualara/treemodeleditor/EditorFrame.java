package com.qualara.treemodeleditor;

import com.qualara.tree.treemodel.IVariable;
import com.qualara.treemodeleditor.actions.AccessibleWindowAction;
import com.qualara.treemodeleditor.actions.ActionMgr;
import com.qualara.treemodeleditor.actions.ControlBarAction;
import com.qualara.treemodeleditor.actions.ExportPmmlAction;
import com.qualara.treemodeleditor.actions.HighlightDominantAction;
import com.qualara.treemodeleditor.actions.LargeIconsAction;
import com.qualara.treemodeleditor.actions.ToggleLegendAction;
import com.qualara.treemodeleditor.actions.TreeHelpAction;
import com.qualara.treemodeleditor.actions.TreeLabelAction;
import com.qualara.treemodeleditor.actions.TreeRulesAction;
import com.qualara.treemodeleditor.actions.TreeZoomAction;
import com.qualara.treemodeleditor.display.TreeDisplay;
import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.treemodeleditor.toolbar.MyFlowLayout;
import com.qualara.treemodeleditor.toolbar.TreeToolBar;
import com.qualara.uitools.toolbar.RaisedToolBarBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuDragMouseEvent;
import javax.swing.event.MenuDragMouseListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Frame in which the tree model is rendered.  This frame defines
 * the menu bar, the tool bar and the status bar, and shows menu and
 * tool bar help texts in the status bar.
 */
public class EditorFrame extends JFrame implements TreeMenuConstants, MenuListener, MenuDragMouseListener, ChangeListener {

    /** ID of menu/tool toolbar */
    public static final int FORMAT_TOOLBAR = 1;
    /** ID of status bar */
    public static final int STATUS_BAR = 2;

    /** 
     * TreeEditor - the main controller associated with this window 
     */
    private TreeEditor mEditor = null;

    /** Panel hosting the contents of this window */
    private JPanel mMainPanel = null;
    /** Panel hosting the tool bar */
    private JPanel mTBPanelNorth = null;
    /** Object encapsulating the graphics elements of the tool bar */
    private TreeToolBar mTreeToolBar = null;

    /** Panel hosting the graphics elements of the status bar */
    private JPanel mSBPanelSouth = null;
    /** Left side pane in the status bar */
    private JLabel mLeftStatusPane = null;
    /** Right side pane in the status bar */
    private JLabel mRightStatusPane = null;
    /** Menu bar of this frame */
    private JMenuBar mMainMenuBar = null;

    // Menu bar elements
    /** Menu bar check box item (status) for status bar display */
    private JCheckBoxMenuItem mViewStatusBarItem = null;

    /** Menu bar check box item (status) for tool bar display */
    private JCheckBoxMenuItem mToolBarItem = null;

    /** Menu bar radio item (status) for table-only node display */
    private JRadioButtonMenuItem mTableOnlyItem = null;

    /** Menu bar radio item (status) for chart-only node display */
    private JRadioButtonMenuItem mGraphOnlyItem = null;

    /** Menu bar radio item (status) for both table and chart displays */
    private JRadioButtonMenuItem mTableGraphItem = null;

    /** JRadioButton item (status) for top-down tree orientation */
    private JRadioButtonMenuItem mTopDownItem = null;

    /** JRadioButton item (status) for left-to-right tree orientation */
    private JRadioButtonMenuItem mLeftRightItem = null;

    /** JRadioButton item (status) for right-to-left tree orientation */
    private JRadioButtonMenuItem mRightLeftItem = null;

    /** Menu bar check box item (status) for tree map display */
    private JCheckBoxMenuItem mTreeMapItem = null;

    /** Menu bar check box item (status) for summary window display */
    private JCheckBoxMenuItem mSummaryWindowItem = null;

    /** Menu bar check box item (status) for accessible window display */
    private JCheckBoxMenuItem mAccessibleWindowItem = null;

    /** Menu bar check box item (status) for node properties window display */
    private JCheckBoxMenuItem mPropWindowItem = null;

    /** Menu bar check box item (status) to toggle between small and large toolbar icons */
    private JCheckBoxMenuItem mLargeIconsItem = null;

    /** Menu bar check box item (status) to highlight dominant target categories */
    private JCheckBoxMenuItem mHighlightItem = null;

    /** Menu bar check box item (status) to toggle display of legend */
    private JCheckBoxMenuItem mLegendItem = null;

    /** Menu bar check box item (status) to toggle display of branch statistics label in trees */
    private JCheckBoxMenuItem mBranchStatItem = null;

    /** Menu bar check box item (status) to toggle display of predictor names in trees */
    private JCheckBoxMenuItem mBranchVariableItem = null;

    /** Menu bar check box item (status) to toggle display of predictor ranges in trees */
    private JCheckBoxMenuItem mPredRangesItem = null;

    /** Menu bar check box item (status) to toggle display of all predictor value ranges in trees */
    private JCheckBoxMenuItem mTextRangesItem = null;

    /**
     * Construct an instance of this class for the given TreeEditor 
     * handler object.
     *
     * @param editor the TreeEditor main controller
     * @param title the window title
     * @throws HeadlessException if the upstream base class 
     * is unable to create an onscreen window component
     */
    public EditorFrame(TreeEditor editor, String title)
	throws HeadlessException {
	super(title);
        mEditor = editor;

	// frame icon
	ImageIcon frameIcon = new ImageIcon(TreeResUtil.getImageResource("spsstree.gif"));
	setIconImage(frameIcon.getImage());

	// TOOLBAR PANEL
	mTBPanelNorth = new JPanel();
	mTBPanelNorth.setLayout(new MyFlowLayout(FlowLayout.LEFT, 0, 0, true));

	// The menu bar and tool bar must be built before the listener loops below, because those loops
	// only reach components that already exist.
	buildMenuBar();
	buildToolBar();
	
	 // catch menu clicks message
        addMenuBarListeners(mMainMenuBar);
        // catch tool-bar clicks message
        addToolBarListeners(mTreeToolBar);

	// STATUS BAR panel
	mSBPanelSouth = new JPanel();
	// The left pane starts as one space and the right pane as a run of spaces, so both have a
	// nonzero preferred size before any text is set.
	mLeftStatusPane = new JLabel(" ");
	mRightStatusPane = new JLabel("                ");
	mSBPanelSouth.setLayout(new GridBagLayout());

	setupStatusBar();

	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Creates the main panel for the editor frame, which
     * holds the format tool bar and the status bar.  
     */
    public void createMainPanel() {
	mMainPanel = new JPanel();
	mMainPanel.setLayout(new BorderLayout());

	mMainPanel.add(mTBPanelNorth, BorderLayout.NORTH);
	// STATUS BAR
	mMainPanel.add(mSBPanelSouth, BorderLayout.SOUTH);

	setContentPane(mMainPanel);
    }

    /**
     * This method deletes the main window panel.
     */
    public void destroyMainPanel() {
	// After the first call mMainPanel is null, so a second call does nothing.
	if (mMainPanel != null) { // to avoid a repeated call
	    // A fresh empty panel replaces the content pane before the old panel is emptied, so the
	    // frame never shows a panel that is being taken apart.
	    setContentPane(new JPanel());

	    // detach the model renderer and the bars from the old main panel
	    mMainPanel.remove(mEditor.getModelRenderer());
	    mMainPanel.remove(mTBPanelNorth);
	    mMainPanel.remove(mSBPanelSouth);
	    mMainPanel = null;
	}
    }

    /**
     * Resets the tool bar item colors.
     * This methods delegates to the tool bar similar method.
     */
    public void setupToolbarColors() {
        mTreeToolBar.setToolItemColors();
    }

    /**
     * This method hides/shows the status bar for the Main Window.
     *
     * @param state the state change request
     */
    public void showStatusBar(boolean state) {
	mSBPanelSouth.setVisible(state);
	getContentPane().validate();
    }

    ////////////////////// Views /////////////////////
 public void setMenuState(TreeDisplay display) {
	/** radio buttons */
	byte val = display.getNodeView();
	// The node view codes are 1 for tables, 2 for charts and 3 for both; any other value leaves
	// the radio items as they were.
	if (val == 1) // tables only
	    setTableOnlyItemState(true);
	else if (val == 2) // charts only
	    setChartOnlyItemState(true);
	else if (val == 3) // tables and charts
	    setTableChartItemState(true); 

	val = display.getTreeOrientation();
	// The orientation codes are 1 for top down, 3 for left to right and 2 for right to left; note
	// that 2 and 3 are not in menu order.
	if (val == 1) // top down
	    setTopDownItemState(true);
	else if (val == 3) // left to right
	    setLeftRightItemState(true);
	else if (val == 2) // right to left
	    setRightLeftItemState(true);

	/** status menu */
	int measLevel = mEditor.getTreeModel().getMetadata().getTarget().getMeasurementLevel();
	// legend and highlighting are not offered for a scale target
	if (measLevel != IVariable.SCALE) {
	    mLegendItem.setEnabled(true);
	    mLegendItem.setSelected(display.getShowLegend());
	    
	    mHighlightItem.setEnabled(true);
	    mHighlightItem.setSelected(display.getShowHilitePredicted());
	} else {
	    // For a scale target the items are deselected before they are disabled, so no checked
	    // item is left that cannot be cleared.
	    mLegendItem.setSelected(false);
	    mLegendItem.setEnabled(false);
	    
	    mHighlightItem.setSelected(false);
	    mHighlightItem.setEnabled(false);
	}
	
	mBranchVariableItem.setSelected(display.getShowBranchVariables());
	mBranchStatItem.setSelected(display.getShowBranchStatistics());
	mPredRangesItem.setSelected(display.getShowPredictorRanges());
	mTextRangesItem.setSelected(display.getShowTextRanges());
	
	// also the toolbar 
	mTreeToolBar.setToolbarState(display);
    }

    // Menu -> View ..................................................
    public void setTreeMapItemState(boolean state) {
	mTreeMapItem.setSelected(state);
	mTreeToolBar.setItemState("TreeMap_Menu_Item", state);
    }

    /**
     * This method handles state change of the
     * summary window menu item.
     * It delegates to the tool bar support 
     * method with the key corresponding to the menu item.
     *
     * @param state a boolean state 
     */
    public void setSummaryWindowItemState(boolean state) {
	mSummaryWindowItem.setSelected(state);
	// tool bar...
	mTreeToolBar.setItemState("SummWin_Menu_Item", state);
    }

    /**
     * This method handles state change of the
     * accessible node window menu item.
     *
     * @param state a boolean state 
     */
    public void setAccessibleWindowItemState(boolean state) {
	mAccessibleWindowItem.setSelected(state);
    }
    /**
     * This method handles state change of the
     * properties window menu item.
     * It delegates to the tool bar support 
     * method with the key corresponding to the menu item.
     *
     * @param state a boolean state 
     */
    public void setPropWindowItemState(boolean state) {
	mPropWindowItem.setSelected(state);
	// tool bar...
	mTreeToolBar.setItemState("PropWin_Menu_Item", state);
    }
    public void setTopDownItemState(boolean state) {
	mTopDownItem.setSelected(state);
	// tool bar...
	mTreeToolBar.setItemState("Top_Down_Menu_Item", state);
    }
    
    public void setLeftRightItemState(boolean state) {
	mLeftRightItem.setSelected(state);
	// tool bar...
	mTreeToolBar.setItemState("Left_To_Right_Menu_Item", state);
    }
    
    public void setRightLeftItemState(boolean state) {
	mRightLeftItem.setSelected(state);
	// tool bar...
	mTreeToolBar.setItemState("Right_To_Left_Menu_Item", state);
    }
    
    public void setTableOnlyItemState(boolean state) {
	mTableOnlyItem.setSelected(state);
	// tool bar...
	mTreeToolBar.setItemState("Table_Only_Menu_Item", state);
    }
    
    public void setChartOnlyItemState(boolean state) {
	mGraphOnlyItem.setSelected(state);
	// tool bar...
	mTreeToolBar.setItemState("Chart_Only_Menu_Item", state);
    }
    
    /** used only for forwarding the zoom value update 
     * to the toolbar */
    public void setZoomState(Object source, int zoom) {
	boolean fromZoomAction = false;
	if (source instanceof TreeZoomAction) 
	    fromZoomAction = true;
	else if (source instanceof TreeToolBar) 
	    fromZoomAction = false;
       
	// Only a zoom action or a scale dialog action pushes the value into the tool bar; a change
	// that comes from the tool bar itself is not sent back to it.
	if (fromZoomAction || source instanceof ScaleDialog.TreeScaleAction) {
	    mTreeToolBar.setZoomValue(zoom);
	}
    }

    public void setTableChartItemState(boolean state) {
	mTableGraphItem.setSelected(state);
	// tool bar...
	mTreeToolBar.setItemState("Table_And_Chart_Menu_Item", state); 
    }

   /**
     * Notify the tool bar or the tree palette of a change of
     * the attribute at the specified index.
     *
     * @param index index of the attribute that has changed 
     * @param forToolBar true to notify the tool bar, false to notify the tree palette
     */
   public void notifyAttrChange(int index, boolean forToolBar) {
       if (forToolBar) 
	   mTreeToolBar.notifyAttrChange(index);
       else
	   mEditor.getTreePalette().notifyAttrChange(index);
   }
  
    public void updateColorWellColor(int index, Color theColor) {
	mTreeToolBar.updateColorWellColor(index, theColor);
    }

    
    ////////////////////////// UI-related Tasks ////////////////

    /** 
     * Build the various elements of the menu bar.
     */
    private void buildMenuBar() {
	// Any failure while building the menus is printed and then ignored, so the frame can open with
	// a partly built menu bar and some menu item fields still null.
	try {
	    ActionMgr actionMgr = mEditor.getActionMgr();
	    // MENU BAR
	    mMainMenuBar = new JMenuBar();
	    setJMenuBar(mMainMenuBar);

	    UIDefaults uiDef = UIManager.getLookAndFeelDefaults();
	    Color shadowColor = uiDef.getColor("MenuBar.shadow");
	    ThinMenuBarBorder menuBorder = new ThinMenuBarBorder(shadowColor);
	    mMainMenuBar.setBorder(menuBorder);

	    // menus
	    JMenu fileMenu = new JMenu(TreeResUtil.getString("File_Menu"));
	    fileMenu.setMnemonic((TreeResUtil.getAccessKey("File_Menu")).intValue());
	    mMainMenuBar.add(fileMenu);

	    JMenu viewMenu = new JMenu(TreeResUtil.getString("View_Menu"));
	    viewMenu.setMnemonic((TreeResUtil.getAccessKey("View_Menu")).intValue());
	    mMainMenuBar.add(viewMenu);

	    JMenu rulesMenu = new JMenu(TreeResUtil.getString("Rules_Menu"));
	    rulesMenu.setMnemonic((TreeResUtil.getAccessKey("Rules_Menu")).intValue());
	    mMainMenuBar.add(rulesMenu);

	    JMenu optionsMenu = new JMenu(TreeResUtil.getString("Options_Menu"));
	    optionsMenu.setMnemonic((TreeResUtil.getAccessKey("Options_Menu")).intValue());
	    mMainMenuBar.add(optionsMenu);

	    JMenu helpMenu = new JMenu(TreeResUtil.getString("Help_Menu")); 
	    helpMenu.setMnemonic((TreeResUtil.getAccessKey("Help_Menu")).intValue());
	    mMainMenuBar.add(helpMenu);
	    
	    // File: Export PMML ...
	    JMenuItem pmml = new JMenuItem(new ExportPmmlAction(mEditor, "Export_Pmml_Menu_Item"));
	    pmml.setToolTipText(null);
	    fileMenu.add(pmml);
	    fileMenu.addSeparator();

	    AbstractAction actionExit = new AbstractAction(TreeResUtil.getString("Exit_Menu_Item")) {
		    public void actionPerformed(ActionEvent event) {
			// exit the application, or only close this frame
			if (getDefaultCloseOperation() == EXIT_ON_CLOSE) {
			    mEditor.performExit(0);
			} else {
			    mEditor.performClose();
			    dispatchEvent(new WindowEvent(EditorFrame.this, WindowEvent.WINDOW_CLOSING));
			}
		    }
		};

	    JMenuItem exit = new JMenuItem(actionExit);
	    exit.setToolTipText(null);
		// On macOS the exit shortcut is menu-key W; everywhere else it is menu-key F4.
		if(TreeEditor.getOSType() == TreeEditor.OSType.MAC)
	    exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
						       Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		else
	 	    exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,
					 	       Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	    fileMenu.add(exit);
	    exit.setMnemonic((TreeResUtil.getAccessKey("Exit_Menu_Item")).intValue());

	    mTreeMapItem = new JCheckBoxMenuItem(actionMgr.getAction("TreeMap_Menu_Item"));
	    mTreeMapItem.setToolTipText(null);
	    viewMenu.add(mTreeMapItem);

	    mSummaryWindowItem = new JCheckBoxMenuItem(actionMgr.getAction("SummWin_Menu_Item"));
	    mSummaryWindowItem.setToolTipText(null);
	    viewMenu.add(mSummaryWindowItem);
	    mSummaryWindowItem.setFocusable(false);

	    mPropWindowItem = new JCheckBoxMenuItem(actionMgr.getAction("PropWin_Menu_Item"));
	    mPropWindowItem.setToolTipText(null);
	    viewMenu.add(mPropWindowItem);
	    mPropWindowItem.setFocusable(false);

	    viewMenu.addSeparator();

	    JMenuItem zoomItem = new JMenuItem(new TreeZoomAction(mEditor, "Zoom_Menu_Item"));
	    zoomItem.setToolTipText(null);
	    viewMenu.add(zoomItem);
	    viewMenu.addSeparator();

	    mToolBarItem = new JCheckBoxMenuItem(new ControlBarAction(mEditor , "Toolbar_Menu_Item"));
	    mToolBarItem.setToolTipText(null);
	    viewMenu.add(mToolBarItem);
	    // The tool bar and status bar start out visible, so their check items start selected.
	    mToolBarItem.setState(true);
	    // Status Bar..
	    mViewStatusBarItem = new JCheckBoxMenuItem(new ControlBarAction(mEditor, "Status_Bar_Menu_Item"));
	    mViewStatusBarItem.setToolTipText(null);
	    viewMenu.add(mViewStatusBarItem);
	    mViewStatusBarItem.setState(true);

	    viewMenu.addSeparator();
	    mLargeIconsItem = new JCheckBoxMenuItem(new LargeIconsAction(mEditor, "LargeIcon_Menu_Item"));
	    mLargeIconsItem.setToolTipText(null);
	    viewMenu.add(mLargeIconsItem);
	    
	    mAccessibleWindowItem = new JCheckBoxMenuItem(new AccessibleWindowAction(mEditor, "Accessible_Menu_Item"));
	    mAccessibleWindowItem.setToolTipText(null);
	    viewMenu.add(mAccessibleWindowItem);

	    ////////////////////////////////////
	    // rules menu
	    
	    if (!mEditor.isSmartReader()) {
		JMenuItem applyRulesItem = new JMenuItem(new TreeRulesAction(mEditor ,"Apply_Rules_Menu_Item"));
		applyRulesItem.setToolTipText(null);
		rulesMenu.add(applyRulesItem);
	    }
	    JMenuItem exportRulesItem = new JMenuItem(new TreeRulesAction(mEditor, "Export_Rules_Menu_Item"));
	    exportRulesItem.setToolTipText(null);
	    rulesMenu.add(exportRulesItem);
    
	    mHighlightItem = new JCheckBoxMenuItem(new HighlightDominantAction(mEditor, "Hilite_Predicted_Menu_Item"));
	    mHighlightItem.setToolTipText(null);
	
	    optionsMenu.add(mHighlightItem);

	    mLegendItem = new JCheckBoxMenuItem(new ToggleLegendAction(mEditor ,"Show_Legend_Menu_Item"));
	    mLegendItem.setToolTipText(null);
	    optionsMenu.add(mLegendItem);

	    optionsMenu.addSeparator();
	    JMenu branchMenu = new JMenu(TreeResUtil.getString("Orientation_Menu"));
	    branchMenu.setMnemonic((TreeResUtil.getAccessKey("Orientation_Menu")).intValue());
	    optionsMenu.add(branchMenu);

	    // A button group keeps each set of radio items mutually exclusive; each item is added to
	    // both the group and the menu.
	    ButtonGroup branchGroup = new ButtonGroup();
	    mTopDownItem =  new JRadioButtonMenuItem(actionMgr.getAction("Top_Down_Menu_Item"));
	    mTopDownItem.setToolTipText(null);
	    mLeftRightItem =  new JRadioButtonMenuItem(actionMgr.getAction("Left_To_Right_Menu_Item"));
	    mLeftRightItem.setToolTipText(null);
	    mRightLeftItem =  new JRadioButtonMenuItem(actionMgr.getAction("Right_To_Left_Menu_Item"));
	    mRightLeftItem.setToolTipText(null);

	    branchGroup.add(mTopDownItem);
	    branchMenu.add(mTopDownItem);
	    branchGroup.add(mLeftRightItem);
	    branchMenu.add(mLeftRightItem);
	    branchGroup.add(mRightLeftItem);
	    branchMenu.add(mRightLeftItem);

	    JMenu nodeContentsMenu = new JMenu(TreeResUtil.getString("Node_Contents_Menu"));
	    nodeContentsMenu.setMnemonic((TreeResUtil.getAccessKey("Node_Contents_Menu")).intValue());
	    optionsMenu.add(nodeContentsMenu);	
	    ButtonGroup contentsGroup = new ButtonGroup();
	    mTableOnlyItem =  new JRadioButtonMenuItem(actionMgr.getAction("Table_Only_Menu_Item"));
	    mTableOnlyItem.setToolTipText(null);
	    mGraphOnlyItem =  new JRadioButtonMenuItem(actionMgr.getAction("Chart_Only_Menu_Item"));
	    mGraphOnlyItem.setToolTipText(null);
	    mTableGraphItem =  new JRadioButtonMenuItem(actionMgr.getAction("Table_And_Chart_Menu_Item"));
	    mTableGraphItem.setToolTipText(null);

	    contentsGroup.add(mTableOnlyItem);
	    nodeContentsMenu.add(mTableOnlyItem);
	    contentsGroup.add(mGraphOnlyItem);
	    nodeContentsMenu.add(mGraphOnlyItem);
	    contentsGroup.add(mTableGraphItem);
	    nodeContentsMenu.add(mTableGraphItem);
	
	    mBranchVariableItem = new JCheckBoxMenuItem(new TreeLabelAction(mEditor, "Branch_Variable_Menu_Item"));
	    mBranchVariableItem.setToolTipText(null);
	    optionsMenu.add(mBranchVariableItem);
	    mBranchVariableItem.setSelected(true);

	    mBranchStatItem = new JCheckBoxMenuItem(new TreeLabelAction(mEditor, "Branch_Stats_Menu_Item"));
	    mBranchStatItem.setToolTipText(null);
	    optionsMenu.add(mBranchStatItem);
	    mBranchStatItem.setSelected(true);

	    mTextRangesItem = new JCheckBoxMenuItem(new TreeLabelAction(mEditor, "Text_Ranges_Menu_Item"));
	    mTextRangesItem.setToolTipText(null);
	    optionsMenu.add(mTextRangesItem);
	    mTextRangesItem.setSelected(false);

	    mPredRangesItem = new JCheckBoxMenuItem(new TreeLabelAction(mEditor, "Pred_Ranges_Menu_Item"));
	    mPredRangesItem.setToolTipText(null);
	    optionsMenu.add(mPredRangesItem);
	    mPredRangesItem.setSelected(true);

	    JMenuItem help = new JMenuItem(new TreeHelpAction(mEditor, "Help_Topics_Menu_Item"));
	    help.setToolTipText(null);
	    helpMenu.add(help);
	 	
	}
	catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * This method creates an instance of this frame's tool bar.
     */
    private void buildToolBar() {
        UIDefaults uiDef = UIManager.getLookAndFeelDefaults();
        RaisedToolBarBorder toolBarBorder = new RaisedToolBarBorder(uiDef.getColor("ToolBar.shadow"), uiDef.getColor("ToolBar.highlight"));
	// The border is set on the tool bar before it is placed in the north panel.
	mTreeToolBar = new TreeToolBar(mEditor);
	mTreeToolBar.setBorder(toolBarBorder);
	mTreeToolBar.setupFormatToolbar(mTBPanelNorth);
    }

    /**
     * This method layouts the status bar of this frame.
     */
    private void setupStatusBar() {
	// thin beveled borders
        UIDefaults uiDef = UIManager.getLookAndFeelDefaults();
        Color shadowColor = uiDef.getColor("ToolBar.shadow");
        Color highlightColor = uiDef.getColor("ToolBar.highlight");
        ThinBeveledBorder sdBorder = new ThinBeveledBorder(highlightColor, shadowColor, ThinBeveledBorder.LOWERED); 
	
        // compose status bar
        mLeftStatusPane.setBorder(sdBorder);
        mRightStatusPane.setBorder(sdBorder);
        mSBPanelSouth.setBorder(new ThinBeveledBorder(highlightColor, shadowColor, ThinBeveledBorder.RAISED)); 

	GridBagConstraints gridBagConstraints; // Specifies constraints for a cell in a GridBagLayout
	gridBagConstraints = new GridBagConstraints();
	// grid constraints
	gridBagConstraints.gridx = 0; // set the grid to start with 0
	gridBagConstraints.gridy = 0;
	// The left pane spans columns 0 to 2 and has weight 1, so it takes almost all spare width; the
	// right pane at column 3 has weight 0.01 and takes very little.
	gridBagConstraints.gridwidth = 3; // span three columns
	gridBagConstraints.gridheight = 1; // span one row
	// component constraints
	gridBagConstraints.weightx = 1; // give weight
	gridBagConstraints.weighty = 0.99; 
	gridBagConstraints.fill = GridBagConstraints.BOTH; // should always fill to bounds
	gridBagConstraints.anchor = GridBagConstraints.LINE_START; // anchor at line start
	// pad with 2 pixels
	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	
	mSBPanelSouth.add(mLeftStatusPane, gridBagConstraints);
	// update constraints for column 3, give weight
	gridBagConstraints.gridx = 3; // specify column 3
	gridBagConstraints.gridwidth = 1; // span one column
	// component constraints
	gridBagConstraints.weightx = 0.01;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL; // in column 3 fill horizontally
	gridBagConstraints.anchor = GridBagConstraints.LINE_END; // in column 3 anchor at line end

	mSBPanelSouth.add(mRightStatusPane, gridBagConstraints);
    }

    //////// Cleanups /////////////////

    protected void finalize() throws Throwable {
	// Listeners are removed before the superclass finalizer runs.
	removeMenuBarListeners(mMainMenuBar);
	removeToolBarListeners(mTreeToolBar);
	super.finalize();
    }

    /**
     * Iterates over menus and menu items to get them
     * informed of events.
     */
    private void addMenuBarListeners(JMenuBar mb) {
	if (mb == null) {
	    return;
	}
	for (int i = 0; i < mb.getMenuCount(); i++) {
	    addMenuListeners(mb.getMenu(i));
	}
    }
    private void addMenuListeners(JMenu menu) {
	if (menu == null) {
	    return;
	}
	// The recursion reaches nested submenus; leaf items get drag and change listeners, while each
	// menu gets a menu listener.
	for (int i = 0, isz = menu.getMenuComponentCount(); i < isz; i++) {
	    Component c = menu.getMenuComponent(i);
	    if (c instanceof JMenu) {
		addMenuListeners((JMenu)c);
	    } else if (c instanceof JMenuItem) {
		((JMenuItem)c).addMenuDragMouseListener(this);
		((JMenuItem)c).addChangeListener(this);
	    }
	}
	menu.addMenuListener(this);
    }
    /**
     * Iterates over menus and menu items to stop receiving
     * menu events.
     */
    private void removeMenuBarListeners(JMenuBar mb) {
	if (mb == null) {
	    return;
	}
	for (int i = 0; i < mb.getMenuCount(); i++) {
	    removeMenuListeners(mb.getMenu(i));
	}
    }
    private void removeMenuListeners(JMenu menu) {
	if (menu == null) {
	    return;
	}
	// This mirrors addMenuListeners exactly, so every listener added there is removed here.
	for (int i = 0, isz = menu.getMenuComponentCount(); i < isz; i++) {
	    Component c = menu.getMenuComponent(i);
	    if (c instanceof JMenu) {
		removeMenuListeners((JMenu)c);
	    } else if (c instanceof JMenuItem) {
		((JMenuItem)c).removeMenuDragMouseListener(this);
		((JMenuItem)c).removeChangeListener(this);
	    }
	}
	menu.removeMenuListener(this);
    }
 
    private void addToolBarListeners(JToolBar tb) {
	// Only the tool bar's direct children are visited; buttons inside nested containers get no
	// listener.
	for (int i = 0, isz = tb.getComponentCount(); i < isz; i++) {
	    Component c = tb.getComponent(i);
	    if (c instanceof AbstractButton) {
		((AbstractButton)c).addChangeListener(this);
	    }
	}
    }
    private void removeToolBarListeners(JToolBar tb) {
	for (int i = 0, isz = tb.getComponentCount(); i < isz; i++) {
	    Component c = tb.getComponent(i);
	    if (c instanceof AbstractButton) {
		((AbstractButton)c).removeChangeListener(this);
	    }
	}
    }

    /////////// Listener Support ////////////////

    public void updateStatusBarHelpText(String text) {
	// A null text becomes a single space so the label keeps its height and the status bar does not
	// collapse.
	mLeftStatusPane.setText(text != null ? text : " ");
    }
 
    public void updateStatusBarHelpText(AbstractButton abut) {
	String tip = null;
	if (abut != null) {
	    // The tool tip is preferred over the label, but menu items have their tool tips set to
	    // null when built, so menus show their label text.
	    tip = abut.getToolTipText() != null ? abut.getToolTipText() : abut.getText(); 
	}
	updateStatusBarHelpText(tip);
    }

    public void menuDragMouseDragged(MenuDragMouseEvent e) {}
    public void menuSelected(MenuEvent e) { updateStatusBarHelpText((JMenuItem)e.getSource()); }
    public void menuDeselected(MenuEvent e) { updateStatusBarHelpText((String)null); }
    public void menuCanceled(MenuEvent e) { updateStatusBarHelpText((String)null); }

    public void menuDragMouseReleased(MenuDragMouseEvent e) { updateStatusBarHelpText((String)null); }
    public void menuDragMouseEntered(MenuDragMouseEvent e) { updateStatusBarHelpText((JMenuItem)e.getSource()); }
    public void menuDragMouseExited(MenuDragMouseEvent e) { updateStatusBarHelpText((String)null); }
   
    public void stateChanged(ChangeEvent ev) {
	Component c = (Component)ev.getSource();
	if (c instanceof JMenuItem) {
	    // show the help text only while the item is armed
	    JMenuItem mi = null;
	    // A menu item fires change events for many state changes; the help text is shown only
	    // while the item is armed, and any other change clears it.
	    if (((JMenuItem)c).isArmed()) {
		mi = (JMenuItem)c;
	    }
	    updateStatusBarHelpText(mi);
	} else if (c instanceof AbstractButton) {
	    AbstractButton abut = null;
	    // show the help text only while the button is rolled over
	    if (((AbstractButton)c).getModel().isRollover()) {
		abut = (AbstractButton)c;
	    }
	    updateStatusBarHelpText(abut);
	} else {
	    updateStatusBarHelpText((String)null);
	}
    }
    
    
    public void toggleLargeToolbarIcons() {
	// The check item's state is read after its action has toggled it, so the tool bar follows the
	// new state.
	boolean largeIcons = mLargeIconsItem.getState();
	mTreeToolBar.showLargeButton(largeIcons);
    }

    /** Show or hide the toolbar(s) */
    public void toggleToolBarViewState(int toolbarType) {
	JToolBar toolBar = null;
        JCheckBoxMenuItem item = null;
	switch (toolbarType) {
	case FORMAT_TOOLBAR:
	    toolBar = mTreeToolBar;
	    item = mToolBarItem;
	    break;
	default:
	    break;
	}
	// Visibility is read before the toggle; the new state is its inverse, and the menu check item
	// is set to match so menu and tool bar stay in step.
	boolean state = (toolBar != null && toolBar.isVisible());
	JRootPane rootPane = (toolBar != null ? toolBar.getRootPane() : null);
	// With no root pane there is nothing to toggle; returning here also keeps the code below from
	// dereferencing a null tool bar or item, which is the case for any type other than
	// FORMAT_TOOLBAR.
	if (rootPane == null) {
	    return;
	}
	Container parent = rootPane.getContentPane();
	if (parent != mMainPanel) {
	    while (parent != null && !(parent instanceof Window)) {
		parent = parent.getParent();
	    }
	    // When the content pane is not this frame's main panel, the tool bar lives in another
	    // container, so the nearest enclosing Window is shown or hidden along with it.
	    if (parent != null) {
		parent.setVisible(!state);
	    }
	}
	// This assumes the tool bar type was FORMAT_TOOLBAR; with any other type the method has
	// already returned because the root pane was null.
	toolBar.setVisible(!state);
	item.setState(!state);
	getContentPane().validate();
	// After the bar is shown or hidden, the layout is validated and the tree is redrawn, because
	// the space left for the renderer changes.
	mEditor.getModelRenderer().redraw();
    }

    /** Show or hide status bar */
    public void toggleStatusBarViewState() {
	boolean state = mSBPanelSouth.isVisible();
	mSBPanelSouth.setVisible(!state);
	mViewStatusBarItem.setState(!state);
	getContentPane().validate();
	mEditor.getModelRenderer().redraw();
    }

    /** Button group that can clear its selection via setSelected(null, true). */
    class ButtonGroupEx extends ButtonGroup {
	public void setSelected(ButtonModel m, boolean b) {
	    // Passing a null model with true clears the current selection; all other calls go to the
	    // normal ButtonGroup behaviour.
	    if (m == null && b) { 
		ButtonModel obm = this.getSelection();
		if (obm != null) {
		    // The model is detached from the group before deselecting because ButtonGroup keeps
		    // one member selected; once detached, setSelected(false) clears it, and the model is
		    // then reattached.
		    obm.setGroup(null);
		    obm.setSelected(false);
		    obm.setGroup(this);
		}
	    } else {
		super.setSelected(m, b);
	    }
	}
    }

    public static class ThinBeveledBorder extends AbstractBorder {
	public static final int RAISED = 0;
	public static final int LOWERED = 1;
		
	private Color highlight;
	private Color shadow;
	private int type;
		
	/**
	 * Create a one pixel bevel border with the given colors and type.
	 * @param highlight the highlight color
	 * @param shadow the shadow color
	 * @param type Either RAISED or LOWERED.
	 */
	public ThinBeveledBorder(Color highlight, Color shadow, int type) {
	    this.highlight = highlight;
	    this.shadow = shadow;
	    this.type = type;
	}
		
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	    g.setColor(type == LOWERED? shadow : highlight);
	    // The top and left edges use the first color and the bottom and right edges the second;
	    // LOWERED swaps the two colors, so the bevel looks sunken.
	    g.drawLine(x, y + height - 1, x, y);
	    g.drawLine(x, y, x + width - 1, y);
	    g.setColor(type == LOWERED? highlight : shadow);
	    g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	    g.drawLine(x + width - 1, y + height - 1, x + width - 1, y);
	}

	public Insets getBorderInsets(Component c) {
	    return getBorderInsets(c, new Insets(1, 1, 1, 1));
	}
	
	public Insets getBorderInsets(Component c, Insets ins) {
	    // The border is always one pixel on every side; the passed Insets object is filled in and
	    // returned.
	    ins.top = ins.left = ins.bottom = ins.right = 1;
	    return ins;
	}
    }

}
