/*
 * Adds and edits names on the i3 overlay through the Add and Modify Name dialogs and the NAT
 * server wizard, and answers each modal window through Dialogs. Each test then checks the name
 * list in memory and the MyName element written to config_files/mynames.xml. Invalid input is
 * reported in one error message that lists every bad field, while the dialog stays open for
 * another try. The last test checks I3TriggerLimitPanel on its own, without a dialog.
 */
package proxyconfig.i3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import proxyconfig.Dialogs;
import proxyconfig.Fixture;
import proxyconfig.InputChangeListener;
import proxyconfig.ProxyConfig;
import proxyconfig.mynames.MyNameEditPanel;
import proxyconfig.mynames.MyNamePanel;
import proxyconfig.ron.RONNameEditPanel;

/** Names on i3 with trigger limits: the My Names tab and the NAT server wizard. */
public class I3NameTest {
    static final String NAT = "Set up a Server behind NAT using i3";
    ProxyConfig pc;

    @After
    public void close() {
        if (pc != null) pc.dispose();
    }

    /** The MyName element of this name in the saved config_files/mynames.xml. */
    private static String savedName(String name) throws Exception {
        // The split gives one piece per element, starting at its attributes; \b keeps a "<MyNames"
        // tag from splitting, since "s" is a word character. The matching piece is cut at its
        // first "/>", which expects a self-closing element.
        for (String element : Fixture.read("config_files/mynames.xml").split("<MyName\\b")) {
            if (element.contains("name=\"" + name + "\"")) return element.substring(0, element.indexOf("/>"));
        }
        // Reached when no element carries the name.
        throw new AssertionError(name + " not saved");
    }

    @Test(timeout = 60000)
    public void addNameWithABandwidthLimitOnI3() throws Exception {
        pc = Fixture.load();
        final MyNamePanel names = Dialogs.find(pc.getContentPane(), MyNamePanel.class);
        final I3NameEditPanel[] i3 = new I3NameEditPanel[1];
        final String[] error = new String[1];
        new Dialogs().then("Add New Name", w -> {
            MyNameEditPanel edit = Dialogs.find(w, MyNameEditPanel.class);
            JComboBox combo = Dialogs.find(edit, JComboBox.class);
            i3[0] = Dialogs.find(edit, I3NameEditPanel.class);
            RONNameEditPanel ron = Dialogs.find(edit, RONNameEditPanel.class);
            // Choosing the ron overlay swaps in the ron panel; index 0 brings back the i3 panel.
            combo.setSelectedItem(pc.proxyConfigData.getOverlayById("ron"));
            assertTrue(ron.isVisible());
            assertFalse(i3[0].isVisible());
            combo.setSelectedIndex(0);
            assertTrue(i3[0].isVisible());
            assertFalse(ron.isVisible());
            Dialogs.find(edit, JTextField.class).setText("web.i3");
            // Ticking the limit makes its field count; "abc" then fails the check when OK is
            // pressed.
            i3[0].triggerLimitPanel.bwRateLimitCB.doClick();
            i3[0].triggerLimitPanel.totalBWTF.setText("abc");
            Dialogs.click(w, "OK");
        }).then("Error in Name", w -> {
            error[0] = Dialogs.message(w);
            Dialogs.click(w, "OK");
        }).then("Add New Name", w -> {
            // The dialog stayed open after the error, so the same i3 panel is reused through the
            // array.
            i3[0].triggerLimitPanel.totalBWTF.setText("100");
            Dialogs.click(w, "OK");
        }).press("Certificate Error", "No").run(() -> Dialogs.click(names, "Add New Name"));

        assertEquals("\nInvalid bandwidth limit.\n", error[0]);
        assertEquals("[myhost.i3, myhost.ron, web.i3]", pc.proxyConfigData.myNameList.toString());
        Dialogs.onEdt(() -> {
            Dialogs.click(pc.getContentPane(), "Save");
            return null;
        });
        String saved = savedName("web.i3");
        assertTrue(saved, saved.contains("ocdId=\"i3\""));
        assertTrue(saved, saved.contains("i3TriggerTotalBW=\"100\""));

        // unticking the limit removes it
        new Dialogs().then("Modify Name", w -> {
            Dialogs.find(w, I3NameEditPanel.class).triggerLimitPanel.bwRateLimitCB.doClick();
            Dialogs.click(w, "OK");
        }).press("Certificate Error", "No").run(() -> {
            // Row 2 is web.i3, appended after the two sample names.
            Dialogs.find(names, JTable.class).setRowSelectionInterval(2, 2);
            Dialogs.click(names, "Modify Selected Name");
            // Modify Name is modal, so Save runs only after that dialog has closed.
            Dialogs.click(pc.getContentPane(), "Save");
        });
        saved = savedName("web.i3");
        // Unticking removes the attribute from the saved element altogether.
        assertFalse(saved, saved.contains("i3TriggerTotalBW"));
    }

