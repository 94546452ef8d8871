/*
 * Builds a one-page dialog that gives this machine a public name on the first i3 overlay in the
 * configuration, with optional trigger limits. FINISH checks the fields, writes the name and
 * limits into the configuration data, marks the overlay active and saves through the main window.
 * The dialog keeps its own change listener, read by hasChanged, apart from the main window's.
 */
package proxyconfig.i3;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import proxyconfig.CenteredButtonPanel;
import proxyconfig.InputChangeListener;
import proxyconfig.ProxyConfig;
import proxyconfig.WizardDialog;
import proxyconfig.mynames.MyName;
import proxyconfig.ocd.OCD;

/**
 * Sets up a server behind NAT: gives this machine a public name, with optional trigger limits, on
 * the first i3 overlay. FINISH saves the configuration.
 */
public class NATServerWizardDialog extends WizardDialog implements ActionListener {
  ProxyConfig proxyConfig;
  I3OCD overlay;
  InputChangeListener changeListener = new InputChangeListener();
  JTextField nameTF = new JTextField(30);
  I3TriggerLimitPanel limitPanel;
  boolean finishFlag;

  public NATServerWizardDialog(ProxyConfig proxyConfig) {
    super(proxyConfig, "Set up a Server behind NAT using i3");
    this.proxyConfig = proxyConfig;
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setBounds(200, 200, 624, 368);

    ListIterator it = proxyConfig.proxyConfigData.overlayList.listIterator();
    // Stops at the first overlay whose type is i3; overlay stays null when there is none, which
    // checkFields reports.
    while (it.hasNext() && overlay == null) {
      OCD ocd = (OCD) it.next();
      if (OCD.OCD_TYPE_I3.equals(ocd.type)) overlay = (I3OCD) ocd;
    }

    Container contentPane = getContentPane();
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
    contentPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
    JEditorPane intro = new JEditorPane("text/html", "<font face=\"arial\">Clients reach a server behind NAT "
        + "through a public name of this machine on the i3 overlay.");
    intro.setEditable(false);
    intro.setBackground(ProxyConfig.BACKGROUND_COLOR);
    intro.setMaximumSize(new Dimension(600, 60));
    contentPane.add(intro);

    JPanel namePanel = new JPanel();
    namePanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
    namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
    namePanel.add(new JLabel("Public name of this machine "));
    nameTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
    nameTF.setMaximumSize(new Dimension(400, 30));
    if (overlay != null) {
      try {
        // Suggests host name plus overlay id, e.g. host pc1 and overlay id i3 give pc1.i3; if the
        // host lookup fails the field stays empty.
        nameTF.setText(InetAddress.getLocalHost().getHostName() + "." + overlay.id);
      } catch (Exception e) { e.printStackTrace(); }
    }
    nameTF.getDocument().addDocumentListener(changeListener);
    namePanel.add(nameTF);
    contentPane.add(namePanel);
    contentPane.add(Box.createRigidArea(new Dimension(10, 10)));

    // Given no existing name; update later writes the limits into the chosen name.
    limitPanel = new I3TriggerLimitPanel(null, changeListener);
    contentPane.add(limitPanel);
    contentPane.add(Box.createVerticalGlue());

    contentPane.add(new CenteredButtonPanel(new String[] { "FINISH", "CANCEL" }, this));
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if (cmd.equals("FINISH")) {
      // Invalid fields keep the dialog open with nothing changed.
      if (!checkFields()) return;
      update();
      // The dialog closes even if the save fails; finishFlag is then false, so isOK reports the
      // failure.
      finishFlag = proxyConfig.save();
      setVisible(false);
    } else if (cmd.equals("CANCEL") && confirmDiscard()) {
      finishFlag = false;
      setVisible(false);
    }
  }

  /**
   * Collects every problem into one error dialog.
   */
  public boolean checkFields() {
    String errMsg = "";
    if (overlay == null)
      errMsg += "There is no i3 overlay in the configuration.\n";
    if (nameTF.getText().trim().equals(""))
      errMsg += "Name field should not be empty.\n";
    // Appended as returned; an empty string from the limit panel adds no error.
    errMsg += limitPanel.checkFields();
    if (!errMsg.equals("")) {
      JOptionPane.showMessageDialog(this, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Adds the name to the configuration, or updates an entry of the same name, as a public name on
   * the overlay, and makes the overlay active.
   */
  public void update() {
    String name = nameTF.getText().trim();
    MyName myName = null;
    ListIterator it = proxyConfig.proxyConfigData.myNameList.listIterator();
    // Matches the trimmed name exactly, so an existing entry is reused and no duplicate is added.
    while (it.hasNext() && myName == null) {
      MyName p = (MyName) it.next();
      if (name.equals(p.name)) myName = p;
    }
    if (myName == null) {
      myName = new MyName();
      myName.name = name;
      proxyConfig.proxyConfigData.addMyName(myName);
    }
    // Only reached after checkFields, which rejects a missing overlay, so overlay is not null
    // here.
    myName.active = true;
    myName.ocd = overlay;
    myName.ocdId = overlay.id;
    // The name is linked to the overlay before the overlay's own setup and the limits are applied
    // to it.
    overlay.initNameInNameWizard(myName);
    limitPanel.update(myName);
    overlay.isActive = true;
  }

  public boolean hasChanged() {
    return changeListener.hasChanged();
  }

  public boolean isOK() {
    return finishFlag;
  }
}
