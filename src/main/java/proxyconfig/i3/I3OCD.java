/*
 * Holds the settings of one i3 overlay, loads them from the overlay's property map and two files,
 * and writes them back out. init reads the address book name, local port and the two yes/no
 * switches from properties, then loadDataFromFile parses the XML config file named by configFile
 * and loads the address book. writeToDisk does the reverse: it writes the server list and switches
 * as XML and the address book as tab-separated lines. The copy constructor duplicates every
 * setting, and the wizard and name-edit hooks connect the overlay to its dialogs.
 */
package proxyconfig.i3;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.JOptionPane;

import proxyconfig.ProxyConfig;
import proxyconfig.ProxyConfigData;
import proxyconfig.mynames.MyName;
import proxyconfig.mynames.OCDNameEditPanel;
import proxyconfig.ocd.OCD;
import proxyconfig.ocd.OCDWizardDialog;

public class I3OCD extends OCD {
	/**
	 * Set by getNewWizard; updateFromWizard does nothing while it is null.
	 */
	public I3WizardDialog i3Wizard;

	// i3 config file entries
	I3AddressBook addressBook;
	String addressBookFileName;
	String statusURL; // i3 server status file URL
	boolean enableShortcut;
	boolean enableFastConnection;
	int localPortNum;
	boolean i3UseTCP;
	boolean i3UsePing;
	String i3Version;
	/**
	 * Holds I3Server objects, each written out as one I3Server element by writeBasicI3ConfigFile.
	 */
	ArrayList i3KnownServerList;

	// Name-specific parameters
	public static final String ADDRESS_BOOK_FILENAME = "I3_AddressBook";

	public static final String LOCAL_PORT_NUMBER = "I3_LocalPortNum";
	public static final String ENABLE_SHORTCUT = "I3_EnableShortcut";
	public static final String ENABLE_FAST_CONNECTION = "I3_EnableFastConnectionStartup";

	public static final String I3_ID = "i3Id";

	public static final String I3_TRIGGER_TYPE = "i3TriggerType";
	public static final String I3_KEY = "i3Key";

	public static final String I3_ID_STACK = "i3IdStack";
	public static final String I3_NAME_STACK = "i3NameStack";
	public static final String I3_TRIGGER_TOTAL_BW = "i3TriggerTotalBW";
	public static final String I3_TRIGGER_TOTAL_CONNECTIONS = "i3TriggerTotalConnections";

	public I3OCD() {
		i3KnownServerList = new ArrayList();
		type = OCD_TYPE_I3;
		isActive = true;
		addressBook = new I3AddressBook();
	}

	public void init(OCD content) {

		super.init(content);
		libFileName_windows = "i3OCD_windows.dll";
		libFileName_linux = "./libI3OCD.so";

		addressBookFileName = getProperty(ADDRESS_BOOK_FILENAME);
		try {
			// On a non-numeric value the port keeps its earlier value, which is zero for a fresh
			// object, and only a console message is printed.
			localPortNum = Integer.parseInt(getProperty(LOCAL_PORT_NUMBER));
		} catch (NumberFormatException e) {
			System.out.println("Invalid i3 local port number "
					+ getProperty(LOCAL_PORT_NUMBER));
		}
		// The switch turns on only for "true" or "yes", in any letter case; any other text, such
		// as "no" or "1", turns it off.
		if (getProperty(ENABLE_SHORTCUT).toLowerCase().equals("true")
				|| getProperty(ENABLE_SHORTCUT).toLowerCase().equals("yes"))
			enableShortcut = true;
		else
			enableShortcut = false;
		if (getProperty(ENABLE_FAST_CONNECTION).toLowerCase().equals("true")
				|| getProperty(ENABLE_FAST_CONNECTION).toLowerCase().equals(
						"yes"))
			enableFastConnection = true;
		else
			enableFastConnection = false;

		// The server list is emptied before the config file is loaded, so running init again
		// starts with no known servers.
		i3KnownServerList = new ArrayList();
		loadDataFromFile();

	}

