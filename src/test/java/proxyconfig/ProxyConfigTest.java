/*
 * Tests ProxyConfig on a fresh copy of the sample configuration laid out by Fixture.load, driving
 * its Swing panels on the event thread. Modal dialogs are answered through Dialogs steps. Each
 * test then checks the in-memory ProxyConfigData, the tables shown and the XML files written to
 * disk. Tests that save start a second instance with Fixture.reload to prove the written files
 * read back the same. The field pc holds the window under test so that close() can dispose it
 * after every test, including a failing one.
 */
package proxyconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import proxyconfig.i3.I3OCD;
import proxyconfig.mynames.MyName;
import proxyconfig.ocd.OCD;
import proxyconfig.outboundconnections.HopInfo;
import proxyconfig.outboundconnections.OutboundRecord;
import proxyconfig.ron.RONOCD;
import proxyconfig.rsptunnelocd.RSPTunnelOCD;

public class ProxyConfigTest {
    /**
     * Set by each test that opens the application; it stays null in the entitizeXML test, which is
     * why close() checks it.
     */
    ProxyConfig pc;

    @After
    public void close() {
        // Disposing here keeps one test's window from still showing when the next test's Dialogs
        // steps search the showing windows by title.
        if (pc != null) pc.dispose();
    }

    @Test(timeout = 60000)
    public void startLoadsTheSampleConfiguration() throws Exception {
        pc = Fixture.load();
        ProxyConfigData data = pc.proxyConfigData;
        // The expected text relies on each overlay printing as its id, in the order the sample
        // file lists them.
        assertEquals("[i3, rspTunnelOCD, ron]", data.overlayList.toString());
        assertTrue(data.getOverlayById("i3") instanceof I3OCD);
        assertTrue(data.getOverlayById("rspTunnelOCD") instanceof RSPTunnelOCD);
        assertTrue(data.getOverlayById("ron") instanceof RONOCD);

        assertEquals("[myhost.i3, myhost.ron]", data.myNameList.toString());
        MyName first = (MyName) data.myNameList.get(0);
        // assertSame checks that loading links the name to the very overlay object held in
        // overlayList, not to an equal copy.
        assertSame(data.getOverlayById("i3"), first.ocd);
        assertEquals(MyName.CERT_NOT_SPECIFIED, first.certOKFlag);
        assertEquals("public", first.ocdSpecificProperties.get(I3OCD.I3_TRIGGER_TYPE));

        // the three default records stay out of the table; the hops are linked to their overlays
        assertEquals(5, data.outboundList.size());
        JTable mappings = Dialogs.find(pc.outboundPanel, JTable.class);
        // Five records in the list but only two table rows: the three default records fill entries
        // 0 to 2 and are hidden.
        assertEquals(2, mappings.getRowCount());
        assertEquals("*.example.com", mappings.getValueAt(0, 0));
        assertEquals("relay.i3 --> i3", mappings.getValueAt(0, 1));
        // Index 3 is therefore the first record that is not a default.
        OutboundRecord record = (OutboundRecord) data.outboundList.get(3);
        assertEquals(6, record.compressionLevel);
        HopInfo hop = record.getFirstHop();
        assertSame(data.getOverlayById("i3"), hop.ocd);
        assertTrue(hop.authenticateFlag);
        // A freshly loaded configuration counts as unchanged.
        assertFalse(pc.changeListener.hasChanged());
    }

