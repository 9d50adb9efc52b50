package com.qualara.treemodeleditor.palette;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

/**
 *  WindowsButtonGroup modifies the ButtonGroup class to behave in a Windows-like
 *  manner. That is, focus and selection track each other unless explicitly
 *  responding to a mouse click.
 *
 *  Implementation notes:
 *
 *  Depending on the needs of the callers, the button group will explicitly
 *  set the focusability of the buttons to be true. This has a side effect of
 *  making the contents of the panel range from only the button with
 *  focus, to toggling through the entire set of buttons.
 *
 *  A concern of this approach is that buttons in the panel become focusable only
 *  when a mouse click or keyclick occur. It is still possible to arrive at
 *  a not-selected state, if a user enters the panel and then uses the mouse
 *  to click on another button. In this case, the desired behavior is for the
 *  buttons' focusability to change from pane level to button level control. To
 *  do this, a UI mouse listener needs to be installed independent of the
 *  implemenation of this button group. That is, the implementation of this button
 *  group does not preclude the presence of an independently added mouse action
 *  listener. In any case mouse events may not be consumed.
 */
public class WindowsButtonGroup extends ButtonGroup
{
    /**
     * This holds -1 when the last model passed to setSelected is not in the group.
     */
    private int mSelectedButtonIndex;
    private int mCurrentFocusButtonIndex;

    /**
     * When this is false, only the selected button is focusable, so Tab enters the group at the
     * selection and the arrow keys move within it.
     */
    private boolean mWantAllFocusable = false;
    private boolean mShowFocusOnSelect = true;

    public void wantAllFocusable(boolean f)
    {
        mWantAllFocusable = f;
    }

    //may need to turn this off if the button group contains buttons,
    //some of which are in multiple button groups.
    public void turnOnOrOffFocusOnSelect(boolean f)
    {
        mShowFocusOnSelect = f;
    }

    /**
     * Adds the button to the group.
     * @param b the <code>AbstractButton</code> to add
     */
    public void add(AbstractButton b)
    {
        // These listeners are added per button. Adding the same button twice would stack duplicate
        // handlers.
        super.add(b);
        b.addFocusListener(
            new FocusAdapter()
            {
                public void focusGained(FocusEvent e)
                {
                    focusNotification((AbstractButton)e.getComponent());
                }
            }
        );

        b.addKeyListener(
            new KeyAdapter()
            {
                public void keyReleased(KeyEvent ke)
                {
                    // This acts on key release, not press, and only for unmodified arrows. Up/Left
                    // and Down/Right are treated the same.
                    processKeyEvent(ke);
                }
            }
        );
        b.addMouseListener(
            new MouseAdapter()
            {
                public void mouseReleased(MouseEvent me)
                {
                    // A click moves focus to the clicked button. The event is not consumed, so
                    // other mouse listeners still see it.
                    me.getComponent().requestFocus();
                }
            }
        );
    }

    private void processKeyEvent(KeyEvent ke)
    {
        int keyCode = ke.getKeyCode();
        if((keyCode == KeyEvent.VK_UP ||
            keyCode == KeyEvent.VK_DOWN ||
            keyCode == KeyEvent.VK_LEFT ||
            keyCode == KeyEvent.VK_RIGHT) &&
            !ke.isShiftDown() && !ke.isAltDown() && !ke.isControlDown())
        {
            if(keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_LEFT)
                upArrowPressed((AbstractButton)ke.getComponent());
            else
                downArrowPressed((AbstractButton)ke.getComponent());
            ke.consume();
        }
    }

    /* select the specified button. the first button with this state,
     * in the group will also recieve focus, when selected is true, since
     * a newly selected button will nessarily have had it's focus true, as well.
     */
    public void setSelected(ButtonModel mod, boolean b)
    {
        super.setSelected(mod, b);

        // The index is recorded even when b is false or the model is not a member, in which case
        // it is -1.
        int index = mSelectedButtonIndex = getIndexSelected(mod);

        if(!mWantAllFocusable)
        {
            if(index >= 0)
            {
                int i;
                for(i = 0; i < buttons.size(); i++)
                    buttons.elementAt(i).setFocusable(index == i);

                if(mShowFocusOnSelect)
                {
                    // sync on the event queue to make sure that this window component
                    // handler gets invoked from a good thread stack context, ie.
                    // at the end of the handling pipe for whatever current event is
                    // being handled
                    SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // This is checked again inside run, since the selection or the
                                // buttons may change before it executes.
                                if(mSelectedButtonIndex >= 0 && mSelectedButtonIndex < buttons.size())
                                {
                                    AbstractButton button = buttons.
                                                        elementAt(mSelectedButtonIndex);
                                    Component c = SwingUtilities.getWindowAncestor(button);

                                    if(c != null && c.hasFocus())
                                        button.requestFocus();
                                }
                            }
                        });
                }
            }
        }
    }

    public int getIndexSelected()
    {
        return mSelectedButtonIndex;
    }

    public void setIndexSelected(final int index)
    {
        // index must be within 0..size-1, or elementAt throws.
        setSelected(buttons.elementAt(index).getModel(), true );
    }