    @Test(timeout = 60000)
    public void aNameNeedsAnOverlay() throws Exception {
        pc = Fixture.load();
        // With no overlays, the form cannot give the name one.
        pc.proxyConfigData.overlayList.clear();
        final String[] error = new String[1];
        new Dialogs().then("Add New Name", w -> {
            Dialogs.find(Dialogs.find(w, MyNameEditPanel.class), JTextField.class).setText("lone.i3");
            Dialogs.click(w, "OK");
        }).then("Error in Name", w -> {
            error[0] = Dialogs.message(w);
            Dialogs.click(w, "OK");
        }).press("Add New Name", "Cancel")
          .run(() -> Dialogs.click(Dialogs.find(pc.getContentPane(), MyNamePanel.class), "Add New Name"));
        assertEquals("Overlay field should not be empty.\n", error[0]);
        assertEquals("[myhost.i3, myhost.ron]", pc.proxyConfigData.myNameList.toString());
    }

    @Test(timeout = 60000)
    public void natServerWizardSavesAPublicNameWithItsLimit() throws Exception {
        pc = Fixture.load();
        final String host = InetAddress.getLocalHost().getHostName();
        final NATServerWizardDialog[] nat = new NATServerWizardDialog[1];
        new Dialogs().then(NAT, w -> {
            assertEquals(host + ".i3", nat[0].nameTF.getText());
            nat[0].nameTF.setText("nat.i3");
            nat[0].limitPanel.bwRateLimitCB.doClick();
            nat[0].limitPanel.totalBWTF.setText("50");
            Dialogs.click(w, "FINISH");
        }).run(() -> {
            // The step reaches the wizard's fields through this array because it is given only the
            // window.
            nat[0] = new NATServerWizardDialog(pc);
            nat[0].show();
        });
        // FINISH alone saves, with no press on Save: the restart flag is set and the name is
        // already in the file.
        assertTrue(nat[0].isOK());
        assertTrue(pc.mRestartFlag);
        String saved = savedName("nat.i3");
        assertTrue(saved, saved.contains("ocdId=\"i3\""));
        assertTrue(saved, saved.contains("i3TriggerType=\"public\""));
        assertTrue(saved, saved.contains("i3TriggerTotalBW=\"50\""));
    }

    @Test(timeout = 60000)
    public void natServerWizardListsEveryErrorAndStaysOpen() throws Exception {
        pc = Fixture.load();
        final NATServerWizardDialog[] nat = new NATServerWizardDialog[1];
        final String[] error = new String[1];
        new Dialogs().then(NAT, w -> {
            // A name of one space counts as empty.
            nat[0].nameTF.setText(" ");
            nat[0].limitPanel.bwRateLimitCB.doClick();
            nat[0].limitPanel.totalBWTF.setText("abc");
            Dialogs.click(w, "FINISH");
        }).then("Error", w -> {
            error[0] = Dialogs.message(w);
            Dialogs.click(w, "OK");
        }).press(NAT, "CANCEL").press("Warning", "Yes").run(() -> {
            nat[0] = new NATServerWizardDialog(pc);
            nat[0].show();
        });
        // All errors are listed in one message, in field order, each ending with a newline.
        assertEquals("Name field should not be empty.\nInvalid bandwidth limit.\n", error[0]);
        assertFalse(nat[0].isOK());
        assertFalse(pc.mRestartFlag);
        assertEquals("[myhost.i3, myhost.ron]", pc.proxyConfigData.myNameList.toString());
    }

    @Test(timeout = 60000)
    public void triggerLimitsAreCheckedOnlyWhenTicked() throws Exception {
        String[] checks = Dialogs.onEdt(() -> {
            // Built off-screen on the event thread with a fresh change listener, outside any
            // dialog.
            I3TriggerLimitPanel limits = new I3TriggerLimitPanel(null, new InputChangeListener());
            limits.totalBWTF.setText("abc");
            limits.maxConnectionsTF.setText("");
            // Unticked fields are not checked, so invalid values still give an empty string, which
            // means valid.
            String unticked = limits.checkFields();
            limits.bwRateLimitCB.setSelected(true);
            limits.maxConnectionsCB.setSelected(true);
            String both = limits.checkFields();
            limits.maxConnectionsTF.setText("7");
            // Fixing max connections leaves only the bandwidth error, e.g. "Invalid bandwidth
            // limit.\n".
            return new String[] { unticked, both, limits.checkFields() };
        });
        assertEquals("", checks[0]);
        assertEquals("Invalid bandwidth limit.\nInvalid value for max connections.\n", checks[1]);
        assertEquals("Invalid bandwidth limit.\n", checks[2]);
    }
}
