/*
 * Drives the certificate wizard against the name allocator client that Fixture links in, through
 * three stages. An email address is sent with the request, the confirmation password is read back
 * from the mail file written under nameallocator-state, and the certificate files are stored under
 * config_files/certificates. Tests reach the wizard either from the Add New Name dialog or by
 * constructing CertificateWizard on the event thread, and answer each modal window in turn through
 * Dialogs steps. Each test then checks the wizard's result, the files on disk and, after a save,
 * mynames.xml.
 */
package proxyconfig.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import proxyconfig.Dialogs;
import proxyconfig.Fixture;
import proxyconfig.ProxyConfig;
import proxyconfig.mynames.MyName;
import proxyconfig.mynames.MyNameEditPanel;
import proxyconfig.mynames.MyNamePanel;

public class CertificateWizardTest {
    static final String WIZARD = "Certificate Wizard";
    static final String EMAIL = "alice@example.org";
    /**
     * Relative to the working folder; the same prefix appears in the wizard's messages and in the
     * saved certificate attribute.
     */
    static final String DIR = "config_files/certificates/";
    ProxyConfig pc;

    @After
    public void close() {
        if (pc != null) pc.dispose();
    }

    /** The newest password the stand-in mailed to this address. */
    static String password(String email) throws Exception {
        String mail = Fixture.read("nameallocator-state/mail/" + email);
        // lastIndexOf picks the latest password when several mails were appended to the file.
        // Adding the label's length moves i to the password's first character, and the substring
        // ends at the next newline. That newline must exist, or indexOf returns -1 and substring
        // throws.
        int i = mail.lastIndexOf("Confirmation password: ") + "Confirmation password: ".length();
        return mail.substring(i, mail.indexOf('\n', i));
    }

    @Test(timeout = 60000)
    public void aNewNameGetsItsCertificateThroughTheWizard() throws Exception {
        pc = Fixture.load();
        final String[] done = new String[2];
        new Dialogs().then("Add New Name", w -> {
            // The first text field inside the edit panel is the name field.
            Dialogs.find(Dialogs.find(w, MyNameEditPanel.class), JTextField.class).setText("cert.i3");
            // click compares getText exactly, so the button's HTML markup has to be matched in
            // full.
            Dialogs.click(w, "<html><center>Certificate<br>Wizard</center></html>");
        }).then(WIZARD, w -> {
            Dialogs.find(w, CertificateRequestPanel.class).emailTF.setText(EMAIL);
            Dialogs.click(w, "NEXT");
        }).press("Success", "OK").then(WIZARD, w -> {
            Dialogs.find(w, CertificateConfirmPanel.class).passwordTF.setText(password(EMAIL));
            Dialogs.click(w, "NEXT");
            // The message is read before FINISH closes the wizard.
            done[0] = Dialogs.find(w, CertificateCompletePanel.class).msgLB.getText();
            Dialogs.click(w, "FINISH");
        }).then("Add New Name", w -> {
            // the certificate and private key fields show what the wizard stored
            List<JTextField> files = Dialogs.findAll(Dialogs.find(w, CertificateEditPanel.class), JTextField.class);
            done[1] = files.get(0).getText() + " " + files.get(1).getText();
            Dialogs.click(w, "OK");
        }).run(() -> Dialogs.click(Dialogs.find(pc.getContentPane(), MyNamePanel.class), "Add New Name"));

        // The completion message names the certificate file it wrote.
        assertTrue(done[0], done[0].contains(DIR + "cert.i3.cert"));
        assertEquals(DIR + "cert.i3.cert " + DIR + "cert.i3.privkey", done[1]);
        List names = pc.proxyConfigData.myNameList;
        MyName added = (MyName) names.get(names.size() - 1);
        assertEquals("cert.i3", added.name);
        // The name added last is the new one, and it is marked valid.
        assertEquals(MyName.CERT_VALID, added.certOKFlag);
        for (String ext : new String[] { "cert", "privkey", "pubkey" }) {
            assertTrue(ext, new File(DIR + "cert.i3." + ext).isFile());
        }
        Dialogs.onEdt(() -> {
            Dialogs.click(pc.getContentPane(), "Save");
            return null;
        });
        // The saved attribute joins the certificate and private key paths with a colon.
        assertTrue(Fixture.read("config_files/mynames.xml")
                .contains("certificate=\"" + DIR + "cert.i3.cert:" + DIR + "cert.i3.privkey\""));
    }

