/*
 * Builds the form for editing an i3 overlay's id, description, local port and its shortcut and
 * fast-connection switches, and moves values between the form and the I3OCD. The constructor fills
 * the fields from the overlay while the shared change listener is switched off. checkFields
 * validates the id and port and shows every problem in one dialog. update copies the form into the
 * overlay's fields and its propertyMap, and derives default file names from the id when none are
 * set.
 */
package proxyconfig.i3;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import proxyconfig.InputChangeListener;
import proxyconfig.ProxyConfig;
import proxyconfig.ocd.OCD;

public class I3OCDPanel extends JPanel implements ActionListener {
	ProxyConfig proxyConfig;
	I3OCD overlay;
	JTextField descriptionTF;
	JTextField idTF;
	JTextField localPortNumTF;
	
	JCheckBox shortcutCheckBox;
	JCheckBox fastConnectionCheckBox;

	InputChangeListener changeListener;

	public I3OCDPanel(final OCD _overlay, ProxyConfig _proxyConfig,
			InputChangeListener _changeListener) {

		overlay = (I3OCD) _overlay;
		changeListener = _changeListener;
		// The listener stays off while the fields are filled, so loading the overlay's values is
		// not reported as a user edit; it is switched back on at the end of the constructor.
		changeListener.setEnabled(false);
		proxyConfig = _proxyConfig;
		this.setBackground(ProxyConfig.BACKGROUND_COLOR);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(Box.createVerticalGlue());

		Dimension minimumSize = new Dimension(50, 20);
		JPanel mainPanel = new JPanel();
		mainPanel.setMaximumSize(new Dimension(500, 100));
		mainPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);

		this.add(mainPanel);
		Insets inset = new Insets(2, 2, 2, 2);
		GridBagLayout g = new GridBagLayout();
		mainPanel.setLayout(g);
		// One constraints object is reused for every cell; this works because
		// GridBagLayout.setConstraints stores its own copy.
		final GridBagConstraints c = new GridBagConstraints();
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = inset;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;

		JLabel tempLabel = new JLabel("Overlay Identifier (eg: pli3)");
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		g.setConstraints(tempLabel, c);
		mainPanel.add(tempLabel);

		idTF = new JTextField(10);
		idTF.setMinimumSize(minimumSize);
		idTF.getDocument().addDocumentListener(changeListener);

		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 0;
		g.setConstraints(idTF, c);
		mainPanel.add(idTF);
		if (_overlay.id != null)
			idTF.setText(_overlay.id);
		else
			idTF.setText("");

		tempLabel = new JLabel("Description");
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0;
		g.setConstraints(tempLabel, c);
		mainPanel.add(tempLabel);

		descriptionTF = new JTextField(25);
		descriptionTF.setMinimumSize(minimumSize);
		descriptionTF.getDocument().addDocumentListener(changeListener);

		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0;
		g.setConstraints(descriptionTF, c);
		mainPanel.add(descriptionTF);
		if (_overlay.description != null)
			descriptionTF.setText(_overlay.description);
		else
			descriptionTF.setText("");

		tempLabel = new JLabel("Local Port Number");
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 0;
		g.setConstraints(tempLabel, c);
		mainPanel.add(tempLabel);

		localPortNumTF = new JTextField(10);
		localPortNumTF.setMinimumSize(minimumSize);

		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 0;
		g.setConstraints(localPortNumTF, c);
		mainPanel.add(localPortNumTF);
		// The port is shown as text, so an overlay whose port was never set shows 0.
		localPortNumTF.setText(""+overlay.localPortNum);
		localPortNumTF.getDocument().addDocumentListener(changeListener);
		
		tempLabel = new JLabel("Enable Shortcut");
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 0;
		g.setConstraints(tempLabel, c);
		mainPanel.add(tempLabel);

		shortcutCheckBox = new JCheckBox();
		shortcutCheckBox.setBackground(ProxyConfig.BACKGROUND_COLOR);
		c.gridx = 1;
		c.gridy = 3;
		c.weightx = 0;
		g.setConstraints(shortcutCheckBox, c);
		mainPanel.add(shortcutCheckBox);
		if(overlay.enableShortcut)
			shortcutCheckBox.setSelected(true);

		shortcutCheckBox.addChangeListener(changeListener);

		tempLabel = new JLabel("Enable FastConnetion");
		c.gridx = 0;
		c.gridy = 4;
		c.weightx = 0;
		g.setConstraints(tempLabel, c);
		mainPanel.add(tempLabel);