/* event handlers */

    void focusNotification(AbstractButton button)
    {
        /* focus notification handler for elements int the button set */
        mCurrentFocusButtonIndex = buttons.indexOf(button);
    }

    void upArrowPressed(AbstractButton button)
    {
        setFocusAndSelection(getUpNextSelectableIndex(mCurrentFocusButtonIndex), button);
    }

    void downArrowPressed(AbstractButton button)
    {
        setFocusAndSelection(getDownNextSelectableIndex(mCurrentFocusButtonIndex), button);
    }

/* utilities */

    private int getIndexSelected(ButtonModel model)
    {
        /* utility method for translating button models into an index into this
         * button group
         */

        int index;
        // The empty loop stops at the first button whose model matches, or at size when none does.
        for(index = 0; index < buttons.size() && buttons.
                        elementAt(index).getModel() != model; index++);

        if(index >= buttons.size())
            index = -1;

        return index;
    }

    private void setFocusAndSelection(int index, AbstractButton button)
    {
        /* common utility to update both focus and selection.
         */

        AbstractButton tempButton = buttons.elementAt(index);

        // index of the selected button in the buttons list
        int indexSelected = getIndexSelected();

        /* if focus is on selection, updating focus can lead to inappropriate
         * updating of selection state, so adjust it beforehand
         */
        if(mCurrentFocusButtonIndex == indexSelected)
            setSelected(tempButton.getModel(), true);

        // The selection above is changed before focus moves, so the focusGained handler sees the
        // new state.
        if(index >= 0)
        {
            mCurrentFocusButtonIndex = index;
            /* see note above about the use of invokeLater. In this case we have
             * the additional caveat that if focus were directly obtained that
             * there is a potential for direct reentry, as a result of a focus
             * change.
             */

            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                         AbstractButton button = buttons.
                                get(mCurrentFocusButtonIndex);
                         button.requestFocus();
                    }
                });
        }
    }

    private int getUpNextSelectableIndex(int index)
    {
        /* returns the index of the previous next button (cycling up over the list)
         * that is enable.
         */

        int tempIndex = index;
        int firstSelectableIndex = getFirstSelectableIndex();
        AbstractButton button = null;

        do
        {
            // This walks backward past disabled buttons. Stepping below 0 wraps to the last
            // enabled button.
            tempIndex--;
            if(tempIndex > -1)
                button = buttons.elementAt(tempIndex);
            else if(tempIndex < firstSelectableIndex)
                return getLastSelectableIndex();
        }
        while(!button.isEnabled());

        return tempIndex;
    }

    private int getDownNextSelectableIndex(int index)
    {
        /* returns the index of the following next button (cycling down over the list)
         * that is enable.
         */

        int tempIndex = index;
        int lastSelectableIndex = getLastSelectableIndex();
        AbstractButton button = null;

        do
        {
            // This walks forward past disabled buttons. Stepping past the end wraps to the first
            // enabled button. The same all-disabled limit applies.
            tempIndex++;
            if(tempIndex < buttons.size())
                button = buttons.elementAt(tempIndex);
            else if(tempIndex > lastSelectableIndex)
                return getFirstSelectableIndex();
        }
        while(!button.isEnabled());
        return tempIndex;
    }

    public int getFirstSelectableIndex()
    {
        // This returns 0 when no button is enabled or the group is empty.
        int firstSelectableIndex = 0;

        for(int i = 0; i < buttons.size(); i++)
        {
            if(buttons.elementAt(i).isEnabled())
            {
                firstSelectableIndex = i;
                break;
            }
        }
        return firstSelectableIndex;
    }

    private int getLastSelectableIndex()
    {
        // This returns 0 when no button is enabled or the group is empty. For example, with
        // enabled flags [F,T,T,F] it returns 2.
        int lastSelectableIndex = 0;

        for(int i = buttons.size() - 1; i >= 0; i--)
        {
            if(buttons.elementAt(i).isEnabled())
            {
                lastSelectableIndex = i;
                break;
            }
        }
        return lastSelectableIndex;
    }
}
