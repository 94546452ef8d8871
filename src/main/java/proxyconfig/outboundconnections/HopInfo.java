/*
 * Holds one hop of a path: its overlay, and an optional middlebox name that it displays instead of
 * the overlay id.
 */
package proxyconfig.outboundconnections;

import proxyconfig.ocd.OCD;

public class HopInfo {

	public String ocdId;
	public OCD ocd;
	public String endPointName;
        public boolean authenticateFlag = true;

	public String toString() {
		if(endPointName != null) {
			return endPointName;
		} else {
			return ocdId;
		}
	}
}
