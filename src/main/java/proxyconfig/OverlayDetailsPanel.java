/*
 * Builds a Swing form that shows and edits the fields of one OCD overlay record, laid out as a
 * GridBagLayout with a label column and a field column. setOverlay loads an overlay's values into
 * the widgets, or blanks them for null. updateOverlay copies the edited text and checkbox state
 * back into that same object, so setOverlay must come first for edits to land anywhere. The
 * config-file button opens the file chooser held by the owning ProxyConfig and writes the chosen
 * path into the text field; that path reaches the overlay only on the next updateOverlay.
 */
package proxyconfig;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import proxyconfig.ocd.OCD;

/**
 * The panel is its own ActionListener and tells the buttons apart by their action command strings.
 */
public class OverlayDetailsPanel extends JPanel implements ActionListener {
  ProxyConfig proxyConfig;       
  JTextField idTF;           
  JTextField typeTF;
  JTextField descriptionTF;
  JCheckBox activeCB;
  JTextField urlSuffixesTF;
  JTextField configFileTF;
  /**
   * The overlay now shown; while it is null the form stays blank and updateOverlay does nothing.
   */
  OCD currOverlay = null;
  
  OverlayDetailsPanel(ProxyConfig _pc) {
    proxyConfig = _pc;
        
    setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    Insets labelInsets = new Insets(2,2,2,2);
    
    GridBagLayout gbl1 = new GridBagLayout();
    setLayout(gbl1);
    // One constraints object is reused for every cell, so each row resets gridx, gridy and weightx
    // before setConstraints; setConstraints stores a copy, so changing gbc1 afterwards does not
    // move earlier cells.
    GridBagConstraints gbc1 = new GridBagConstraints();
    gbc1.weighty = 0;
    gbc1.fill = GridBagConstraints.HORIZONTAL;
    gbc1.insets = labelInsets;
    gbc1.gridx = 0;
    gbc1.anchor = GridBagConstraints.WEST;
    // Used as a minimum size so fields stay at least 100 by 25 pixels when the layout shrinks.
    Dimension tfDim100 = new Dimension(100, 25);
    // 1st row
    JLabel idL = new JLabel("OVERLAY ID");
    gbc1.gridx = 0;  gbc1.gridy = 0; gbc1.weightx = 0;
    gbl1.setConstraints(idL, gbc1);
    add(idL);
    idTF = new JTextField(20);
    idTF.setMinimumSize(tfDim100);
    typeTF = new JTextField(20);
    typeTF.setMinimumSize(tfDim100);    
    // ID and TYPE share the field column of row 0 through a horizontal box, with a 10-pixel gap
    // before the TYPE label.
    JPanel ltt = new JPanel();
    ltt.setLayout(new BoxLayout(ltt, BoxLayout.X_AXIS));
    ltt.add(idTF);
    ltt.add(Box.createRigidArea(new Dimension(10,5)));
    ltt.add(new JLabel("TYPE"));
    ltt.add(Box.createRigidArea(new Dimension(5,5)));
    ltt.add(typeTF);
    // weightx of 1 hands extra horizontal width to the field column, while labels keep weightx 0
    // and stay narrow.
    gbc1.gridx = 1;  gbc1.gridy = 0; gbc1.weightx = 1;
    gbl1.setConstraints(ltt, gbc1);
    add(ltt);
    // 2nd row
    JLabel activeL = new JLabel("AM I ACTIVE?");
    gbc1.gridx = 0;  gbc1.gridy = 1; gbc1.weightx = 0;
    gbl1.setConstraints(activeL, gbc1);
    add(activeL);
    activeCB = new JCheckBox();
    activeCB.setMinimumSize(tfDim100);
    gbc1.gridx = 1;  gbc1.gridy = 1; gbc1.weightx = 1;
    gbl1.setConstraints(activeCB, gbc1);
    add(activeCB);
    // 3rd row
    JLabel descrL = new JLabel("DESCRIPTION");
    gbc1.gridx = 0; gbc1.gridy = 2; gbc1.weightx = 0;
    gbl1.setConstraints(descrL, gbc1);
    add(descrL);
    descriptionTF = new JTextField(50);
    descriptionTF.setMinimumSize(tfDim100);
    gbc1.gridx = 1; gbc1.gridy = 2; gbc1.weightx = 0;
    gbl1.setConstraints(descriptionTF, gbc1);
    add(descriptionTF);
    // 4th row 
    JLabel urlSuffixesL = new JLabel("URL SUFFIXES");
    gbc1.gridx = 0; gbc1.gridy = 3; gbc1.weightx = 0;
    gbl1.setConstraints(urlSuffixesL, gbc1);
    add(urlSuffixesL);
    urlSuffixesTF = new JTextField(50);
    urlSuffixesTF.setMinimumSize(tfDim100);
    JPanel usfp = new JPanel();
    usfp.setLayout(new BoxLayout(usfp, BoxLayout.X_AXIS));
    usfp.add(urlSuffixesTF);
    usfp.add(new JLabel("  (separate suffixes by a space)"));
    gbc1.gridx = 1; gbc1.gridy = 3; gbc1.weightx = 1;
    gbl1.setConstraints(usfp, gbc1);
    add(usfp);    
    // 5th row
    JLabel configFileL = new JLabel("CONFIG FILE");
    gbc1.gridx = 0; gbc1.gridy = 4; gbc1.weightx = 0;
    gbl1.setConstraints(configFileL, gbc1);
    add(configFileL);
    configFileTF = new JTextField();
    configFileTF.setMinimumSize(tfDim100);
    JPanel cfp = new JPanel();
    cfp.setLayout(new BoxLayout(cfp, BoxLayout.X_AXIS));
    cfp.add(configFileTF);
    JButton configFileChooseButton = new JButton("Choose File");
    configFileChooseButton.setActionCommand("CHOOSE_CONFIG_FILE");
    configFileChooseButton.addActionListener(this);
    cfp.add(configFileChooseButton);
    gbc1.gridx = 1; gbc1.gridy = 4; gbc1.weightx = 1;
    gbl1.setConstraints(cfp, gbc1);
    add(cfp);
    // 6th row
    JPanel bottomP = new JPanel();
    bottomP.setLayout(new BoxLayout(bottomP, BoxLayout.X_AXIS));
    // Glue on both sides centers the button within the row.
    bottomP.add(Box.createHorizontalGlue());
    JButton specificPB = new JButton("Click Here for Overlay Specific Configuration Options");
    specificPB.setActionCommand("OVERLAY_SPECIFIC");
    specificPB.addActionListener(this);
    bottomP.add(specificPB);
    bottomP.add(Box.createHorizontalGlue());
    // gridwidth 2 lets the bottom row span both columns; it is set only here, after every other
    // cell, so the earlier rows keep a width of one.
    gbc1.gridwidth = 2;
    gbc1.gridx = 0; gbc1.gridy = 5; gbc1.weightx = 1;
    gbl1.setConstraints(bottomP, gbc1);
    add(bottomP);
  }
    
