package proxyconfig.rsptunnelocd;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import proxyconfig.CenteredButtonPanel;
import proxyconfig.ProxyConfig;
import proxyconfig.WizardDialog;
import proxyconfig.outboundconnections.HopInfo;
import proxyconfig.outboundconnections.OutboundRecord;

/**
 * Lists the URL patterns that go through the gateways of the RSP tunnel overlay and lets the user
 * add, modify and delete them. Nothing reaches the configuration before FINISH, which applies the
 * changes and saves.
 */
public class SecureConnectionWizardDialog extends WizardDialog implements ActionListener {
    static final String RSP_TUNNEL_OCD_ID = "rspTunnelOCD";

    ProxyConfig proxyConfig;
    URLPatternTableModel urlPatternTableModel;
    JTable urlPatternTable;
    // records to add to and to delete from the outbound list on FINISH
    ArrayList addedRecords = new ArrayList();
    ArrayList deletedRecords = new ArrayList();
    boolean finishFlag;

    public SecureConnectionWizardDialog(ProxyConfig proxyConfig) {
        super(proxyConfig, "Configure Secure Connection");
        this.proxyConfig = proxyConfig;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setBounds(200, 150, 624, 468);

        urlPatternTableModel = new URLPatternTableModel(new String[] { "URL/URL Suffix", "Gateway" });
        Iterator it = proxyConfig.proxyConfigData.outboundList.iterator();
        while (it.hasNext()) {
            OutboundRecord rec = (OutboundRecord) it.next();
            HopInfo firstHop = rec.getFirstHop();
            if (firstHop != null && RSP_TUNNEL_OCD_ID.equals(firstHop.ocdId) && !rec.ocdDefaultFlag)
                urlPatternTableModel.addRecord(rec);
        }

        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
        JEditorPane intro = new JEditorPane("text/html", "<font face=\"arial\">Connections to these URLs "
            + "go securely through the chosen gateway of the RSP tunnel.");
        intro.setEditable(false);
        intro.setBackground(ProxyConfig.BACKGROUND_COLOR);
        intro.setMaximumSize(new Dimension(600, 50));
        contentPane.add(intro);
        urlPatternTable = new JTable(urlPatternTableModel);
        contentPane.add(new JScrollPane(urlPatternTable));

        contentPane.add(new CenteredButtonPanel(new String[] { "Add", "Modify", "Delete", "FINISH", "CANCEL" }, this));
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        OutboundRecord selected = (OutboundRecord) urlPatternTableModel.getRecord(urlPatternTable.getSelectedRow());
        if (cmd.equals("Add")) {
            URLPatternPanel panel = new URLPatternPanel(urlPatternTableModel, proxyConfig, false, null);
            if (showPatternPanel(panel, "Add URL Pattern")) {
                OutboundRecord rec = newRecord();
                panel.updateRecord(rec);
                addRecord(rec);
            }
        } else if (selected == null && (cmd.equals("Modify") || cmd.equals("Delete"))) {
            ProxyConfig.beep();
        } else if (cmd.equals("Modify")) {
            URLPatternPanel panel = new URLPatternPanel(urlPatternTableModel, proxyConfig, true, selected);
            if (showPatternPanel(panel, "Modify URL Pattern")) {
                // A modified pattern replaces the old record with a new one, so the configuration
                // is untouched until FINISH.
                OutboundRecord rec = newRecord();
                rec.securityProtocol = selected.securityProtocol;
                rec.compressionAlgo = selected.compressionAlgo;
                rec.compressionLevel = selected.compressionLevel;
                panel.updateRecord(rec);
                removeRecord(selected);
                addRecord(rec);
            }
        } else if (cmd.equals("Delete")) {
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete " + selected.pattern + " ?",
                    "Confirm Delete", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                removeRecord(selected);
        } else if (cmd.equals("FINISH")) {
            update();
            finishFlag = proxyConfig.save();
            String urls = urlPatternTableModel.getURLs();
            JOptionPane.showMessageDialog(this, urls == null ? "No URL goes through the secure connection."
                    : "These URLs now go through the secure connection:\n" + urls, "Secure Connection",
                    JOptionPane.INFORMATION_MESSAGE);
            setVisible(false);
        } else if (cmd.equals("CANCEL") && confirmDiscard()) {
            finishFlag = false;
            setVisible(false);
        }
    }

    void addRecord(OutboundRecord rec) {
        urlPatternTableModel.addRecord(rec);
        addedRecords.add(rec);
    }

    /**
     * A record added in this wizard is simply dropped; one from the configuration is deleted from
     * it on FINISH.
     */
    void removeRecord(OutboundRecord rec) {
        urlPatternTableModel.deleteRecord(rec);
        if (!addedRecords.remove(rec)) deletedRecords.add(rec);
    }

    /**
     * Shows the panel in an OK/Cancel dialog, again until its fields pass. False on cancel.
     */
    boolean showPatternPanel(URLPatternPanel panel, String title) {
        while (JOptionPane.showConfirmDialog(this, panel, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            if (panel.checkFields()) return true;
        }
        return false;
    }

    /**
     * A record with two hops on the RSP tunnel overlay: the first carries the gateway, the second
     * is the last hop. Security and compression are off, as in the default records.
     */
    OutboundRecord newRecord() {
        OutboundRecord rec = new OutboundRecord();
        rec.securityProtocol = OutboundRecord.SECURITY_PROTOCOL_NONE;
        rec.compressionAlgo = OutboundRecord.COMPRESSION_ALGO_NONE;
        rec.compressionLevel = -1;
        for (int i = 0; i < 2; i++) {
            HopInfo hop = new HopInfo();
            hop.ocdId = RSP_TUNNEL_OCD_ID;
            hop.ocd = proxyConfig.proxyConfigData.getOverlayById(RSP_TUNNEL_OCD_ID);
            rec.hopList.add(hop);
        }
        return rec;
    }

    /**
     * Deletes first, so a modified pattern does not collide with its old record. Patterns that
     * addOutbound refuses are reported and stay out of the configuration.
     */
    public void update() {
        for (Iterator it = deletedRecords.iterator(); it.hasNext();)
            proxyConfig.proxyConfigData.delOutbound((OutboundRecord) it.next());
        String refused = "";
        for (Iterator it = addedRecords.iterator(); it.hasNext();) {
            OutboundRecord rec = (OutboundRecord) it.next();
            if (!proxyConfig.proxyConfigData.addOutbound(rec)) {
                refused += rec.pattern + "\n";
                urlPatternTableModel.deleteRecord(rec);
            }
        }
        if (!refused.equals(""))
            JOptionPane.showMessageDialog(this, "These URL patterns conflict with existing mappings and were not added:\n"
                    + refused, "Conflicting URL!", JOptionPane.ERROR_MESSAGE);
    }

    public boolean checkFields() {
        return true;
    }

    public boolean hasChanged() {
        return !addedRecords.isEmpty() || !deletedRecords.isEmpty();
    }

    public boolean isOK() {
        return finishFlag;
    }
}
