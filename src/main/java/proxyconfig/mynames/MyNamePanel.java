/*
 * Implements the "My Names" tab: a table of the configured names with add, modify and delete
 * buttons. The table model is filled from proxyConfigData.myNameList. Adding and deleting update
 * both that list and the model, while modifying mutates the shared MyName in place; each marks the
 * shared change listener as changed. updateMyNameList rebuilds the model from the list, and
 * update() replaces the list with the model's records, so the two methods sync in opposite
 * directions. The add and modify dialogs repeat until the user cancels, the entry passes its
 * checks with both certificate files present, or the user declines to re-enter the certificate.
 */
package proxyconfig.mynames;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import proxyconfig.CenteredButtonPanel;
import proxyconfig.MessageLabel;
import proxyconfig.ProxyConfig;
import proxyconfig.ocd.OCD;

/**
 * Handles the Name panel tab in the GUI, and contains the names table and the
 * editing buttons.
 */
public class MyNamePanel extends JPanel implements ActionListener {

  MyNameTable         myNameTable;
  MyNameTableModel    tableModel;

  HashMap activeChkBoxMap = new HashMap();
  ProxyConfig proxyConfig;

  public MyNamePanel (ProxyConfig proxyConfig) {
    this.proxyConfig = proxyConfig;

    proxyConfig.changeListener.setEnabled(false);

    setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
    setBackground(ProxyConfig.BACKGROUND_COLOR);
    setBorder(BorderFactory.createLineBorder(Color.BLACK));

    add(new MessageLabel("My Names", ProxyConfig.HEADING_COLOR, 24));

    add (Box.createRigidArea(new Dimension(10, 10)));

    JPanel corePanel = new JPanel();
    corePanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
    corePanel.setLayout(new BoxLayout(corePanel, BoxLayout.Y_AXIS));
    add(corePanel);

    JPanel namesTablePanel = new JPanel ();
    namesTablePanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
    namesTablePanel.setBorder( BorderFactory.createBevelBorder(BevelBorder.LOWERED) );
    namesTablePanel.setLayout(new BoxLayout(namesTablePanel, BoxLayout.X_AXIS));
    corePanel.add(namesTablePanel);

    // Column headers handed to the model; their order must match how MyNameTableModel returns cell
    // values.
    String[] columnNames = {"Name", "Overlay", "Certificate Status"};
    tableModel = new MyNameTableModel(columnNames);
    myNameTable = new MyNameTable(tableModel);
    // The table is given a fixed preferred size inside its scroll pane.
    myNameTable.setPreferredSize(new Dimension(500, 450));
    JScrollPane tableScroller = new JScrollPane(myNameTable);
    tableScroller.setBackground(ProxyConfig.BACKGROUND_COLOR);
    namesTablePanel.add(tableScroller);

    LinkedList panelButtonList = new LinkedList();

    JButton addNewNameButton = new JButton ("Add New Name");
    // Each button's action command is dispatched by the string compare in actionPerformed.
    addNewNameButton.setActionCommand("ADD_NAME");
    addNewNameButton.addActionListener(this);
    panelButtonList.add(addNewNameButton);

    JButton editNameButton = new JButton ("Modify Selected Name");
    editNameButton.setActionCommand("EDIT_NAME");
    editNameButton.addActionListener(this);
    panelButtonList.add(editNameButton);

    JButton delNameButton = new JButton ("Delete Selected Name");
    delNameButton.setActionCommand("DEL_NAME");
    delNameButton.addActionListener(this);
    panelButtonList.add(delNameButton);

    add(Box.createRigidArea(new Dimension(10, 10)));
    CenteredButtonPanel namesButtonPanel = new CenteredButtonPanel(
        panelButtonList, new Dimension(5, 5));
    namesButtonPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
    corePanel.add(namesButtonPanel);

    // fill the table with the configured names
    Iterator myNameListIter = proxyConfig.proxyConfigData.myNameList.listIterator();
    while (myNameListIter.hasNext()) {
      MyName myName = (MyName) myNameListIter.next();
      tableModel.addRecord(myName);
    }

  }

