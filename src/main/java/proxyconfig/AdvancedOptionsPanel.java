/*
 * Builds a Swing panel for the advanced proxy settings: the fake address range start and mask, the
 * standard and legacy DNS ports, and, on Windows only, a tunnel connection name. The constructor
 * lays out each section the same way: a heading row with a help button, then a two-column GridBag
 * of labels and text fields. It fills the fields from proxyConfig.proxyConfigData and attaches the
 * shared change listener to every field's document. The listener is switched off while the fields
 * are built and loaded, so the initial values do not count as user edits. update() writes the
 * field text back into the same data object, and actionPerformed answers the help buttons by their
 * command string.
 */
package proxyconfig;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Serves as the ActionListener for its own "?" help buttons. Each HelpButton gets this panel and a
 * command string, so a click arrives in actionPerformed below.
 */
public class AdvancedOptionsPanel extends JPanel implements ActionListener {
    /**
     * Source of the data object that the constructor reads and update() writes, and of the change
     * listener that every text field reports to.
     */
    ProxyConfig  proxyConfig;

    JTextField fakeStartTF;
    JTextField fakeMaskTF;
    JTextField stdDNSPortTF;
    JTextField legacyDNSPortTF;
    JTextField winTunNameTF;

    AdvancedOptionsPanel(ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
        // Without this, each setText call in the constructor would fire a document event and mark
        // the configuration as edited before the user touched anything; the listener is enabled
        // again as the constructor's last step.
        proxyConfig.changeListener.setEnabled(false);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBackground(ProxyConfig.BACKGROUND_COLOR);

        // Title
        MessageLabel mainTitle = new MessageLabel("Advanced Options", ProxyConfig.HEADING_COLOR,24);
        this.add(mainTitle);
        // Fixed 40-pixel gap between the title banner and the introduction text.
        this.add(Box.createRigidArea(new Dimension(40,40)));

        // Brief introduction
        JEditorPane introPane = new JEditorPane("text/html",
            "<font face=\"arial\">Here you can configure the advanced parameters of the proxy. " +
            "In most cases, you can leave this section untouched.");
        // BoxLayout stretches children up to their maximum size, so capping it at 500 by 40 stops
        // the HTML pane from filling the whole width and height.
        introPane.setMaximumSize(new Dimension(500,40));
        introPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
        JPanel introPanel = new JPanel();
        introPanel.setLayout(new BoxLayout(introPanel, BoxLayout.X_AXIS));
        this.add(introPanel);
        introPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        introPanel.add(introPane);
        // Glue after the pane takes up the spare width, which keeps the introduction flush left.
        introPanel.add(Box.createHorizontalGlue());
        add(Box.createVerticalGlue());

        // Fake IP address
        Dimension fieldSize = new Dimension(100,25);
        JEditorPane fakeHeadingPane = new JEditorPane("text/html",
            "<font face=\"arial\" color=\"blue\"><h2>Fake IP Addresses");
        fakeHeadingPane.setMaximumSize(new Dimension(500,60));
        fakeHeadingPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
        JPanel fakeHeadingPanel = new JPanel();
        fakeHeadingPanel.setLayout(new BoxLayout(fakeHeadingPanel, BoxLayout.X_AXIS));
        this.add(fakeHeadingPanel);
        fakeHeadingPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        fakeHeadingPanel.add(fakeHeadingPane);
        // Clicking this button delivers the command HELP_FAKE_ADDR to this panel's
        // actionPerformed, which shows the fake-address help text.
        HelpButton fakeHelpButton = new HelpButton(
                "HELP_FAKE_ADDR", this);
        fakeHeadingPanel.add(Box.createRigidArea(new Dimension(5,5)));
        fakeHeadingPanel.add(fakeHelpButton);
        fakeHeadingPanel.add(Box.createHorizontalGlue());
        JPanel fakeFieldsPanel = new JPanel();
        fakeFieldsPanel.setMaximumSize(new Dimension(500,100));
        fakeFieldsPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        this.add(fakeFieldsPanel);
        // One Insets object gives every cell in all the field grids a 2-pixel margin.
        Insets insets = new Insets(2,2,2,2);
        GridBagLayout gridbag = new GridBagLayout();
        fakeFieldsPanel.setLayout(gridbag);
        // One constraints object is reused for every cell. GridBagLayout.setConstraints stores a
        // copy, so changing gridx, gridy or weightx after each call does not disturb cells already
        // placed.
        GridBagConstraints c = new GridBagConstraints();
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = insets;
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        JLabel l = new JLabel("Fake Address Range Start");
        // Labels get weightx 0 and fields 1.0, so all extra width in the 500-wide grid goes to the
        // field column while the labels keep their natural width.
        c.gridx = 0; c.gridy = 0; c.weightx = 0; gridbag.setConstraints(l,c);
        fakeFieldsPanel.add(l);
        fakeStartTF = new JTextField(25);
        fakeStartTF.setMinimumSize(fieldSize);
        fakeStartTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
        // Typing into or deleting from the field sends insert or remove events to the shared
        // listener, which records that the configuration has changed.
        fakeStartTF.getDocument().addDocumentListener(
            proxyConfig.changeListener);
        c.gridx = 1; c.gridy = 0;  c.weightx = 1.0;
        gridbag.setConstraints(fakeStartTF,c); fakeFieldsPanel.add(fakeStartTF);

        l = new JLabel("Fake Address Range Mask");
        c.gridx = 0; c.gridy = 1; c.weightx = 0; gridbag.setConstraints(l,c);
        fakeFieldsPanel.add(l);
        fakeMaskTF = new JTextField(25);
        fakeMaskTF.setMinimumSize(fieldSize);
        fakeMaskTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
        fakeMaskTF.getDocument().addDocumentListener(proxyConfig.changeListener);
        c.gridx = 1; c.gridy = 1;  c.weightx = 1.0;
        gridbag.setConstraints(fakeMaskTF,c); fakeFieldsPanel.add(fakeMaskTF);

        this.add(Box.createVerticalGlue());
        
        // DNS ports
        JEditorPane dnsHeadingPane = new JEditorPane("text/html",
            "<font face=\"arial\" color=\"blue\"><h2>DNS Request Ports");
        dnsHeadingPane.setMaximumSize(new Dimension(500,60));
        dnsHeadingPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
        JPanel dnsHeadingPanel = new JPanel();
        dnsHeadingPanel.setLayout(new BoxLayout(dnsHeadingPanel, BoxLayout.X_AXIS));
        this.add(dnsHeadingPanel);
        dnsHeadingPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        dnsHeadingPanel.add(dnsHeadingPane);
        HelpButton dnsHelpButton = new HelpButton(
                "HELP_DNS_PORT", this);
        dnsHeadingPanel.add(Box.createRigidArea(new Dimension(5,5)));
        dnsHeadingPanel.add(dnsHelpButton);
        dnsHeadingPanel.add(Box.createHorizontalGlue());
        JPanel dnsFieldsPanel = new JPanel();
        // The port grid is capped at 300 wide, narrower than the address grid, because the port
        // fields are only 10 columns.
        dnsFieldsPanel.setMaximumSize(new Dimension(300,100));
        dnsFieldsPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
        this.add(dnsFieldsPanel);        
        gridbag = new GridBagLayout();
        dnsFieldsPanel.setLayout(gridbag);
        // Each grid needs its own GridBagLayout and constraints, because a layout holds
        // constraints only for the components added to it.
        c = new GridBagConstraints();
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = insets;
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        l = new JLabel("Standard DNS Port");
        c.gridx = 0; c.gridy = 0; c.weightx = 0; gridbag.setConstraints(l,c);
        dnsFieldsPanel.add(l);
        stdDNSPortTF = new JTextField(10);
        stdDNSPortTF.setMinimumSize(fieldSize);
        stdDNSPortTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
        stdDNSPortTF.getDocument().addDocumentListener(proxyConfig.changeListener);
        c.gridx = 1; c.gridy = 0;  c.weightx = 1.0;
        gridbag.setConstraints(stdDNSPortTF,c); dnsFieldsPanel.add(stdDNSPortTF);
        
        l = new JLabel("Legacy DNS Request Port");
        c.gridx = 0; c.gridy = 1; c.weightx = 0; gridbag.setConstraints(l,c);
        dnsFieldsPanel.add(l);
        legacyDNSPortTF = new JTextField(10);
        legacyDNSPortTF.setMinimumSize(fieldSize);
        legacyDNSPortTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
        legacyDNSPortTF.getDocument().addDocumentListener(proxyConfig.changeListener);
        c.gridx = 1; c.gridy = 1;  c.weightx = 1.0;
        gridbag.setConstraints(legacyDNSPortTF,c); dnsFieldsPanel.add(legacyDNSPortTF);

        this.add(Box.createVerticalGlue());
        
        // Tunnel name for Windows
        // winTunNameTF is created only on Windows and is otherwise left null, which update()
        // checks for.
        if (ProxyConfig.isWindows() ) {
            // This glue comes right after the glue that ends the DNS section, so on Windows the
            // extra vertical space around the tunnel section is split by two glue pieces.
            this.add(Box.createVerticalGlue());
            JEditorPane tunHeadingPane = new JEditorPane("text/html",
                "<font face=\"arial\" color=\"blue\"><h2>Tunnel Network Connection");
            tunHeadingPane.setMaximumSize(new Dimension(500,60));
            tunHeadingPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
            JPanel tunHeadingPanel = new JPanel();
            tunHeadingPanel.setLayout(new BoxLayout(tunHeadingPanel,
                BoxLayout.X_AXIS));
            this.add(tunHeadingPanel);
            tunHeadingPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
            tunHeadingPanel.add(tunHeadingPane);
            HelpButton tunHelpButton = new HelpButton(
                "HELP_WIN_TUN", this);
            tunHeadingPanel.add(Box.createRigidArea(new Dimension(5, 5)));
            tunHeadingPanel.add(tunHelpButton);
            tunHeadingPanel.add(Box.createHorizontalGlue());
            JPanel tunFieldsPanel = new JPanel();
            tunFieldsPanel.setMaximumSize(new Dimension(300, 100));
            tunFieldsPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
            this.add(tunFieldsPanel);
            gridbag = new GridBagLayout();
            tunFieldsPanel.setLayout(gridbag);
            c = new GridBagConstraints();
            c.weighty = 0.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = insets;
            c.gridx = 0;
            c.anchor = GridBagConstraints.WEST;
            l = new JLabel("Connection Name");
            c.gridx = 0; c.gridy = 0; c.weightx = 0;
            gridbag.setConstraints(l, c);
            tunFieldsPanel.add(l);
            winTunNameTF = new JTextField(30);
            winTunNameTF.setMinimumSize(fieldSize);
            winTunNameTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
            winTunNameTF.getDocument().addDocumentListener(proxyConfig.changeListener);
            c.gridx = 1; c.gridy = 0; c.weightx = 1.0;
            gridbag.setConstraints(winTunNameTF, c);
            tunFieldsPanel.add(winTunNameTF);
            // The tunnel name is loaded inside the Windows branch, because winTunNameTF exists
            // only there; the listener is still disabled, so this does not count as an edit.
            winTunNameTF.setText(proxyConfig.proxyConfigData.winTunName);
            this.add(Box.createVerticalGlue());
        }
        
        // Initialize values
        fakeMaskTF.setText(proxyConfig.proxyConfigData.fakeAddrRangeMask);
        fakeStartTF.setText(proxyConfig.proxyConfigData.fakeAddrRangeStart);
        stdDNSPortTF.setText(proxyConfig.proxyConfigData.stdDNSRequestPort + "");
        legacyDNSPortTF.setText(
            proxyConfig.proxyConfigData.legacyDNSRequestPort + "");
        // From here on, any edit to a field sets the listener's changed flag.
        proxyConfig.changeListener.setEnabled(true);
    }

