/*
 * Builds the configurator's welcome page, with one row for each overlay in
 * proxyConfigData.overlayList. Each row shows the overlay as text and a checkbox preset from its
 * isActive. Ticking or clearing a box writes straight into that overlay's isActive, which
 * WizardNamePanel.update later reads to keep or drop the overlay's name entry.
 */
package proxyconfig;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import proxyconfig.ocd.OCD;

public class WizardOverlayPanel extends JPanel implements ActionListener{
	
	ProxyConfig proxyConfig;
	public WizardOverlayPanel(ProxyConfig proxyConfig) {
		
		this.proxyConfig =  proxyConfig;
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		this.setBackground(ProxyConfig.WHITE_COLOR);
		JEditorPane ep = new JEditorPane();
		ep.setContentType("text/html");
		ep.setMaximumSize(new Dimension(700, 150));
		ep.setEditable(false);
		ep.setText("<br><font face=\"arial\">" 
			+ "<font size=\"6\" >" + "<b>Welcome to the Generic Proxy Configurator!" + "</b>" + "</font>"
			+ "<br><br>The following overlay networks are currently available in the proxy.");
 		
		this.add(ep);
		
		this.add(Box.createRigidArea(new Dimension(50,50)));
		ListIterator  it = proxyConfig.proxyConfigData.overlayList.listIterator();

		// One row per overlay, with a checkbox toggling whether it is active
	    while (it.hasNext()) {
	    	JPanel panel = new JPanel();
	    	panel.setBackground(ProxyConfig.WHITE_COLOR);
	    	this.add(panel); 
	   		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
	   		panel.add(Box.createHorizontalGlue());
	     	OCD  tmpOCD = (OCD)it.next();
   			// The row label is the overlay's string form, produced through toString by the
   			// concatenation.
   			JEditorPane ep1 = new JEditorPane("text/html", 
				"<div align=\"left\"><font face=\"arial\" color=\"blue\" size=\"5\">"
					+ tmpOCD + "</font>");

   			ep1.setPreferredSize(new Dimension(160,30));
			ep1.setMaximumSize(new Dimension(160,30));
	    	panel.add(ep1);
	    	JCheckBox cb = new JCheckBox();
	    	cb.setBackground(ProxyConfig.WHITE_COLOR);
	    	// The overlay id is the action command, so the handler can look the overlay up again;
	    	// this needs ids that tell overlays apart.
	    	cb.setActionCommand(tmpOCD.id);
	    	cb.addActionListener(this);
	    	if (tmpOCD.isActive) {
	        	cb.setSelected(true);
			}
	    	panel.add(Box.createRigidArea(new Dimension(10,10)));
	    	panel.add(cb);
			panel.add(Box.createHorizontalGlue());
		}
	    this.add(Box.createVerticalGlue());
	}
	
	
		
		
	public void actionPerformed(ActionEvent e) {
		String label = e.getActionCommand();
		OCD ocd = proxyConfig.proxyConfigData.getOverlayById(label);
		JCheckBox cb = (JCheckBox)e.getSource();
		// isActive simply mirrors the box, and no change flag is set here.
		if (cb.isSelected()) {
			ocd.isActive = true;
		}
		else {
			ocd.isActive = false;
		}
	
	}


}