  /**
   * Keeps the reference itself, so a later updateOverlay writes straight into the caller's object.
   */
  void setOverlay(OCD overlay) {
    currOverlay = overlay;
    if (currOverlay != null) {
      idTF.setText(currOverlay.id);
      typeTF.setText(currOverlay.type);
      activeCB.setSelected(currOverlay.isActive);
      descriptionTF.setText(currOverlay.description);
      configFileTF.setText(currOverlay.configFile);
    }
    else {
      idTF.setText("");
      typeTF.setText("");
      urlSuffixesTF.setText("");
      activeCB.setSelected(false);
      descriptionTF.setText("");
      configFileTF.setText("");
    }
  }
  
  public void actionPerformed(ActionEvent ae) 
  {
    // Matches the command string set on the Choose File button.
    if (ae.getActionCommand().equals("CHOOSE_CONFIG_FILE"))
      chooseConfigFile();
  }        
  
  private void chooseConfigFile() 
  {
    // Uses the chooser shared on ProxyConfig, with ProxyConfig as the dialog parent; a cancel or
    // error leaves the text field as it was.
    int returnVal = proxyConfig.fc.showOpenDialog(proxyConfig);
    if (returnVal == JFileChooser.APPROVE_OPTION)
      configFileTF.setText(proxyConfig.fc.getSelectedFile().getPath());
  }
  
  /**
   * Overwrites the overlay's fields with the current widget contents, whether or not the user
   * changed them.
   */
  void updateOverlay() {
    if (currOverlay != null) {
      currOverlay.id = idTF.getText();
      currOverlay.type = typeTF.getText();
      currOverlay.description = descriptionTF.getText();
      currOverlay.configFile = configFileTF.getText();
      // isActive is set to match the checkbox state.
      if ( activeCB.isSelected() )
        currOverlay.isActive = true;
      else
        currOverlay.isActive = false;
    }
  }
  
}
