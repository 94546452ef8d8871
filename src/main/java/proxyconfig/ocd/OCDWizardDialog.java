/*
 * Defines what OCDPanel calls on an overlay wizard: checkFields ends the show loop, isOK and
 * hasChanged decide whether to apply, and update applies the result when adding.
 */
package proxyconfig.ocd;

import proxyconfig.ProxyConfig;
import proxyconfig.WizardDialog;

public abstract class OCDWizardDialog extends WizardDialog {

    public OCDWizardDialog(ProxyConfig proxyConfig, String title) {
        super(proxyConfig, title);
    }

    public abstract boolean isOK();

    public abstract boolean hasChanged();

    public abstract void update();

    public abstract boolean checkFields();
}
