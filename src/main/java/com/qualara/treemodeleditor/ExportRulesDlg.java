/*
 * A modal dialog that turns the rules for the given tree node ids into SPSS or SQL syntax and
 * writes them to a file the user names. init builds the controls; each button, radio button and
 * checkbox is driven by an ExportRulesAction whose resource id picks what a click does. OK runs
 * doExportRules, which reads the chosen syntax, rules type and surrogate option, checks and
 * completes the file name, asks RuleGenerator for the text and writes it out. Browse builds a new
 * chooser each time, starting from whatever is typed, and adds the extension for the selected
 * syntax to the chosen path.
 */
package com.qualara.treemodeleditor;

import com.qualara.treemodeleditor.actions.TreeEditorAction;
import com.qualara.treemodeleditor.res.TreeResUtil;
import com.qualara.uitools.help.StatsHelp;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Creates a dialog to export generated rules to renderer specific syntax
 * 
 */
public class ExportRulesDlg extends JDialog
	implements TreeMenuConstants, ActionListener
{
	/**
	 * Syntax codes are passed straight to RuleGenerator as its syntax type; setDefaults accepts
	 * only the first two.
	 */
	public static final int SPSS_FORMAT		= 0;
	public static final int SQL_FORMAT		= 1;
	public static final int GENERIC_FORMAT	= 2;
	
	private static final String SPS_FILE_EXT = "sps";
	private static final String SQL_FILE_EXT = "sql";
	private static final String TXT_FILE_EXT = "txt";
		
	/**
	 * Rules type codes; only setDefaults reads them, since doExportRules asks the radio buttons
	 * directly.
	 */
	public static final int SELECT_CASES	= 0;
	public static final int ASSIGN_VALUES	= 1;

	/**
	 * Ids of the nodes whose rules are exported, used both in the header message and in rule
	 * generation.
	 */
	private int[]			mNodeIds		= null;
	private TreeEditor		mEditor			= null;
	private JLabel			mNodeListMsg	= new JLabel();
	private JPanel			mSyntaxPanel	= new JPanel();
	private JRadioButton	mSpssButton		= null;
	private JRadioButton	mSqlButton		= null;
	private JPanel			mTypePanel		= new JPanel();
	private JRadioButton	mSelectButton	= null;
	private JRadioButton	mAssignButton	= null;
	private JCheckBox		mUseSurrogatesCheck = null;
	private JLabel			mNameLabel		= new JLabel(
										TreeResUtil.getString("Export_Rules_Name"));
	private JTextField		mFileNameEdit	= new JTextField();
	private JButton			mBrowseButton	= null;
	private FileChooserWithHelp				fChooser	= null;
	private JButton			mOkButton		= null;
	private JButton			mCancelButton	= null;
	private JButton			mHelpButton		= null;
		
	public ExportRulesDlg(TreeEditor editor, Frame parent, int[] nodeIds)
	{
		super(parent, TreeResUtil.getString("Export_Rules_Dlg_Title"), true);

		mEditor = editor;
		mNodeIds = nodeIds;

		init();
	}

	public ExportRulesDlg(TreeEditor editor, Dialog parent, int[] nodeIds)
	{
		super(parent, TreeResUtil.getString("Export_Rules_Dlg_Title"), true);

		mEditor = editor;
		mNodeIds = nodeIds;

		init();
	}

	/**
	 * Must be called after construction, since the radio buttons are created in init; an unknown
	 * syntax or rules type leaves that group untouched.
	 */
	public void setDefaults(int syntaxType, int rulesType, boolean includeSurrogates)
	{
		if (syntaxType == SPSS_FORMAT)
		{
			mSpssButton.setSelected(true);
		}
		else if (syntaxType == SQL_FORMAT)
		{
			mSqlButton.setSelected(true);
		}
		
		if (rulesType == SELECT_CASES)
		{
			mSelectButton.setSelected(true);
		}
		else if (rulesType == ASSIGN_VALUES)
		{
			mAssignButton.setSelected(true);
		}
		mUseSurrogatesCheck.setSelected(includeSurrogates);
		
		// Refreshes the enabled state after the defaults change the selection.
		updateControls(false);
	}

	private void init()
	{
		// Initial layout
		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());
		// pack below resizes the dialog to its preferred size, so this size only shapes the
		// centering done on the next line.
		setSize(540, 250);
		setLocationRelativeTo(null);

		// Node List Message
		String s = TreeResUtil.getString("Export_Rules_For_Node") + RuleGenerator.generateNodeList(mNodeIds);
		mNodeListMsg.setText(s);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Row 0 holds the node list message across two columns; the same constraints object is
		// reused and changed for each later component, so values not reset carry over.
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4, 4, 4, 4);

		cp.add(mNodeListMsg, gbc);

		// Syntax panel (row 1 left)
		mSyntaxPanel.setLayout(new GridBagLayout());
		
		s = TreeResUtil.getString("Export_Rules_Syntax");
		mSyntaxPanel.setBorder(BorderFactory.createTitledBorder(s));

		addSyntaxItems();
		
		// Row 1 starts with the syntax panel at column 0; the type panel then goes to column 2 in
		// the same row, spanning four columns.
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;

		cp.add(mSyntaxPanel, gbc);

		// Type panel (row 1 right)
		mTypePanel.setLayout(new GridBagLayout());
		
		s = TreeResUtil.getString("Export_Rules_Type");
		mTypePanel.setBorder(BorderFactory.createTitledBorder(s));

		addTypeItems();
		
		gbc.gridx = 2;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.NONE;

		cp.add(mTypePanel, gbc);

		// File name label and text field (row 2)
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;

		cp.add(mNameLabel, gbc);
		// Shortcut key for the file name label, read from the same resource key as its text.
		Integer i = TreeResUtil.getAccessKey("Export_Rules_Name");
		mNameLabel.setDisplayedMnemonic(i.intValue());
			
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 4;
		// Only the file name field takes extra width, so it grows when the dialog widens.
		gbc.weightx = 1;

		mFileNameEdit.setPreferredSize(new Dimension(360, 24));
		cp.add(mFileNameEdit, gbc);

		// Browse button
		Dimension size = new Dimension(100, 28);
		mBrowseButton = new JButton(new ExportRulesAction(mEditor, "Export_Rules_Browse_Action"));
		mBrowseButton.setPreferredSize(size);
		
		gbc.gridx = 5;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 0;

		cp.add(mBrowseButton, gbc);
		
		// Revise button locations on the Mac
		int okX = 3;
		int helpX = 5;
		// On the Mac, OK and Help trade columns 3 and 5 and the button row gets larger top and
		// bottom insets; the earlier rows keep the inset already set.
		if (TreeEditor.getOSType() == TreeEditor.OSType.MAC)
		{
			okX = 5;
			helpX = 3;
			gbc.insets = new Insets(8, 2, 14, 2);
		}
		
		// OK button
		mOkButton = new JButton(new ExportRulesAction(mEditor, "Export_Rules_OK_Action"));
		mOkButton.setPreferredSize(size);

		gbc.gridx = okX;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		// This weight carries over to the Cancel and Help buttons too, because it is not reset
		// before they are added.
		gbc.weightx = 0.5;

		cp.add(mOkButton, gbc);
		
		// Cancel button
		mCancelButton = new JButton(new ExportRulesAction(mEditor, "Export_Rules_Cancel_Action"));
		mCancelButton.setPreferredSize(size);

		gbc.gridx = 4;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		cp.add(mCancelButton, gbc);

		// Help button
		mHelpButton = new JButton(new ExportRulesAction(mEditor, "Export_Rules_Help_Action"));
		mHelpButton.setPreferredSize(size);
		// Set up the help button for the Mac
		TreeEditor.setupMacHelpButton(mHelpButton);

		gbc.gridx = helpX;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		cp.add(mHelpButton, gbc);
		
		pack();

		// The radio buttons' own actions do nothing on click, so this listener is what refreshes
		// the controls when the syntax changes.
		mSpssButton.addActionListener(this);
		mSqlButton.addActionListener(this);
		
		// Set defaults
		updateControls(false);
	}
	
	// Add the radio button controls for the Syntax panel
	private void addSyntaxItems()
	{
		// The top syntax panel
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 2, 0, 2);
		
		// Add the syntax items SPSS, SQL
		ButtonGroup group = new ButtonGroup();
		
		// Both syntax buttons share one ButtonGroup, so selecting one clears the other; neither is
		// selected until setDefaults is called.
		mSpssButton = new JRadioButton(new ExportRulesAction(mEditor, "Export_Rules_Spss_Action"));
		mSyntaxPanel.add(mSpssButton, gbc);
		group.add(mSpssButton);

		mSqlButton = new JRadioButton(new ExportRulesAction(mEditor, "Export_Rules_Sql_Action"));

		gbc.gridy = 1;
		mSyntaxPanel.add(mSqlButton, gbc);
		group.add(mSqlButton);	
	}

	// Add the radio button controls for the Rules Type panel
	private void addTypeItems()
	{
		// The rules type panel
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 2, 0, 2);
		
		// Add the rules type items Select Cases, Assign Values
		ButtonGroup group = new ButtonGroup();
		
		mSelectButton = new JRadioButton(new ExportRulesAction(mEditor, "Export_Rules_Select_Cases_Action"));
		mTypePanel.add(mSelectButton, gbc);
		group.add(mSelectButton);

		mAssignButton = new JRadioButton(new ExportRulesAction(mEditor, "Export_Rules_Assign_Values_Action"));

		gbc.gridy = 1;
		mTypePanel.add(mAssignButton, gbc);
		group.add(mAssignButton);	
		
		// Add the Include Surrogates separator and checkbox
		// separator
		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
		// The separator fills the panel width between the rules type buttons and the surrogate
		// checkbox.
		gbc.insets = new Insets(10, 2, 6, 2);
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		
		mTypePanel.add(sep, gbc);
		
		// checkbox
		mUseSurrogatesCheck = new JCheckBox(new ExportRulesAction(mEditor, "Export_Rules_Include_Surrogates_Action"));
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 0, 0, 0);
		
		mTypePanel.add(mUseSurrogatesCheck, gbc);
		// Surrogates are included by default; setDefaults can override this.
		mUseSurrogatesCheck.setSelected(true);
	}

	// Perform the export
	private void doExportRules()
	{
		String errorMsg = "";
		// Defaults to SPSS when neither syntax button is selected.
		int syntaxType = SPSS_FORMAT;
		
		if (mSpssButton.isSelected())
		{
			syntaxType = SPSS_FORMAT;
		}
		else if (mSqlButton.isSelected())
		{
			syntaxType = SQL_FORMAT;
		}
		
		// Validate the file name
		String fileName = mFileNameEdit.getText();
		File file = new File(fileName);
		
		if (fileName.length() == 0)
		{
			errorMsg = TreeResUtil.getString("Missing_File_Name");
		}
		else
		{
			// The extension is compared in lower case, so "rules.SPS" counts as SPSS and is left
			// as it is.
			String ext = getExtension(file);
			
			// If the syntax type is SPSS and the extension is not .sps
			// then add the .sps
			if (syntaxType == SPSS_FORMAT && !ext.equals(SPS_FILE_EXT))
			{
				// Any other extension is kept and the syntax extension added after it: "out.txt"
				// with SPSS selected becomes "out.txt.sps".
				String newFile = fileName + ".sps";
				file = new File(newFile);		
			}
			else if (syntaxType == SQL_FORMAT && !ext.equals(SQL_FILE_EXT))
			{
				String newFile = fileName + ".sql";
				file = new File(newFile);		
			}
			
			if (file.isDirectory() || file.getName() == "")
			{
				errorMsg = TreeResUtil.getString("Invalid_File_Name");
			}
		}
		
		// If we have an error, put it in a dialog and return to the user
		if (errorMsg.length() > 0)
		{
			// On a bad name the user hears a beep and sees the message, and the name is selected
			// for retyping; returning here keeps the dialog open.
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(null, errorMsg, 
			TreeResUtil.getString("File_Name_Title"), JOptionPane.ERROR_MESSAGE);     

			mFileNameEdit.grabFocus();
			mFileNameEdit.selectAll();
			
			return;
		}

		// Generate the rules as a 1-shot
		String rules = null;
		String titleKey = "Summary_Window_Title";
		
		// With more than one node the plural title resource is used for the summary text.
		if (mNodeIds.length > 1)
		{
			titleKey = "Summary_Plural_Window_Title";
		}
		
		String summaryWindowMessage = TreeResUtil.getString(titleKey) + " " +
		                              RuleGenerator.generateNodeList(mNodeIds);
		RuleGenerator rg = new RuleGenerator(mEditor);
		
		if (mAssignButton.isSelected())
		{
			// Only the selection syntax receives the summary message; both generators get the
			// surrogate choice from the checkbox.
			rules = rg.generateAssignSyntax(mNodeIds, syntaxType, false, mUseSurrogatesCheck.isSelected());
		}
		else
		{
			rules = rg.generateSelectionSyntax(mNodeIds, syntaxType, summaryWindowMessage, false, mUseSurrogatesCheck.isSelected());
		}
		
		// Write rule to file
		FileOutputStream outFile = null;

		try
		{
			// An existing file is removed and rewritten without asking here; overwrite
			// confirmation happens only inside the file chooser.
			if (file.exists())
			{
				file.delete();
			}				
			
			outFile = new FileOutputStream(file);
			try
			{
				// The rules are encoded with the platform's default charset; the inner finally
				// closes the stream even when the write throws.
				outFile.write(rules.getBytes());
			}
			finally
			{
				outFile.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(null, TreeResUtil.getString("File_Write_Error"), 
			TreeResUtil.getString("File_Name_Title"), JOptionPane.ERROR_MESSAGE);     
		}

		// Reached after success or a write error alike, so the dialog closes either way.
		dispose();
	}

	// Handle actions
	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();

		// Only the syntax buttons are registered with this listener; other sources are ignored.
		if ((o == mSpssButton) || (o == mSqlButton))
		{
			updateControls(false);
		}
	}

	// Refresh all of the controls (enable/disable as necc.)
	private void updateControls(boolean onlyGenericEnabled)
	{		
		// Every call in this class passes false, so the surrogate checkbox stays enabled.
		mUseSurrogatesCheck.setEnabled(!onlyGenericEnabled);
	}

	// Get the file name extension
	private String getExtension(File file)
	{
		String ext = "";
		
		String name = file.getName();
		int i = name.lastIndexOf('.');

		// A dot at index 0 (a name like ".sps") or at the end of the name gives no extension, and
		// the empty string is returned.
		if (i > 0 && i < name.length() - 1)
		{
		    ext = name.substring(i+1).toLowerCase();
		}
		
		return ext;
	}
	
	// Open a file chooser for saving rules to file
	private void doBrowseForFile()
	{
		createFileChooser();

		// The chooser is built fresh so it reflects the current text and syntax; it is dropped
		// again below once the user closes it.
		int returnVal = fChooser.showDialog(this, TreeResUtil.getString("File_Browse_Save"));
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			String fileName = fChooser.getSelectedFile().getPath();
			// Adds the syntax extension so the text field shows the exact name that will be
			// written.
			fileName = addExtension(fileName);
			mFileNameEdit.setText(fileName);
		}

		fChooser = null;
	}
	
	private void createFileChooser()
	{
		// Determine the current directory
		String curName = mFileNameEdit.getText();
		File curFile = new File(curName);
		File curDir = null;
		
		// A typed file path starts the chooser in its parent folder, a typed folder starts it
		// there, and otherwise the folder is null, which makes JFileChooser use its default
		// folder.
		if (curName.length() > 1 && !curFile.isDirectory() && curFile.getParentFile() != null)
		{
			curDir = curFile.getParentFile();
		}
		else if (curFile.isDirectory())
		{
			curDir = curFile;
		}

		fChooser = new FileChooserWithHelp(curDir, JFileChooser.FILES_ONLY) 
		{
	        // Checks the name that will actually be written, with the extension added, for an
	        // existing file; only an explicit No keeps the chooser open for another choice.
	        public void approveSelection() 
	        {
	        	String fileName = getSelectedFile().getPath();
	            
	            boolean doIt = true;
			    String tempName = addExtension(fileName);
			    File file = new File(tempName);
		            
		        // Ask before overwriting an existing file
		        if (file.exists())
		        {
			       	Toolkit.getDefaultToolkit().beep();
		            int n = JOptionPane.showConfirmDialog(null, tempName + "\n" + TreeResUtil.getString("File_Exist_Msg"), 
		                TreeResUtil.getString("File_Exist_Title"), JOptionPane.YES_NO_OPTION);
		        	
		            if (n == JOptionPane.NO_OPTION) 
		        	{
		            	doIt = false;
		        	}
		        }
	                    
	        	if (doIt)
	        	{
	                super.approveSelection();
	        	}	        	
	        }
	    };

		fChooser.setMultiSelectionEnabled(false);
		fChooser.setDialogTitle(TreeResUtil.getString("File_Browse_Title"));

		// Add file filters, select the default filter.
		SimpleFileFilter filter1 = new SimpleFileFilter(SPS_FILE_EXT, "SPSS Syntax Files (*." + SPS_FILE_EXT + ")");			
		// Both filters are offered; the one matching the selected syntax is made current.
		fChooser.addChoosableFileFilter(filter1);
		SimpleFileFilter filter2 = new SimpleFileFilter(SQL_FILE_EXT, "SQL Files (*." + SQL_FILE_EXT + ")");			
		fChooser.addChoosableFileFilter(filter2);
		
		if (mSpssButton.isSelected())
		{
			fChooser.setFileFilter(filter1);					
		}
		else if(mSqlButton.isSelected())
		{
			fChooser.setFileFilter(filter2);					
		}

		// Set the selected file if it is a valid file name
		if (curFile.isFile())
		{
			fChooser.setSelectedFile(curFile);
		}
	}
	
	// Add an extension based on the selected syntax
	private String addExtension(String fileName)
	{
    	// spss: sps
    	// sql: sql
		
		String retVal = fileName;
		// SPSS's extension is used unless SQL is selected, so with neither selected "out" becomes
		// "out.sps".
		String ext = SPS_FILE_EXT;
		
		if (mSqlButton.isSelected())
		{
			ext = SQL_FILE_EXT;					
		}
		
		// The check has no dot, so a name already ending in the extension text is returned
		// unchanged.
		if (!retVal.endsWith(ext))
		{
			retVal += "." + ext;
		}
		
		return retVal;
	}
	// File filter matching a single file name extension
	class SimpleFileFilter extends FileFilter
	{
		String description;
		String filter;
		
		public SimpleFileFilter(String pFilter, String pDescription)
		{
			filter = pFilter;
			description = pDescription;
		}
		
		public boolean accept(File file)
		{
			// Folders always pass so the user can navigate; names are lowered first, so "A.SPS"
			// matches the "sps" filter.
			return (file.isDirectory() || file.getName().toLowerCase().endsWith(filter));		    
		}
	
		public String	getDescription()
		{
			return description;
		}
	}

	// Action behind the controls of this dialog
	class ExportRulesAction extends TreeEditorAction
	{
	    // Construct the abstract action with the resource ID
	    ExportRulesAction(TreeEditor editor, String id)
	    {
	    	super(editor, id);
	    	// Each control's action is set up from its resource id when created.
	    	configureAction(false);
	    }

	    // Called when the action is performed by the user interface
	    public void actionPerformed(ActionEvent ae)
	    {
	    	// Dispatches on the resource id given at construction; the syntax, rules type and
	    	// surrogate ids match no branch, so those controls do nothing through this method.
	    	if (mActionId.equals("Export_Rules_OK_Action"))
	    	{
	    		doExportRules();
	    	}
	    	else if (mActionId.equals("Export_Rules_Cancel_Action"))
	    	{
	    		dispose();
	    	}
	    	else if (mActionId.equals("Export_Rules_Help_Action"))
	    	{
				// Context sensitive help
				StatsHelp.getStatsHelp().showHelp(StatsHelp.Book.BASE, "IDH_EXPORT_RULES_DIALOG_HELP");
	    	}
	    	else if (mActionId.equals("Export_Rules_Browse_Action"))
	    	{
	    		// Fills the file name field when the user approves a file.
	    		doBrowseForFile();
	    	}
	    }
	}

}
