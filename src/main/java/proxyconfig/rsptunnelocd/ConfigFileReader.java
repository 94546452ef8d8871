/*
 * Reads the overlay's settings from its XML config file using a validating SAX parser, and does
 * all of it inside the constructor, so creating the reader is the whole load. Only attributes of
 * the RSPTunnelOCDConfigFile element are used, and they are written straight into the overlay's
 * port number, domain list and gateway-down policy fields. Configuration and I/O failures are
 * rethrown as SAXException, so the caller handles a single exception type.
 */
package proxyconfig.rsptunnelocd;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigFileReader extends DefaultHandler {
  RSPTunnelOCD overlay;

  /**
   * The overlay's configFile must be set before this runs, since parsing starts here.
   */
  ConfigFileReader(RSPTunnelOCD overlay) throws SAXException {
    this.overlay = overlay;
    SAXParserFactory factory = SAXParserFactory.newInstance();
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


  public void startElement(
    String namespaceURI, // namespace URI
    String lName,        // local name
    String qName,        // qualified name
    Attributes attributes // attributes
  ) throws SAXException {
    // find the right element
    if (qName.equals("RSPTunnelOCDConfigFile")) {
      // get the attributes
      if (attributes != null) {
        for (int i = 0; i < attributes.getLength(); i++) {
          String curName = attributes.getLocalName(i);
          // A parser that is not namespace aware reports an empty local name, so the qualified
          // name is used instead.
          if ("".equals(curName))
            curName = attributes.getQName(i);
          String curValue = attributes.getValue(i);
          if (curName.equals("myPortNum")) {
            try {
              overlay.myPortNum = Integer.parseInt(curValue);
            } catch (NumberFormatException e) {
              // A value such as "80x" sets the port to 0, and the remaining attributes are still
              // read.
              overlay.myPortNum = 0;
              System.out.println("Unable to parse myPortNum from " + overlay.configFile + ": " + e);
              e.printStackTrace();
            }
          } else if (curName.equals("rspDomainList")) {
            // For "a.com, b.org" the tokens "a.com" and " b.org" are trimmed and appended; the
            // list is not cleared first.
            StringTokenizer st = new StringTokenizer(curValue, ",");
            while (st.hasMoreTokens()) {
              String domain = st.nextToken();
              overlay.rspDomainList.add(domain.trim());
            }
          } else if (curName.equals("gatewayDownPolicy")) {
            overlay.gatewayDownPolicy = curValue;
          }
        }
      }
    }
  }
}
