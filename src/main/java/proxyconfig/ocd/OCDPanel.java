/*
 * Builds the overlay tab: an HTML description, a table of OCDs filled from
 * proxyConfig.proxyConfigData.overlayList, and Add, Configure, Activate and Delete buttons whose
 * action commands actionPerformed dispatches. Adding and deleting change both the table model and
 * the shared overlay list, and every edit marks changeListener as changed. Adding and configuring
 * both show the OCD's wizard dialog again and again until checkFields accepts it, and apply the
 * result only when the wizard reports OK and changed. The activate button switches between
 * activate and inactivate commands, and valueChanged keeps it in step with the selected row.
 */
package proxyconfig.ocd;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import proxyconfig.ProxyConfig;

/**
 * Component used within ProxyConfig for displaying and manipulating the list of
 * OCDs configured for the proxy.
 * 
 */

public class OCDPanel extends JPanel implements ActionListener,
        ListSelectionListener {

    ProxyConfig proxyConfig;

    /**
     * Both actionPerformed and valueChanged rewrite this button's text and action command to match
     * whether the selected OCD is active.
     */
    JButton activateBT;

    // MODEL AND TABLE

    private OCDTableModel tableModel;

    private OCDTable ocdTable;

    public OCDPanel(ProxyConfig proxyConfig) {

        this.proxyConfig = proxyConfig;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(ProxyConfig.BACKGROUND_COLOR);

        add(Box.createVerticalGlue());

        // DESCRIPTION

        JEditorPane descriptionEP = new JEditorPane();
        descriptionEP.setContentType("text/html");
        descriptionEP.setEditable(false);
        descriptionEP.setMaximumSize(new Dimension(700, 200));
        descriptionEP.setBackground(ProxyConfig.BACKGROUND_COLOR);

        // setup description
        StringBuffer buffer = new StringBuffer();
        buffer.append("<br><font face=\"arial\">");
        buffer
                .append("The following overlay networks are currently available in the proxy.");
        descriptionEP.setText(buffer.toString());

        add(descriptionEP);

        add(Box.createRigidArea(new Dimension(20, 20)));

        // TABLE

        String[] columnNames = new String[] { "Id", "Type", "Description" };

        tableModel = new OCDTableModel(columnNames);

        ocdTable = new OCDTable(tableModel);

        ocdTable.setPreferredSize(new Dimension(500, 450));

        // The panel listens to row selection so the activate button can follow the selected OCD's
        // state.
        ocdTable.getSelectionModel().addListSelectionListener(this);

        JScrollPane scrollPane = new JScrollPane(ocdTable);
        scrollPane.setBackground(ProxyConfig.BACKGROUND_COLOR);

        add(scrollPane);

        // fill the table with the configured OCDs

        ListIterator ocdit = proxyConfig.proxyConfigData.overlayList
                .listIterator();
        // Each configured OCD becomes one row, in list order. The model and the overlay list hold
        // the same OCD objects, so editing a row's OCD edits the configuration.
        while (ocdit.hasNext()) {
            OCD ocd = (OCD) ocdit.next();
            tableModel.addRecord(ocd);
        }
        tableModel.fireTableDataChanged();

        // setup bottom buttons
        // create panel for Add, Configure, Activate and Delete buttons

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        buttonPanel.add(Box.createHorizontalGlue());

        // add

        JButton addButton = new JButton("Add Overlay");
        addButton.setActionCommand("ADD_OVERLAY");
        addButton.addActionListener(this);
        buttonPanel.add(addButton);

        buttonPanel.add(Box.createRigidArea(new Dimension(10, 10)));

        // edit

        JButton editButton = new JButton("Configure Overlay");
        editButton.setActionCommand("CONFIG_OVERLAY");
        editButton.addActionListener(this);
        buttonPanel.add(editButton);

        buttonPanel.add(Box.createRigidArea(new Dimension(10, 10)));

        // activate
        activateBT = new JButton("Activate Overlay");
        activateBT.setActionCommand("ACTIVATE_OVERLAY");
        activateBT.addActionListener(this);
        buttonPanel.add(activateBT);

        buttonPanel.add(Box.createRigidArea(new Dimension(10, 10)));

        // delete

        JButton delButton = new JButton("Delete Overlay");
        delButton.setActionCommand("DEL_OVERLAY");
        delButton.addActionListener(this);
        buttonPanel.add(delButton);
        buttonPanel.add(Box.createHorizontalGlue());

        add(buttonPanel);

        add(Box.createVerticalGlue());

    }

    // ACTION LISTENER IMPLEMENTATION

    public void actionPerformed(ActionEvent e) {

        String command = e.getActionCommand();

        // The commands are the strings set with setActionCommand in the constructor, plus
        // INACTIVATE_OVERLAY, which the activate button carries while the selected OCD is active.
        if (command.equals("ADD_OVERLAY")) {

            // ask what type
            addOverlay();

        } else if (command.equals("DEL_OVERLAY")) {

            // getSelectedRow gives -1 when nothing is selected, and getRecord maps that to null,
            // which leads to the beep below.
            OCD ocd = tableModel.getRecord(ocdTable.getSelectedRow());

            if (ocd != null) {
                int result = JOptionPane.showConfirmDialog(null,
                        "Are you sure you want to delete the OCD" + ocd + " ?",
                        "Confirm Delete", JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION) {
                    // delete the OCD
                    tableModel.removeRecord(ocd);
                    // The OCD is taken out of the shared overlay list as well as the model.
                    // Removing it from the model alone would leave it in the configuration.
                    proxyConfig.proxyConfigData.overlayList.remove(ocd);
                    tableModel.fireTableDataChanged();
                    proxyConfig.changeListener.setChanged(true);
                }
            } else {
                ProxyConfig.beep();
            }

        } else if (command.equals("CONFIG_OVERLAY")) {

            OCD ocd = tableModel.getRecord(ocdTable.getSelectedRow());
            if (ocd != null) {
                configOCD(ocd);
            } else
                ProxyConfig.beep();

        } else if (command.equals("ACTIVATE_OVERLAY")) {

            OCD ocd = tableModel.getRecord(ocdTable.getSelectedRow());

            if (ocd != null) {

                // SHOULD CHECK TO SEE IF THE CONFIG IS COMPLETE !!!!, i.e
                // should ahve at least one outbound, unless unknowns are pass
                // through
                ocd.isActive = true;
                proxyConfig.changeListener.setChanged(true);
                // The button now offers the opposite action for the same row, so a second click
                // inactivates it.
                activateBT.setActionCommand("INACTIVATE_OVERLAY");
                activateBT.setText("Inactivate Overlay");
                // The refresh makes OCDTable pick a new renderer, so the row is drawn gray or
                // normal to match isActive.
                tableModel.fireTableDataChanged();
            } else {
                ProxyConfig.beep();
            }

        } else if (command.equals("INACTIVATE_OVERLAY")) {

            OCD ocd = tableModel.getRecord(ocdTable.getSelectedRow());

            if (ocd != null) {
                ocd.isActive = false;
                proxyConfig.changeListener.setChanged(true);
                activateBT.setActionCommand("ACTIVATE_OVERLAY");
                activateBT.setText("Activate Overlay");
                tableModel.fireTableDataChanged();
            } else {
                ProxyConfig.beep();
            }

        }

    }

    // LIST SELECTION LISTENER IMPLEMENTATION

    public void valueChanged(ListSelectionEvent evt) {

        // switch the activate button between activate and inactivate based on
        // the state of the selected OCD

        if (evt.getValueIsAdjusting())
            return;
        // Uses the first selected row. With an empty selection this is -1, getRecord returns null,
        // and the button is left as it was.
        int index = ocdTable.getSelectionModel().getMinSelectionIndex();

        OCD ocd = tableModel.getRecord(index);
        if (ocd != null) {
            if (ocd.isActive) {
                activateBT.setActionCommand("INACTIVATE_OVERLAY");
                activateBT.setText("Inactivate Overlay");
            } else {
                activateBT.setActionCommand("ACTIVATE_OVERLAY");
                activateBT.setText("Activate Overlay");
            }

        }
    }

    // PRIVATE CLASS LEVEL METHODS

    private void configOCD(OCD ocd) {

        // Each call asks the OCD for a new wizard. The base OCD returns null, which leads to the
        // error dialog below.
        OCDWizardDialog wizard = ocd.getNewWizard(proxyConfig);
        if (wizard != null) {
            // As in addOCD, the wizard is shown again until checkFields accepts its fields.
            do {
                wizard.show();
            } while (!wizard.checkFields());
            // If the wizard was cancelled or nothing changed, the OCD, the table and the changed
            // flag are all left untouched.
            if (wizard.isOK() && wizard.hasChanged()) {
                // Here the OCD pulls the wizard's values itself through updateFromWizard, whereas
                // addOCD calls wizard.update().
                ocd.updateFromWizard();
                tableModel.fireTableDataChanged();
                proxyConfig.changeListener.setChanged(true);
            }
        } else {
            javax.swing.JOptionPane.showMessageDialog(null,
                    "No Wizard associated with OCD of type" + ocd.type + ".",
                    "No Wizard Found.", javax.swing.JOptionPane.ERROR_MESSAGE);
        }

    }

    // ADD AN OVERLAY

    private void addOverlay() {

        // use dynamic list for types

        ArrayList typeList = proxyConfig.guiConfigReader.getOCDTypeList();
        // The type list is copied into an array because showInputDialog takes an Object array. The
        // first type is the preselected choice.
        Object[] selectValues = new Object[typeList.size()];
        Iterator tli = typeList.iterator();
        int i = 0;
        while (tli.hasNext()) {
            selectValues[i++] = tli.next();
        }

        String selectedType = (String) JOptionPane.showInputDialog(proxyConfig,
                "What type of overlay do you want to add?",
                "Choose Overlay Type", JOptionPane.PLAIN_MESSAGE, null,
                selectValues, selectValues[0]);

        // showInputDialog returns null when the user cancels, and then nothing is added.
        if (selectedType != null) {
            addOCD(selectedType);
        }

    }

    void addOCD(String type) {

        // guiConfigReader supplies a new OCD of the chosen type. If it returns null, no wizard is
        // built and the error dialog below is shown.
        OCD ocd = proxyConfig.guiConfigReader.getNewOCD(type);
        OCDWizardDialog wizard = (ocd != null) ? ocd.getNewWizard(proxyConfig) : null;

        if (wizard != null) {

            do {
                wizard.show();
            } while (!wizard.checkFields());

            // If the wizard was not accepted or nothing changed, the new OCD is discarded without
            // reaching the overlay list or the table.
            if (wizard.isOK() && wizard.hasChanged()) {
                // update() runs before the OCD is stored and shown, so whatever it applies is in
                // place when the row is first drawn.
                wizard.update();
                // The OCD goes into both the configuration data and the table model, matching the
                // two removals in the delete branch.
                proxyConfig.proxyConfigData.addOCD(ocd);
                tableModel.addRecord(ocd);
                tableModel.fireTableDataChanged();
                proxyConfig.changeListener.setChanged(true);
            }
        } else {
            javax.swing.JOptionPane.showMessageDialog(null,
                    "No Wizard associated with OCD of type" + type + ".",
                    "No Wizard Found.", javax.swing.JOptionPane.ERROR_MESSAGE);
        }

    }
}
