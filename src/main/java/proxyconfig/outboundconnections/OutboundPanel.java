/*
 * Builds the Swing panel for editing URL-to-path mappings and keeps its table in step with
 * proxyConfig.proxyConfigData.outboundList. The constructor lays out a table with up and down
 * arrows and Add, Modify and Delete buttons. Each button sends its action command back to
 * actionPerformed on this object. The constructor then loads the non-default records into the
 * table model. Add and Delete change both the model and outboundList, and Modify edits the shared
 * record object in place. The arrow moves reorder only the model, so update copies the model's
 * order back into outboundList. checkOverlay warns when an overlay being made inactive still has
 * mappings routed through it.
 */
package proxyconfig.outboundconnections;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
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

public class OutboundPanel extends JPanel implements ActionListener {

    /**
     * Shared application object; the handlers below read and change its
     * proxyConfigData.outboundList and its changeListener.
     */
    ProxyConfig proxyConfig;

    OutboundTable outboundTable;
    OutboundTableModel outboundTableModel;

    public OutboundPanel (ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
        proxyConfig.changeListener.setEnabled(false);

        setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(ProxyConfig.BACKGROUND_COLOR);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        add (new MessageLabel ("URL to Path Mappings", ProxyConfig.HEADING_COLOR, 24));
        add (Box.createRigidArea(new Dimension(10,10)));

        JPanel itemContentPanel = new JPanel();
        itemContentPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        itemContentPanel.setLayout (new BoxLayout(itemContentPanel, BoxLayout.Y_AXIS));
        add (itemContentPanel);
	
	// create the table panel
        JPanel sectionPanel = new JPanel();
        sectionPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);	
        sectionPanel.setBorder (BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        sectionPanel.setLayout (new BoxLayout (sectionPanel, BoxLayout.X_AXIS));
        itemContentPanel.add (sectionPanel);

	// create the table model
	String columns [] = {"URL Pattern", "Path", "Security" };
	// Three column names, matching the three cases the model's getValueAt answers.
	outboundTableModel = new OutboundTableModel (columns);

	// create the table
	outboundTable = new OutboundTable (outboundTableModel);	
        outboundTable.setPreferredSize(new Dimension(500, 450));
	JScrollPane tableScrollPane = new JScrollPane (outboundTable);
        tableScrollPane.setBackground(ProxyConfig.BACKGROUND_COLOR);	
	sectionPanel.add (tableScrollPane);
            
	// create the up/down arrow panel
	JPanel arrowPanel = new JPanel();
        arrowPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);	
	arrowPanel.setLayout (new BoxLayout(arrowPanel, BoxLayout.Y_AXIS));
	// Icons are loaded from the classpath root; the command strings set on each button are the
	// ones matched in actionPerformed.
	URL imgURL = this.getClass().getResource("/upBT.gif");
	JButton upButton = new JButton (new ImageIcon(Toolkit.getDefaultToolkit().getImage(imgURL)));
	upButton.setActionCommand ("MOVE_PATTERN_UP");
	upButton.addActionListener (this);	
        upButton.setToolTipText("Move selected pattern up");	
	arrowPanel.add (upButton);
	imgURL = this.getClass().getResource("/downBT.gif");
        JButton downButton = new JButton (new ImageIcon(Toolkit.getDefaultToolkit().getImage(imgURL)));	
        downButton.setToolTipText("Move selected pattern down");		
	downButton.setActionCommand ("MOVE_PATTERN_DOWN");
	downButton.addActionListener (this);	
	arrowPanel.add (downButton);
	sectionPanel.add (arrowPanel);	

	LinkedList buttonList = new LinkedList();
	JButton addButton = new JButton("Add New URL Pattern");
        addButton.setActionCommand ("ADD_PATTERN");
        addButton.addActionListener (this);
	buttonList.add (addButton);
        JButton editButton = new JButton("Modify Selected URL Pattern");
	editButton.setActionCommand ("EDIT_PATTERN");
        editButton.addActionListener (this);
	buttonList.add (editButton);
        JButton delButton = new JButton("Delete Selected URL Pattern ");
	delButton.setActionCommand ("DEL_PATTERN");
        delButton.addActionListener (this);
	buttonList.add (delButton);

