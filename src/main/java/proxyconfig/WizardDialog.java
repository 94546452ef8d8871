package proxyconfig;

import javax.swing.JDialog;

public abstract class WizardDialog extends JDialog {
	public WizardDialog(ProxyConfig pc,
							 String title) {
		// True makes every wizard modal to the ProxyConfig owner.
		super(pc,title,true);
		
			}
	public abstract boolean isOK();
	
	public abstract boolean hasChanged();
	
	public abstract void update();
	
	public abstract boolean checkFields();
}
