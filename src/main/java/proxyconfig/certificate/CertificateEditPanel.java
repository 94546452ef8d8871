/*
 * Lets the user set the certificate file and private key file for a name, either by typing the
 * paths, by choosing them with the shared file chooser, or by running CertificateWizard for the
 * name in the caller's name field. The constructor builds the layout and, when a MyName is given,
 * fills both fields from its paths. actionPerformed switches on the command strings set on the
 * three buttons, and only writes paths into the two text fields. The caller reads the final paths
 * through getCertificateFileName and getPrivKeyFileName.
 */
package proxyconfig.certificate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import proxyconfig.ProxyConfig;
import proxyconfig.mynames.MyName;

/**
 * Panel used to edit certificate and private key files for a particular name
 */

public class CertificateEditPanel extends JPanel implements ActionListener {
	/**
	 * Supplies the shared file chooser, the parent for its dialog, and the change listener that is
	 * set after the wizard makes a change.
	 */
	ProxyConfig proxyConfig;
	JTextField certTF;
	JTextField privKeyTF;
	/**
	 * The caller's field, not one this panel adds. It is read only when the wizard button is
	 * pressed, so the wizard gets the name as typed at that moment.
	 */
	JTextField nameTF;

	public CertificateEditPanel(ProxyConfig pc, MyName myName, JTextField nameTF) {
		proxyConfig = pc;
		this.nameTF = nameTF;

		Dimension boxSize = new Dimension(50,25);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// create panel that contains the output location data
		JPanel outputPanel = new JPanel();
		outputPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
		outputPanel.setLayout( new BoxLayout(outputPanel, BoxLayout.Y_AXIS) );
		outputPanel.setBorder(
				BorderFactory.createTitledBorder (
					BorderFactory.createLineBorder(Color.BLACK), "Certificate for this name"));
		add(outputPanel);

		// add a panel for the certificate wizard
		JPanel wizardPanel = new JPanel();
		wizardPanel.setLayout(new BoxLayout(wizardPanel, BoxLayout.X_AXIS));
		wizardPanel.add(Box.createHorizontalGlue());
		JLabel rightLB = new JLabel(
				"Either use the Certificate Wizard or manually specify the certificate and private key files"
				);
		rightLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
		wizardPanel.add(rightLB);
		wizardPanel.add(Box.createHorizontalGlue());
		outputPanel.add(wizardPanel);

		JPanel dirPanel = new JPanel();
		dirPanel.setLayout(new BoxLayout(dirPanel, BoxLayout.X_AXIS));
		dirPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
		outputPanel.add(dirPanel);

		// HTML lets the button label break over two lines.
		JButton wizardButton = new JButton("<html><center>Certificate<br>Wizard</center></html>");
		wizardButton.addActionListener(this);
		// This command string must match the one tested in actionPerformed; if one is renamed
		// without the other, the button does nothing.
		wizardButton.setActionCommand("WIZARD");
		dirPanel.add(wizardButton);

		JLabel orLB = new JLabel(" OR ");
		orLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
		dirPanel.add(orLB);

		// add panel that contains the Certificate and priv key text boxes
		JPanel certPanel = new JPanel();
		certPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		GridBagLayout gbl = new GridBagLayout();
		certPanel.setLayout(gbl);
		// Reused for each cell, as setConstraints copies the values current at each call.
		GridBagConstraints gbc = new GridBagConstraints();

		// add certs label

		JLabel certLabel = new JLabel("Certificate");
		certLabel.setBackground(ProxyConfig.BACKGROUND_COLOR);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbl.setConstraints(certLabel, gbc);		
		certPanel.add(certLabel);

		JPanel certTFPanel = new JPanel();
		certTFPanel.setLayout(new BoxLayout(certTFPanel, BoxLayout.X_AXIS));
		certTF = new JTextField(20);
		certTFPanel.add(certTF);
		// Leaves a 5 pixel gap between the field and its Change button.
		certTFPanel.add(Box.createRigidArea(new Dimension(5, 5)));
		certTF.setMinimumSize(boxSize);
		certTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		JButton certChangeBT = new JButton("Change");
		certChangeBT.setActionCommand("CHANGE_CERT");
		certChangeBT.addActionListener(this);
		certTFPanel.add(certChangeBT);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbl.setConstraints(certTFPanel, gbc);		
		certPanel.add(certTFPanel);

		// add private key label
		JLabel privKeyLabel = new JLabel("Private Key");
		privKeyLabel.setBackground(ProxyConfig.BACKGROUND_COLOR);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbl.setConstraints(privKeyLabel, gbc);		
		certPanel.add(privKeyLabel);

		JPanel privKeyTFPanel = new JPanel();
		privKeyTFPanel.setLayout(new BoxLayout(privKeyTFPanel, BoxLayout.X_AXIS));
		privKeyTF = new JTextField(20);
		privKeyTFPanel.add(privKeyTF);
		privKeyTFPanel.add(Box.createRigidArea(new Dimension(5, 5)));
		privKeyTF.setMinimumSize(boxSize);
		privKeyTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		JButton privKeyChangeBT = new JButton("Change");
		privKeyChangeBT.setActionCommand("CHANGE_PRIV_KEY");
		privKeyChangeBT.addActionListener(this);
		privKeyTFPanel.add(privKeyChangeBT);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbl.setConstraints(privKeyTFPanel, gbc);		
		certPanel.add(privKeyTFPanel);
		dirPanel.add(certPanel);

		// fill certTF and privKeyTF if myName != null (i.e. this is a change callback)
		if (myName != null) {
			// With no MyName the fields start empty. A null path here also shows as an empty
			// field, because JTextComponent.setText clears the text on null.
			privKeyTF.setText(myName.privKeyFileName);
			certTF.setText(myName.certFileName);
		}

	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if (cmd.equals("CHANGE_CERT")) {
			// The chooser is shared through proxyConfig, so it opens in whatever directory its
			// last use left it in.
			int retVal = proxyConfig.fc.showOpenDialog(proxyConfig);
			// Cancelling the dialog leaves the field unchanged.
			if (retVal == JFileChooser.APPROVE_OPTION) {
				certTF.setText(proxyConfig.fc.getSelectedFile().getPath());
			}
		} else if (cmd.equals("CHANGE_PRIV_KEY")) {
			int retVal = proxyConfig.fc.showOpenDialog(proxyConfig);
			if (retVal == JFileChooser.APPROVE_OPTION) {
				privKeyTF.setText(proxyConfig.fc.getSelectedFile().getPath());
			}
		} else if (cmd.equals("WIZARD")) {
			// finishFlag and the wizard's change listener are read right after construction. The
			// fields are overwritten only when the wizard reports that it finished and changed
			// something.
			CertificateWizard certWizard = new CertificateWizard(proxyConfig, nameTF.getText()); 
			if (certWizard.finishFlag && certWizard.changeListener.hasChanged()) {
				certTF.setText(certWizard.getCertificateFileName());
				privKeyTF.setText(certWizard.getPrivKeyFileName());
				// Passes the wizard's change on to proxyConfig's change listener; the Change
				// buttons and typed edits do not set it here.
				proxyConfig.changeListener.setChanged(true);
			}
		}
	}

	/**
	 * Returns the field text as typed, which may be empty or a path that does not exist; no check
	 * is made here.
	 */
	public String getCertificateFileName() {
		return certTF.getText();
	}

	public String getPrivKeyFileName() {
		return privKeyTF.getText();
	}
}
