package proxyconfig.i3;

/**
 * One address book line: a name such as "xyz.i3" and the i3 id it resolves to.
 */
public class I3AddressBookEntry {
	String name;
	String i3Id;

	I3AddressBookEntry(String name, String i3Id) {
		this.name = name;
		this.i3Id = i3Id;
	}

	public String toString() {
		return name + "  -->  " + i3Id;
	}
}
