package com.qualara.treemodeleditor;

import com.qualara.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.qualara.treemodeleditor.actions.TreeEditorAction;
import com.qualara.treemodeleditor.actions.TreeZoomAction;
import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.uitools.help.StatsHelp;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Modal dialog for setting display scale (zoom).
 */

public class ScaleDialog extends JDialog implements TreeMenuConstants, ActionListener {

	private TreeEditor mEditor = null;

	/** Radio buttons, custom text field, OK/Apply/Help buttons. */
	private JRadioButton  m25Radio = null, m50Radio = null, m100Radio = null,
	                      m150Radio = null, m200Radio = null,
                          mFitRadio = null, mCustomRadio = null;
	private JLabel        mPctLabel = null;
	private JTextField    mCustomPctEdit = null;
	private JButton       mOkButton = null, mApplyButton = null, mHelpButton = null;

	/**
	 * Create dialog instance.
	 *
	 * @param  editor	parent tree editor, whose frame is passed to the
	 *					JDialog superclass constructor.
	 * @param  initialScalePct	integer percent, representing current scale factor.
	 */

	public ScaleDialog(TreeEditor editor, int initialScalePct) {
		// The dialog is modal, so the constructor's caller blocks until it is disposed once shown.
		super(editor.getFrame(), TreeResUtil.getString("Scale_Dialog_Title"), true);
		mEditor = editor;

		init();

		setResizable(false);
		// This must run after init(), which creates the radio buttons and the edit field it
		// touches.
		setInitialZoom(initialScalePct);

		// A null argument centres the dialog on the screen rather than on the editor frame.
		setLocationRelativeTo(null);
		
		
		// Install this instance as an action listener for the radio buttons
		// so the custom entry field can be enabled or disabled.

		m25Radio.addActionListener(this);
		m50Radio.addActionListener(this);
		m100Radio.addActionListener(this);
		m150Radio.addActionListener(this);
		m200Radio.addActionListener(this);
		mFitRadio.addActionListener(this);
		mCustomRadio.addActionListener(this);
		}

	private void init() {

		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(10, 16, 0, 12);

		Container pane = this.getContentPane();
		pane.setLayout(new GridBagLayout());

		ButtonGroup zoomGroup = new ButtonGroup();
		m25Radio = new JRadioButton(new TreeZoomAction(mEditor, "Percent_25_Menu_Item"));
		zoomGroup.add(m25Radio);
		pane.add(m25Radio, constraints);

		m50Radio = new JRadioButton(new TreeZoomAction(mEditor, "Percent_50_Menu_Item"));
		constraints.gridy = 1;
		constraints.insets = new Insets(0, 16, 0, 12);
		zoomGroup.add(m50Radio);
		pane.add(m50Radio, constraints);

		m100Radio = new JRadioButton(new TreeZoomAction(mEditor, "Percent_100_Menu_Item"));
		constraints.gridy = 2;
		zoomGroup.add(m100Radio);
		pane.add(m100Radio, constraints);

		m150Radio = new JRadioButton(new TreeZoomAction(mEditor, "Percent_150_Menu_Item"));
		constraints.gridy = 3;
		zoomGroup.add(m150Radio);
		pane.add(m150Radio, constraints);

		m200Radio = new JRadioButton(new TreeZoomAction(mEditor, "Percent_200_Menu_Item"));
		constraints.gridy = 4;
		zoomGroup.add(m200Radio);
		pane.add(m200Radio, constraints);

		mFitRadio = new JRadioButton(new TreeZoomAction(mEditor, "Fit_Window_Menu_Item"));
		constraints.gridy = 5;
		zoomGroup.add(mFitRadio);
		pane.add(mFitRadio, constraints);

		mCustomRadio = new JRadioButton(new TreeZoomAction(mEditor, "Custom_Zoom_Menu_Item"));
		constraints.gridy = 6;
		zoomGroup.add(mCustomRadio);
		pane.add(mCustomRadio, constraints);

		mPctLabel = new JLabel(TreeResUtil.getString("Percent_Label"));
		constraints.gridy = 7;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 16, 2, 2);
		mPctLabel.setHorizontalAlignment(JLabel.RIGHT);
		pane.add(mPctLabel, constraints);