        add (Box.createRigidArea(new Dimension(10,10)));
	CenteredButtonPanel buttonPanel = new CenteredButtonPanel (buttonList, new Dimension(5,5));
	buttonPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);	
	itemContentPanel.add (buttonPanel);

        // setup data
        ListIterator itr = proxyConfig.proxyConfigData.outboundList.listIterator();
        while (itr.hasNext()) {
            OutboundRecord outboundRecord = (OutboundRecord) itr.next();
            if (!outboundRecord.ocdDefaultFlag) {                // exclude default OCD paths
                outboundTableModel.addRecord (outboundRecord);
            }
        }
    }

    /**
     * Called with an overlay whose active flag has just changed and the checkbox that changed it.
     * If the overlay is now inactive and at least one row has a hop with its id, the user is asked
     * to confirm. Answering No sets the checkbox and isActive back to true, while closing the
     * dialog leaves the overlay inactive. The model fires a full data change in every case,
     * including when no warning was shown.
     */
    void checkOverlay (OCD ocd, JCheckBox checkBox)  {
	ListIterator outboundItr;
	int showWarning = 0;

	outboundItr = outboundTableModel.getRecordList().listIterator();
	while (outboundItr.hasNext()) {
	    OutboundRecord outboundRec = (OutboundRecord) outboundItr.next();
	    // The whole list is scanned even after a match; showWarning only records that one was
	    // found.
	    if (!ocd.isActive && outboundRec.containsHop (ocd.id)) {
		showWarning = 1;
	    }
	}

	if (showWarning != 0) {
	    int result = JOptionPane.showConfirmDialog (null, 
		"There are URLs mapping to the inactive overlay " + ocd.id + "." +
		"\nAre you sure you want to inactivate this overlay?", 
		"Invalid URL mappings", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	    if (result == JOptionPane.NO_OPTION) {
		checkBox.setSelected(true);
		ocd.isActive = true;
	    }
	}
	outboundTableModel.fireTableDataChanged();
    }	

    /**
     * Replaces outboundList with a copy of the model's rows in table order, holding only the
     * records the model has. This is the only path by which arrow moves reach outboundList.
     */
    public void update () {
	proxyConfig.proxyConfigData.outboundList = outboundTableModel.getRecordList();
    }
		
    public void actionPerformed (ActionEvent e) {
	String cmd = e.getActionCommand();

	if (cmd.equals("MOVE_PATTERN_UP")) {
	    // getSelectedRow gives -1 when nothing is selected. The model then beeps and does not move
	    // anything, and the changed flag is set only when a row moved.
	    int selectedRow = outboundTable.getSelectedRow();
	    if (outboundTableModel.moveRecordUp (selectedRow))
		proxyConfig.changeListener.setChanged(true);	    
       }
	else if (cmd.equals("MOVE_PATTERN_DOWN")) {
	    int selectedRow = outboundTable.getSelectedRow();
	    if (outboundTableModel.moveRecordDown (selectedRow))
		proxyConfig.changeListener.setChanged(true);	        
	}
	else if (cmd.equals("ADD_PATTERN")) {
	    OutboundEditPanel editPanel = new OutboundEditPanel (proxyConfig);
	    ProxyConfig.changeOptionPaneBackground(Color.WHITE);
            // The same edit panel object is shown again after each OK whose checks or update fail.
            // Cancel or closing the dialog ends the loop with nothing added.
            while (JOptionPane.showConfirmDialog (null, editPanel, "Enter new URL pattern", 
                    JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                // verify the field..
                if (editPanel.checkFields()) {
                    OutboundRecord newOutboundRec = new OutboundRecord();
                    // update the data structure with changes
                    if (editPanel.updateRecord(newOutboundRec)) {
                        // The new record goes into both outboundList and the model, so it is
                        // stored without a call to update.
                        proxyConfig.proxyConfigData.outboundList.add (newOutboundRec);
                        outboundTableModel.addRecord (newOutboundRec);
                        proxyConfig.changeListener.setChanged(true);	    
                        break;
                    } // fields are checked..
                }  // try again..					        
            }  
            // Restores the option pane background after the loop, pairing with the change made
            // before it.
            ProxyConfig.restoreOptionPaneBackground();
	}
	else if (cmd.equals("DEL_PATTERN")) {
	    // getRecord returns null for -1 or any row out of range, which sends control to the beep
	    // branch.
	    OutboundRecord outboundRec = outboundTableModel.getRecord(outboundTable.getSelectedRow());
	    if (outboundRec != null) {
		int result = JOptionPane.showConfirmDialog (null, 
		    "Are you sure you want to delete the mapping " + outboundRec + " ?", 
		    "Confirm Delete", JOptionPane.YES_NO_OPTION);
		// The dialog uses YES_NO_OPTION; YES_OPTION and OK_OPTION are both 0 in JOptionPane, so
		// Yes deletes.
		if (result == JOptionPane.OK_OPTION) {
		    outboundTableModel.removeRecord (outboundRec);
		    // Both removals match by equals; OutboundRecord does not override it, so the same
		    // object is removed from each list.
		    proxyConfig.proxyConfigData.outboundList.remove (outboundRec);
		    proxyConfig.changeListener.setChanged(true);	    
		}	
	    }
	    else ProxyConfig.beep();
        }	
	else if (cmd.equals("EDIT_PATTERN")) {   
    	    // The background is changed before the selection check and restored at the end of this
    	    // branch, so the beep path restores it too.
    	    ProxyConfig.changeOptionPaneBackground(Color.WHITE);
	    // locate the record in the outbound table model
	    OutboundRecord outboundRec = outboundTableModel.getRecord(outboundTable.getSelectedRow());
	    if (outboundRec != null) {
		OutboundEditPanel editPanel = new OutboundEditPanel (proxyConfig);
		editPanel.setRecord (outboundRec);
		int result = JOptionPane.showConfirmDialog (null, 
		    editPanel, "Modify Path", JOptionPane.OK_CANCEL_OPTION);
		if (result == JOptionPane.OK_OPTION) {
		    // The record is edited in place. It is the same object that sits in outboundList.
		    // Unlike Add, a failed check or update closes the dialog without asking again.
		    if (editPanel.checkFields() && editPanel.updateRecord (outboundRec)) {
			// A full refresh is enough, since the model's list already holds the edited object.
			outboundTableModel.fireTableDataChanged();
			proxyConfig.changeListener.setChanged(true);	    			
		    }
		}
	    }
	    else ProxyConfig.beep();
            ProxyConfig.restoreOptionPaneBackground();
	}	
    }

    /**
     * Both helpers change only the table model, not outboundList.
     */
    public void addRecord (OutboundRecord rec) {
	outboundTableModel.addRecord (rec);
    }

    public void delRecord (OutboundRecord rec) {
	outboundTableModel.removeRecord (rec);
    }
 }
