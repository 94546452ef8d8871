/*
 * Parses a my-name XML config file with a validating SAX parser and turns each MyName element into
 * a MyName object appended to a list the caller supplies. All the work runs inside the
 * constructor: it configures the parser, then passes itself as the handler, so startElement fires
 * for each element before the constructor returns. Names whose active flag ends up false are
 * parsed but not added. Parser configuration and IO failures are printed and rethrown as
 * SAXException, so callers handle a single exception type.
 */
package proxyconfig.mynames;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a my-name config file.
 */
public class MyNameConfigFileReader extends DefaultHandler {

  /**
   * The caller's list, filled in place; entries already in it are kept and new names are appended
   * after them in file order.
   */
  ArrayList myNameList;

  /**
   * Sets up a validating SAX Parser and parses the given config file.
   * The active names found in the file are added to myNameList.
   */
  public  MyNameConfigFileReader(File myNameConfigFile, ArrayList myNameList)  throws SAXException {
    this.myNameList = myNameList;

    // parse the name config file and add names to myNameList.
    // ---------------------------------------------------------------------
    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
    // DefaultHandler's error() does nothing and is not overridden, so validity errors do not stop
    // the parse; only fatal well-formedness errors throw.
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

    // MyName Config File
    try {
      System.out.println("Parsing " + myNameConfigFile);
      // Passing this as the handler routes every element to startElement; myNameList is filled as
      // a side effect of this call.
      saxParser.parse(myNameConfigFile, this);
    } catch (IOException ioEx) {
      ioEx.printStackTrace();
      throw new SAXException("IO Error while reading " + myNameConfigFile + "\n" + ioEx);
    }
  }


  /**
   * Handles the "MyName" tag.
   */
  public void startElement(String uri, String localName, String elementName, Attributes atributes) throws SAXException {
    if (elementName.equals("MyName")) {
      MyName myName = new MyName();

      if (atributes != null ) {
        for (int i = 0; i < atributes.getLength(); i++) {
          String attName = atributes.getLocalName(i);

          // The factory is not namespace-aware by default, so local names can come back empty; the
          // qualified name is used in that case.
          if ("".equals(attName)) attName = atributes.getQName(i);

          String attVal = atributes.getValue(i);

          if (attName.equals("name")) {
            myName.name = attVal;
          } else if (attName.equals("ocdId")) {
            myName.ocdId = attVal;
          } else if (attName.equals("active")) {
            // The match ignores case and surrounding spaces, so " Yes " and "TRUE" activate the
            // name, while "no", "1" or an empty value deactivate it. If the attribute is absent,
            // the default true stays.
            if (attVal.toLowerCase().trim().equals("yes") || attVal.toLowerCase().trim().equals("true")) {
              myName.active = true;
            } else {
              myName.active = false;
            }
          } else if (attName.equals("certificate")) {
            // Expects "certFile:keyFile"; for example "me.crt:me.key" sets certFileName to me.crt
            // and privKeyFileName to me.key. StringTokenizer skips empty tokens, so "a::b" also
            // gives two tokens. "a:b:c", or a value with no colon, leaves both fields null with
            // only a console message.
            StringTokenizer strtok = new StringTokenizer(attVal, ":");
            if (strtok.countTokens() == 2) {
              myName.certFileName = strtok.nextToken();
              myName.privKeyFileName = strtok.nextToken();
            } else System.out.println("Malformed certificate string \"" + attVal + "\".");
          } else {
            // Any other attribute is kept in ocdSpecificProperties, keyed by its attribute name.
            myName.ocdSpecificProperties.put(attName, attVal);
          }
        }
      }

      // Only ocdId is set here; the ocd object field is left null by this reader.
      if (myName.active) myNameList.add(myName);
    }
  }

}
