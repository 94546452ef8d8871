/*
 * Runs the secure connection wizard, which lists URL patterns each routed through an rspTunnelOCD
 * gateway. It checks that additions, a modify, a delete and the refusals all reach both the saved
 * outbound file and a reloaded instance. enter fills the pattern form and confirms, leaving the
 * gateway as it is when null is given; onRow selects a row by its pattern and presses a button.
 * The whole session is scripted as one chain of answers, run while the wizard's dialog is shown.
 */
package proxyconfig.rsptunnelocd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import proxyconfig.Dialogs;
import proxyconfig.Fixture;
import proxyconfig.ProxyConfig;
import proxyconfig.outboundconnections.OutboundRecord;

public class SecureConnectionWizardTest {
    static final String WIZARD = "Configure Secure Connection";
    static final String ADD = "Add URL Pattern";
    static final String GW1 = "gw1.rsptunnel.test";
    static final String GW2 = "gw2.rsptunnel.test";
    ProxyConfig pc;
    ProxyConfig again;

    @After
    public void close() {
        if (pc != null) pc.dispose();
        if (again != null) again.dispose();
    }

    /** Fills the pattern form in this dialog and presses OK. */
    static Dialogs.Answer enter(final String pattern, final String gateway) {
        return w -> {
            URLPatternPanel panel = Dialogs.find(w, URLPatternPanel.class);
            panel.urlPatternTF.setText(pattern);
            if (gateway != null) panel.gatewayCombo.setSelectedItem(gateway);
            Dialogs.click(w, "OK");
        };
    }

    /** Selects the row with this pattern and presses the button. */
    static Dialogs.Answer onRow(final String pattern, final String button) {
        return w -> {
            JTable table = Dialogs.find(w, JTable.class);
            // Every row is checked, so the last match wins; with no match the selection is left as
            // it was and the button acts on whatever row was already selected.
            for (int row = 0; row < table.getRowCount(); row++) {
                if (pattern.equals(table.getValueAt(row, 0))) table.setRowSelectionInterval(row, row);
            }
            Dialogs.click(w, button);
        };
    }

    @Test(timeout = 60000)
    public void patternsAddedModifiedAndDeletedAreSavedWithTheirGateway() throws Exception {
        pc = Fixture.load();
        final List<String> refusals = new ArrayList<String>();
        Dialogs.Answer refused = w -> {
            refusals.add(Dialogs.message(w));
            Dialogs.click(w, "OK");
        };
        final String[] summary = new String[1];
        // Three refusals follow: a pattern of only whitespace, a pattern that differs from an
        // existing one only in case, and a name covered by the wildcard *.example.net. Cancel then
        // closes the add form without adding anything.
        new Dialogs().press(WIZARD, "Add").then(ADD, enter("www.example.org", GW1))
                .press(WIZARD, "Add").then(ADD, enter("*.example.net", GW2))
                .press(WIZARD, "Add")
                .then(ADD, enter("  ", null)).then("URL/URL Suffix missing", refused)
                .then(ADD, enter("WWW.Example.org", null)).then("Duplicate!", refused)
                .then(ADD, enter("a.example.net", null)).then("Conflicting URL!", refused)
                .press(ADD, "Cancel")
                // the same pattern through the other gateway is no conflict with itself
                .then(WIZARD, onRow("www.example.org", "Modify")).then("Modify URL Pattern", enter("www.example.org", GW2))
                .then(WIZARD, onRow("bank.example.edu", "Delete")).press("Confirm Delete", "Yes")
                .press(WIZARD, "FINISH").then("Secure Connection", w -> {
                    summary[0] = Dialogs.message(w);
                    Dialogs.click(w, "OK");
                }).run(() -> new SecureConnectionWizardDialog(pc).show());

        // Only the count of the first refusal is checked, not its text. The FINISH summary must
        // end with the two kept patterns in this order, and the restart flag must be set.
        assertEquals(3, refusals.size());
        assertTrue(refusals.get(1), refusals.get(1).contains("\"WWW.Example.org\" already exists"));
        assertTrue(refusals.get(2), refusals.get(2).contains("*.example.net"));
        assertTrue(summary[0], summary[0].endsWith("*.example.net, www.example.org"));
        assertTrue(pc.mRestartFlag);

        String xml = Fixture.read("config_files/outbound.xml");
        assertEquals(-1, xml.indexOf("bank.example.edu"));
        assertTrue(xml, firstHop(xml, "www.example.org").contains("hopEndPointName=\"" + GW2 + "\""));
        assertTrue(xml, firstHop(xml, "*.example.net").contains("hopEndPointName=\"" + GW2 + "\""));

        again = Fixture.reload();
        JTable mappings = Dialogs.find(again.outboundPanel, JTable.class);
        List<Object> patterns = new ArrayList<Object>();
        for (int row = 0; row < mappings.getRowCount(); row++) patterns.add(mappings.getValueAt(row, 0));
        assertEquals("[*.example.com, *.example.net, www.example.org]", patterns.toString());
        // Index 4 is where the reloaded list holds *.example.net, as the next line asserts;
        // besides the gateway hop, its path holds a second hop.
        OutboundRecord net = (OutboundRecord) again.proxyConfigData.outboundList.get(4);
        assertEquals("*.example.net", net.pattern);
        assertEquals(GW2, net.getFirstHop().endPointName);
        assertEquals("rspTunnelOCD", net.getFirstHop().ocdId);
        assertEquals(2, net.hopList.size());
    }

    /** The first Hop element of the PathInfo that matches this pattern. */
    static String firstHop(String xml, String pattern) {
        // Finds the Match element for the pattern, then the first Hop element after it, and
        // returns that element up to, but not including, its closing />. A missing Match fails the
        // test.
        int match = xml.indexOf("<Match urlPattern=\"" + pattern + "\"/>");
        assertTrue(pattern, match >= 0);
        int hop = xml.indexOf("<Hop ", match);
        return xml.substring(hop, xml.indexOf("/>", hop));
    }
}
