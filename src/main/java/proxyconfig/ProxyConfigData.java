/*
 * Holds the proxy configuration read from XML: the main settings, the overlay (OC-D) list, the
 * local name list and the outbound path records. A reader fills the fields and overlayList.
 * resolveOutboundRecords then links each outbound hop to its overlay by id. addOutbound and
 * delOutbound change outboundList and notify the outbound panel reached through proxyConfig.
 * writeToFile writes the main file and then the two side files whose names it holds, escaping most
 * attribute text with entitizeXML.
 */
package proxyconfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import proxyconfig.mynames.MyName;
import proxyconfig.ocd.OCD;
import proxyconfig.outboundconnections.HopInfo;
import proxyconfig.outboundconnections.OutboundRecord;

public class ProxyConfigData {
	/**
	 * Attribute names shared with the reader, which matches them against the ProxyConfigFile
	 * attributes to fill myNameConfigFileName and outboundConfigFileName.
	 */
	public final static String MY_NAMES_CONFIG_FILE = "myNamesConfigFile";
	public final static String OUTBOUND_CONNECTION_CONFIG_FILE = "outboundConnectionConfigFile";
	
	// properties from <ProxyConfigFile ...> element
	int stdDNSRequestPort;
	int legacyDNSRequestPort;
	String fakeAddrRangeStart;
	String fakeAddrRangeMask;
	String myNameConfigFileName;
	String outboundConfigFileName;
	String winTunName;

	// properties from individual <OC-D > elements
	public LinkedList overlayList;
	
	// property from mynames file --- it is of type MyName
	public ArrayList myNameList;
	
	// properties from outboundConnctions file --- it is of type OutboundRecord
	public ArrayList outboundList;

	// backpointer to the main ProxyConfig object --- needed to notify
	// the outbound panel of additions/deletions.
	ProxyConfig proxyConfig;

	/**
	 * Starts with three empty lists so the reader and the add methods can append without null
	 * checks; the int ports stay 0 and the strings null until something sets them.
	 */
	ProxyConfigData () {
		overlayList = new LinkedList();
		outboundList = new ArrayList();
		myNameList = new ArrayList();
	}

	/**
	 * Links each hop of each outbound record to its OCD by matching hop.ocdId in overlayList, so
	 * it must run after all OC-D entries are loaded. A hop whose id matches nothing keeps a null
	 * ocd; a message is printed and the loop goes on with the next hop.
	 */
	void resolveOutboundRecords () {
		ListIterator outRecIter = outboundList.listIterator();
		while (outRecIter.hasNext()) {
			OutboundRecord current = (OutboundRecord) outRecIter.next();
			ListIterator hopIter = current.hopList.listIterator();
			while (hopIter.hasNext()) {
				HopInfo hop = (HopInfo) hopIter.next();
				hop.ocd = getOverlayById(hop.ocdId)	;
				if (hop.ocd == null) {
					System.out.println ("Invalid overlay id " + hop.ocdId +  "specified for HopInfo of " + 
										" pattern " + current.pattern + "." );
				}
			}
		}
	}

	/**
	 * Linear search that returns the first OCD whose id equals the given id, or null if none does;
	 * if two OCDs share an id, the later one is never returned.
	 */
	public OCD getOverlayById (String id) {
		ListIterator it = overlayList.listIterator();
		while (it.hasNext()) {
			OCD ocdItem = (OCD) it.next();
			if (ocdItem.id.equals(id)) { return ocdItem; }
		}
		return null;
	}

	/**
	 * Hands out overlayList itself, so changes made by the caller show up in the data and in what
	 * writeToFile writes.
	 */
	public List getOCDList () {
		return overlayList;
	}

