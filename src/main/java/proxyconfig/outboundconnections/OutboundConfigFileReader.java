/*
 * Parses an outbound path file and appends one record per PathInfo element to the given list; the
 * constructor does the whole parse. Parser setup and I/O failures come out as SAXException, which
 * the main window reports before it goes on loading.
 */
package proxyconfig.outboundconnections;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an outbound path config file, the form ProxyConfigData.writeOutboundList writes. Each
 * PathInfo element becomes an OutboundRecord appended to outboundList; its hops are left for
 * ProxyConfigData.resolveOutboundRecords to link to their overlays.
 */
public class OutboundConfigFileReader extends DefaultHandler {

  ArrayList outboundList;
  // the record that the elements inside the current PathInfo fill in
  OutboundRecord current;

  public OutboundConfigFileReader(File outboundConfigFile, ArrayList outboundList) throws SAXException {
    this.outboundList = outboundList;

    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
    // Validating, so the file must match the DTD it declares.
    parserFactory.setValidating(true);
    SAXParser saxParser;
    try {
      // external entities are not resolved
      parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxParser = parserFactory.newSAXParser();
    } catch (ParserConfigurationException pcEx) {
      pcEx.printStackTrace();
      throw new SAXException("Parser Configuration Error:" + pcEx);
    }

    try {
      System.out.println("Parsing " + outboundConfigFile);
      saxParser.parse(outboundConfigFile, this);
    } catch (IOException ioEx) {
      ioEx.printStackTrace();
      throw new SAXException("IO Error while reading " + outboundConfigFile + "\n" + ioEx);
    }
  }

  /**
   * With no endElement handler, current keeps the last PathInfo's record, so child elements are
   * matched by name alone and go to the most recent record.
   */
  public void startElement(String uri, String localName, String elementName, Attributes atributes) throws SAXException {
    if (elementName.equals("PathInfo")) {
      current = new OutboundRecord();
      // An absent attribute or any value other than true gives false.
      current.ocdDefaultFlag = "true".equalsIgnoreCase(atributes.getValue("ocdDefaultFlag"));
      // Added at once, so a record is in the list even if its inner elements are missing.
      outboundList.add(current);
    } else if (current == null) {
      // elements outside a PathInfo are ignored
    } else if (elementName.equals("Match")) {
      current.pattern = atributes.getValue("urlPattern");
    } else if (elementName.equals("Security")) {
      current.securityProtocol = atributes.getValue("protocol");
    } else if (elementName.equals("Compression")) {
      current.compressionAlgo = atributes.getValue("algo");
      try {
        // A missing or non-numeric level throws NumberFormatException and leaves the record's
        // level as it was.
        current.compressionLevel = Integer.parseInt(atributes.getValue("level"));
      } catch (NumberFormatException e) {
        System.out.println("Invalid compression level for pattern " + current.pattern + ".");
      }
    } else if (elementName.equals("Hop")) {
      HopInfo hop = new HopInfo();
      hop.ocdId = atributes.getValue("overlayId");
      hop.endPointName = atributes.getValue("hopEndPointName");
      // Authentication is on unless the attribute says no, so an absent attribute means true.
      hop.authenticateFlag = !"no".equalsIgnoreCase(atributes.getValue("authenticate"));
      // Hops are added in document order.
      current.addHop(hop);
    }
  }

}
