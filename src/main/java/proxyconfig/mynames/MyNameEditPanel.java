/*
 * Builds the body of the add/modify name dialog. It holds a name field, an overlay combo and a
 * certificate panel, followed by one type-specific sub-panel per known OCD type; only the
 * sub-panel matching the selected overlay's type is visible. Changing the combo selection triggers
 * itemStateChanged, which hides all sub-panels and then shows the matching one. MyNamePanel calls
 * checkFields and, only when it returns true, updateRecord, which copies the fields into a MyName
 * and lets the selected type's sub-panel add its own values. A null myName leaves the fields
 * empty, for adding a new name.
 */
package proxyconfig.mynames;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import proxyconfig.ProxyConfig;
import proxyconfig.certificate.CertificateEditPanel;
import proxyconfig.ocd.OCD;

/**
 * Provides the GUI elements for editing a name.
 */
public class MyNameEditPanel extends JPanel implements ItemListener {

  JTextField          nameTF;
  JComboBox           ocdCombo;
  CertificateEditPanel certificateEditPanel;
  ProxyConfig         proxyConfig;
  /**
   * Maps an OCD type string to that type's sub-panel. Types whose OCD returns no panel get no
   * entry, so lookups for them return null.
   */
  HashMap             nameEditPanel_type_map;