	/**
	 * Writes the main XML file to output, then the name list and outbound files to the paths in
	 * myNameConfigFileName and outboundConfigFileName. Those are plain FileWriter paths, so
	 * relative names resolve against the working directory, not against output's folder. An
	 * IOException on the first file leaves the other two unwritten.
	 */
	void writeToFile (File output) throws IOException {
		BufferedWriter outputFile = new BufferedWriter (new FileWriter(output));
		outputFile.write ( "<?xml version=\"1.0\"?>\n\n");
		
		// write the "<ProxyConfigFile ....>" element
		outputFile.write ( "<ProxyConfigFile \n");
		outputFile.write ( "\tstdDNSRequestPort=\"" + stdDNSRequestPort  + "\"\n");
		outputFile.write ( "\tlegacyDNSRequestPort=\"" + legacyDNSRequestPort  + "\"\n");
		outputFile.write ( "\tfakeAddrRangeStart=\"" + fakeAddrRangeStart  + "\"\n");
		outputFile.write ( "\tfakeAddrRangeMask=\"" + fakeAddrRangeMask  + "\"\n");
		outputFile.write ( "\tmyNamesConfigFile=\"" + myNameConfigFileName  + "\"\n");
		outputFile.write ( "\toutboundConnectionConfigFile=\"" + outboundConfigFileName  + "\"\n");
		outputFile.write (" >\n\n\n");

		
		// write the OCD List begin element
		outputFile.write ("<OC-D-List>\n");

		// now write all the <OC-D > elements
		Iterator ocdIter = overlayList.listIterator();
		while (ocdIter.hasNext()) {
			OCD ocdItem = (OCD) ocdIter.next();
			outputFile.write ("\t<OC-D\n");
			outputFile.write ("\t\ttype=\"" + entitizeXML(ocdItem.type) + "\"\n");
			outputFile.write ("\t\tid=\"" + entitizeXML(ocdItem.id) + "\"\n");
			outputFile.write ("\t\tdescription=\"" + entitizeXML(ocdItem.description) + "\"\n");
			outputFile.write ("\t\tconfigFile=\"" + entitizeXML(ocdItem.configFile) + "\"\n");
			outputFile.write ("\t\tlibFileName_windows=\"" + entitizeXML(ocdItem.libFileName_windows) + "\"\n");
			outputFile.write ("\t\tlibFileName_linux=\"" + entitizeXML(ocdItem.libFileName_linux) + "\"\n");
			outputFile.write ("\t\tlibFileName_apple=\"" + entitizeXML(ocdItem.libFileName_apple) + "\"\n");
			if (ocdItem.isActive) 	outputFile.write ("\t\tactive=\"yes\"\n");
			else 					outputFile.write ("\t\tactive=\"no\"\n");
			// Extra OCD-specific properties follow the fixed attributes, one name="value" line per
			// map entry, in the map's iteration order.
			Set keySet = ocdItem.propertyMap.keySet();

			Iterator keyIter = keySet.iterator();
			while (keyIter.hasNext()) {
				String nameItem = (String) keyIter.next();
				String valueItem = (String) ocdItem.propertyMap.get(nameItem);
				outputFile.write ("\t\t" + nameItem + "=\"" + valueItem + "\"\n");
			}
			outputFile.write ("\t/>\n\n");
		}

		// terminate the OCD List
		outputFile.write ("</OC-D-List>\n\n\n");

		// Tunnel element
		outputFile.write ("<Tunnel>\n");
		if (winTunName != null) outputFile.write ("\t<WinTAPName>" + winTunName + "</WinTAPName>\n");
        
        String tunnelDevicePath = null;
        
        // Only the device path depends on the platform: /dev/tun0 when ProxyConfig.isApple() is
        // true, /dev/net/tun otherwise; the rest of the Tunnel and Security elements is fixed
        // text.
        if (ProxyConfig.isApple())
        { 
            tunnelDevicePath = "/dev/tun0";
        }
        else
        {
            tunnelDevicePath = "/dev/net/tun";
        }
        outputFile.write ("\t<DevicePath>" + tunnelDevicePath + "</DevicePath>\n" +
						  "\t<DeviceName>tun0</DeviceName>\n" + 
						  "\t<MTU>1200</MTU>\n" + 
						  "\t<IPAddress>10.0.0.1</IPAddress>\n" + 
						  "\t<RoutingTable>tuntab</RoutingTable>\n" + 
						  "\t<ifconfigCmd>/sbin/ifconfig</ifconfigCmd>\n" +
						  "\t<iptablesCmd>/sbin/iptables</iptablesCmd>\n" + 
						  "\t<ipCmd>/sbin/ip</ipCmd>\n" + 
						  "\t<modprobeCmd>/sbin/modprobe</modprobeCmd>\n" + 
						  "\t<AppleCapturePort>13346</AppleCapturePort>\n" +
						  "</Tunnel>\n\n");

		outputFile.write ("<Security\n\tSecurityLevel=\"1\"\n" +
			"\tCA_CertificateFile=\"config_files/certificates/CA_cert.pem\"\n/>\n\n");

		outputFile.write ("</ProxyConfigFile>\n");
		outputFile.close();
		
		writeMyNameList();
		writeOutboundList();
	}

