/*
 * Drives the i3 overlay's configuration wizard from the Overlays tab and checks what it changes in
 * memory and what Save then writes to disk. Each test loads a fixture and queues an answer for
 * every dialog title it expects, in order. It then opens the wizard by selecting the first table
 * row and pressing Configure Overlay. The pc field holds the instance under test and again holds a
 * second one rebuilt from the saved files; close disposes whichever of them was created, so a test
 * that fails early still frees its windows.
 */
package proxyconfig.i3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import proxyconfig.Dialogs;
import proxyconfig.Fixture;
import proxyconfig.ProxyConfig;
import proxyconfig.ocd.OCDPanel;

/** Configuring the i3 overlay from the Overlays tab. */
public class I3WizardTest {
    static final String WIZARD = "I3 Configuration Wizard";
    /**
     * Text typed into the new address book entry's second field; the saved address book file must
     * end with a tab-separated line holding the entry name and exactly this text.
     */
    static final String CAROL = "0a1b2c3d4e5f60718293a4b5c6d7e8f90a1b2c3d4e5f60718293a4b5c6d7e8f9";
    ProxyConfig pc, again;

    @After
    public void close() {
        if (pc != null) pc.dispose();
        if (again != null) again.dispose();
    }

    @Test(timeout = 60000)
    public void configureI3AddsAServerAndAnEntryThatSaveKeeps() throws Exception {
        pc = Fixture.load();
        final OCDPanel panel = Dialogs.find(pc.getContentPane(), OCDPanel.class);
        // A one-element array lets the lambda that answers the refusal dialog hand its message
        // back to the test body, since a lambda can only capture effectively final locals.
        final String[] refused = new String[1];
        // The first server is given port x, which the wizard refuses with Invalid I3 Server. The
        // second ADD NEW, with port 5622, is accepted, so exactly one server is added.
        new Dialogs().then(WIZARD, w -> {
            Dialogs.find(w, I3OCDPanel.class).descriptionTF.setText("campus i3");
            Dialogs.click(Dialogs.find(w, I3ServerPanel.class), "ADD NEW");
        }).then("Enter details of the new Server", w -> server(w, "x"))
          .then("Invalid I3 Server", w -> {
              refused[0] = Dialogs.message(w);
              Dialogs.click(w, "OK");
          }).then(WIZARD, w -> Dialogs.click(Dialogs.find(w, I3ServerPanel.class), "ADD NEW"))
          .then("Enter details of the new Server", w -> server(w, "5622"))
          .then(WIZARD, w -> Dialogs.click(Dialogs.find(w, I3AddressBookPanel.class), "ADD NEW"))
          .then("Enter details of the new address book entry", w -> {
              List<JTextField> fields = Dialogs.findAll(w, JTextField.class);
              fields.get(0).setText("carol.i3");
              fields.get(1).setText(CAROL);
              Dialogs.click(w, "OK");
          }).press(WIZARD, "OK")
          .run(() -> {
              // Row 0 is the i3 overlay, the first id in the fixture's overlay list [i3,
              // rspTunnelOCD, ron].
              Dialogs.find(panel, JTable.class).setRowSelectionInterval(0, 0);
              Dialogs.click(panel, "Configure Overlay");
          });
        assertEquals("Invalid port number.", refused[0]);
        assertEquals("campus i3", Dialogs.find(panel, JTable.class).getValueAt(0, 2));
        // The change listener must report an unsaved change before Save is pressed on the event
        // thread; a fresh instance is then built only from the files that Save wrote.
        assertTrue(pc.changeListener.hasChanged());
        Dialogs.onEdt(() -> {
            Dialogs.click(pc.getContentPane(), "Save");
            return null;
        });

        again = Fixture.reload();
        I3OCD i3 = (I3OCD) again.proxyConfigData.getOverlayById("i3");
        assertEquals("campus i3", i3.description);
        // The fixture's two known servers plus the one added, so the new server sits at index 2,
        // and the address book gains a third name after the two it read.
        assertEquals(3, i3.i3KnownServerList.size());
        I3Server added = (I3Server) i3.i3KnownServerList.get(2);
        assertEquals("IP = 127.0.0.1  Port = 5622", added.toString());
        assertEquals("9f", added.i3Id);
        assertEquals("[alice.i3, bob.i3, carol.i3]", names(i3.addressBook));
        // Matches the exact layout of the written XML, a newline and two tabs between the
        // attributes, so a change in the writer's formatting fails this line.
        assertTrue(Fixture.read("config_files/i3-cfg-i3.xml").contains("IPAddress=\"127.0.0.1\"\n\t\tPortNum=\"5622\""));
        assertTrue(Fixture.read("config_files/i3_address_book.txt").endsWith("\ncarol.i3\t" + CAROL + "\n"));
    }

    /** Configure, like Add, must not accept an id that another overlay has. */
    @Test(timeout = 60000)
    public void configureRefusesTheIdOfAnotherOverlay() throws Exception {
        pc = Fixture.load();
        final OCDPanel panel = Dialogs.find(pc.getContentPane(), OCDPanel.class);
        // Holds the Error dialog's text. After the refusal the wizard reappears, and CANCEL
        // followed by Yes on the Warning leaves it; the overlay list must then keep its three ids
        // in their order, so the duplicate id was never applied.
        final String[] error = new String[1];
        new Dialogs().then(WIZARD, w -> {
            Dialogs.find(w, I3OCDPanel.class).idTF.setText("ron");
            Dialogs.click(w, "OK");
        }).then("Error", w -> {
            error[0] = Dialogs.message(w);
            Dialogs.click(w, "OK");
        }).press(WIZARD, "CANCEL").press("Warning", "Yes")
          .run(() -> {
              Dialogs.find(panel, JTable.class).setRowSelectionInterval(0, 0);
              Dialogs.click(panel, "Configure Overlay");
          });
        assertTrue(error[0], error[0].contains("already exists"));
        assertEquals("[i3, rspTunnelOCD, ron]", pc.proxyConfigData.overlayList.toString());
    }

    /**
     * Fills the server edit dialog with a loopback address, the given port text and the i3 id 9f,
     * then confirms. The port is passed as text so that an invalid value such as x reaches the
     * wizard's own check.
     */
    private static void server(Window w, String port) {
        I3ServerEditPanel edit = Dialogs.find(w, I3ServerEditPanel.class);
        edit.ipTF.setText("127.0.0.1");
        edit.portTF.setText(port);
        edit.i3IdTF.setText("9f");
        Dialogs.click(w, "OK");
    }

    /**
     * Joins the entry names with comma and space inside brackets, in the same format as
     * List.toString, so the result can be compared to a literal; an empty book gives [].
     */
    private static String names(I3AddressBook book) {
        StringBuilder s = new StringBuilder();
        for (Object o : book.addressList) {
            s.append(s.length() == 0 ? "" : ", ").append(((I3AddressBookEntry) o).name);
        }
        return "[" + s + "]";
    }
}
