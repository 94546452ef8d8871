/*
 * Parses an i3 config file straight into the fields of the given overlay; the constructor runs the
 * whole parse, so the overlay is filled when it returns. Parser setup and I/O failures are turned
 * into SAXException, so callers handle a single exception type.
 */
package proxyconfig.i3;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the i3 config file that I3OCD.writeBasicI3ConfigFile writes into the overlay's fields.
 * Each I3Server element is appended to i3KnownServerList.
 */
public class BasicI3ConfigFileReader extends DefaultHandler {
  I3OCD overlay;

  BasicI3ConfigFileReader(I3OCD overlay) throws SAXException {
    this.overlay = overlay;
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // Validating, so the file is checked against the DTD it declares.
    factory.setValidating(true);
    SAXParser saxParser;
    try {
      // do not resolve external entities from the config file
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxParser = factory.newSAXParser();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
      throw new SAXException("Parser Configuration Error:" + e);
    }
    try {
      System.out.println("Parsing " + overlay.configFile);
      saxParser.parse(overlay.configFile, this);
    } catch (IOException e) {
      e.printStackTrace();
      throw new SAXException("IO Error while reading " + overlay.configFile + "\n" + e);
    }
  }

  public void startElement(String namespaceURI, String lName, String qName, Attributes attributes)
      throws SAXException {
    if (qName.equals("I3ConfigFile")) {
      // A missing version attribute stores null.
      overlay.i3Version = attributes.getValue("version");
    } else if (qName.equals("I3ServerDetails")) {
      // A missing attribute does not equal true, so these flags default to false.
      overlay.i3UsePing = "true".equalsIgnoreCase(attributes.getValue("UsePing"));
      overlay.i3UseTCP = "true".equalsIgnoreCase(attributes.getValue("UseTCP"));
      overlay.statusURL = attributes.getValue("ServerListURL");
    } else if (qName.equals("I3Server")) {
      I3Server server = new I3Server();
      server.ipAddress = attributes.getValue("IPAddress");
      server.i3Id = attributes.getValue("I3Id");
      try {
        // Integer.parseInt also throws NumberFormatException on a missing attribute, so an absent
        // PortNum is handled like an unparseable one.
        server.portNum = Integer.parseInt(attributes.getValue("PortNum"));
      } catch (NumberFormatException e) {
        // An unparseable port is left at 0.
        System.out.println("Invalid port of i3 server " + server.ipAddress + " in " + overlay.configFile);
      }
      // Appended even with a bad port, in file order.
      overlay.i3KnownServerList.add(server);
    }
  }
}