	private void writeMyNameList() throws IOException
	{
		BufferedWriter outputFile = new BufferedWriter (new FileWriter(myNameConfigFileName));
		outputFile.write ( "<?xml version=\"1.0\"?>\n\n");
		outputFile.write ( "<MyNameList>\n");
		
		ListIterator myNameIter = myNameList.listIterator();
		while (myNameIter.hasNext()) {
			MyName myName = (MyName) myNameIter.next();
			outputFile.write ("\t<MyName\n");
			outputFile.write ("\t\tname=\"" + entitizeXML(myName.name) + "\"\n");
			outputFile.write ("\t\tocdId=\"" + entitizeXML(myName.ocdId) + "\"\n");
			outputFile.write ("\t\tactive=\"" + myName.active + "\"\n");
			// write the certificates
			if (myName.certOKFlag == MyName.CERT_VALID) {
				outputFile.write ("\t\tcertificate=\"" + 
								  myName.certFileName + ":" + myName.privKeyFileName + "\"\n");
			}			
			// write out all the OCD specific properties that are not in any element of the MyName Object
			Set keySet = myName.ocdSpecificProperties.keySet();
			Iterator iter = keySet.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String value = (String) myName.ocdSpecificProperties.get(key);
				outputFile.write ("\t\t" + key + "=\"" + value + "\"\n");
			}
			
			outputFile.write ("\t/>\n\n");
		}
				
