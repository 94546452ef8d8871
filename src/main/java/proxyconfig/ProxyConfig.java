/*
 * Loads the proxy configuration named on the command line, then the my-names and outbound side
 * files it points to, links names and outbound hops to their overlays, and shows everything in
 * four tabs over Wizard, Save and Exit buttons. The loaded ProxyConfigData and the single
 * InputChangeListener are reached by every panel and wizard through this window, so edits anywhere
 * set one change flag. Save pushes panel fields into the data before writing, and Exit asks about
 * unsaved changes and, after any successful save, reminds the user to restart the proxy.
 */
package proxyconfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import org.xml.sax.SAXException;

import proxyconfig.certificate.CertificateAllocator;
import proxyconfig.mynames.MyName;
import proxyconfig.mynames.MyNameConfigFileReader;
import proxyconfig.mynames.MyNamePanel;
import proxyconfig.ocd.OCD;
import proxyconfig.ocd.OCDPanel;
import proxyconfig.outboundconnections.OutboundConfigFileReader;
import proxyconfig.outboundconnections.OutboundPanel;

/**
 * Main window of the configurator. It loads the proxy configuration given on the command line,
 * shows it in four tabs and writes it back on Save.
 */
public class ProxyConfig extends JFrame implements ActionListener {
	public static final Color BACKGROUND_COLOR = new Color(232, 236, 244);
	public static final Color HEADING_COLOR = new Color(176, 196, 222);
	public static final Color INPUT_BOX_COLOR = new Color(255, 255, 240);
	public static final Color HELP_BUTTON_COLOR = new Color(255, 236, 160);
	public static final Color WHITE_COLOR = Color.WHITE;

	/**
	 * Relative, so it resolves against the working directory; used when no file argument is given.
	 */
	static final String DEFAULT_CONFIG_FILE = "config_files/proxyconfig.xml";
	// left beside the config file once the welcome wizard is not to be shown again
	static final String NOT_FIRST_TIME_FILE = "notFirstTime";

	/**
	 * One listener for all panels; save clears it and exit reads it to decide whether to ask about
	 * unsaved changes.
	 */
	public InputChangeListener changeListener = new InputChangeListener();
	public ProxyConfigData proxyConfigData;
	public OutboundPanel outboundPanel;
	public JFileChooser fc = new JFileChooser(".");
	public GUIConfigReader guiConfigReader;
	public boolean wizardFlag;
	/**
	 * Set by every successful save and read by exit, which then shows the restart reminder before
	 * quitting.
	 */
	public boolean mRestartFlag;

	File configFile;
	JTabbedPane tabPane;
	MyNamePanel myNamePanel;
	AdvancedOptionsPanel advancedOptionsPanel;

