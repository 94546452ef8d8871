/*
 * Builds the last page of a ProxyConfigWizard: blue instruction text, an Advanced Settings button
 * whose press is passed back to the owning wizard's showAdvancedConfig, and a "Start proxy on
 * exit." checkbox kept in startProxyCB.
 */
package proxyconfig;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class WizardFinishPanel extends JPanel implements ActionListener {
	ProxyConfigWizard wiz;
	JCheckBox startProxyCB;
	
	public WizardFinishPanel(ProxyConfigWizard wiz) {
		this.wiz = wiz;

		this.setBackground(ProxyConfig.WHITE_COLOR);
		
		// Glue above the text and below the button row splits the leftover height.
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		this.add(Box.createVerticalGlue());
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setBackground(ProxyConfig.WHITE_COLOR);
		this.add(panel);
		JEditorPane instructionPane = 
			new JEditorPane("text/html", 
				"<div align=\"left\"><font face=\"arial\" color=\"blue\" size=\"5\">Click on the button below for advanced configuration options or simply press the FINISH button to exit.</font>");

		// Fixing the preferred and maximum size at 600 by 60 stops BoxLayout from stretching the
		// text pane, so the glue beside it takes the extra width.
		instructionPane.setPreferredSize(new Dimension(600,60));
		instructionPane.setMaximumSize(new Dimension(600,60));
		panel.add(instructionPane);
		panel.add(Box.createHorizontalGlue());
		JPanel panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1,BoxLayout.X_AXIS));
		panel1.setBackground(ProxyConfig.WHITE_COLOR);

		panel1.add(Box.createHorizontalGlue());
		this.add(panel1); 
		
		JButton b1 = new JButton("Advanced Settings");
		b1.addActionListener(this);
		// ADVANCED is the only command actionPerformed acts on; any other command is ignored.
		b1.setActionCommand("ADVANCED");
		panel1.add(b1);
		panel1.add(Box.createHorizontalGlue());
	
		this.add(Box.createVerticalGlue());	
		
		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2,BoxLayout.X_AXIS));
		panel2.setBackground(ProxyConfig.WHITE_COLOR);
		
		this.startProxyCB = new JCheckBox("Start proxy on exit.");
		this.startProxyCB.setBackground(ProxyConfig.WHITE_COLOR);
		panel2.add(this.startProxyCB);
		panel2.add(Box.createHorizontalGlue());
		this.add(Box.createVerticalGlue());
	}

	public void actionPerformed(ActionEvent e) {
		String label = e.getActionCommand();
		if (label.equals("ADVANCED")) {
			wiz.showAdvancedConfig();
		} 
	}
}
