/*
 * Shows a read-only HTML message in one editor pane: either a success text built from the
 * certificate name and the paths of the certificate and key files, or any text the caller passes
 * to setMessage.
 */
package proxyconfig.certificate;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import proxyconfig.ProxyConfig;

/**
 * Panel displayed when a certificate has been successfully parsed and data stored properly
 */

public class CertificateCompletePanel extends JPanel {

	JEditorPane msgLB;

	CertificateCompletePanel() {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(ProxyConfig.BACKGROUND_COLOR);

		msgLB = new JEditorPane();
		// The pane needs the HTML content type because setSuccessMessage builds markup; text given
		// to setMessage is parsed as HTML too.
		msgLB.setContentType("text/html");
		// The size cap stops the vertical BoxLayout from stretching the pane to fill the whole
		// panel.
		msgLB.setMaximumSize(new Dimension(700, 150));
		msgLB.setEditable(false);
		msgLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
		add(msgLB);
	}

	void setSuccessMessage(String certName, String certFileName, String privKeyFileName) {
		String msg = "<br><br><br>" +
			"<center>" +
			"<font face=\"arial\">" +
			"Certificate for \"<b>" +
			"<font color=\"blue\">" + certName + "</font>" +
			"</b>\" " +
			"has been successfully stored in " +
			" in <b>" + certFileName + "</b>.  <br><br>" +
			"Private key has been stored in <b>" + privKeyFileName + "</b>." + "</center>" ;
		msgLB.setText(msg);
	}

	void setMessage(String msg) {
		msgLB.setText(msg);
	}
}
