/*
 * Reads the classpath resource /gui.xml with a validating SAX parser, using itself as the handler,
 * and builds a map from each OCD type name to its loaded Class. The constructor runs the whole
 * parse, so the map is complete once construction returns. startElement fills the map, and
 * getNewOCD and getOCDTypeList read from it. Parse and load errors are printed or shown in dialogs
 * rather than thrown, so the map keeps whatever entries were registered before a failure.
 */
package proxyconfig;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import proxyconfig.ocd.OCD;

/**************************************************
 * <p>The GUIConfigReader class opens an XML file describing
 * the gui configuration and registers the OCD types it lists. </p>
 */

public class GUIConfigReader extends DefaultHandler {
    /**
     * Keys are type strings and values are Class objects. If a later OCD element repeats a type,
     * put replaces the class registered earlier.
     */
    private HashMap ocd_type_map = new HashMap();       // OCD type -> OCD class

    public GUIConfigReader(ProxyConfig proxyConfig) {
        //create a parser factory
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(true);
        try {
            //get a new instance of parser
            SAXParser parser = factory.newSAXParser();
            // This URL is used only for the log line; the parse below opens the same resource
            // again as a stream.
            URL xmlResFile = this.getClass().getResource("/gui.xml");
            System.out.println("Parsing " + xmlResFile.getFile());
            //parse the gui file
            parser.parse(this.getClass().getResourceAsStream(
                "/gui.xml"), this);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        }
        catch (SAXException se) {
            se.printStackTrace();
        }
    }

    /**
     * This method is called every time the parser encounters
     * a start tag.
     */
    public void startElement(String namespaceURI, String localName,
        String qualifiedName, Attributes attributes) throws SAXException {

        int i;
        String name;

        if (qualifiedName.equals("GUIConfig")) {
			if (attributes != null) {
				for (i = 0; i < attributes.getLength(); i++) {
					// A factory that is not namespace-aware, as here, may report an empty local
					// name, so the qualified name is used instead.
					name = attributes.getLocalName(i);
					if ("".equals(name)) {
						name = attributes.getQName(i);
						}
					if (name.equals("taskWizard")) {
					    // taskWizard attribute is not handled
                    }
                }
            }
		} else if (qualifiedName.equals("OCD")) {
                // Both attributes must be present; their order in the element does not matter.
                String ocdType = null;
                String ocdClass = null;
                if (attributes != null) {
                    for (i = 0; i < attributes.getLength(); i++) {
                        name = attributes.getLocalName(i);
                        if ("".equals(name)) {
                            name = attributes.getQName(i);
                        }
                        String value = attributes.getValue(i);
                        if (name.equals("type")) {
                            ocdType = value;
                        }
                        else if (name.equals("class")) {
                            ocdClass = value;
                        }
                    }
                }
                // An element missing either attribute produces a dialog and is skipped, and
                // parsing goes on to the next element.
                if ((ocdType == null) || (ocdClass == null)) {
                    JOptionPane.showMessageDialog(
                        null,
                        "Both OCD type and class file name should be specified.",
                        "Error in gui configuration file",
                        JOptionPane.ERROR_MESSAGE);
                }
                else {
                    // Load the OCD class and register it for its type
                    Class ocdClassObj = null;
                    try {
                        // forName needs a fully qualified class name. If loading fails, the dialog
                        // below appears and the type is left unregistered.
                        ocdClassObj = Class.forName( ocdClass);
                        ocd_type_map.put( ocdType, ocdClassObj);
                    }
                    catch (Exception e) {
                        JOptionPane.showMessageDialog(
                            null, "Unable to load class " + ocdClass + ".",
                            "OCD Load Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
    }

    /**
     * Creates a new OCD through the registered class's no-argument constructor. It returns null
     * when the type is unregistered or instantiation fails, including when the class is not an
     * OCD, because the failed cast is caught too.
     */
    public OCD getNewOCD( String type) {
        Class c = (Class)ocd_type_map.get( type);
        if ( c != null) {
            try {
                return (OCD)c.newInstance();
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        else return null;
    }

    /**
     * Returns a fresh list of the registered type names, in the HashMap's unspecified iteration
     * order; callers can change the list without touching the map.
     */
    public ArrayList getOCDTypeList() {
        ArrayList a = new ArrayList();
        Set s = ocd_type_map.keySet();
        Iterator i = s.iterator();
        while ( i.hasNext()) {
            a.add(i.next());
        }
        return a;
    }
}
