/*
 * Builds a two-row form where the user enters a URL or URL suffix and picks a gateway, then checks
 * the entry against the rules already held in the shared URLPatternTableModel and writes it into
 * an OutboundRecord. The constructor lays out the form and loads the gateway choices from the RSP
 * tunnel overlay in the ProxyConfig. When a record is given, it also fills the fields from that
 * record. checkFields shows the first failing rule in an error dialog and returns false.
 * updateRecord copies the text and the selected gateway into the first hop of a record, which must
 * already hold at least one hop.
 */
package proxyconfig.rsptunnelocd;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import proxyconfig.ProxyConfig;
import proxyconfig.outboundconnections.HopInfo;
import proxyconfig.outboundconnections.OutboundRecord;

public class URLPatternPanel extends JPanel {
    JComboBox gatewayCombo;
    
    JTextField urlPatternTF;
    
    URLPatternTableModel urlPatternTableModel;
    
    ProxyConfig proxyConfig;
    /**
     * True when an existing record is being edited; then the exact-duplicate check is skipped, and
     * together with myRec the edited record is left out of the conflict check.
     */
    private boolean editModeFlag;  
    /**
     * Record shown for editing, or null for a new entry; it fills the fields and is the one record
     * left out of conflict reports.
     */
    OutboundRecord myRec;
 
    public URLPatternPanel(
        URLPatternTableModel urlPatternTableModel,
        ProxyConfig proxyConfig,
        boolean editModeFlag,
        OutboundRecord myRec 
        ) {
        this.myRec = myRec;
        this.editModeFlag = editModeFlag;
        this.urlPatternTableModel = urlPatternTableModel;
        this.proxyConfig = proxyConfig;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel builder = new JPanel();
        add(builder);
        Insets insets = new Insets(2, 2, 2, 2);
        GridBagLayout gbl = new GridBagLayout();
        builder.setLayout(gbl);
        // One constraints object is reused for every cell; setConstraints stores a copy, so
        // changing gridx and gridy later does not move components already placed.
        GridBagConstraints c1 = new GridBagConstraints();
        c1.weighty = 0.0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.insets = insets;
        c1.gridx = 0;
        c1.anchor = GridBagConstraints.WEST;
        // Set as the minimum size of both inputs so GridBagLayout does not shrink them below 200
        // by 25 pixels when space is tight.
        Dimension fieldSize = new Dimension(200, 25);

        JLabel l1 = null;  // for re-use

        l1 = new JLabel("URL/URL Suffix");
        c1.gridx = 0;
        c1.gridy = 0;
        c1.weightx = 0.0;
        gbl.setConstraints(l1, c1);
        builder.add(l1);
        
        urlPatternTF = new JTextField();
        urlPatternTF.setMinimumSize(fieldSize);
        c1.gridx = 1;
        c1.gridy = 0;
        c1.weightx = 0.0;
        gbl.setConstraints(urlPatternTF, c1);
        builder.add(urlPatternTF);
        
        l1 = new JLabel("Gateway to use");
        c1.gridx = 0;
        c1.gridy = 1;
        c1.weightx = 0.0;
        gbl.setConstraints(l1, c1);
        builder.add(l1);
        
        gatewayCombo = new JComboBox();
        gatewayCombo.setMinimumSize(fieldSize);
        c1.gridx = 1;
        c1.gridy = 1;
        c1.weightx = 0.0;
        gbl.setConstraints(gatewayCombo, c1);
        builder.add(gatewayCombo);
        
        // The combo is filled before setFields runs so the record's stored gateway can be matched
        // against the loaded items.
        populateGatewayList();

        if (myRec != null) {
           setFields(myRec);
        }

    }
    