		fastConnectionCheckBox = new JCheckBox();
		fastConnectionCheckBox.setBackground(ProxyConfig.BACKGROUND_COLOR);
		c.gridx =1;
		c.gridy =4;
		c.weightx = 0;
		g.setConstraints(fastConnectionCheckBox, c);
		mainPanel.add(fastConnectionCheckBox);
		if(overlay.enableFastConnection)
			fastConnectionCheckBox.setSelected(true);

		fastConnectionCheckBox.addChangeListener(changeListener);
		
		this.add(Box.createVerticalGlue());
		changeListener.setEnabled(true);
	}

	public void actionPerformed(ActionEvent e) {

		// Only the HELP_URL_SUFFIX command opens a help message; other commands are ignored.
		if (e.getActionCommand().equals("HELP_URL_SUFFIX")) {
			JOptionPane
					.showMessageDialog(
							null,
							"URLs with the suffixes specified here are handled by this overlay by default.\nSeparate multiple suffixes by spaces.",
							"HELP: URL Suffixes",
							JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public void update() {
		
		overlay.id = idTF.getText();
		overlay.description = descriptionTF.getText();

		// Default file names are derived only when none is set. For example, id "pli3" gives
		// "pli3_address_book.txt" and "i3-cfg-pli3.xml". Changing the id later keeps the old
		// names.
		if (overlay.addressBookFileName == null)
			overlay.addressBookFileName = overlay.id + "_address_book.txt";
		// Each key is rewritten in propertyMap so that init reads the same values back.
		overlay.propertyMap.remove(I3OCD.ADDRESS_BOOK_FILENAME);
		overlay.propertyMap.put(I3OCD.ADDRESS_BOOK_FILENAME, overlay.addressBookFileName);

		if (overlay.configFile == null)
			overlay.configFile = "i3-cfg-" + overlay.id + ".xml";
		
		overlay.enableShortcut=shortcutCheckBox.isSelected();
		overlay.propertyMap.remove(I3OCD.ENABLE_SHORTCUT);
		// The switch is stored as "yes" or "no", which init turns back into true or false.
		if (overlay.enableShortcut)
			overlay.propertyMap.put(I3OCD.ENABLE_SHORTCUT, "yes");
		else
			overlay.propertyMap.put(I3OCD.ENABLE_SHORTCUT, "no");
		
		overlay.enableFastConnection=fastConnectionCheckBox.isSelected();
		overlay.propertyMap.remove(I3OCD.ENABLE_FAST_CONNECTION);
		if (overlay.enableFastConnection)
			overlay.propertyMap.put(I3OCD.ENABLE_FAST_CONNECTION, "yes");
		else
			overlay.propertyMap.put(I3OCD.ENABLE_FAST_CONNECTION, "no");
				
		try {
			// On bad input the previous port stays, and that old value is what gets stored in the
			// property map below.
			overlay.localPortNum = Integer.parseInt(this.localPortNumTF.getText());
		} catch (NumberFormatException e) {
			System.out.println("Invalid i3 local port number = "
					+ localPortNumTF.getText() + "\n");
		}
		overlay.propertyMap.remove(I3OCD.LOCAL_PORT_NUMBER);
		overlay.propertyMap.put(I3OCD.LOCAL_PORT_NUMBER, ""+overlay.localPortNum);
	}

	/**
	 * Checks the id and the port. All errors are collected into one dialog.
	 */
	public boolean checkFields() {
		boolean ok = true;
		String errorMessages = "";

		// check id

		String id = idTF.getText();
		// A blank id is reported, but the duplicate lookup below still runs with it.
		if (id.trim().equals("")) {
			errorMessages += "The overlay id field must not be blank.\n";
			ok = false;
		}

		OCD overlay = proxyConfig.proxyConfigData
				.getOverlayById(id);
		// Finding this panel's own overlay does not count as a clash, so saving again under an
		// unchanged id passes.
		if ((overlay != null) && (overlay != this.overlay)) {
			errorMessages += "An overlay with the specified id already exists.\nPlease choose another id.\n";
			ok = false;
		}

		try {
			// The port is parsed only to test it and the value is not kept. Text with spaces
			// around the digits also fails.
			Integer.parseInt(localPortNumTF.getText());
		} catch (NumberFormatException e) {
			errorMessages += "Invalid local port number.\n";
			ok = false;
		}

		// Messages from all failed checks are shown together in one dialog whose parent is
		// proxyConfig.
		if (!ok) {
			JOptionPane.showMessageDialog(proxyConfig, errorMessages, "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		return ok;
	}

}
