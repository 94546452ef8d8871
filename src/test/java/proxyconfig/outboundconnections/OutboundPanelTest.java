/*
 * Tests the Outbound tab, where each URL pattern maps to a path of hops through overlays. The
 * tests cover adding, modifying, moving, deleting and saving mappings, and the field checks that
 * refuse bad input. Buttons that show only an icon are found by their tool tip through press.
 * error builds an answer that appends each error dialog's text to the shared errors buffer, which
 * the assertions then search. Some tests drive the edit and hop panels directly rather than
 * through the tab, so their checks run without a dialog around them.
 */
package proxyconfig.outboundconnections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import proxyconfig.Dialogs;
import proxyconfig.Fixture;
import proxyconfig.ProxyConfig;

public class OutboundPanelTest {
    ProxyConfig pc;
    /**
     * A new buffer comes with each test instance, since JUnit 4 creates a new object for every
     * test method, so messages never carry over from one test to the next.
     */
    final StringBuilder errors = new StringBuilder();

    @After
    public void close() {
        if (pc != null) pc.dispose();
    }

    /** Presses the icon button with this tool tip. */
    static void press(Container c, String toolTip) {
        // Takes the first button whose tool tip equals the text exactly; if none matches, the test
        // fails instead of silently doing nothing.
        for (JButton b : Dialogs.findAll(c, JButton.class)) {
            if (toolTip.equals(b.getToolTipText())) {
                b.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + toolTip);
    }

    Dialogs.Answer error() {
        return w -> {
            errors.append(Dialogs.message(w));
            Dialogs.click(w, "OK");
        };
    }

    @Test(timeout = 60000)
    public void mappingsAreAddedModifiedMovedAndDeleted() throws Exception {
        pc = Fixture.load();
        final OutboundPanel panel = pc.outboundPanel;
        // The first attempt adds a hop named mb.i3 but leaves the pattern blank, so OK reports
        // both errors in one Error dialog. The second attempt sets the pattern and appends a last
        // hop through rspTunnelOCD, giving the path mb.i3 --> rspTunnelOCD.
        new Dialogs().then("Enter new URL pattern", w -> press(w, "Add new hop"))
            .then("Enter New Hop Details", w -> {
                Dialogs.find(w, HopInfoEditPanel.class).hopNameTF.setText("mb.i3");
                Dialogs.click(w, "OK");
            })
            // a blank pattern and a path that ends in a middlebox are refused together
            .press("Enter new URL pattern", "OK").then("Error", error())
            .then("Enter new URL pattern", w -> {
                Dialogs.find(w, OutboundEditPanel.class).patternTF.setText("*.example.org");
                press(w, "Add new hop");
            })
            .then("Enter New Hop Details", w -> {
                HopInfoEditPanel hop = Dialogs.find(w, HopInfoEditPanel.class);
                hop.lastHopBT.doClick();
                hop.ocdCombo.setSelectedItem(pc.proxyConfigData.getOverlayById("rspTunnelOCD"));
                Dialogs.click(w, "OK");
            })
            .press("Enter new URL pattern", "OK")
            .run(() -> Dialogs.click(panel, "Add New URL Pattern"));
        assertTrue(errors.toString(), errors.toString().contains("Pattern field should not be blank"));
        assertTrue(errors.toString(), errors.toString().contains("The last hop of the path should not be a middle box."));
        OutboundTableModel model = panel.outboundTableModel;
        // The fixture shows two mappings, so the new one is row 2.
        assertEquals(3, model.getRowCount());
        assertEquals("*.example.org", model.getValueAt(2, 0));
        assertEquals("mb.i3 --> rspTunnelOCD", model.getValueAt(2, 1));
        // the hops belong to the new mapping only: the list holds the five records read and the new one
        assertEquals(6, pc.proxyConfigData.outboundList.size());

        new Dialogs().then("Modify Path", w -> {
            Dialogs.find(w, OutboundEditPanel.class).patternTF.setText("*.example.info");
            Dialogs.click(w, "OK");
        }).run(() -> {
            panel.outboundTable.setRowSelectionInterval(2, 2);
            Dialogs.click(panel, "Modify Selected URL Pattern");
        });
        // Moving row 2 up puts the modified pattern at row 1, and the selection must follow it
        // there, as the next two lines check.
        Dialogs.onEdt(() -> {
            panel.outboundTable.setRowSelectionInterval(2, 2);
            press(panel, "Move selected pattern up");
            return null;
        });
        assertEquals("*.example.info", model.getValueAt(1, 0));
        assertEquals(1, panel.outboundTable.getSelectedRow());

        // Row 0 holds the fixture's *.example.com mapping. Deleting it and then saving leaves the
        // two records that the reloaded instance must show, in table order.
        new Dialogs().press("Confirm Delete", "Yes").run(() -> {
            panel.outboundTable.setRowSelectionInterval(0, 0);
            Dialogs.click(panel, "Delete Selected URL Pattern ");
            Dialogs.click(pc.getContentPane(), "Save");
        });
        // The reloaded instance is disposed in finally because close only disposes pc.
        ProxyConfig again = Fixture.reload();
        try {
            assertEquals("[*.example.info ::: mb.i3 --> rspTunnelOCD, bank.example.edu ::: gw1.rsptunnel.test --> rspTunnelOCD]",
                again.outboundPanel.outboundTableModel.getRecordList().toString());
        } finally {
            again.dispose();
        }
    }

    @Test(timeout = 60000)
    public void aModifyWithABadCompressionLevelChangesNothing() throws Exception {
        pc = Fixture.load();
        final OutboundPanel panel = pc.outboundPanel;
        new Dialogs().then("Modify Path", w -> {
            OutboundEditPanel edit = Dialogs.find(w, OutboundEditPanel.class);
            edit.patternTF.setText("*.example.net");
            // A non-numeric compression level makes OK show Invalid Entry. The row 0 record then
            // keeps its old pattern even though the pattern field was changed as well, and no
            // change is flagged.
            edit.compressionLevelTF.setText("abc");
            Dialogs.click(w, "OK");
        }).then("Invalid Entry", error()).run(() -> {
            panel.outboundTable.setRowSelectionInterval(0, 0);
            Dialogs.click(panel, "Modify Selected URL Pattern");
        });
        assertEquals("Invalid compression level abc", errors.toString());
        assertEquals("*.example.com ::: relay.i3 --> i3", panel.outboundTableModel.getRecord(0).toString());
        assertFalse(pc.changeListener.hasChanged());
    }

    @Test(timeout = 60000)
    public void aMappingReadWithoutSecurityIsShownBlank() throws Exception {
        pc = Fixture.load();
        // The first instance is disposed before its file is edited, and a fresh one then reads the
        // edited file. Removing the Security element leaves a mapping with no security setting,
        // whose column 2 cell must render as empty text.
        pc.dispose();
        String file = "config_files/outbound.xml";
        Files.write(Paths.get(file), Fixture.read(file).replace("<Security protocol=\"customSSL\"/>", "").getBytes("UTF-8"));
        pc = Fixture.reload();
        String shown = Dialogs.onEdt(() -> {
            OutboundTable table = pc.outboundPanel.outboundTable;
            return ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2)).getText();
        });
        assertEquals("", shown);
    }

    @Test(timeout = 60000)
    public void aPatternEndingInAnOverlaySuffixMustEndOnThatOverlay() throws Exception {
        pc = Fixture.load();
        // Holds two checkFields results, one with no hop and one with a single hop through ron.
        // Both must fail, each with its own Error dialog, and their messages are joined in order
        // in errors.
        final boolean[] ok = new boolean[2];
        new Dialogs().then("Error", error()).then("Error", error()).run(() -> {
            OutboundEditPanel edit = new OutboundEditPanel(pc);
            // The pattern ends in .i3, which is an overlay id, so the last hop must use overlay
            // i3; ron does not.
            edit.patternTF.setText("www.*.i3");
            ok[0] = edit.checkFields();
            HopInfo hop = new HopInfo();
            hop.ocd = pc.proxyConfigData.getOverlayById("ron");
            hop.ocdId = "ron";
            edit.hopPanel.addHop(hop);
            ok[1] = edit.checkFields();
        });
        assertFalse(ok[0]);
        assertFalse(ok[1]);
        assertEquals("At least one hop should be specified.\n"
            + "The pattern ends with '*.i3'.\nHowever the last hop does not use the corresponding overlay.", errors.toString());
    }

    @Test(timeout = 60000)
    public void aMiddleboxNameMustEndWithAnOverlayId() throws Exception {
        pc = Fixture.load();
        // A hop name must end with one of the overlay ids, which the message lists in overlay
        // order. Answering No to the question drops the hop, so the list model stays empty.
        new Dialogs().then("Enter New Hop Details", w -> {
            Dialogs.find(w, HopInfoEditPanel.class).hopNameTF.setText("mb.example.org");
            Dialogs.click(w, "OK");
        }).then("Invalid hop name", w -> {
            errors.append(Dialogs.message(w));
            Dialogs.click(w, "No");
        }).run(() -> {
            HopPanel hops = new HopPanel(pc);
            press(hops, "Add new hop");
            assertEquals(0, hops.listModel.size());
        });
        assertTrue(errors.toString(), errors.toString().contains("should end with i3, rspTunnelOCD, ron."));
    }
}