    // returns true if all fields are ok
    boolean checkFields() {
        
        String urlpattern = urlPatternTF.getText();
        if (urlpattern == null || urlpattern.trim().equals("")) {
            JOptionPane.showMessageDialog(
                null,
                "The URL/URL suffix cannot be empty.  Please enter a URL/URL suffix",
                "URL/URL Suffix missing",
                JOptionPane.ERROR_MESSAGE
                );
            return false;                
        }
           

        if (urlpattern == null || urlpattern.length() <= 0) {
            return false;
        }
        
        // Exact duplicates are refused only when adding, because when editing an unchanged pattern
        // would match its own record; the match ignores case.
        if (editModeFlag == false) {
            if (urlPatternTableModel.existsPattern(urlpattern)) {
                JOptionPane.showMessageDialog(
                    null,
                    "The URL/URL suffix \"" + urlpattern + "\" already exists." + "\n" + "Cannot add it again.",
                    "Duplicate!",
                    JOptionPane.ERROR_MESSAGE
                    );
                return false;                
            }           
        }
        
        // check that the URL suffix does not conflict with existing rules
        // This runs in both add and edit mode, and it returns "" when nothing conflicts.
        String conflictingURLSuffixes = urlPatternTableModel.conflictsRecord(urlpattern, editModeFlag, myRec);
        if (!conflictingURLSuffixes.equals("")) {
            JOptionPane.showMessageDialog(
                null,
                "The URL/URL suffix \"" + urlpattern + "\" conflicts with existing URL suffixes \"" + conflictingURLSuffixes + "\"." + "\n" + "Cannot add it.",
                "Conflicting URL!",
                JOptionPane.ERROR_MESSAGE
                );
            return false;
        }
        
        // a '*' is only allowed as the first character
        if (urlpattern.lastIndexOf('*') > 0) {
            // Reached for "a*.foo", where lastIndexOf gives 1; "*.foo" gives 0 and a pattern
            // without '*' gives -1, and both pass.
            JOptionPane.showMessageDialog(
                null,
                "The URL suffix \"" + urlpattern + "\" has a '*' inside the pattern." + "\n" + 
                "Only suffixes or full URLs are allowed.  This means that a '*' can occur only at the beginning, if at all.",
                "Invalid URL suffix!",
                JOptionPane.ERROR_MESSAGE
                );
            return false;
        }

        return true;

    }
    
    void updateRecord(OutboundRecord rec) {
        // The pattern is stored as typed, untrimmed and with its case kept, although the checks
        // trim it for the empty test and compare it ignoring case.
        rec.pattern = urlPatternTF.getText();

        // the gateway is stored in the first hop
        final HopInfo h = (HopInfo) rec.hopList.get(0);
       
        h.endPointName = gatewayCombo.getSelectedItem().toString();

    }
    
    private void populateGatewayList() {
        final ArrayList alreadyAddedGateways =
            new ArrayList();

        
        // The gateway choices come only from the overlay registered under RSP_TUNNEL_OCD_ID; if
        // none is configured the combo stays empty.
        final RSPTunnelOCD rspTunnelOCDCfg = 
            (RSPTunnelOCD) proxyConfig.proxyConfigData.getOverlayById(SecureConnectionWizardDialog.RSP_TUNNEL_OCD_ID);
    
        if (rspTunnelOCDCfg != null) {
            // fill the gateway combo with the configured RSP domains
            ListIterator i = rspTunnelOCDCfg.rspDomainList.listIterator();
            String rspDomain;
            while (i.hasNext())
            {
                rspDomain = (String) i.next();
                
                //  make sure that there are no duplicated gateways
                if (!alreadyAddedGateways.contains(rspDomain)) {
                    // The list serves only as a seen-set; addItem on an empty combo also selects
                    // that first item, which becomes the default gateway.
                    alreadyAddedGateways.add(rspDomain);
                    gatewayCombo.addItem(rspDomain);
                }

            }
        }
        
    }
        
       
    void setFields(OutboundRecord rec) {
        urlPatternTF.setText(rec.pattern);

        // The gateway is restored only when the record has exactly two hops; any other count
        // leaves the combo's current selection unchanged.
        if (rec.hopList.size() == 2) {
            final HopInfo h = (HopInfo) rec.hopList.get(0);
            // If the stored name is not among the loaded gateways, the non-editable combo keeps
            // its previous selection.
            gatewayCombo.setSelectedItem(h.endPointName);
        }
        
    }


}