		mCustomPctEdit = new JTextField();
		mCustomPctEdit.setPreferredSize(new Dimension(60,24));
		constraints.gridx = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 4, 8, 4);
		pane.add(mCustomPctEdit, constraints);

		int          okCol = 0, okRightPad = 4;
		int          helpCol = 2, helpRightPad = 8;

		TreeEditor.OSType osType = TreeEditor.getOSType();
		
		// On the Mac the OK and Help buttons swap columns.
		if (osType == TreeEditor.OSType.MAC) {
			okCol = 2;
			helpCol = 0;
		}

		Dimension        buttonSize;

		buttonSize = new Dimension(80, 26);

		mOkButton = new JButton(new TreeScaleAction(mEditor, "Scale_Dlg_Ok_Action"));
		mOkButton.setPreferredSize(buttonSize);
		constraints.gridx = okCol;
		constraints.gridy = 8;
		constraints.insets = new Insets(8, 8, 8, okRightPad);
		pane.add(mOkButton, constraints);

		mApplyButton = new JButton(new TreeScaleAction(mEditor, "Scale_Dlg_Apply_Action"));
		mApplyButton.setPreferredSize(buttonSize);
		constraints.gridx = 1;
		constraints.insets = new Insets(8, 4, 8, 4);
		pane.add(mApplyButton, constraints);

		mHelpButton = new JButton(new TreeScaleAction(mEditor, "Scale_Dlg_Help_Action"));
		mHelpButton.setPreferredSize(buttonSize);
		TreeEditor.setupMacHelpButton(mHelpButton);
		constraints.gridx = helpCol;
		constraints.insets = new Insets(8, 4, 8, helpRightPad);
		pane.add(mHelpButton, constraints);

		this.pack();
	}

	/*
	 * Set initial zoom factor as percent. Set defaults
	 * accordingly.
	 */

	private void setInitialZoom(int scalePercent) {
		boolean enableCustom = false;

		switch (scalePercent) {
			case 25:
				m25Radio.setSelected(true);
				break;

			case 50:
				m50Radio.setSelected(true);
				break;

			case 100:
				m100Radio.setSelected(true);
				break;

			case 150:
				m150Radio.setSelected(true);
				break;

			case 200:
				m200Radio.setSelected(true);
				break;

			// Any value other than the five presets, including a fitted percentage, is shown as a
			// custom entry.
			default:
				enableCustom = true;
				mCustomRadio.setSelected(true);
				mCustomPctEdit.setText(String.valueOf(scalePercent));
				break;
		}

		mPctLabel.setEnabled(enableCustom);
		mCustomPctEdit.setEnabled(enableCustom);
		Color bgColor = (enableCustom ? SystemColor.white : SystemColor.control);
		mCustomPctEdit.setBackground(bgColor);
	}

	/*
	 * Returns the zoom factor based on currently
	 * selected radio control. If 'custom' is selected,
	 * retrieve the value of the custom edit control.
	 * In error cases, takes a console beep, and
	 * presents a modal dialog explaining that the
	 * custom entry is invalid. It then sets the
	 * focus to that control and selects contents to
	 * allow user to retype a new setting.
	 *
	 * @return  integer reflecting current zoom factor.
	 *			0 indicates an error and that no further
	 *			processing should be done.
	 */

	private int getCurrentZoom() {
		boolean	invalidEntry = false;
		ITreeDisplaySettings  treeDisplaySettings;
		int zoomPercent = 0;

		treeDisplaySettings = mEditor.getModelRenderer().getTreeDisplaySettings();
		if (treeDisplaySettings == null) {
			// A return of 0 tells the caller to do nothing.
			return zoomPercent;
		}

		if (m25Radio.isSelected()) {
			zoomPercent = 25;
		}
		else if (m50Radio.isSelected()) {
			zoomPercent = 50;
		}
		else if (m100Radio.isSelected()) {
			zoomPercent = 100;
		}
		else if (m150Radio.isSelected()) {
			zoomPercent = 150;
		}
		else if (m200Radio.isSelected()) {
			zoomPercent = 200;
		}
		else if (mFitRadio.isSelected()) {
			BufferedImage image;
			int imgWidth, imgHeight;

			// Start by setting to known size so that we are using 100%
			// as the starting point.
			treeDisplaySettings.setZoomFactor(100);

			// now get the current image and its size

			image = mEditor.getModelRenderer().getImage();
			imgWidth = image.getWidth();
			imgHeight = image.getHeight();
			
			// Then get current width/height of the renderer.
			// Use these to calculate percentage of the renderer
			// occupied by image.
			Dimension frameSize;
			
			frameSize = mEditor.getModelRenderer().getSize();
			double widthRatio = frameSize.getWidth() / imgWidth;
			double heightRatio = frameSize.getHeight() / imgHeight;

			// and calculate zoom percent based on worst of the two
			// resolution ratios
			widthRatio = (widthRatio < heightRatio ? widthRatio : heightRatio);
			// The result is truncated. A very large image can produce 0, and the caller treats 0
			// as an error and applies nothing.
			zoomPercent = (int) (widthRatio * 100);
		}
		else if (mCustomRadio.isSelected()) {
			// Validate custom entry and whether it is in the range
			// for supported zoom ratios.

			int zoomVal = 0;

			try {
				zoomVal = Integer.parseInt(mCustomPctEdit.getText());
			}
			catch (Exception e) {
				invalidEntry = true;
			}

			// Accepted values are 10 to 200 inclusive. A parse failure leaves zoomVal at 0, which
			// also fails this test.
			if ((zoomVal < 10) || (zoomVal > 200)) {
				invalidEntry = true;
			} else {
				zoomPercent = zoomVal;
			}

			if (invalidEntry) {
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(null,
				                              TreeResUtil.getString("Invalid_Custom_Scale"),
				                              TreeResUtil.getString("Enter_Scale_Title"),
				                              JOptionPane.ERROR_MESSAGE);
				mCustomPctEdit.grabFocus();
				mCustomPctEdit.selectAll();
			}
		}

		return zoomPercent;
	}

	/*
	 * Intercept action notices.
	 */

	public void actionPerformed(ActionEvent e) {
		// Any radio other than Custom disables and greys the edit field.
		boolean enableCustom = (e.getSource() == mCustomRadio);

		// If the action is the selection of Custom button, enable
		// the associated edit control and set it to white; otherwise
		// set its color to gray and disable it.

		mPctLabel.setEnabled(enableCustom);
		mCustomPctEdit.setEnabled(enableCustom);
		Color bgColor = (enableCustom ? SystemColor.white : SystemColor.control);
		mCustomPctEdit.setBackground(bgColor);
	}

	/*
	 * Action for the OK, Apply and Help buttons.
	 */

	public class TreeScaleAction extends TreeEditorAction {

		/*
		 * Constructor.
		 *
		 * @param   editor instance to which this action applies.
		 * @param   command string as identified in manager.
		 */

		public TreeScaleAction(TreeEditor editor, String actionCommand) {
			super(editor, actionCommand);
			configureAction(false);
		}

		/*
		 * If OK or Apply, applies the zoom factor obtained from the
		 * current radio button settings and updates the zoom state in
		 * the main toolbar; OK then dismisses the dialog.
		 * If Help, shows the help topic for this dialog.
		 */

		public void actionPerformed(ActionEvent e) {
			ITreeDisplaySettings  treeDisplaySettings;

			// This compares references with ==. It works only while the action id is the same
			// interned literal that was passed to the constructor.
			if ((mActionId == "Scale_Dlg_Ok_Action") ||
				(mActionId == "Scale_Dlg_Apply_Action")) {

				treeDisplaySettings = mEditor.getModelRenderer().getTreeDisplaySettings();
				if (treeDisplaySettings == null) {
					System.out.println("** No ITreeDisplaySettings interface! ** ");
					return;
				}
				
				int newZoom = ScaleDialog.this.getCurrentZoom();
				// On 0 the dialog stays open so the user can correct the entry.
				if (newZoom == 0) {
					return;
				}
				treeDisplaySettings.setZoomFactor(newZoom);
				mEditor.getFrame().setZoomState(this, newZoom);
				mEditor.getModelRenderer().redraw();
				mEditor.setNeedsRerendering(true);
				if (mActionId == "Scale_Dlg_Ok_Action")
					ScaleDialog.this.dispose();
			} else if (mActionId == "Scale_Dlg_Help_Action")
				StatsHelp.getStatsHelp().showHelp(StatsHelp.Book.BASE, "IDH_SCALE_DIALOG_HELP");
		}
	}
}