    @Test(timeout = 60000)
    public void saveWritesFilesThatLoadAgain() throws Exception {
        pc = Fixture.load();
        // Both edits and both Save presses run in one event-thread task, so no other event can
        // slip between them.
        Dialogs.onEdt(() -> {
            pc.advancedOptionsPanel.fakeStartTF.setText("127.200.0.0");
            pc.advancedOptionsPanel.stdDNSPortTF.setText("5300");
            Dialogs.click(pc.getContentPane(), "Save");
            Dialogs.click(pc.getContentPane(), "Save");
            return null;
        });
        assertFalse(pc.changeListener.hasChanged());
        assertTrue(pc.mRestartFlag);

        // The second instance reads the files just written; it is disposed in the finally block
        // because close() only disposes pc.
        ProxyConfig again = Fixture.reload();
        try {
            ProxyConfigData data = again.proxyConfigData;
            assertEquals("127.200.0.0", data.fakeAddrRangeStart);
            assertEquals(5300, data.stdDNSRequestPort);
            // The legacy port was not edited, so the sample value 5353 must survive the round
            // trip.
            assertEquals(5353, data.legacyDNSRequestPort);
            // describe compares the overlays field by field because the two instances hold
            // different overlay objects.
            assertEquals(describe(pc.proxyConfigData.overlayList), describe(data.overlayList));
            assertEquals(pc.proxyConfigData.myNameList.toString(), data.myNameList.toString());
            assertEquals(pc.proxyConfigData.outboundList.toString(), data.outboundList.subList(3, 5).toString());
            // Splitting on the attribute and subtracting one counts its occurrences: text with
            // three matches, such as "a X b X c X d", splits into four pieces, so the three
            // default records were written out.
            assertEquals(3, Fixture.read("config_files/outbound.xml").split("ocdDefaultFlag=\"true\"").length - 1);
        } finally {
            again.dispose();
        }
    }

    /**
     * Builds one line per overlay from its id, type, description, active flag and config file, in
     * list order, so that overlays from two instances can be compared by value.
     */
    private static List<String> describe(List overlays) {
        List<String> list = new ArrayList<String>();
        for (Object o : overlays) {
            OCD ocd = (OCD) o;
            list.add(ocd.id + " " + ocd.type + " " + ocd.description + " " + ocd.isActive + " " + ocd.configFile);
        }
        return list;
    }

    @Test(timeout = 60000)
    public void aPortThatIsNoNumberShowsItsErrorAndKeepsTheOldPort() throws Exception {
        pc = Fixture.load();
        final String[] message = new String[1];
        new Dialogs().then("Number format error", w -> {
            message[0] = Dialogs.message(w);
            Dialogs.click(w, "OK");
        }).run(() -> {
            pc.advancedOptionsPanel.legacyDNSPortTF.setText("abc");
            Dialogs.click(pc.getContentPane(), "Save");
        });
        assertEquals("Invalid legacy DNS request port number.", message[0]);
        // The file still holds the sample port, so the failed check stopped the save before
        // anything was written.
        assertTrue(Fixture.read("config_files/proxyconfig.xml").contains("legacyDNSRequestPort=\"5353\""));
    }

    @Test(timeout = 60000)
    public void exitAfterAChangeAsksToSave() throws Exception {
        pc = Fixture.load();
        final String[] message = new String[1];
        new Dialogs().then("Save Changes", w -> {
            message[0] = Dialogs.message(w);
            Dialogs.click(w, "Cancel");
        }).run(() -> {
            // Editing the mask marks the configuration as changed, which makes Exit ask before
            // closing.
            pc.advancedOptionsPanel.fakeMaskTF.setText("255.255.255.0");
            Dialogs.click(pc.getContentPane(), "Exit");
        });
        assertTrue(message[0], message[0].contains("save the changes"));
        // Cancel leaves the application open with the change still pending.
        assertTrue(pc.changeListener.hasChanged());
    }