    /********************************************************
     * Update the value in the proxy config data belonging to
     * this panel
     */

    void update() {
        // The address strings are copied exactly as typed, even when empty.
        proxyConfig.proxyConfigData.fakeAddrRangeMask = fakeMaskTF.getText();
        proxyConfig.proxyConfigData.fakeAddrRangeStart = fakeStartTF.getText();
        // If the text is not an integer, for example "5a3" or empty, a dialog appears and
        // stdDNSRequestPort keeps its previous value. The remaining fields are still copied.
        try {
            proxyConfig.proxyConfigData.stdDNSRequestPort =
                Integer.parseInt(stdDNSPortTF.getText());
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(null,
                "Invalid standard DNS port number.", "Number format error",
                JOptionPane.ERROR_MESSAGE);
        }
        // Parsed separately from the standard port, so a bad value in one field does not stop the
        // other from being saved.
        try {
            proxyConfig.proxyConfigData.legacyDNSRequestPort =
                Integer.parseInt(legacyDNSPortTF.getText());
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(null,
                "Invalid legacy DNS request port number.",
                "Number format error", JOptionPane.ERROR_MESSAGE);
        }
        // On other platforms the field was never created, so winTunName keeps whatever value it
        // already had.
        if ( winTunNameTF != null ) {
            proxyConfig.proxyConfigData.winTunName = winTunNameTF.getText();
        }
    }
    