    @Test(timeout = 60000)
    public void aCertificateThatCannotBeStoredIsNotReportedAsStored() throws Exception {
        pc = Fixture.load();
        // File.delete cannot remove a folder that still holds a file, so .gitkeep goes first; the
        // assertion proves the folder is gone, leaving nowhere to store the certificate.
        new File(DIR + ".gitkeep").delete();
        assertTrue(new File(DIR).delete());
        final String[] text = new String[1];
        final CertificateWizard[] wizard = new CertificateWizard[1];
        new Dialogs().then(WIZARD, w -> {
            ((CertificateWizard) w).certificateRequestPanel.emailTF.setText(EMAIL);
            Dialogs.click(w, "NEXT");
        }).press("Success", "OK").then(WIZARD, w -> {
            ((CertificateWizard) w).certificateConfirmPanel.passwordTF.setText(password(EMAIL));
            Dialogs.click(w, "NEXT");
            text[0] = ((CertificateWizard) w).certificateCompletePanel.msgLB.getText();
            Dialogs.click(w, "FINISH");
        }).run(() -> wizard[0] = new CertificateWizard(pc, "lost.i3"));
        assertTrue(text[0], text[0].contains("Unable to store the certificate"));
        assertNull(wizard[0].getCertificateFileName());
        // A failed store leaves no file name and no pending change.
        assertFalse(wizard[0].changeListener.hasChanged());
    }

    @Test(timeout = 60000)
    public void aWrongPasswordStoresNothingAndTheFormAndServerRefusalsStopTheRequest() throws Exception {
        pc = Fixture.load();
        final String[] text = new String[4];
        final CertificateWizard[] wizards = new CertificateWizard[2];
        new Dialogs().then(WIZARD, w -> {
            ((CertificateWizard) w).certificateRequestPanel.emailTF.setText("alice.example.org");
            Dialogs.click(w, "NEXT");
        }).then("Error in Name", w -> {
            text[0] = Dialogs.message(w);
            Dialogs.click(w, "OK");
        }).then(WIZARD, w -> {
            CertificateWizard cw = (CertificateWizard) w;
            assertEquals(0, cw.tabPane.getSelectedIndex());
            cw.certificateRequestPanel.emailTF.setText(EMAIL);
            Dialogs.click(w, "NEXT");
        }).press("Success", "OK").then(WIZARD, w -> {
            ((CertificateWizard) w).certificateConfirmPanel.passwordTF.setText("wrong");
            Dialogs.click(w, "NEXT");
        }).then("Error", w -> {
            text[1] = Dialogs.message(w);
            Dialogs.click(w, "OK");
        }).then(WIZARD, w -> {
            CertificateWizard cw = (CertificateWizard) w;
            text[2] = cw.certificateCompletePanel.msgLB.getText();
            assertNull(cw.getCertificateFileName());
            assertFalse(cw.changeListener.hasChanged());
            assertFalse(new File(DIR + "twice.i3.cert").exists());
            // back to the password, and this time the mailed one
            Dialogs.click(w, "PREVIOUS");
            cw.certificateConfirmPanel.passwordTF.setText(password(EMAIL));
            Dialogs.click(w, "NEXT");
            Dialogs.click(w, "FINISH");
        }).run(() -> wizards[0] = new CertificateWizard(pc, "twice.i3"));

        assertTrue(text[0], text[0].contains("The email address 'alice.example.org' is invalid."));
        assertTrue(text[1], text[1].contains("invalid"));
        assertTrue(text[2], text[2].contains("INCORRECT"));
        // finishFlag shows the wizard ended through FINISH with a stored certificate.
        assertTrue(wizards[0].finishFlag);
        assertEquals(DIR + "twice.i3.cert", wizards[0].getCertificateFileName());
        assertTrue(new File(DIR + "twice.i3.cert").isFile());

        // the name is taken now: the request is refused and the wizard closes
        new Dialogs().then(WIZARD, w -> {
            ((CertificateWizard) w).certificateRequestPanel.emailTF.setText("bob@example.org");
            Dialogs.click(w, "NEXT");
        }).then("Error", w -> {
            text[3] = Dialogs.message(w);
            Dialogs.click(w, "OK");
        }).run(() -> wizards[1] = new CertificateWizard(pc, "twice.i3"));
        assertTrue(text[3], text[3].contains("'twice.i3' UNAVAILABLE"));
        // The refused wizard was not finished and reports no certificate file.
        assertFalse(wizards[1].finishFlag);
        assertNull(wizards[1].getCertificateFileName());
    }
}
