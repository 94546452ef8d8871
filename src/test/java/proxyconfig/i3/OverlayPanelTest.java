/*
 * Exercises the Overlays tab: adding an i3 overlay through its wizard, the refusals on the add
 * path, switching an overlay's active flag, and deleting with confirmation. load builds a fixture
 * and caches the tab and its table in fields that each test reads. The fixture starts with the
 * overlays i3, rspTunnelOCD and ron, in that order. Dialog answers are queued by title before the
 * action that opens them runs, and type picks an overlay type in the chooser and confirms.
 */
package proxyconfig.i3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import proxyconfig.Dialogs;
import proxyconfig.Fixture;
import proxyconfig.ProxyConfig;
import proxyconfig.ocd.OCD;
import proxyconfig.ocd.OCDPanel;

/** The Overlays tab: add an i3 overlay, its refusals, activate / inactivate and delete. */
public class OverlayPanelTest {
    static final String WIZARD = I3WizardTest.WIZARD;
    ProxyConfig pc;
    OCDPanel panel;
    JTable table;

    @After
    public void close() {
        if (pc != null) pc.dispose();
    }

    private void load() throws Exception {
        pc = Fixture.load();
        panel = Dialogs.find(pc.getContentPane(), OCDPanel.class);
        table = Dialogs.find(panel, JTable.class);
    }

    /**
     * Returns an answer instead of acting, so that it can be queued; setSelectedItem takes the
     * name shown in the type chooser, such as I3 or RSPTunnel.
     */
    private static Dialogs.Answer type(final String type) {
        return w -> {
            Dialogs.find(w, JComboBox.class).setSelectedItem(type);
            Dialogs.click(w, "OK");
        };
    }

    @Test(timeout = 60000)
    public void addI3OverlayRunsItsWizardAndSaveWritesItsFile() throws Exception {
        load();
        // Removes a file left by an earlier run, so the read after Save proves that this Save
        // wrote it; the file name is built from the new id i3b.
        Files.deleteIfExists(Paths.get("i3-cfg-i3b.xml"));
        new Dialogs().then("Choose Overlay Type", type("I3")).then(WIZARD, w -> {
            Dialogs.find(w, I3OCDPanel.class).idTF.setText("i3b");
            // A status URL is set instead of adding a server, which is enough to pass the wizard's
            // check that refuses an overlay with neither.
            Dialogs.find(w, I3ServerPanel.class).statusTF.setText("http://127.0.0.1/list.txt");
            Dialogs.click(w, "OK");
        }).run(() -> Dialogs.click(panel, "Add Overlay"));

        OCD added = pc.proxyConfigData.getOverlayById("i3b");
        assertTrue(added instanceof I3OCD);
        // The new id is appended at the end of the list, and the table shows it as row 3 with its
        // type in column 1.
        assertEquals("[i3, rspTunnelOCD, ron, i3b]", pc.proxyConfigData.overlayList.toString());
        assertEquals(4, table.getRowCount());
        assertEquals("I3", table.getValueAt(3, 1));
        assertTrue(pc.changeListener.hasChanged());
        Dialogs.onEdt(() -> {
            Dialogs.click(pc.getContentPane(), "Save");
            return null;
        });
        assertTrue(Fixture.read("i3-cfg-i3b.xml").contains("ServerListURL=\"http://127.0.0.1/list.txt\""));
        assertTrue(Fixture.read("config_files/proxyconfig.xml").contains("id=\"i3b\""));
    }

    @Test(timeout = 60000)
    public void addRefusesBadI3FieldsAndTypesWithoutAWizard() throws Exception {
        load();
        final List<String> errors = new ArrayList<String>();
        // Collects each Error dialog's text in order, so entries 0 to 3 of errors line up with the
        // four refusals queued below.
        final Dialogs.Answer error = w -> {
            errors.add(Dialogs.message(w));
            Dialogs.click(w, "OK");
        };
        new Dialogs().then("Choose Overlay Type", type("RSPTunnel")).then("No Wizard Found.", error)
            .run(() -> Dialogs.click(panel, "Add Overlay"));
        // blank id, an id in use, then no status URL and no server: each shows its error and the
        // wizard again; CANCEL then adds nothing
        new Dialogs().then("Choose Overlay Type", type("I3")).press(WIZARD, "OK").then("Error", error)
            .then(WIZARD, w -> id(w, "i3")).then("Error", error)
            .then(WIZARD, w -> id(w, "i3b")).then("Error", error)
            .press(WIZARD, "CANCEL").press("Warning", "Yes")
            .run(() -> Dialogs.click(panel, "Add Overlay"));

        assertEquals("No Wizard associated with OCD of typeRSPTunnel.", errors.get(0));
        assertEquals("The overlay id field must not be blank.\n", errors.get(1));
        assertTrue(errors.get(2), errors.get(2).startsWith("An overlay with the specified id already exists."));
        assertTrue(errors.get(3), errors.get(3).startsWith("You should specify an i3 status URL"));
        // After CANCEL the list, the table and the change flag are exactly as loaded, so none of
        // the refused attempts left anything behind.
        assertEquals("[i3, rspTunnelOCD, ron]", pc.proxyConfigData.overlayList.toString());
        assertEquals(3, table.getRowCount());
        assertFalse(pc.changeListener.hasChanged());
    }

    /**
     * Types an id into the wizard and confirms; because the wizard reappears after each Error, the
     * next call can fill it again.
     */
    private static void id(Window w, String id) {
        Dialogs.find(w, I3OCDPanel.class).idTF.setText(id);
        Dialogs.click(w, "OK");
    }

    @Test(timeout = 60000)
    public void activateFlipsAndDeleteRemovesTheSelectedOverlay() throws Exception {
        load();
        final OCD ron = pc.proxyConfigData.getOverlayById("ron");
        // The change flag is captured right after Inactivate, before Activate or Delete can set
        // it, so the final assertion tests Inactivate alone.
        boolean changed = Dialogs.onEdt(() -> {
            table.setRowSelectionInterval(2, 2);
            Dialogs.click(panel, "Inactivate Overlay");
            return pc.changeListener.hasChanged();
        });
        assertFalse(ron.isActive);
        Dialogs.onEdt(() -> {
            // Row 2 is ron. Row 0 is selected first so that the selection actually moves back to
            // row 2 instead of staying unchanged.
            table.setRowSelectionInterval(0, 0);
            table.setRowSelectionInterval(2, 2);
            Dialogs.click(panel, "Activate Overlay");
            return null;
        });
        assertTrue(ron.isActive);

        // The first delete is answered No and must remove nothing. The second, answered Yes,
        // removes rspTunnelOCD at row 1, which leaves ron at row 1.
        new Dialogs().press("Confirm Delete", "No").press("Confirm Delete", "Yes").run(() -> {
            table.setRowSelectionInterval(1, 1);
            Dialogs.click(panel, "Delete Overlay");
            Dialogs.click(panel, "Delete Overlay");
        });
        assertEquals("[i3, ron]", pc.proxyConfigData.overlayList.toString());
        assertEquals(2, table.getRowCount());
        assertEquals("ron", table.getValueAt(1, 0));
        assertTrue(pc.changeListener.hasChanged());
        // inactivating is a change to save like any other; else Exit drops it without asking
        assertTrue("Inactivate Overlay does not mark the configuration changed", changed);
    }
}
