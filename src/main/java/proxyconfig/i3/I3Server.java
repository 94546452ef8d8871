/*
 * Holds one i3 server's id, IP address and port; toString shows only the address and port.
 */
package proxyconfig.i3;

public class I3Server {
	String i3Id;
	String ipAddress;
	int portNum;
	
	I3Server() {}
	
	I3Server(I3Server _server) {
		i3Id=_server.i3Id;
		ipAddress=_server.ipAddress;
		portNum=_server.portNum;
	}

	public String toString() {
		return "IP = " + ipAddress + "  Port = " + portNum;
	}

}
