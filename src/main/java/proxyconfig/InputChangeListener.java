/*
 * A dirty flag shared by the inputs of the configuration panels. Every document, item, change or
 * list-selection event sets hasChanged while the listener is enabled. Callers switch it off with
 * setEnabled(false) while they fill fields in code, then switch it back on, and read or reset the
 * flag with hasChanged() and setChanged().
 */
package proxyconfig;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*****************************************************
 * <p> This object records changes in the input fields
 * of the configuration panels.</p>
 *
 */

public class InputChangeListener implements DocumentListener, ItemListener, 
        ChangeListener, ListSelectionListener {

    /**
     * Once true, it stays true until setChanged(false) is called; no event ever clears it.
     */
    private boolean hasChanged = false;
    /**
     * Events that arrive while this is false are dropped, not saved for later.
     */
    private boolean isEnabled = true;	// enable listener

    public void stateChanged(ChangeEvent e) {
        if ( this.isEnabled) {
            this.hasChanged = true;
        }
    }

    /********************
     * @return has listener sensed a change
     *************************/

    public boolean hasChanged() {
        return hasChanged;
    }

    public void setChanged( boolean c) {
        hasChanged = c;
    }

    public void setEnabled( boolean e) {
        isEnabled = e;
    }

    /**********************
     * Methods for DocumentListener
     ********************************/

    public void insertUpdate(DocumentEvent e) {
        if ( this.isEnabled) {
            this.hasChanged = true;
        }
    }

    public void removeUpdate(DocumentEvent e) {
        if ( this.isEnabled) {
            this.hasChanged = true;
        }
    }

    /**
     * Attribute changes count as edits too, not only inserted or removed text.
     */
    public void changedUpdate(DocumentEvent e) {
        if ( this.isEnabled) {
            this.hasChanged = true;
        }
    }

    /********************************
     * ItemListener Method
     ************************************/

    public void itemStateChanged(ItemEvent e) {
        if ( this.isEnabled) {
            this.hasChanged = true;
        }
    }

    /*****************************************
     * ListSelectionListener Method
     ************************************/

    public void valueChanged(ListSelectionEvent e) {
        if ( this.isEnabled) {
            this.hasChanged = true;
        }
    }
}
