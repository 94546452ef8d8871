/*
 * Builds a two-column form for the confirmation step, with labels in column 0 and text fields in
 * column 1, laid out with one shared GridBagConstraints. Only the password field is editable; the
 * name and email fields are read-only, and the caller fills them through the package-private
 * fields. checkFields is the gate before sending and rejects a blank password with a dialog.
 */
package proxyconfig.certificate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import proxyconfig.ProxyConfig;

/**
 * Panel that lets the user enter the confirmation password for a requested name.
 */
public class CertificateConfirmPanel extends JPanel {
	/**
	 * Read-only; nothing in this class sets its text, and it is package-private so that code in
	 * this package can fill it.
	 */
	JTextField nameTF;
	JTextField realNameTF;
	JTextField emailTF;
	/**
	 * The only editable field, and the only one checkFields looks at.
	 */
	JTextField passwordTF;

	public CertificateConfirmPanel() {

		// set panel attributes
		setBackground(ProxyConfig.BACKGROUND_COLOR);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// add main sub-panel that contains the options
		JPanel formPanel = new JPanel();
		formPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
		add(formPanel);

		Insets defaultInsets = new Insets(2, 2, 2, 2);
		GridBagLayout gbl = new GridBagLayout();
		formPanel.setLayout(gbl);
		// The one constraints object is reused for every cell. setConstraints copies it, so gridx,
		// gridy and weightx must be set just before each call.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weighty=0;
		// Horizontal fill, together with weightx 1.0 on the fields, lets the fields widen with the
		// panel while the labels keep their natural width.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = defaultInsets;
		gbc.gridx=0;
		gbc.anchor = GridBagConstraints.WEST;
		// Used as the minimum size, so the fields do not collapse when the panel is narrow.
		Dimension boxSize = new Dimension(50,25);

		// add name label
		JLabel nameLB = new JLabel("Requested Name");
		nameLB.setBackground(Color.WHITE);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbl.setConstraints(nameLB, gbc);
		formPanel.add(nameLB);
		// add textfield for name
		nameTF = new JTextField(20);
		nameTF.setMinimumSize(boxSize);
		nameTF.setEditable(false);
		nameTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbl.setConstraints(nameTF, gbc);
		formPanel.add(nameTF);


		// real name label and textfield are created but not added to the panel
		JLabel realNameLB = new JLabel("Real Name");
		realNameLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		realNameTF = new JTextField(20);
		realNameTF.setMinimumSize(boxSize);
		realNameTF.setEditable(false);
		realNameTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;

		// add email label
		JLabel emailLB = new JLabel("Email Address");
		emailLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbl.setConstraints(emailLB, gbc);
		formPanel.add(emailLB);
		// add textfield for email address
		emailTF = new JTextField(20);
		emailTF.setMinimumSize(boxSize);
		emailTF.setEditable(false);
		emailTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbl.setConstraints(emailTF, gbc);
		formPanel.add(emailTF);


		// add password label
		JLabel passwordLB = new JLabel("Confirmation Password");
		passwordLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbl.setConstraints(passwordLB, gbc);
		formPanel.add(passwordLB);
		// add textfield for password
		passwordTF = new JTextField(20);
		passwordTF.setMinimumSize(boxSize);
		passwordTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbl.setConstraints(passwordTF, gbc);
		formPanel.add(passwordTF);
		passwordTF.requestFocus();
	}

	/**
	 * Repeats the constructor's focus request. Focus can only go to a displayed component, so the
	 * caller can invoke this once the panel is on screen.
	 */
	public void setFocus() {
		passwordTF.requestFocus();
	}

	/**
	 * Fixed size, whatever the content.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(500, 300);
	}

	/**
	 * trim makes a password of only spaces count as empty. The method returns false after showing
	 * the dialog and true otherwise; the other fields are read-only and are not checked.
	 */
	boolean checkFields() {
		if (passwordTF.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(null, "Password field must not be empty.", "Incomplete", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