  /**
   * Clears the model first, so rows are not duplicated when the shared list has been replaced
   * elsewhere.
   */
  public void updateMyNameList () {
    tableModel.clear();
    Iterator myNameListIter = proxyConfig.proxyConfigData.myNameList.listIterator();
    while (myNameListIter.hasNext()) {
      MyName myName = (MyName) myNameListIter.next();
      tableModel.addRecord(myName);
    }
  }

  void refreshOverlay (OCD ocd) {
    for (ListIterator iter = tableModel.getRecordList().listIterator(); iter.hasNext(); ) {
      MyName theName = (MyName) iter.next();
    }
    // Makes the table re-read every row from the model.
    tableModel.fireTableDataChanged();
  }

  void checkOverlay (OCD ocd, JCheckBox chkbox) {
  }

  void update () {
    // Replaces the configuration's name list with whatever list the model returns, so the table's
    // contents become the saved names.
    proxyConfig.proxyConfigData.myNameList = tableModel.getRecordList();
  }

  public void actionPerformed(ActionEvent ae) {
    String command = ae.getActionCommand();

    if (command.equals("ADD_NAME")) {
      // set color of the JOptionPane Background
      ProxyConfig.changeOptionPaneBackground(Color.WHITE);
      MyNameEditPanel myNameEditPanel = new MyNameEditPanel(null, proxyConfig);
      // Clicking OK re-shows the same panel with the entered values kept. Cancel, or closing the
      // dialog, ends the loop without adding anything.
      while ( JOptionPane.showConfirmDialog(null, myNameEditPanel, "Add New Name", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION ) {

        // if edit panel returns OK
        if (myNameEditPanel.checkFields()) {
          // A fresh record is filled from the panel and added only on one of the two break paths
          // below.
          MyName myName = new MyName();
          myNameEditPanel.updateRecord(myName);
          // check for certificate file and private key file and then add name to
          // myNameList and the table model
          // ---------------------------------------------------------------------
          File certFile = new File(myName.certFileName);
          String certErrMess = "";
          if (!certFile.exists()) {
            certErrMess += "Certificate file " + certFile.getPath() + " does not exist.\n";
            // A missing certificate file or key file each set NOT_FOUND, and the message collects
            // both. For example, with both files missing the user sees two lines.
            myName.certOKFlag = MyName.CERT_NOT_FOUND;
          }
          File privKeyFile = new File(myName.privKeyFileName);
          if (!privKeyFile.exists()) {
            certErrMess += "Private key file " + privKeyFile.getPath() + " does not exist.\n";
            myName.certOKFlag = MyName.CERT_NOT_FOUND;
          }

          // if no error
          if (certErrMess.equals("")) {
            // Only the files' existence is tested, not their contents.
            myName.certOKFlag = MyName.CERT_VALID;
            proxyConfig.proxyConfigData.myNameList.add(myName);
            tableModel.addRecord(myName);
            proxyConfig.changeListener.setChanged(true);
            // Leaves the dialog loop once the name is stored.
            break;
          } else {
            int option = JOptionPane.showConfirmDialog(null, certErrMess + "\nSince the certificate for name " + myName.name + " has not been " +
                "correctly setup, \npeople will not be able to contact you on this name securely." +
                "\nDo you want to specify the certificate again?", "Certificate Error", JOptionPane.YES_NO_OPTION);
            // if option is NO then add name to the list with the certificate not valid
            if (option == JOptionPane.NO_OPTION) {
              // The name is stored with its NOT_FOUND flag. Answering yes, or closing the
              // question, returns to the edit dialog with the values kept.
              proxyConfig.proxyConfigData.myNameList.add(myName);
              tableModel.addRecord(myName);
              proxyConfig.changeListener.setChanged(true);
              break;
            }
          }
        }

      }
      // restore the JOptionPane background color
      ProxyConfig.restoreOptionPaneBackground();

    } else if (command.equals("DEL_NAME")) {
      // delRecord and editRecord beep when given null, so they handle whatever getRecord returns
      // for no selection.
      MyName selectedMyName = tableModel.getRecord(myNameTable.getSelectedRow());
      delRecord(selectedMyName);
    } else if (command.equals("EDIT_NAME")) {
      MyName selectedMyName = tableModel.getRecord(myNameTable.getSelectedRow());
      editRecord(selectedMyName);
    }

  }

  /**
   * Returns true only after the user confirms. The record is then removed from both the model and
   * the shared list.
   */
  public boolean delRecord (MyName name) {

    if (name != null) {
      int choice = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the name " + name + " ?", "Confirm Delete", JOptionPane.YES_NO_OPTION);
      if (choice == JOptionPane.YES_OPTION) {
        tableModel.removeRecord(name);
        proxyConfig.proxyConfigData.myNameList.remove(name);
        tableModel.fireTableDataChanged();
        proxyConfig.changeListener.setChanged(true);
        return true;
      }
    } else ProxyConfig.beep();

    return false;
  }

  /**
   * Unlike adding, the selected record is updated as soon as checkFields passes, before the
   * certificate check. So if the user asks to re-enter the certificate and then cancels, the
   * earlier changes stay and the config is already marked changed.
   */
  public void editRecord (MyName selectedMyName) {
    // set color of the JOptionPane Background
    ProxyConfig.changeOptionPaneBackground(Color.WHITE);

    if (selectedMyName != null) {
      MyNameEditPanel myNameEditPanel = new MyNameEditPanel(selectedMyName, proxyConfig);
      while ( JOptionPane.showConfirmDialog(null, myNameEditPanel, "Modify Name", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION ) {
        if (myNameEditPanel.checkFields()) {
          myNameEditPanel.updateRecord (selectedMyName);
          tableModel.fireTableDataChanged();
          proxyConfig.changeListener.setChanged(true);

          // check for certificate file and private key file and set
          // certOKFlag according to whether both the files exist
          // ---------------------------------------------------------------------
          File certFile = new File(selectedMyName.certFileName);
          String certErrMess = "";
          if (!certFile.exists()) {
            certErrMess += "Certificate file " + certFile.getPath() + " does not exist.\n";
            selectedMyName.certOKFlag = MyName.CERT_NOT_FOUND;
          }
          File privKeyFile = new File(selectedMyName.privKeyFileName);
          if (!privKeyFile.exists()) {
            certErrMess += "Private key file " + privKeyFile.getPath() + " does not exist.\n";
            selectedMyName.certOKFlag = MyName.CERT_NOT_FOUND;
          }

          // if no error
          if (certErrMess.equals("")) {
            selectedMyName.certOKFlag = MyName.CERT_VALID;
            // Both files exist, so the loop ends with the record marked valid.
            break;
          } else {
            int option = JOptionPane.showConfirmDialog(null, certErrMess + "\nSince the certificate for name " + selectedMyName.name + " has not been " +
                "correctly setup, \npeople will not be able to contact you on this name securely." +
                "\nDo you want to specify the certificate again?", "Certificate Error", JOptionPane.YES_NO_OPTION);
            // if option is NO then break
            if (option == JOptionPane.NO_OPTION) break;
          }

        }
      }

      // set nameCertLB
      if (selectedMyName.nameCertLB != null) {
        // Any flag other than Valid shows the red notice, including Not Found and Not Specified.
        // The label is only updated when one has been set on the record.
        if (!selectedMyName.certOKFlag.equals(MyName.CERT_VALID)) {
          // certificate not valid
          selectedMyName.nameCertLB.setText("</font> <font color=\"red\" size=\"-1\"><i>(Certificate not specified)</i></font>");
        } else { // certificate valid
          selectedMyName.nameCertLB.setText("");
        }
      }

    } else ProxyConfig.beep();

    // restore the JOptionPane background color
    ProxyConfig.restoreOptionPaneBackground();
  }

  /**
   * Returns a newline-separated list of names whose flag is not Valid, or null when there are none
   * or the table is empty. For example, names a (Valid) and b (Not Found) give "b\n".
   */
  public String getNamesWithoutCerts () {
    ListIterator listIter = tableModel.getRecordList().listIterator();
    String namesWOCertFiles = "";
    while (listIter.hasNext()) {
      MyName selName = (MyName) listIter.next();
      if (!selName.certOKFlag.equals(MyName.CERT_VALID)) {
        namesWOCertFiles += (selName + "\n");
      }
    }
    if (namesWOCertFiles.equals("")) return null;
    else return namesWOCertFiles;
  }

}
