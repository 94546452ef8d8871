/*
 * Builds a wizard over the main window's configuration data: an overlay page, one name page per
 * overlay in list order, and a finish page. Pages change only through the buttons, which keep the
 * tab index, the PREVIOUS state and the NEXT or FINISH label in step. Finish pushes each name page
 * into the data, and changes are tracked by the main window's listener, so the caller sees them
 * there.
 */
package proxyconfig;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import proxyconfig.ocd.OCD;

/**
 * Proxy configuration wizard: the overlay activation page, one machine-name page per overlay and
 * the finish page, moved through with PREVIOUS and NEXT, which reads FINISH on the last page.
 */
public class ProxyConfigWizard extends WizardDialog implements ActionListener {
	ProxyConfig proxyConfig;
	JTabbedPane tabPane;
	JButton prevBT, nextBT;
	/**
	 * Kept in tab order so update can push every name page; the overlay and finish pages are not
	 * in it.
	 */
	ArrayList namePanels = new ArrayList();
	boolean finishFlag;

	public ProxyConfigWizard(ProxyConfig proxyConfig) {
		super(proxyConfig, "Proxy Configuration Wizard");
		this.proxyConfig = proxyConfig;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setBounds(150, 100, 724, 500);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.setBackground(ProxyConfig.BACKGROUND_COLOR);

		tabPane = new JTabbedPane();
		tabPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
		contentPane.add(tabPane);
		tabPane.addTab("Overlays", new WizardOverlayPanel(proxyConfig));
		ListIterator it = proxyConfig.proxyConfigData.overlayList.listIterator();
		while (it.hasNext()) {
			OCD overlay = (OCD) it.next();
			WizardNamePanel namePanel = new WizardNamePanel(overlay, proxyConfig);
			namePanels.add(namePanel);
			// With two overlays the tabs are Overlays, two name pages and Finish, four in all, so
			// the finish page has index 3.
			tabPane.addTab("Name on " + overlay.id, namePanel);
		}
		tabPane.addTab("Finish", new WizardFinishPanel(this));
		// Only the buttons move between pages.
		tabPane.setEnabled(false);

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
		contentPane.add(Box.createRigidArea(new Dimension(5, 5)));
		contentPane.add(buttonsPanel);
		prevBT = new JButton("PREVIOUS");
		prevBT.setActionCommand("PREV_TAB");
		prevBT.addActionListener(this);
		prevBT.setEnabled(false);
		nextBT = new JButton("NEXT");
		nextBT.setActionCommand("NEXT_TAB");
		nextBT.addActionListener(this);
		JButton cancelBT = new JButton("CANCEL");
		cancelBT.setActionCommand("CANCEL");
		cancelBT.addActionListener(this);
		buttonsPanel.add(Box.createHorizontalGlue());
		buttonsPanel.add(prevBT);
		buttonsPanel.add(Box.createRigidArea(new Dimension(10, 10)));
		buttonsPanel.add(nextBT);
		buttonsPanel.add(Box.createRigidArea(new Dimension(10, 10)));
		buttonsPanel.add(cancelBT);
		buttonsPanel.add(Box.createHorizontalGlue());
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		int index = tabPane.getSelectedIndex();
		if (cmd.equals("NEXT_TAB") || cmd.equals("PREV_TAB")) {
			// Moves one page; PREVIOUS is disabled on page 0 and NEXT becomes FINISH on the last
			// page, so the index stays within the tabs.
			index += cmd.equals("NEXT_TAB") ? 1 : -1;
			tabPane.setSelectedIndex(index);
			prevBT.setEnabled(index > 0);
			boolean last = index == tabPane.getTabCount() - 1;
			nextBT.setText(last ? "FINISH" : "NEXT");
			nextBT.setActionCommand(last ? "FINISH" : "NEXT_TAB");
		} else if (cmd.equals("FINISH")) {
			// Set before update and hiding, so isOK reports the finish to whoever showed the
			// wizard.
			finishFlag = true;
			update();
			setVisible(false);
		} else if (cmd.equals("CANCEL") && confirmDiscard()) {
			finishFlag = false;
			setVisible(false);
		}
	}

	/**
	 * Shows the advanced options in an OK/Cancel dialog; OK applies them.
	 */
	void showAdvancedConfig() {
		AdvancedOptionsPanel panel = new AdvancedOptionsPanel(proxyConfig);
		// The white background holds only while this dialog is up and is put back as soon as it
		// closes.
		ProxyConfig.changeOptionPaneBackground(Color.WHITE);
		int choice = JOptionPane.showConfirmDialog(this, panel, "Advanced Settings", JOptionPane.OK_CANCEL_OPTION);
		ProxyConfig.restoreOptionPaneBackground();
		if (choice == JOptionPane.OK_OPTION) {
			panel.update();
		}
	}

	public boolean isOK() {
		return finishFlag;
	}

	public boolean hasChanged() {
		// Reads the main window's listener, so edits made in the wizard also mark the main
		// configuration as changed.
		return proxyConfig.changeListener.hasChanged();
	}

	public void update() {
		for (Iterator it = namePanels.iterator(); it.hasNext();) {
			((WizardNamePanel) it.next()).update();
		}
	}

	public boolean checkFields() {
		return true;
	}
}
