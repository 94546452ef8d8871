/*
 * Builds a Swing settings panel that edits an I3OCD overlay's server options: whether to contact
 * servers over TCP or UDP, a status URL, and a list of known servers. The constructor disables the
 * shared InputChangeListener while it builds the widgets and fills them from the overlay, then
 * enables it again, so only later user input marks the configuration changed. Radio buttons and
 * the MODIFY, ADD NEW and REMOVE buttons send their commands to actionPerformed, which writes the
 * protocol flag and the server list into the overlay straight away and flags the change. The
 * status URL reaches the overlay only when update is called, and checkFields rejects a blank URL
 * combined with an empty server list.
 */
package proxyconfig.i3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import proxyconfig.HelpButton;
import proxyconfig.InputChangeListener;
import proxyconfig.ProxyConfig;

public class I3ServerPanel extends JPanel implements ActionListener
{
    /**
     * Shared dirty-flag listener; it is disabled while the constructor sets values so that those
     * calls do not count as user edits.
     */
    InputChangeListener changeListener;
    JEditorPane tcpLB;
    /**
     * Status URL input; its text is copied to overlay.statusURL only by update, not as the user
     * types.
     */
    JTextField statusTF;
    /**
     * Configuration edited in place: the protocol flag and the server list change as soon as the
     * user acts, and the status URL changes on update.
     */
    I3OCD overlay;
    /**
     * Holds the same I3Server objects as overlay.i3KnownServerList, and adding or removing always
     * touches both, so the two stay in step; selections are cast back to I3Server.
     */
    JComboBox knownServerCombo;

