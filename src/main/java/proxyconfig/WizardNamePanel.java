/*
 * Builds a wizard page that names this machine on one overlay and links that name to a
 * certificate. The constructor proposes a name, registers a MyName entry for it in
 * proxyConfigData.myNameList, reusing an entry with the same name, and keeps that entry in myName.
 * The certificate button fills in that entry's file paths and status. update must run once editing
 * is done: it drops the entry if the overlay has been made inactive, and otherwise copies the text
 * field into the entry's name.
 */
package proxyconfig;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import proxyconfig.certificate.CertificateWizard;
import proxyconfig.mynames.MyName;
import proxyconfig.ocd.OCD;

public class WizardNamePanel extends JPanel implements ActionListener{
	ProxyConfig proxyConfig;
	OCD overlay;
	JTextField nameTF;
	MyName myName;
	WizardNamePanel(OCD overlay, ProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;
		this.overlay = overlay;
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		this.setBackground(ProxyConfig.WHITE_COLOR);
		this.add(Box.createVerticalGlue());
		JPanel panel = new JPanel();
		panel.setBackground(ProxyConfig.WHITE_COLOR);
		this.add(panel);
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalGlue());
		JEditorPane ep1 = new JEditorPane("text/html", 
	         "<div align=\"left\"><font face=\"arial\" color=\"blue\" size=\"5\">Set the name of this machine on this overlay: "
			 + overlay.id + "</font>");
	 	ep1.setPreferredSize(new Dimension(600,60));
		ep1.setMaximumSize(new Dimension(600,60));
		panel.add(ep1);
		panel.add(Box.createHorizontalGlue());
		this.add(Box.createRigidArea(new Dimension(10,10)));
		
		JPanel panel2 = new JPanel();
		panel2.setBackground(ProxyConfig.WHITE_COLOR);
		this.add(panel2);
		panel2.setLayout(new BoxLayout(panel2,BoxLayout.X_AXIS));
		panel2.add(Box.createHorizontalGlue());
		this.nameTF = new JTextField(30);
		this.nameTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		this.nameTF.setMaximumSize(new Dimension(400,30)); 
		
   		// If anything here throws, for example on an unknown local host, the trace is printed and
   		// the page is still built, possibly with the field empty and myName unset.
   		try {
	   		InetAddress ia = InetAddress.getLocalHost();
   		 	// The proposal is the local host name plus the overlay id; host laptop and overlay ovl
   		 	// give laptop.ovl.
   		 	String name = ia.getHostName() + "." + overlay.id;
	   		nameTF.setText(name);
			
	   		MyName tmpName = new MyName();
			tmpName.active = true;
			tmpName.name = name;
			tmpName.ocd = overlay;
			tmpName.ocdId = overlay.id;
			
			// This runs on the new object before the duplicate search, so it still runs when an
			// existing entry is reused and the new one is dropped.
			overlay.initNameInNameWizard(tmpName);
	   		
			// Reuse an existing entry with the same name instead of adding a duplicate
			boolean found = false;
			// Matching is by exact name. The first hit is reused and reactivated without flagging
			// a change; only a new entry sets the change flag.
			ListIterator it = proxyConfig.proxyConfigData.myNameList.listIterator();
			while (it.hasNext()) {
				MyName p = (MyName) it.next();
				if (p.name.equals(name)) {
					found = true;
					tmpName = p;
					tmpName.active = true;
					break;
				}
			}
			if (!found) {
				proxyConfig.proxyConfigData.myNameList.add(tmpName);
				proxyConfig.changeListener.setChanged(true);
			}
			
			this.myName = tmpName;
			
		} 
		catch(Exception e) { e.printStackTrace(); } 
    		
		panel2.add(nameTF);
   		panel2.add(Box.createHorizontalGlue());
		this.add(Box.createVerticalGlue());
		
		JPanel certPanel = new JPanel();
		certPanel.setBackground(ProxyConfig.WHITE_COLOR);
		this.add(certPanel);
		certPanel.setLayout(new BoxLayout(certPanel,BoxLayout.X_AXIS));
		certPanel.add(Box.createHorizontalGlue());
		JButton certButton = new JButton("Obtain Certificate");
		certButton.addActionListener(this);
		certButton.setActionCommand("OBTAIN_CERT");
		certPanel.add(certButton);
		certPanel.add(Box.createHorizontalGlue());
		this.add(Box.createVerticalGlue());
	}
	public void actionPerformed(ActionEvent e) {
		String label = e.getActionCommand();
		if(label.equals("OBTAIN_CERT")) {
			// The certificate wizard gets the name currently typed in the field, which can differ
			// from myName.name until update copies it.
			CertificateWizard cWiz = new CertificateWizard(proxyConfig, nameTF.getText());
			
			// Paths are taken only when the certificate wizard finished and reports a change;
			// otherwise myName keeps its earlier paths and status.
			if ((cWiz.finishFlag) && (cWiz.changeListener.hasChanged())){	
				myName.certFileName = cWiz.getCertificateFileName();
				myName.privKeyFileName = cWiz.getPrivKeyFileName();
				if ((myName.certFileName != null) && (myName.privKeyFileName != null))	{
	 //Check to see if the certificate and key files exist
					String nilFileError = "";
	
					File f = new File(myName.certFileName);
					if(!f.exists()) {
						nilFileError = nilFileError + 
							"Certificate file " + f.getPath() + " does not exist.\n";
						myName.certOKFlag = MyName.CERT_NOT_FOUND;
					}
					f = new File(myName.privKeyFileName);
					if(!f.exists()) {
						nilFileError = 
							nilFileError + 
								"Private key file " + f.getPath() + " does not exist.\n";
						myName.certOKFlag = MyName.CERT_NOT_FOUND;
					}
				
					// A non-empty message means a file is missing, so the status stays
					// CERT_NOT_FOUND. CERT_VALID is set only when both files exist.
					if (!nilFileError.equals("")) {
						nilFileError += "\nSince the certificate for name " + myName.name +
							" has not been " +
							"correctly setup, \npeople will not be able to contact you on this name securely." + 
								"\nDo you want to specify the certificate again?"; 
					}
					else {
						myName.certOKFlag = MyName.CERT_VALID;
					}
				}
			}		
			
			// The change flag is set on every press, whatever the certificate wizard returned.
			proxyConfig.changeListener.setChanged(true);
		}
      	
	}
	void update() {
		if (!this.overlay.isActive) {
			proxyConfig.proxyConfigData.myNameList.remove(this.myName);
		}
		else {
			this.myName.name = this.nameTF.getText();
		}
	}
}
