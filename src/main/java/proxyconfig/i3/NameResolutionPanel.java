/*
 * Builds the address-book tab for an I3 overlay. It shows a blue HTML heading and a help button in
 * a row, above an I3AddressBookPanel, with vertical glue above and below. The shared change
 * listener is switched off while the child panel is built with that same listener, and switched
 * back on as the constructor's last step. The help button sends its command back to
 * actionPerformed here. update() only forwards to the address book panel.
 */
package proxyconfig.i3;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import proxyconfig.HelpButton;
import proxyconfig.InputChangeListener;
import proxyconfig.ProxyConfig;

public class NameResolutionPanel extends JPanel implements ActionListener {
  I3OCD overlay;
  I3AddressBookPanel addressBookPanel;
  InputChangeListener changeListener;

  NameResolutionPanel (I3OCD overlay, InputChangeListener changeListener) {

    this.overlay = overlay;
    this.changeListener = changeListener;

    // Stays disabled until the end of the constructor, so building the address book panel happens
    // with the listener switched off.
    changeListener.setEnabled(false);

    // set the background and layout
    setBackground(ProxyConfig.BACKGROUND_COLOR);
    setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
    add(Box.createVerticalGlue());

    // Address Book Heading
    JPanel headingPanel = new JPanel();
    headingPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
    headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.X_AXIS));
    add(headingPanel);

    JEditorPane headingLB = new JEditorPane();
    headingPanel.add(headingLB);
    headingLB.setContentType("text/html");
    headingLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
    headingLB.setText("<font face=\"arial\"><h2 color=\"blue\">Address Book</h2>");
    // BoxLayout honours maximum sizes, so this keeps the heading at 400x40 instead of stretching
    // it. The horizontal glue added after the help button pushes both to the left.
    headingLB.setMaximumSize(new Dimension(400, 40));
    headingLB.setEditable(false);

    // The command string given here must match the one tested in actionPerformed, or the help
    // dialog never appears.
    headingPanel.add(new HelpButton("HELP_NAME_RES", this));

    headingPanel.add(Box.createHorizontalGlue());

    add(Box.createRigidArea(new Dimension(10, 10)));

    addressBookPanel = new I3AddressBookPanel(overlay, changeListener);
    add(addressBookPanel);

    add(Box.createVerticalGlue());

    changeListener.setEnabled(true);
  }

  // action from the help button
  public void actionPerformed (ActionEvent ae) {
    String command = ae.getActionCommand();

    // Any other action command is ignored.
    if (command.equals("HELP_NAME_RES")) {
      JOptionPane.showMessageDialog(null,
                                    "The proxy uses the entries in the address book to convert names like \"xyz.i3\" to\n" +
                                    "their corresponding I3 ids. ",
                                    "HELP: Name Resolution.",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
  }

  void update() {
    addressBookPanel.update();
  }
}
