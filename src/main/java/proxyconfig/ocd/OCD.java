/*
 * Holds one overlay's configuration: id, type, description, config file, per-platform library file
 * names, an active flag, and a map of named string properties. Its wizard, disk-writing and
 * name-editing hooks do nothing or return null at this level. OCDPanel treats a null wizard as
 * meaning the type has no wizard, and shows an error instead.
 */
package proxyconfig.ocd;

import java.io.IOException;
import java.util.HashMap;

import proxyconfig.ProxyConfig;
import proxyconfig.mynames.MyName;
import proxyconfig.mynames.OCDNameEditPanel;

/**
 * Base class for the different types of OCDs, and stores all the information
 * about an OCD.
 * 
 */
public class OCD {

    public static final String OCD_TYPE_I3 = "I3";

    public static final String OCD_TYPE_RON = "RON";

    public String id;

    public String type;

    public String description;

    public String configFile;

    public String libFileName_windows;

    public String libFileName_linux;

    public String libFileName_apple;

    public boolean isActive;

    public HashMap propertyMap = new HashMap();

    public void init(OCD source) {
        this.id = source.id;
        this.type = source.type;
        this.description = source.description;
        this.configFile = source.configFile;
        this.isActive = source.isActive;
        this.libFileName_windows = source.libFileName_windows;
        this.libFileName_linux = source.libFileName_linux;
        this.libFileName_apple = source.libFileName_apple;
        // Only the map reference is copied, so both OCDs share one property map afterwards. An
        // addProperty on either one shows in both.
        this.propertyMap = source.propertyMap;
    }

    public String toString() {
        return id;
    }

    public void addProperty(String name, String value) {
        propertyMap.put(name, value);
    }

    public String getProperty(String name) {
        // Returns null for a name that was never added.
        return (String) propertyMap.get(name);
    }



    public OCDWizardDialog getNewWizard(ProxyConfig proxyConfig) {
        // A null here makes OCDPanel show a "No Wizard Found" error instead of configuring or
        // adding the OCD.
        return null;
    }

    public void updateFromWizard() {
        // do nothing in generic
    }

    public void writeToDisk() throws IOException {
        // do nothing in generic
    }

    public void initNameInNameWizard(MyName name) {
        // does nothing for generic.

    }

    public OCDNameEditPanel getNewNameEditPanel(MyName name) {
        return null;
    }
}