    /*******
     * Implementation of ActionListener interface
     */
    public void actionPerformed(ActionEvent evt) {
        // The command is the string each HelpButton received in its constructor; any other command
        // falls through all three branches and does nothing.
        String command = evt.getActionCommand();
        if (command.equals("HELP_FAKE_ADDR")) {
             JOptionPane.showMessageDialog(
                null, 
                "The proxy uses fake IP addresses to masquerade as the remote " +
                "end point to legacy applications. " +
                "\nThese fake IP addresses should be drawn from a pool of " +
                "unused IP addresses on the local machine.", 
                "Help: Fake IP Addresses", 
                JOptionPane.INFORMATION_MESSAGE);
         } else if (command.equals("HELP_DNS_PORT")) {
             JOptionPane.showMessageDialog(
                 null, 
                 "The proxy captures DNS packets sent to the standard DNS " +
                 "request port (usually 53). \nIn order to handle legacy " +
                 "URLs, the proxy also relays DNS requests to DNS servers " +
                 "from its legacy DNS request port.", 
                 "Help: DNS Request Ports", 
                 JOptionPane.INFORMATION_MESSAGE);
         } else if (command.equals("HELP_WIN_TUN")) {
             JOptionPane.showMessageDialog(
             null, "Specify the Network Connection corresponding to the tunel device.",
             "Help: DNS Request Ports",
             JOptionPane.INFORMATION_MESSAGE);
         }
    }
}