	public I3OCD(I3OCD _i3OCD) {

		id = _i3OCD.id;
		type = _i3OCD.type; // always equal to OCD_TYPE_I3
		description = _i3OCD.description; // string that corresponds to the name
		// assigned to overlay by the user

		// the i3 configuration file
		configFile = _i3OCD.configFile; // for the i3 OCD, this variable is the
		// name of the configuration file itself

		// the dll corresponding to this overlay
		libFileName_windows = _i3OCD.libFileName_windows;
		libFileName_linux = _i3OCD.libFileName_linux;

		isActive = _i3OCD.isActive;

		i3Wizard = _i3OCD.i3Wizard;

		statusURL = _i3OCD.statusURL; // i3 server status file URL
		addressBookFileName = _i3OCD.addressBookFileName;
		enableShortcut = _i3OCD.enableShortcut;
		enableFastConnection = _i3OCD.enableFastConnection;
		localPortNum = _i3OCD.localPortNum;
		i3UseTCP = _i3OCD.i3UseTCP;
		i3UsePing = _i3OCD.i3UsePing;
		i3Version = _i3OCD.i3Version;

		// The new list holds the same I3Server objects as the source, so editing one server
		// changes it in both overlays.
		i3KnownServerList = new ArrayList();
		ListIterator li = _i3OCD.i3KnownServerList.listIterator();
		while (li.hasNext())
			i3KnownServerList.add(li.next());
		// The address book is built with its own copy constructor instead of sharing the source's
		// object.
		addressBook = new I3AddressBook(_i3OCD.addressBook);
	}

	void loadDataFromFile() {
		File f;

		try {
			f = new File(configFile);
			// A missing config file only shows an error dialog; loading then goes on to the
			// address book.
			if (!f.exists()) {
				JOptionPane.showMessageDialog(null, "I3 Config File "
						+ configFile + " not found", "File Not Found",
						JOptionPane.ERROR_MESSAGE);
			} else {
				// the reader parses configFile into this overlay
				new BasicI3ConfigFileReader(this);
			}
		} catch (Exception e) {
			// Any exception from the reader is shown in a dialog rather than thrown, so init still
			// continues.
			JOptionPane.showMessageDialog(null,
					"Error while parsing the i3 proxy configuration file "
							+ configFile + "\n" + e);
		}

		// The address book is replaced and reloaded whether or not the config file was read.
		addressBook = new I3AddressBook();

		addressBook.loadFromFile(addressBookFileName);

	}

	public void writeToDisk() throws IOException {
		// The two files are written in turn, and an IOException from the first means the second is
		// not written.
		writeBasicI3ConfigFile();
		writeAddressBookFile();
	}

	private void writeAddressBookFile() throws IOException {
		I3AddressBookEntry entry;
		BufferedWriter bw = new BufferedWriter(new FileWriter(
				addressBookFileName));
		ListIterator li = addressBook.addressList.listIterator();
		while (li.hasNext()) {
			entry = (I3AddressBookEntry) li.next();
			// Each entry becomes one line: the name, a tab, then the i3 id.
			bw.write(entry.name + "	" + entry.i3Id + "\n");
		}
		bw.close();
	}

	private void writeBasicI3ConfigFile() throws IOException {
		ListIterator li;
		I3Server server;

		BufferedWriter bw = new BufferedWriter(
				new FileWriter(configFile));

		bw.write("<?xml version=\"1.0\"?>\n");
		// The version is written as is, while the URL, addresses and ids pass through entitizeXML;
		// booleans print as true/false and port numbers as decimal digits.
		bw.write("<I3ConfigFile version=\"" + i3Version + "\">\n");
		bw.write("	<I3ServerDetails\n");
		bw.write("		UsePing=\"" + i3UsePing + "\"\n");
		bw.write("		UseTCP=\"" + i3UseTCP + "\"\n");
		bw.write("		ServerListURL=\"" +ProxyConfigData.entitizeXML(statusURL) + "\"\n");
		bw.write("	>\n");

		li = i3KnownServerList.listIterator();
		while (li.hasNext()) {
			server = (I3Server) li.next();
			bw.write("		<I3Server\n");
			bw.write("		IPAddress=\"" +ProxyConfigData.entitizeXML( server.ipAddress) + "\"\n");
			bw.write("		PortNum=\"" + server.portNum + "\"\n");
			bw.write("		I3Id=\"" + ProxyConfigData.entitizeXML(server.i3Id)+ "\"\n");
			bw.write("		/>\n");
		}
		bw.write("	</I3ServerDetails>\n");
		bw.write("</I3ConfigFile>\n");
		bw.close();
	}

	public OCDWizardDialog getNewWizard(ProxyConfig _proxyConfig) {
		// A new dialog replaces any earlier one and is kept so that updateFromWizard can pull its
		// input.
		i3Wizard = new I3WizardDialog(_proxyConfig, this);
		return i3Wizard;
	}

	public void updateFromWizard() {
		if (i3Wizard != null) {
			i3Wizard.update();
		}
	}

	/*
	 * This happens when the name is initially created with the name wizard
	 */
	public void initNameInNameWizard(MyName _myName) {
		// New names on this overlay start with the trigger type "public".
		_myName.ocdSpecificProperties.put(I3OCD.I3_TRIGGER_TYPE, "public");
	}

	public OCDNameEditPanel getNewNameEditPanel(MyName _myName) {
		return new I3NameEditPanel(_myName);
	}

}
