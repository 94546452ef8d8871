/*
 * Holds one URL mapping: its pattern, an ordered list of HopInfo hops, a default-OCD flag, and
 * port, security and compression settings. The panel shows it through toString and getHopString,
 * and uses containsHop to find mappings that pass through an overlay.
 */
package proxyconfig.outboundconnections;

import java.util.ArrayList;
import java.util.ListIterator;

public class OutboundRecord {

    public String pattern;
    public ArrayList hopList = new ArrayList();
    public boolean ocdDefaultFlag = false;

    public int dstPort = -1;
    public String securityProtocol;

    public static final String SECURITY_PROTOCOL_NONE = "none";
    public static final String SECURITY_PROTOCOL_CUSTOM_SSL = "customSSL";

    public String compressionAlgo;

    public static final String COMPRESSION_ALGO_NONE = "none";
    public static final String COMPRESSION_ALGO_ZLIB = "zlib";
     
    public int compressionLevel;

    public String toString () {
        return pattern + " ::: " + getHopString();
    }

    /**
     * Puts " --> " between hops but not after the last; hops A and B give "A --> B", and an empty
     * list gives an empty string.
     */
    public String getHopString () {
        String hopString = "";
        ListIterator itr = hopList.listIterator();
        while (itr.hasNext()) {
            HopInfo hopInfo = (HopInfo) itr.next();
            hopString += hopInfo;
            if (itr.hasNext())
                hopString += (" --> ");
        }
        return hopString;
    } // getHopString

    boolean containsHop (String ocdId) {
	ListIterator hopItr = hopList.listIterator();
	while(hopItr.hasNext()) {
	    HopInfo hopInfo = (HopInfo) hopItr.next();
	    if (hopInfo.ocdId.equals(ocdId)) {
		return true;
	    }
	}
        return false;
    }

    void addHop (HopInfo hop) {
        hopList.add (hop);
    }

    /**
     * Null when no hop has been added.
     */
    public HopInfo getFirstHop () {
        if (hopList.size() > 0)
            return (HopInfo) hopList.get(0);
        else
            return null;
    }

} // OutboundRecord
