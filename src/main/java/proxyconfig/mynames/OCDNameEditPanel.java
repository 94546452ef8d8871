package proxyconfig.mynames;

import javax.swing.JPanel;

/**
 * Base class for all edit panels associated with names for different types of
 * OCDs.
 * 
 */
public class OCDNameEditPanel extends JPanel {

    public OCDNameEditPanel() {

    }

    public void update(MyName myName) {
        // does nothing for generic.
    }

    /**
     * Subclasses check their own fields. The base has none and always returns an empty string.
     */
    public String checkFields() {
        // does nothing for generic.
        return "";
    }
}
