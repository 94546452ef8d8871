package proxyconfig.i3;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * The i3 address book: the entries of the tab-separated file that I3OCD.writeAddressBookFile
 * writes, one "name<TAB>i3Id" line an entry.
 */
public class I3AddressBook {
	ArrayList addressList = new ArrayList();

	I3AddressBook() {
	}

	/**
	 * Copies each entry, so edits to the copy leave the source book as it was.
	 */
	I3AddressBook(I3AddressBook source) {
		ListIterator li = source.addressList.listIterator();
		while (li.hasNext()) {
			I3AddressBookEntry entry = (I3AddressBookEntry) li.next();
			addressList.add(new I3AddressBookEntry(entry.name, entry.i3Id));
		}
	}

	/**
	 * Appends the entries of the file. A missing or unreadable file leaves the book as it was and
	 * prints a message; lines without a tab are skipped.
	 */
	void loadFromFile(String fileName) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			String line;
			while ((line = br.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (tab > 0)
					addressList.add(new I3AddressBookEntry(line.substring(0, tab), line.substring(tab + 1).trim()));
			}
			br.close();
		} catch (IOException e) {
			System.out.println("Unable to read the i3 address book " + fileName + ": " + e);
		}
	}
}
