/*
 * Shows a modal start-up dialog that offers three configuration routes, each with a help button,
 * plus a DONE button. Every press goes through actionPerformed, which first saves the "do not show
 * again" checkbox through proxyConfig.setFirstTime and then dispatches on the button's action
 * command. The secure-connection and i3 NAT routes hide this dialog, open their own wizard dialog,
 * and show this dialog again once that call returns. The expert route does the same around an HTML
 * help pane. DONE offers a restart when proxyConfig.mRestartFlag is set and then ends the whole
 * process.
 */
package proxyconfig;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import proxyconfig.i3.NATServerWizardDialog;
import proxyconfig.rsptunnelocd.SecureConnectionWizardDialog;

public class WelcomeWizardDialog extends JDialog implements ActionListener{

	ProxyConfig proxyConfig;
	JRadioButton configureFullRadio;
	JCheckBox dontShowAgainCB;
	
	public WelcomeWizardDialog(ProxyConfig proxyConfig){
		

		super(proxyConfig,"OCALA Configuration Wizard");
		
		// Because the dialog is modal, setVisible(true) blocks its caller until the dialog is
		// hidden. actionPerformed hides and re-shows it around each sub-wizard.
		this.setModal(true);
		
		this.proxyConfig = proxyConfig;

		// Closing the window does nothing, so DONE is the only way out.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		
		int left=250;
		int top=250;
		int width = 1024;
		int height = 768;
		this.setResizable(false);
		// The box is centred on a 1024 by 768 area: x 250, y 250, width 1024 - 2*250 = 524, height
		// 768 - 2*250 = 268.
		this.setBounds(left,top,width-(2*left),height-(2*top));
		Container contentPane = getContentPane();
		// Rows stack top to bottom: the question, a spacer, the option rows, glue, a spacer, the
		// DONE row, a spacer and the checkbox.
		contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.Y_AXIS)); 
		contentPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
		JPanel panelQ = new JPanel();
		panelQ.setBackground(ProxyConfig.BACKGROUND_COLOR);
		contentPane.add(panelQ); 
		panelQ.setLayout(new BoxLayout(panelQ,BoxLayout.X_AXIS)); 
		JEditorPane questionWhatWouldYouLike = new
		JEditorPane("text/html","<font size=\"7\" color=\"blue\"><b>What would you like to do?</b></font");

		questionWhatWouldYouLike.setEditable(false);
		questionWhatWouldYouLike.setBackground(ProxyConfig.BACKGROUND_COLOR);
		panelQ.add(questionWhatWouldYouLike); 
		// Capping the pane at 200 by 50 lets the following horizontal glue take the spare width,
		// so the question sits at the left.
		questionWhatWouldYouLike.setMaximumSize(new Dimension(200,50));
		
		panelQ.add(Box.createHorizontalGlue());
		
		contentPane.add(Box.createRigidArea(new Dimension(20,20)));
		
		
		JPanel panelOptions = new JPanel();
		panelOptions.setLayout(new BoxLayout(panelOptions,BoxLayout.Y_AXIS));
		contentPane.add(panelOptions);

		contentPane.add(Box.createVerticalGlue());
		
		// Configure NAT Server using i3 Pannel
		JButton b = null;
		JLabel l1 = new JLabel("Set up a server behind NAT using i3");
		JPanel panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1,BoxLayout.X_AXIS));
		panel1.add(Box.createRigidArea(new Dimension(30,10)));
		
		// Each option row is a 30-pixel indent, a help button for its HTML snippet, the label,
		// glue and a Configure button, with a 100-pixel right margin.
		HelpButton  helpButton = new HelpButton("helpsnippets/WelcomeWizard_ConfigureNATServerI3.html", null  ,"Help");
		

		panel1.add(helpButton);
		
		panel1.add(Box.createRigidArea(new Dimension(15,10)));
		panel1.add(l1);
		panel1.add(Box.createRigidArea(new Dimension(10,10)));	
		b = new JButton("Configure");
		// The action command, not the button object, identifies the route. It must match a string
		// compared in actionPerformed, which is why the one variable b can be reused for every
		// button.
		b.setActionCommand("CONFIGURE_NAT_SERVER_I3");
		b.addActionListener(this);  
		panel1.add(Box.createHorizontalGlue());
		panel1.add(b);
		panel1.add(Box.createRigidArea(new Dimension(100,10)));		
		panelOptions.add(panel1); 
		
		// Configure OCALA Secure Connection Pannel
		JLabel l2 = new JLabel("Configure OCALA Secure Connection");
		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2,BoxLayout.X_AXIS));
		panel2.add(Box.createRigidArea(new Dimension(30,10)));
		HelpButton  helpButton2 = new HelpButton("helpsnippets/WelcomeWizard_ConfigureSecureConnection.html", null  ,"Help");
		
		panel2.add(helpButton2);
		
		panel2.add(Box.createRigidArea(new Dimension(15,10)));
		panel2.add(l2);
		panel2.add(Box.createRigidArea(new Dimension(10,10)));	
		
		b = new JButton("Configure");
		b.setActionCommand("CONFIGURE_SECURE_CONNECTION");
		b.addActionListener(this);  
		panel2.add(Box.createHorizontalGlue());
		panel2.add(b);
		panel2.add(Box.createRigidArea(new Dimension(100,10)));		
		panelOptions.add(panel2); 

		// Configure OCALA Expert Mode Pannel
		JLabel l3 = new JLabel("Configure OCALA in Expert Mode");
		JPanel panel3 = new JPanel();
		panel3.setLayout(new BoxLayout(panel3,BoxLayout.X_AXIS));
		panel3.add(Box.createRigidArea(new Dimension(30,10)));
		HelpButton  helpButton3 = new HelpButton("helpsnippets/WelcomeWizard_ConfigureExpertMode.html", null  ,"Help");
		
		panel3.add(helpButton3);
		
		panel3.add(Box.createRigidArea(new Dimension(15,10)));
		panel3.add(l3);
		panel3.add(Box.createRigidArea(new Dimension(10,10)));	
		
		b = new JButton("Configure");
		b.setActionCommand("CONFIGURE_EXPERT_MODE");
		b.addActionListener(this);  
		panel3.add(Box.createHorizontalGlue());
		panel3.add(b);
		panel3.add(Box.createRigidArea(new Dimension(100,10)));		
		panelOptions.add(panel3); 

		
		configureFullRadio = new JRadioButton("Configure the proxy in detail");
		JPanel panelDetail = new JPanel();
		panelDetail.setLayout(new BoxLayout(panelDetail,BoxLayout.X_AXIS));
		panelDetail.add(configureFullRadio);
		HelpButton  helpButtonDetail = new HelpButton("helpsnippets/WelcomeWizard_ConfigureProxyInDetail.html", null  ,"Help");
		panelDetail.add(helpButtonDetail);
		panelDetail.add(Box.createHorizontalGlue());
		
		JPanel panelDone = new JPanel();
		panelDone.setBackground(ProxyConfig.BACKGROUND_COLOR);

		contentPane.add(Box.createRigidArea(new Dimension(5,5)));
		contentPane.add(panelDone); 
		
		
		b = new JButton("DONE");
		b.setActionCommand("QUIT");
		b.addActionListener(this);  
		
		
		
		
		panelDone.setLayout(new BoxLayout(panelDone,BoxLayout.X_AXIS)); 
		panelDone.add(Box.createHorizontalGlue());
		
		panelDone.add(Box.createRigidArea(new Dimension(10,10)));
		
		panelDone.add(b);
		panelDone.add(Box.createHorizontalGlue());
		
		panelOptions.add(Box.createVerticalGlue());
		
		dontShowAgainCB = new JCheckBox("Do not show this wizard again");
		// Starts cleared, and its state is read only when a button is pressed, through
		// updateDontShowAgainStatus.
		dontShowAgainCB.setSelected(false);

		contentPane.add(Box.createRigidArea(new Dimension(10,10)));
		contentPane.add(dontShowAgainCB);
		
	}

	/**
	 * Saving the checkbox before the branches records its state on every press, including QUIT,
	 * which never returns because it exits the process.
	 */
	public void actionPerformed(ActionEvent e){
		
		String label = e.getActionCommand();
		
		// Update do not show checkbox status
		updateDontShowAgainStatus();
		
		
		
		if(label.equals("CONFIGURE_SECURE_CONNECTION")){
			
			this.setVisible(false);
			SecureConnectionWizardDialog  secureConnectionWizardDialog = new SecureConnectionWizardDialog(proxyConfig);
			secureConnectionWizardDialog.show();
			this.setVisible(true);
			
			
		}
		
		// This test starts a new if rather than an else-if, but the command strings all differ, so
		// at most one branch runs per event.
		if(label.equals("CONFIGURE_NAT_SERVER_I3")){
			
			this.setVisible(false);
			NATServerWizardDialog  natServerWizardDialog = new NATServerWizardDialog(proxyConfig);
			 natServerWizardDialog.show();

			this.setVisible(true);
			 
		}
		else if(label.equals("CONFIGURE_EXPERT_MODE")){
			
			this.setVisible(false);
			
			configureExpertMode();
			
			this.setVisible(true);
			
		}
		
		
		else if(label.equals("QUIT")){

			if(proxyConfig.mRestartFlag)
	     		proxyConfig.promptRestart();
			
			this.setVisible(false);
			System.exit(0);
			
		} 

	}

	/**
	 * Loads the bundled expert-mode HTML from the classpath root, where the leading slash makes
	 * the path absolute for Class.getResource. It shows the page in a 400 by 550 scrolling pane
	 * inside an information message box that blocks until dismissed.
	 */
	private void configureExpertMode(){
		
		URL url = null;
		try{
			JEditorPane ep = new JEditorPane();
			
			String ocalaURL = "/helpsnippets/WelcomeWizard_ConfigureExpertMode.html";
			url = this.getClass().getResource(ocalaURL);
			ep.setPage(url);
			
			ep.setEditable(false);
 		 	
			JScrollPane sp = new JScrollPane(ep);
			sp.setPreferredSize(new Dimension(400,550));
			
			JOptionPane.showMessageDialog(null, sp, "Configure Expert Mode", JOptionPane.INFORMATION_MESSAGE);
			
		}catch (IOException e) {
			// A failed page load is only reported on standard output with the URL tried, and the
			// message box is not shown.
			System.out.println("Unable to display Expert Mode configuration installation information " +url + " : " + e);
			e.printStackTrace();
		}
	}
	
	public static void changeOptionPaneBackground(Color col){
	}
	/**
	 * Only a selected box has an effect, so clearing it again later cannot undo setFirstTime from
	 * this dialog.
	 */
	private void updateDontShowAgainStatus(){
		if(dontShowAgainCB.isSelected()){
			proxyConfig.setFirstTime();
			
		}
		
	}
	
	

}
