/*
 * Writes either the tree model's PMML or the display settings to an XML file the user picks in a
 * save dialog. The chooser confirms overwrites inside approveSelection. actionPerformed then adds
 * the .xml extension when it is missing and opens the output stream. Holding Ctrl and Shift
 * together when the action fires switches the export from the decompressed PMML to the settings
 * DOM. Any failure while writing ends in a beep and an error dialog rather than being thrown to
 * the caller.
 */
package com.qualara.treemodeleditor.actions;

import com.qualara.treemodeleditor.FileChooserWithHelp;
import com.qualara.treemodeleditor.TreeEditor;
import com.qualara.treemodeleditor.display.TreeDisplay;
import com.qualara.treemodeleditor.res.TreeResUtil;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class ExportPmmlAction extends TreeEditorAction {

    private final static String XML_FILE_EXT = ".xml"; //$NON-NLS-1$
    private final static int WEBHELP_XML_SAVE_COMMON = 303;

    /**
     * Start directory for the chooser, relative to the working directory.
     */
    private File fCurrentDirectory = new File("." + File.separator + "Looks"); //$NON-NLS-1$//$NON-NLS-2$

    public ExportPmmlAction(TreeEditor editor, String strActionId) {
        super(editor, strActionId);
        configureAction(false);

        // When ./Looks is not a directory, the chooser starts in its parent; getParent of
        // "./Looks" is ".", the working directory.
        if (!fCurrentDirectory.isDirectory()) {
            // move one level up in the path.
            fCurrentDirectory = new File(fCurrentDirectory.getParent());
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        FileChooserWithHelp fc = createFileChooser();

        int returnVal = fc.showDialog(mEditor.getFrame(), TreeResUtil.getString("File_Browse_Save")); //$NON-NLS-1$
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // regionMatches ignores case here and returns false for a negative offset. So "model"
            // (length 5) becomes "model.xml", "a" becomes "a.xml", and "tree.XML" is kept as it
            // is.
            String fileName = fc.getSelectedFile().getPath();
            // SAVE .XML if user did not put file extension
            if (!XML_FILE_EXT.regionMatches(true, 0, fileName, fileName.length() - 4, 4))
                fileName += XML_FILE_EXT;

            // Keeps only the Shift and Ctrl bits. Ctrl alone gives CTRL_MASK, which is not equal
            // to the sum tested below, so only both keys together select the settings export.
            int mask = e.getModifiers()&(ActionEvent.SHIFT_MASK+ActionEvent.CTRL_MASK);

            // try-with-resources closes the stream whether writing succeeds or throws; the file is
            // opened before either branch is chosen.
            try (OutputStream out = new FileOutputStream(fileName)) {

                // Ctrl+Shift exports the display settings instead of the model PMML
                boolean exportSettings = mask == (ActionEvent.CTRL_MASK+ActionEvent.SHIFT_MASK);
                if (exportSettings) {

                    TreeDisplay td = mEditor.getDisplayData();
                    // saveSettings must report success before the DOM is written. The DOM goes to
                    // a memory buffer first and is copied to the file only when writeDom returns
                    // true.
                    if( td != null && td.saveSettings( mEditor ) ) {
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        boolean success = td.writeDom(os);

                        if (success)
                            out.write(os.toByteArray());
                    }

                } else {
                    // The editor hands out the PMML compressed, so it is decompressed before it is
                    // written.
                    byte[] compressedPmml = mEditor.extractCompressedPMML();
                    out.write(mEditor.decompressBytes(compressedPmml));
                }
            } catch (Exception e1) {
                // Any exception lands here, including one from opening the file. The stack trace
                // goes to standard error and the user sees a generic write error.
                e1.printStackTrace();
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(mEditor.getFrame(), TreeResUtil.getString("File_Write_Error"), //$NON-NLS-1$
                        TreeResUtil.getString("File_Name_Title"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
        }
    }

    private FileChooserWithHelp createFileChooser() {
        // Overriding approveSelection lets the overwrite prompt run while the dialog is still
        // open, so answering No leaves the chooser up for another choice.
        FileChooserWithHelp fc = new FileChooserWithHelp(fCurrentDirectory, WEBHELP_XML_SAVE_COMMON) {
            @Override
            public void approveSelection() {
                String strFileName = getSelectedFile().getPath();

                // SAVE .XML if user did not put file extension
                if (!XML_FILE_EXT.regionMatches(true, 0, strFileName, strFileName.length() - 4, 4))
                    strFileName += XML_FILE_EXT;

                boolean continueSaving = true;
                // The check uses the name with .xml added, the same name actionPerformed writes,
                // so typing "model" warns when model.xml already exists.
                File fileToSave = new File(strFileName);
                if (fileToSave.exists()) {

                    Toolkit.getDefaultToolkit().beep();
                    // With a null parent, JOptionPane places the prompt on its default frame
                    // instead of the editor frame.
                    int result = JOptionPane.showConfirmDialog(null, strFileName + "\n" + TreeResUtil.getString("File_Exist_Msg"), TreeResUtil.getString("File_Exist_Title"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                    // Only an explicit No stops the save; closing the prompt returns
                    // CLOSED_OPTION, which lets the save go on.
                    if (result == JOptionPane.NO_OPTION)
                        continueSaving = false;
                }

                if (continueSaving)
                    super.approveSelection();
            }
        };

        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle(TreeResUtil.getString("File_Browse_Save")); //$NON-NLS-1$
        // Adds the XML filter next to the chooser's default accept-all filter.
        fc.addChoosableFileFilter(new SimpleFileFilter(XML_FILE_EXT, "PMML (*.xml)"));

        return fc;
    }

    /**
     * Lets through directories and files whose lowercased name ends with the filter suffix. The
     * suffix itself is compared as given, so it must be lowercase to match anything.
     */
    class SimpleFileFilter extends FileFilter {

        String filter;
        String description;

        public SimpleFileFilter(String filter, String description) {
            this.filter = filter;
            this.description = description;
        }

        @Override
        public boolean accept(File file) {
            // Directories always pass so that the user can browse into them.
            if (file.isDirectory())
                return true;

            String name = file.getName();
            name = name.toLowerCase();

            return name.endsWith(filter);
        }

        @Override
        public String getDescription() {
            return description;
        }
    }
}
