/*
 * An empty panel whose action handler ignores every event it receives.
 */
package proxyconfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class KeyPanel extends JPanel implements ActionListener {
    KeyPanel() {
        super();
    }
    
    public void actionPerformed(ActionEvent evt) {
    }
}