    @Test(timeout = 60000)
    public void wizardRunsToFinish() throws Exception {
        pc = Fixture.load();
        // The wizard proposes names built from the local host name, so the expected names are
        // computed the same way.
        final String host = InetAddress.getLocalHost().getHostName();
        new Dialogs().then("Proxy Configuration Wizard", w -> {
            for (JCheckBox box : Dialogs.findAll(w, JCheckBox.class)) {
                // doClick toggles the box whose action command is "ron"; after FINISH the ron
                // overlay is inactive.
                if (box.getActionCommand().equals("ron")) box.doClick();
            }
            Dialogs.click(w, "NEXT");
            WizardNamePanel i3Page = Dialogs.find(w, WizardNamePanel.class);
            assertEquals(host + ".i3", i3Page.nameTF.getText());
            i3Page.nameTF.setText("server.i3");
            Dialogs.click(w, "NEXT");
            // These NEXT presses pass the remaining pages untouched, so the rspTunnelOCD name
            // keeps its host-based default, as the expected name list shows.
            Dialogs.click(w, "NEXT");
            Dialogs.click(w, "NEXT");
            // Advanced Settings opens a second modal window on top of the wizard; that new window
            // ends this step, and the next step answers it.
            Dialogs.click(w, "Advanced Settings");
        }).then("Advanced Settings", w -> {
            Dialogs.find(w, AdvancedOptionsPanel.class).fakeStartTF.setText("127.150.0.0");
            Dialogs.click(w, "OK");
        }).press("Proxy Configuration Wizard", "FINISH").run(() -> Dialogs.click(pc.getContentPane(), "Wizard"));

        ProxyConfigData data = pc.proxyConfigData;
        // The two new names follow the two sample names, in the order of the wizard pages.
        assertEquals("[myhost.i3, myhost.ron, server.i3, " + host + ".rspTunnelOCD]", data.myNameList.toString());
        assertFalse(data.getOverlayById("ron").isActive);
        assertTrue(data.getOverlayById("i3").isActive);
        assertEquals("127.150.0.0", data.fakeAddrRangeStart);
        // The advanced value reaches both the data and the main window's own panel.
        assertEquals("127.150.0.0", pc.advancedOptionsPanel.fakeStartTF.getText());
        assertEquals(4, Dialogs.find(pc.myNamePanel, JTable.class).getRowCount());
    }

    @Test(timeout = 60000)
    public void welcomeWizardRemembersDoNotShowAgain() throws Exception {
        pc = Fixture.load();
        new Dialogs().then("OCALA Configuration Wizard", w -> {
            Dialogs.click(w, "Do not show this wizard again");
            // Configure opens the NAT server wizard; after it is cancelled, the welcome wizard is
            // hidden directly because the test presses none of its buttons.
            Dialogs.click(w, "Configure");
        }).press("Set up a Server behind NAT using i3", "CANCEL")
          .then("OCALA Configuration Wizard", w -> w.setVisible(false))
          .run(() -> new WelcomeWizardDialog(pc).show());
        // The ticked box leaves the marker file that notFirstTimeFile names.
        assertTrue(pc.notFirstTimeFile().exists());
    }

    @Test
    public void entitizeXMLEscapesAmpersandFirst() {
        // An existing "&amp;" gets its ampersand escaped again to "&amp;amp;", so the input is
        // escaped as plain text. The apostrophe is left as it is, and null yields an empty string.
        assertEquals("a&lt;&quot;b&quot;&gt;&amp;amp;'", ProxyConfigData.entitizeXML("a<\"b\">&amp;'"));
        assertEquals("", ProxyConfigData.entitizeXML(null));
    }

    @Test(timeout = 60000)
    public void addOutboundRefusesDuplicatesAndNamesUnderAWildcard() throws Exception {
        pc = Fixture.load();
        ProxyConfigData data = pc.proxyConfigData;
        assertFalse(data.addOutbound(record("BANK.example.edu")));
        assertFalse(data.addOutbound(record("www.Example.COM")));
        assertFalse(data.addOutbound(record("anything.i3")));
        // The bare "example.com" is accepted because "*.example.com" needs a label before the dot.
        assertTrue(data.addOutbound(record("example.com")));
        // a new wildcard is not checked against the names already there
        assertTrue(data.addOutbound(record("*.edu")));
        // 5 sample records plus 2 accepted give 7, and 2 sample rows plus 2 give 4 table rows.
        assertEquals(7, data.outboundList.size());
        assertEquals(4, Dialogs.find(pc.outboundPanel, JTable.class).getRowCount());
    }

    /**
     * Only the pattern is set; it is the only field that the addOutbound checks in this test
     * depend on.
     */
    private static OutboundRecord record(String pattern) {
        OutboundRecord record = new OutboundRecord();
        record.pattern = pattern;
        return record;
    }
}