        I3ServerPanel(I3OCD overlay, InputChangeListener changeListener)
    {
        this.overlay = overlay;
        this.changeListener = changeListener;
        // The setSelected, setText and addItem calls below fire change, document and item events,
        // and muting the listener keeps them from marking the configuration changed; it is enabled
        // again as the constructor's last step.
        changeListener.setEnabled(false);
        
	this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	this.setBackground(ProxyConfig.BACKGROUND_COLOR);
        
        JPanel heading = new JPanel();
	heading.setBackground(ProxyConfig.BACKGROUND_COLOR);
	heading.setLayout(new BoxLayout(heading, BoxLayout.X_AXIS));
	this.add(heading);
        
	JEditorPane headingLB = new JEditorPane();
	heading.add(headingLB);
	headingLB.setContentType("text/html");
	headingLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
	headingLB.setText("<h2 color=\"blue\"><font face=\"arial\">I3 Servers</h2>");
	headingLB.setMaximumSize(new Dimension(400, 50));
	heading.add(Box.createHorizontalGlue());
	// Together with the glue added at the end of the constructor, this splits spare vertical space
	// above and below the grid.
	this.add(Box.createVerticalGlue());
        
        JPanel gridPanel = new JPanel();
	gridPanel.setMaximumSize(new Dimension(500,100));
	gridPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
	this.add(gridPanel);
        
	Insets gridBagInset = new Insets(2,2,2,2);
	GridBagLayout grid = new GridBagLayout();
	gridPanel.setLayout(grid);
	// One constraints object is reused for every cell, and gridx, gridy and weightx are reset
	// before each setConstraints call; this works because GridBagLayout stores a copy of the
	// constraints.
	GridBagConstraints gridConstraint = new GridBagConstraints();
	gridConstraint.weighty = 0.0; 
	gridConstraint.fill = GridBagConstraints.HORIZONTAL;
	gridConstraint.insets = gridBagInset;
	gridConstraint.gridx = 0;
        gridConstraint.anchor = GridBagConstraints.WEST;
        
        // show contact protocol
        JPanel contactProtocolPanel = new JPanel();
        contactProtocolPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        contactProtocolPanel.setLayout(new BoxLayout(contactProtocolPanel, BoxLayout.X_AXIS));
        
        tcpLB = new JEditorPane();
        tcpLB.setContentType("text/html");
        tcpLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
        tcpLB.setText("<font face=\"arial\">Contact I3 Servers using");
        tcpLB.setEditable(false);
        tcpLB.setMaximumSize(new Dimension(400, 60));
        contactProtocolPanel.add(tcpLB);
        
        // actionPerformed answers the HELP_PROTOCOL command with a help dialog.
        contactProtocolPanel.add(new HelpButton("HELP_PROTOCOL", this));
        gridConstraint.gridx = 0;
        gridConstraint.gridy = 0;
        // With weight 0 in column 0, the label keeps its width and column 1, with weight 1, takes
        // the extra horizontal space.
        gridConstraint.weightx = 0;
        grid.setConstraints(contactProtocolPanel, gridConstraint);
        gridPanel.add(contactProtocolPanel);
        
        JPanel contactProtocolOptionsPanel = new JPanel();
        contactProtocolOptionsPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        contactProtocolOptionsPanel.setLayout(new BoxLayout(contactProtocolOptionsPanel, BoxLayout.X_AXIS));
        
        // The group makes TCP and UDP mutually exclusive.
        ButtonGroup contactProtocolGroup = new ButtonGroup();
        
        
        JRadioButton tcpRB = new JRadioButton("TCP");
        tcpRB.setBackground(ProxyConfig.BACKGROUND_COLOR);
        // The change listener only marks the panel dirty; the action listener in actionPerformed
        // is what writes overlay.i3UseTCP.
        tcpRB.addChangeListener(changeListener);
        contactProtocolGroup.add(tcpRB);
        tcpRB.setActionCommand("TCP");
        tcpRB.addActionListener(this);
        contactProtocolOptionsPanel.add(tcpRB);       
        
        JRadioButton udpRB = new JRadioButton("UDP");
        udpRB.setBackground(ProxyConfig.BACKGROUND_COLOR);
        udpRB.addChangeListener(changeListener);
        contactProtocolGroup.add(udpRB);
        udpRB.setActionCommand("UDP");
        udpRB.addActionListener(this);
        contactProtocolOptionsPanel.add(udpRB);
        
        // setSelected fires change events but no action event, so actionPerformed does not run
        // here and the overlay flag is left as it is.
        if (overlay.i3UseTCP)
            tcpRB.setSelected(true);
        else
            udpRB.setSelected(true);
        
        gridConstraint.gridx = 1;
        gridConstraint.gridy = 0;
        gridConstraint.weightx = 1;
        grid.setConstraints(contactProtocolOptionsPanel, gridConstraint);
        gridPanel.add(contactProtocolOptionsPanel);
        
        // status url panel
        JPanel statusURLPanel = new JPanel();
        statusURLPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        statusURLPanel.setLayout(new BoxLayout(statusURLPanel, BoxLayout.X_AXIS));
        
        JEditorPane statusLB = new JEditorPane("text/html", "<font face=\"arial\">I3 Server status URL");
        statusLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
        statusLB.setMaximumSize(new Dimension(400,40));
        statusURLPanel.add(statusLB);
        
        statusURLPanel.add(new HelpButton("HELP_STATUS_URL", this));
        gridConstraint.gridx = 0;
        gridConstraint.gridy=1;
        gridConstraint.weightx = 0;
        grid.setConstraints(statusURLPanel, gridConstraint);
        gridPanel.add(statusURLPanel);
        
        statusTF = new JTextField(20);
        statusTF.setMaximumSize(new Dimension(300,20));
        statusTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
        // Filling the field fires document events, which the muted listener ignores.
        statusTF.setText(overlay.statusURL);
        statusTF.getDocument().addDocumentListener(changeListener);
        gridConstraint.gridx = 1;
        gridConstraint.gridy=1;
        gridConstraint.weightx = 1;
        grid.setConstraints(statusTF, gridConstraint);
        gridPanel.add(statusTF);
    
        JPanel knownLabelPanel = new JPanel();
        knownLabelPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        knownLabelPanel.setLayout(new BoxLayout(knownLabelPanel, BoxLayout.X_AXIS));
        
        JEditorPane knownLabel = new JEditorPane("text/html", "<font face=\"arial\">List of known I3 Servers");
        knownLabel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        knownLabel.setMaximumSize(new Dimension(400,20));
        knownLabel.setEditable(false);
        knownLabelPanel.add(knownLabel);
        
        knownLabelPanel.add(Box.createHorizontalGlue());
        knownLabelPanel.add(new HelpButton("HELP_KNOWN_LIST", this));
        gridConstraint.gridx = 0;
        gridConstraint.gridy=2;
        // Unlike the rows above, column 0 gets weight 1 here. GridBagLayout gives each column the
        // largest weight found in it, so spare width ends up shared between both columns.
        gridConstraint.weightx = 1;
        grid.setConstraints(knownLabelPanel, gridConstraint);
        gridPanel.add(knownLabelPanel);
                
        JPanel knownPanel = new JPanel();
        knownPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        knownPanel.setLayout(new BoxLayout(knownPanel, BoxLayout.X_AXIS));
        
        knownServerCombo = new JComboBox();
        knownServerCombo.setMaximumSize(new Dimension(250,20));
        knownServerCombo.setMinimumSize(new Dimension(250,20));
        knownServerCombo.setPreferredSize(new Dimension(250,20));
        knownServerCombo.setBackground(ProxyConfig.INPUT_BOX_COLOR);
        // Selection changes reach the listener, including the automatic selection of the first
        // item added to an empty combo.
        knownServerCombo.addItemListener(changeListener);
        
        knownPanel.add(knownServerCombo);
        gridConstraint.gridx = 1;
        gridConstraint.gridy=2;
        gridConstraint.weightx = 1;
        grid.setConstraints(knownPanel, gridConstraint);
        gridPanel.add(knownPanel);  
           
        JPanel knownButtons = new JPanel();
        knownButtons.setBackground(ProxyConfig.BACKGROUND_COLOR);
        knownButtons.setLayout(new BoxLayout(knownButtons, BoxLayout.X_AXIS));
        this.add(knownButtons);
        
        JButton buttonMo = new JButton("MODIFY");
        buttonMo.addActionListener(this);
        // Each button's command string selects its branch in actionPerformed.
        buttonMo.setActionCommand("EDIT_SERVER");
        knownButtons.add(buttonMo);
        
        knownButtons.add(Box.createRigidArea(new Dimension(5,5)));
        JButton buttonAdd = new JButton("ADD NEW");
        buttonAdd.addActionListener(this);
        buttonAdd.setActionCommand("ADD_SERVER");
        knownButtons.add(buttonAdd);
        
        knownButtons.add(Box.createRigidArea(new Dimension(5,5)));
        JButton buttonRemove = new JButton("REMOVE");
        buttonRemove.addActionListener(this);
        buttonRemove.setActionCommand("DEL_SERVER");
        knownButtons.add(buttonRemove);
        knownButtons.add(Box.createHorizontalGlue());
        
        gridConstraint.gridx = 1;
        gridConstraint.gridy=3;
        gridConstraint.weightx = 1;
        grid.setConstraints(knownButtons, gridConstraint);
        // Adding the row to gridPanel takes it out of this panel, because a Swing component has
        // only one parent, so it ends up in column 1, row 3, under the combo.
        gridPanel.add(knownButtons);   
        
        // populate the list
        ListIterator lit = overlay.i3KnownServerList.listIterator();
        while(lit.hasNext())
        {
            knownServerCombo.addItem(lit.next());
        }                

        this.add(Box.createVerticalGlue());
        changeListener.setEnabled(true);
    }
    