	ProxyConfig(File configFile) {
		super("Proxy Configuration");
		this.configFile = configFile;
		guiConfigReader = new GUIConfigReader(this);
		// A null result ends the program with status 1 after the error dialog, so the rest of the
		// constructor can rely on loaded data.
		proxyConfigData = ProxyConfigFileReader.loadFromFile(configFile, guiConfigReader);
		if (proxyConfigData == null) {
			JOptionPane.showMessageDialog(null, "Unable to read the proxy configuration file " + configFile + ".",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		proxyConfigData.proxyConfig = this;
		// A side file that cannot be read is reported, and the rest of the configuration still loads.
		try {
			new MyNameConfigFileReader(new File(proxyConfigData.myNameConfigFileName), proxyConfigData.myNameList);
		} catch (SAXException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		try {
			new OutboundConfigFileReader(new File(proxyConfigData.outboundConfigFileName), proxyConfigData.outboundList);
		} catch (SAXException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		// Each name holds only an overlay id when read; this resolves it to the overlay object and
		// then checks its certificate, so the name panels see linked names.
		for (Iterator it = proxyConfigData.myNameList.iterator(); it.hasNext();) {
			MyName myName = (MyName) it.next();
			myName.ocd = proxyConfigData.getOverlayById(myName.ocdId);
			CertificateAllocator.checkCertificate(myName);
		}
		// Runs after the outbound file is read, because the hops it links were just appended by
		// OutboundConfigFileReader.
		proxyConfigData.resolveOutboundRecords();

		getContentPane().setBackground(BACKGROUND_COLOR);
		tabPane = new JTabbedPane();
		tabPane.setBackground(BACKGROUND_COLOR);
		tabPane.addTab("Overlays", new OCDPanel(this));
		myNamePanel = new MyNamePanel(this);
		tabPane.addTab("My Names", myNamePanel);
		outboundPanel = new OutboundPanel(this);
		tabPane.addTab("URL to Path Mappings", outboundPanel);
		advancedOptionsPanel = new AdvancedOptionsPanel(this);
		tabPane.addTab("Advanced Options", advancedOptionsPanel);
		getContentPane().add(tabPane, BorderLayout.CENTER);

		CenteredButtonPanel buttonPanel = new CenteredButtonPanel(new String[] { "Wizard", "Save", "Exit" }, this);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Closing the window goes through exit() instead, so unsaved changes are offered for
		// saving and a cancel keeps the window open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		setSize(800, 700);

		// Reset last, so anything the panels reported while being built does not count as a user
		// change.
		changeListener.setEnabled(true);
		changeListener.setChanged(false);
	}

	/**
	 * os.name defaults to an empty string, so a missing property gives false instead of failing.
	 */
	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	public static boolean isApple() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	public static void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	public static void changeOptionPaneBackground(Color color) {
		UIManager.put("OptionPane.background", color);
		UIManager.put("Panel.background", color);
	}

	/**
	 * Removing the override puts back the look and feel's own colours, also after nested changes.
	 */
	public static void restoreOptionPaneBackground() {
		UIManager.put("OptionPane.background", null);
		UIManager.put("Panel.background", null);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("Wizard")) {
			ProxyConfigWizard wizard = new ProxyConfigWizard(this);
			wizard.show();
			// The wizard may have added names and changed options, so the names list is refreshed
			// and the fourth tab, Advanced Options, is rebuilt from the current data.
			myNamePanel.updateMyNameList();
			advancedOptionsPanel = new AdvancedOptionsPanel(this);
			tabPane.setComponentAt(3, advancedOptionsPanel);
			repaint();
		} else if (command.equals("Save")) {
			save();
		} else if (command.equals("Exit")) {
			exit();
		}
	}

	/**
	 * Writes the main file, the my-names and outbound files and every overlay's own files. Returns
	 * false after showing the error when a file cannot be written.
	 */
	public boolean save() {
		// Edits in these two panels live only in the panels until they are pushed into the data
		// here, before anything is written.
		advancedOptionsPanel.update();
		outboundPanel.update();
		try {
			proxyConfigData.writeToFile(configFile);
			// A failure writing the main file skips every overlay file; a failure in one overlay
			// stops the overlays after it.
			for (Iterator it = proxyConfigData.overlayList.iterator(); it.hasNext();) {
				((OCD) it.next()).writeToDisk();
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Unable to save the configuration.\n" + e, "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Only reached when every write succeeded; a failed save keeps the change flag set and
		// requests no restart.
		changeListener.setChanged(false);
		mRestartFlag = true;
		return true;
	}

	void exit() {
		if (changeListener.hasChanged()) {
			int choice = JOptionPane.showConfirmDialog(this, "The configuration has been modified.\n"
					+ "Do you want to save the changes before you exit?", "Save Changes",
					JOptionPane.YES_NO_CANCEL_OPTION);
			// Cancel or closing the dialog keeps the program running; No quits without saving; Yes
			// quits only if the save succeeds.
			if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) return;
			if (choice == JOptionPane.YES_OPTION && !save()) return;
		}
		if (mRestartFlag) promptRestart();
		System.exit(0);
	}

	public void promptRestart() {
		JOptionPane.showMessageDialog(this, "The configuration has been saved.\n"
				+ "Please restart the proxy so that it uses the new configuration.", "Restart the Proxy",
				JOptionPane.INFORMATION_MESSAGE);
	}

	File notFirstTimeFile() {
		// Sits in the config file's directory, e.g. config_files/proxyconfig.xml gives
		// config_files/notFirstTime.
		return new File(configFile.getAbsoluteFile().getParentFile(), NOT_FIRST_TIME_FILE);
	}

	public void setFirstTime() {
		try {
			// createNewFile returns false without an exception when the marker already exists, so
			// a second call changes nothing.
			notFirstTimeFile().createNewFile();
		} catch (IOException e) {
			System.out.println("Unable to write " + NOT_FIRST_TIME_FILE + ": " + e);
		}
	}

	/**
	 * Usage: [-wizard] [config file]. With -wizard the welcome wizard is shown instead of the main
	 * window, unless the user asked not to see it again.
	 */
	public static void main(String[] args) {
		boolean wizard = false;
		String fileName = DEFAULT_CONFIG_FILE;
		// Any argument other than -wizard is taken as the file name, so the last one wins: -wizard
		// a.xml b.xml opens b.xml with the wizard flag set.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-wizard")) wizard = true;
			else fileName = args[i];
		}
		ProxyConfig proxyConfig = new ProxyConfig(new File(fileName));
		// The welcome wizard is skipped once the marker file exists; either way the configuration
		// has already been loaded above.
		if (wizard && !proxyConfig.notFirstTimeFile().exists()) {
			proxyConfig.wizardFlag = true;
			new WelcomeWizardDialog(proxyConfig).show();
		} else {
			proxyConfig.setVisible(true);
		}
	}
}
