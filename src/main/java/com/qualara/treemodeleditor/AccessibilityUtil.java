package com.qualara.treemodeleditor;

import com.qualara.treemodeleditor.res.TreeResUtil;

import java.awt.Component;

import javax.accessibility.AccessibleContext;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * This class is entirely "static" methods that are
 * "convenience wrappers" for accesibility stuff.
 *
 */
public class AccessibilityUtil
{
    /**
     * Sets the accessible (or "broadcast") name of the specified component.
     * @param component -- a component
     * @param text -- text, as a String or an object (in which case, toString is used to provide a String.)
     */
    static public void setAccessibleText(Component component, Object text)
    {
        AccessibleContext context = component.getAccessibleContext();
        if (null != context)
        {
            // A null text is never a String, so it goes to the other branch; the null check here
            // never fires.
            if (text instanceof String)
            {
                final String messageText = (null==text) ? "" : (String)text;
                context.setAccessibleName( messageText);
            }
            else
            {
                // Null text yields an empty accessible name rather than a NullPointerException
                // from toString().
                final String messageText = (null==text) ? "" : text.toString(); // most Objects will do something useful with toString()
                context.setAccessibleName( messageText);
            }
        }
    }

    /**
     * Makes a component accessible by keyboard using Alt-letter of the label.
     * @param componentToHaveFocus ... the component that should be the focus of the label.
     * @param label ... the label JComponent (typically a JLabel) that will provide the "Accesibility Description"
     * @param labelLetter ... the letter (usually part of the label) that should accompany the alt key
     * to put the focus on the component.
     *
     */
    static public void makeComponentAccessible
    (
        final JComponent componentToHaveFocus,
        final JLabel label,
        final String labelLetter
    )
    {
        // Quietly does nothing when either side is missing, so callers may pass components that
        // were never built.
        if( (null == componentToHaveFocus) || (null == label) )
        {
            return;
        }

        // Linking the label lets screen readers announce the label text for the component that
        // receives focus.
        label.setLabelFor(componentToHaveFocus);

        // This for accesibility -- sighted users can give an Alt-<LABEL-LETTER> to put the focus in the text field!
        label.setDisplayedMnemonic(TreeResUtil.getAccessMnemonic(labelLetter));
    }

    /**
     * Accessibility wrapper for a Spinner control ...
     * @param spinner -- a JSpinner
     * @param label -- A JLabel that describes it
     * @param labelLetter -- character indicating which letter of the label results
     * in Alt-Letter accesibility behavior.
     */
    static public void makeSpinnerAccessible(final JSpinner spinner, final JLabel label, final String labelLetter)
    {
        // The cast requires a spinner using a number editor; a date or list editor throws
        // ClassCastException here.
        final JSpinner.NumberEditor numberSpinnerEditor = (JSpinner.NumberEditor)(spinner.getEditor());
        // The mnemonic targets the inner text field, because focusing the spinner itself would not
        // place the caret for typing.
        final JFormattedTextField spinnerTextField = numberSpinnerEditor.getTextField();
        AccessibilityUtil.makeComponentAccessible( spinnerTextField, label, labelLetter);
    }

    /**
     * Accessibility wrapper for an Editable Combo control ...
     * @param editableCombo -- an editable JComboBox
     * @param label -- A JLabel that describes it
     * @param labelLetter -- character indicating which letter of the label results
     * in Alt-Letter accesibility behavior.
     */
    static public void makeEditableComboAccessible(final JComboBox editableCombo, final JLabel label, final String labelLetter)
    {
        // The cast requires an editable combo whose editor component is a JTextField; any other
        // editor throws ClassCastException.
        final JTextField editTextField = (JTextField)editableCombo.getEditor().getEditorComponent();
        AccessibilityUtil.makeComponentAccessible( editTextField, label, labelLetter);
    }
}
