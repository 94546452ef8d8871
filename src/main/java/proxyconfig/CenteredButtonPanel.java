package proxyconfig;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/****************************************************
 * <p>The class CenteredButtonPanel creates a panel containing
 * a number of horizontally centered buttons, separated by
 * rigid areas of the given size.</p>
 */

public class CenteredButtonPanel extends JPanel  {
    /**
     * Glue at both ends centres the buttons. A rigid area of size spacing comes before the first
     * button, between buttons and after the last. Every element must be a JButton, or the cast
     * throws.
     */
    public CenteredButtonPanel(LinkedList buttonList, Dimension spacing) {
        super();
        this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        this.add(Box.createHorizontalGlue());
        ListIterator it = buttonList.listIterator();
        this.add(Box.createRigidArea(spacing));
        while (it.hasNext()) {
            this.add((JButton)it.next());
            this.add(Box.createRigidArea(spacing));
        }
        this.add(Box.createHorizontalGlue());
    }

    /**
     * Buttons with these labels, each label also the button's action command, on a panel of the
     * background colour.
     */
    public CenteredButtonPanel(String[] labels, ActionListener listener) {
        this(buttons(labels, listener), new Dimension(10, 10));
        this.setBackground(ProxyConfig.BACKGROUND_COLOR);
    }

    private static LinkedList buttons(String[] labels, ActionListener listener) {
        LinkedList buttonList = new LinkedList();
        for (int i = 0; i < labels.length; i++) {
            JButton button = new JButton(labels[i]);
            button.setActionCommand(labels[i]);
            button.addActionListener(listener);
            buttonList.add(button);
        }
        return buttonList;
    }
}