  public MyNameEditPanel (MyName myName, ProxyConfig proxyConfig) {

    this.proxyConfig = proxyConfig;
    setBackground(ProxyConfig.BACKGROUND_COLOR);
    setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));

    JPanel corePanel = new JPanel ();
    corePanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
    add(corePanel);

    // create new name edit panels for the known overlay types and store
    // them in nameEditPanel_type_map
    nameEditPanel_type_map = new HashMap();
    // A fresh OCD is created per type only to obtain its sub-panel. The sub-panel receives myName,
    // which is null when adding.
    for (Iterator typeIter = proxyConfig.guiConfigReader.getOCDTypeList().iterator();
         typeIter.hasNext(); ) {
      String ocdType = (String) typeIter.next();
      OCD ocd = proxyConfig.guiConfigReader.getNewOCD(ocdType);
      OCDNameEditPanel panel = ocd.getNewNameEditPanel(myName);
      if (panel != null) {
        nameEditPanel_type_map.put(ocdType, panel);
      }
    }

    Insets inset = new Insets (2, 2, 2, 2);
    GridBagLayout gridBagLayout = new GridBagLayout();
    corePanel.setLayout(gridBagLayout);
    GridBagConstraints constraints = new GridBagConstraints();
    // One constraints object is reused for every cell, so gridx, gridy and weightx are reset
    // before each component. The label column gets weight 0 and the field column weight 1, so only
    // the fields widen.
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = inset;
    constraints.gridx = 0;
    constraints.anchor = GridBagConstraints.WEST;

    Dimension boxSize = new Dimension(50, 25);

    // name
    // --------------------------------------------------------------------------
      // nameLB
    JLabel nameLB = new JLabel("Name/URL");
    nameLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    gridBagLayout.setConstraints(nameLB, constraints);
    corePanel.add(nameLB);

      // nameTF
    nameTF = new JTextField(40);
    nameTF.setMinimumSize(boxSize);
    nameTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    gridBagLayout.setConstraints(nameTF, constraints);
    corePanel.add(nameTF);

    // OCD
    // --------------------------------------------------------------------------
      // ocdLB
    JLabel ocdLB = new JLabel("Overlay");
    ocdLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 0.0;
    gridBagLayout.setConstraints(ocdLB, constraints);
    corePanel.add(ocdLB);

      // ocdCombo
    ocdCombo = new JComboBox();
    ocdCombo.setBackground(ProxyConfig.INPUT_BOX_COLOR);
    ocdCombo.setMinimumSize(boxSize);

    // Registered before any items are added. Adding the first item makes JComboBox select it and
    // fire itemStateChanged, and nameEditPanel_type_map is already filled by then.
    ocdCombo.addItemListener( this );
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.weightx = 1.0;
    gridBagLayout.setConstraints(ocdCombo, constraints);
    corePanel.add(ocdCombo);

    // The combo lists configured overlay instances, not types; several instances of one type share
    // the same sub-panel.
    for (Iterator iter = proxyConfig.proxyConfigData.overlayList.listIterator(); iter.hasNext();) {
      OCD ocd = (OCD) iter.next();
      ocdCombo.addItem(ocd);
    }

    // Identity-Certificate Key Store
    // --------------------------------------------------------------------------
    certificateEditPanel = new CertificateEditPanel(proxyConfig, myName, nameTF);
    add(certificateEditPanel);

    // add all name edit panels since only one is shown at any time
    // depending upon the selected overlay
    for (Iterator iter = nameEditPanel_type_map.values().iterator(); iter.hasNext(); ) {
      OCDNameEditPanel panel = (OCDNameEditPanel)iter.next();
      // Every sub-panel starts hidden; itemStateChanged then reveals the one for the current
      // selection.
      panel.setVisible(false);
      add(panel);
    }

    // show the edit panel of the selected overlay, the first one
    if (ocdCombo.getSelectedItem() != null) itemStateChanged(null);

    add(Box.createVerticalGlue());

    // if myName specified then populate the fields with the values from myName
    // -----------------------------------------------------------------------------------
    if (myName != null) {
      nameTF.setText(myName.name);
      // If myName.ocd differs from the current selection, this fires itemStateChanged and swaps
      // the visible sub-panel. On a non-editable combo, an overlay that is not in the list leaves
      // the selection unchanged.
      ocdCombo.setSelectedItem(myName.ocd);
    }

  }

  /**
   * A fixed size keeps the option-pane dialog at 600x350, whichever sub-panel is showing.
   */
  public Dimension getPreferredSize() {
    return new Dimension(600, 350);
  }

  /**
   * Gathers every problem into one message and shows a single error dialog before returning false.
   * For example, an empty name plus a sub-panel error yields both lines. A sub-panel reports "no
   * error" by returning an empty string.
   */
  boolean checkFields () {
    boolean isOK = true;
    String errMessage = "";

    // check name
    if (nameTF.getText().trim().equals("")) {
      isOK = false;
      errMessage += "Name field should not be empty.\n";
    }

    // OCD Name Edit Panel check
    OCD selOCD = (OCD) ocdCombo.getSelectedItem();
    if (selOCD == null) {
      isOK = false;
      errMessage += "Overlay field should not be empty.\n";
    }
    // The sub-panel is checked only when an overlay is selected and its type has a sub-panel.
    OCDNameEditPanel nameEditPanel = (selOCD == null) ? null : getNameEditPanel(selOCD.type);
    if (nameEditPanel != null) {
      String nameEditPanelErrMessage = nameEditPanel.checkFields();
      if (!nameEditPanelErrMessage.equals("")) {
        errMessage += "\n" + nameEditPanelErrMessage;
        isOK = false;
      }
    }

    if (!isOK) {
      JOptionPane.showMessageDialog(null, errMessage, "Error in Name", JOptionPane.ERROR_MESSAGE);
    }
    return isOK;
  }

  public void itemStateChanged(ItemEvent ie) {
    OCD selOCD = (OCD) ocdCombo.getSelectedItem();
    // set the visible parameter of all panels to false and then show the
    // panel corresponding to the type of the selected overlay.
    for (Iterator iter = nameEditPanel_type_map.values().iterator(); iter.hasNext();) {
      OCDNameEditPanel p = (OCDNameEditPanel) iter.next();
      p.setVisible(false);
    }

    OCDNameEditPanel  nameEditPanel = getNameEditPanel(selOCD.type);
    // For a type with no sub-panel, all sub-panels stay hidden.
    if (nameEditPanel != null) nameEditPanel.setVisible(true);

  }

  /**
   * Expects a selected overlay, which checkFields ensures. The name text is copied untrimmed.
   */
  public void updateRecord (MyName myName) {
    myName.name = nameTF.getText();

    OCD selOCD = (OCD)ocdCombo.getSelectedItem();
    myName.ocd = selOCD;
    // ocdId is kept in step with the chosen overlay object.
    myName.ocdId = selOCD.id;

    // The file names come from the certificate panel, which was built with nameTF as well.
    myName.privKeyFileName = certificateEditPanel.getPrivKeyFileName();
    myName.certFileName = certificateEditPanel.getCertificateFileName();

    OCDNameEditPanel  nameEditPanel = getNameEditPanel(selOCD.type);
    if (nameEditPanel != null) {
      nameEditPanel.update(myName);
    }

  }

  /**
   * Returns null for types that have no sub-panel.
   */
  private OCDNameEditPanel getNameEditPanel (String ocdType) {
    return (OCDNameEditPanel) nameEditPanel_type_map.get(ocdType);
  }

}