    /**
     * Dispatches on the action command string. TCP and UDP set the overlay flag, the three server
     * commands open modal dialogs and change the combo and overlay list together, and the HELP
     * commands only show text.
     */
    public void actionPerformed(ActionEvent ae)
    {
        String cmd = ae.getActionCommand();
        if (cmd.equals("UDP"))
            overlay.i3UseTCP = false;
        else if (cmd.equals("TCP"))
            overlay.i3UseTCP = true;
        else if (cmd.equals("EDIT_SERVER"))
        {
            // The option-pane background is switched to white before the dialog opens and restored
            // on both the selected and the empty-selection path.
            ProxyConfig.changeOptionPaneBackground(Color.WHITE);
            // edit the selected object
            I3Server server = (I3Server)knownServerCombo.getSelectedItem();
            // The selection is null when the combo is empty.
            if (server != null)
            {
                I3ServerEditPanel serverEdit = new I3ServerEditPanel();
                serverEdit.setServer(server);
                int choice = JOptionPane.showConfirmDialog(null, serverEdit, "Modify I3 Server", JOptionPane.OK_CANCEL_OPTION);
                if (choice == JOptionPane.OK_OPTION)
                {
                    // If the fields fail the check, the server is left untouched and the dialog
                    // does not reopen, so the rejected input is dropped.
                    if (serverEdit.checkFields())
                    {
                        // The server is edited in place, and because the same object sits in the
                        // overlay list, the list sees the change without being touched.
                        serverEdit.updateServer(server);
                        changeListener.setChanged(true);
                    }
                }
                ProxyConfig.restoreOptionPaneBackground();
            }
            else
            {
                ProxyConfig.restoreOptionPaneBackground();
                ProxyConfig.beep();
            }
        }
        else if (cmd.equals("ADD_SERVER"))
        {
            ProxyConfig.changeOptionPaneBackground(Color.WHITE);
            // add a new server
            I3ServerEditPanel serverEdit = new I3ServerEditPanel();
            
            int choice = JOptionPane.showConfirmDialog(null, serverEdit, "Enter details of the new Server", JOptionPane.OK_CANCEL_OPTION);
            if (choice == JOptionPane.OK_OPTION)
            {
                if (serverEdit.checkFields())
                {
                    // create a new server
                    I3Server newServer = new I3Server();
                    // A new server is added only when updateServer returns true, and the same
                    // object goes into the combo and the list, so a later edit or removal reaches
                    // both.
                    if (serverEdit.updateServer(newServer))
                    {
                        knownServerCombo.addItem(newServer);
                        overlay.i3KnownServerList.add(newServer);
                        changeListener.setChanged(true);
                    }
                }
            }
            ProxyConfig.restoreOptionPaneBackground();
        }
        else if (cmd.equals("DEL_SERVER"))
        {
            // delete the selected server from the list
            I3Server server = (I3Server)knownServerCombo.getSelectedItem();
            if (server != null)
            {
                // check if the user really wants to delete
                int choice = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the i3 server ["+server+"] ?", "Confirm Delete", JOptionPane.YES_NO_OPTION );
                if (choice == JOptionPane.YES_OPTION)
                {
                    // Both calls remove by object: removeItem takes out the matching combo entry
                    // and List.remove takes out the first element equal to it.
                    knownServerCombo.removeItem(server);
                    overlay.i3KnownServerList.remove(server);
                    changeListener.setChanged(true);
                }                    
            }
            else
                ProxyConfig.beep();
        }
        else if (cmd.equals("HELP_STATUS_URL"))
            JOptionPane.showMessageDialog(null, "The proxy obtains a list of active I3 servers from the specified URL.\nThis list of I3 servers is used if the list of known I3 servers is\nempty", "HELP: I3 Status URL", JOptionPane.INFORMATION_MESSAGE);
        else if (cmd.equals("HELP_PROTOCOL"))
            JOptionPane.showMessageDialog(null, "The proxy can use either TCP or UDP to communicate with the I3 servers.\nIf you are behind a firewall that blocks UDP packets, you must choose \nTCP here.", "HELP: Protocol to contact I3 servers", JOptionPane.INFORMATION_MESSAGE);
        else if (cmd.equals("HELP_KNOWN_LIST"))
            JOptionPane.showMessageDialog(null, "This is a list of I3 servers the proxy already knows about.\nThis means that the IP addresses and I3 port numbers of these I3 servers are known.", "HELP: List of known I3 Server", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Only the status URL needs copying here, since actionPerformed has already written the
     * protocol and server changes. The text is stored untrimmed.
     */
    void update()
    {
        overlay.statusURL = statusTF.getText();
    }
    
    /**
     * Input is invalid only when the URL is blank after trimming and the combo is empty. For
     * example, "  " with no servers shows the error dialog and returns false, while "  " with one
     * server returns true.
     */
    boolean checkFields()
    {
        String errorMsg = "";
        boolean validInput = true;
        if (statusTF.getText().trim().equals("") && knownServerCombo.getItemCount() == 0)
        {
            errorMsg += "You should specify an i3 status URL or at least one known i3 server.\n";
            validInput = false;
        }
        
        if (validInput == false)
            JOptionPane.showMessageDialog(null, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
        
        return validInput;
    }
}
