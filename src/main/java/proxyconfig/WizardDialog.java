package proxyconfig;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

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

	/**
	 * Asked on CANCEL: true when nothing changed or the user agrees to discard the changes.
	 */
	protected boolean confirmDiscard() {
		return !hasChanged() || JOptionPane.showConfirmDialog(null, "Some configuration parameters have been modified.\n"
				+ "Are you sure you want to discard the changes?", "Warning", JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION;
	}
}
