/*
 * Parses the main proxy configuration XML with a validating SAX parser and builds a
 * ProxyConfigData from it. loadFromFile creates the reader, whose constructor runs the whole parse
 * with itself as handler. startElement creates the data object on the ProxyConfigFile element and
 * adds an overlay for each OC-D element, getting an OCD of the named type from the
 * GUIConfigReader. Parse failures are printed and give a null result.
 */
package proxyconfig;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import proxyconfig.ocd.OCD;

public class ProxyConfigFileReader extends DefaultHandler {
	ProxyConfigData proxyConfigData;
	GUIConfigReader guiConfigReader;
	
	/**
	 * A SAXParseException is caught first to print its position, then falls through to return
	 * null. The result is also null when the file has no ProxyConfigFile element, since
	 * proxyConfigData is then never created.
	 */
	public static ProxyConfigData loadFromFile (File file, GUIConfigReader gReader) {
		try {
			ProxyConfigFileReader reader = new ProxyConfigFileReader (file, gReader);
			return reader.getProxyConfigData();
		} catch (SAXParseException e) {
			System.out.println(e + "  line:" + e.getLineNumber() + " Message: "+
							e.getMessage() + " column: " + e.getColumnNumber() +
							" uri: "+ e.getSystemId());
		} catch (SAXException e) {
			System.out.println (e);
			return null;
		}
		return null;
	}
	
	private ProxyConfigFileReader(File xmlFile, GUIConfigReader gReader) throws  SAXException{
		this.guiConfigReader = gReader;
		SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(true);
        SAXParser parser;
		try {
			// keep DTD validation, but do not resolve external general entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// A ParserConfigurationException from creating the parser is rethrown as a
			// SAXException so loadFromFile handles it.
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			throw new SAXException( "Parser Configuration Error:" + e1);
		}
		
        try {
			System.out.println("Parsing "+ xmlFile);
            // The parse is synchronous, so startElement has run for every element before the
            // constructor returns; IO errors are wrapped the same way.
            parser.parse(xmlFile, this);
        } catch (IOException e) {
			e.printStackTrace();
            throw new SAXException(  "IO Error while reading " + xmlFile +"\n" +e);
        }
	}
	
	 ProxyConfigData getProxyConfigData() {
		return proxyConfigData;
	}

	/**
	 * Because ProxyConfigFile creates proxyConfigData, it must open before any OC-D element, which
	 * adds to that object.
	 */
	public void startElement(String namespaceURI, String localName, String qualifiedName,
			Attributes attributes) throws SAXException 
	{
		if (qualifiedName.equals("ProxyConfigFile")) {
			proxyConfigData = new ProxyConfigData();
			if (attributes != null) {
				for (int i = 0; i < attributes.getLength(); i++) {
					String attrName = attributes.getLocalName(i);
					// The local name is empty when the parser is not namespace aware, so the
					// qualified name is used instead.
					if ("".equals(attrName)) attrName = attributes.getQName(i);
					String attrValue = attributes.getValue(i);
					if (attrName.equals("stdDNSRequestPort")) {
						try {
							// A non-numeric port prints a message and leaves the field unchanged,
							// 0 on a new object.
							proxyConfigData.stdDNSRequestPort =  Integer.parseInt(attrValue);
						} catch (NumberFormatException e) {
							System.out.println("Error while parsing std DNS Request port.\n"+ e.getMessage());	
						}

					} else if (attrName.equals("legacyDNSRequestPort")) {
						try {
							proxyConfigData.legacyDNSRequestPort =  Integer.parseInt(attrValue);
						} catch (NumberFormatException e) {
							System.out.println("Error while parsing legacy DNS Request port.\n"+ e.getMessage());	
						}
					} else if (attrName.equals("fakeAddrRangeStart")) {
						proxyConfigData.fakeAddrRangeStart = attrValue;
					} else if (attrName.equals("fakeAddrRangeMask")) {
						proxyConfigData.fakeAddrRangeMask = attrValue;
					} else if (attrName.equals(ProxyConfigData.MY_NAMES_CONFIG_FILE)) {
						proxyConfigData.myNameConfigFileName = attrValue;
					} 
					else if (attrName.equals(ProxyConfigData.OUTBOUND_CONNECTION_CONFIG_FILE)) {
						proxyConfigData.outboundConfigFileName = attrValue;
					} 
				}
			}
		} else if (qualifiedName.equals("OC-D")) {
			// create a new OCD with the attributes, and add  to data object
			OCD  ocd = new OCD();

			for (int i = 0; i < attributes.getLength(); i++) {
				String attrName = attributes.getLocalName(i);
				if ("".equals(attrName)) attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				
				if (attrName.equals("type")) {
					ocd.type = attrValue; 
				} else if (attrName.equals("id")){ 
					ocd.id = attrValue; 
				} else if (attrName.equals("description")) {
					ocd.description = attrValue; 
				} else if (attrName.equals("active")) {
					if (attrValue.toLowerCase().equals("yes"))
						ocd.isActive = true;
					else 
						ocd.isActive = false;
				} else if (attrName.equals("configFile")) {
					ocd.configFile = attrValue; 
				} else if (attrName.equals("libFileName_windows")){
					ocd.libFileName_windows = attrValue; 
				} else if (attrName.equals("libFileName_linux")){
					ocd.libFileName_linux = attrValue; 
				} else if (attrName.equals("libFileName_apple")){
					ocd.libFileName_apple = attrValue; 
				} else {
					// if none of the above then it is OCD specific property - call a method to store it
					// appropriately
					ocd.addProperty(attrName, attrValue);
				}
			}
			//create a new ocd of the specific type and initialise it
			OCD finalOCD = this.guiConfigReader.getNewOCD(ocd.type);
			if( finalOCD != null ) {
				finalOCD.init(ocd);
				proxyConfigData.overlayList.add(finalOCD);
			}
		} 
		
    }
}