		outputFile.write ("</MyNameList>\n");
		outputFile.close();
	}
	
	private void writeOutboundList() throws IOException
	{
		BufferedWriter outputFile = new BufferedWriter(new FileWriter(outboundConfigFileName));
		outputFile.write ( "<?xml version=\"1.0\"?>\n\n");
		outputFile.write ( "<OutboundPathConfig>\n");
		
		// Works on a copy so the default records added below never enter outboundList itself.
		ArrayList temp = new ArrayList(outboundList);
		// temp = a copy of the outbound list with a default *.<ocd-id> record
		// for each OCD added to the front of the list
		ListIterator ocdIter = overlayList.listIterator();

		while (ocdIter.hasNext()) {
			OCD ocdItem = (OCD) ocdIter.next();
			OutboundRecord outRec = new OutboundRecord();
			outRec.compressionAlgo = "none";
			outRec.compressionLevel = -1;
			outRec.securityProtocol = "none";
			outRec.pattern = "*." + ocdItem.id;

			outRec.ocdDefaultFlag = true;
			HopInfo hopItem = new HopInfo();
			hopItem.ocd = ocdItem;
			hopItem.ocdId = ocdItem.id;
			hopItem.endPointName = null;
			outRec.hopList.add(hopItem);
			// Inserting at index 0 puts every default record before the stored records and
			// reverses overlay order: overlays A then B give *.B, *.A, then the stored records.
			temp.add(0, outRec);
		}

		// write all the <PathInfo > elements
		ListIterator iter = temp.listIterator();
		while (iter.hasNext()) {
			OutboundRecord outRec = (OutboundRecord) iter.next();
			outputFile.write ("\t<PathInfo\n");
			if (outRec.ocdDefaultFlag) outputFile.write ("\t\tocdDefaultFlag=\"true\"\n");
			else outputFile.write ("\t\tocdDefaultFlag=\"false\"\n");
			outputFile.write ("\t>\n");
			outputFile.write ("\t\t<Match urlPattern=\"" + entitizeXML(outRec.pattern) + "\"/>\n");
			outputFile.write ("\t\t<Security protocol=\"" + entitizeXML(outRec.securityProtocol) + "\"/>\n");
			outputFile.write ("\t\t<Compression algo=\"" + entitizeXML(outRec.compressionAlgo) + "\" level=\"" + 
							   outRec.compressionLevel + "\"/>\n");
			ListIterator hopIter= outRec.hopList.listIterator();
			while (hopIter.hasNext()) {
				HopInfo hopItem  = (HopInfo) hopIter.next();
				outputFile.write ("\t\t<Hop overlayId=\"" + entitizeXML(hopItem.ocdId) + "\"");
				// The end point is written only when it has non-blank text, and authenticate="no"
				// only when authenticateFlag is false, so a hop with no end point and
				// authentication on gets just overlayId.
				if (hopItem.endPointName != null && !hopItem.endPointName.trim().equals(""))
					outputFile.write (" hopEndPointName=\"" +  entitizeXML(hopItem.endPointName) + "\"");
				
				if(!hopItem.authenticateFlag) {
					outputFile.write(" authenticate=\"no\" ");
				}
				
				outputFile.write(" />\n");
			}
			outputFile.write ("\t</PathInfo>\n\n");
		}
		
        
		// terminate the Outbound Path Config
		outputFile.write ("</OutboundPathConfig>\n");
		outputFile.close();
	}

	/**
	 * Returns "" for null. The & must be replaced first, otherwise the & inside the other entities
	 * would be escaped again; a<"b becomes a&lt;&quot;b&quot;. Single quotes are kept, since every
	 * attribute is written in double quotes.
	 */
	public static String entitizeXML(String xmlData) {
		if (xmlData == null)
			return "";
		// FIXME: do something about line breaks too -  in case the user specifies something that spans two lines.
		String data = xmlData.replaceAll("&", "&amp;");
		data = data.replaceAll("\"", "&quot;");
		data = data.replaceAll("<", "&lt;");
		data = data.replaceAll(">", "&gt;");
		return data;
	}
	
	/**
	 * Joins the overlay ids with ", " in list order, adding the separator only when another id
	 * follows: ids a, b, c give "a, b, c", and an empty list gives "".
	 */
	public String availableOCDSuffixes() {
		String returnVal = "";
		ListIterator it = overlayList.listIterator();
		while (it.hasNext()) {
			OCD ocd = (OCD) it.next();
			returnVal =  returnVal + ocd.id;
			if (it.hasNext()) returnVal = returnVal + ", ";
		}
		return returnVal;
	}
	
	public void addOCD (OCD ocd) {
		overlayList.add(ocd);
	}
	
	public void addMyName (MyName myName) {
		myNameList.add(myName);
	}
	
	/**
	 * Removes the record (by equals) and then tells the outbound panel, so proxyConfig and its
	 * outboundPanel must be set before the first call.
	 */
	public void delOutbound(OutboundRecord outbound) {
		outboundList.remove(outbound);
		this.proxyConfig.outboundPanel.delRecord(outbound);
	}

	public boolean addOutbound(OutboundRecord outbound) { 
		// check for duplicate strings
		Iterator i = outboundList.iterator();
		String newPatternString = outbound.pattern.toLowerCase();
		while (i.hasNext()) {
			OutboundRecord item = (OutboundRecord) i.next();
			String currentItemStr = item.pattern.toLowerCase();
			if (currentItemStr.startsWith("*")) {
				currentItemStr = currentItemStr.substring(1);
				if (newPatternString.endsWith(currentItemStr)) return false;
			} else {
				if (currentItemStr.equals(newPatternString)) return false;
			}
			// also ensure that no two outbound connections map to the same destination port.
			if (item.dstPort > 0 && item.dstPort == outbound.dstPort) {
				return false;
			}
		}
		
		outboundList.add(outbound);
		this.proxyConfig.outboundPanel.addRecord(outbound);
		return true;
	}
}
