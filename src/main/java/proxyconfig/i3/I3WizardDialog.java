/*
 * Builds the I3 overlay configuration dialog as a column with three parts: a logo and title
 * banner, a tabbed pane of settings panels, and a row of buttons. In wizard mode
 * (proxyConfig.wizardFlag) the dialog shows PREVIOUS, NEXT and CANCEL buttons and adds a fourth
 * "Done" tab, and stateChanged turns NEXT into FINISH on the last tab; otherwise it shows only OK
 * and CANCEL. All settings panels report edits to one shared InputChangeListener, which is enabled
 * only after every panel is built. actionPerformed sets finishFlag and hides the dialog, and
 * callers then read the result through isOK and checkFields.
 */
package proxyconfig.i3;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import proxyconfig.InputChangeListener;
import proxyconfig.ProxyConfig;
import proxyconfig.ocd.OCDWizardDialog;

public class I3WizardDialog extends OCDWizardDialog implements ActionListener, ChangeListener{
  /**
   * Shared by the General, I3 Servers and Address Book panels; CANCEL asks it whether anything was
   * edited before discarding.
   */
  public InputChangeListener changeListener = new InputChangeListener();

  JEditorPane titleLB;
  JButton prevBT, nextBT;
  ProxyConfig proxyConfig;
  I3OCD overlay;
  I3OCDPanel i3OverlayPanel;
  JTabbedPane tabPane;
  /**
   * Set true by FINISH or OK and false by a confirmed CANCEL; isOK returns it and checkFields uses
   * it to decide whether to validate.
   */
  public boolean finishFlag;
  I3ServerPanel i3ServerPanel;
  NameResolutionPanel nameResolutionPanel;
  I3WizardFinishPanel finishPanel;
  private String logoFileName = "i3_logo_big.gif";

  public I3WizardDialog(ProxyConfig proxyConfig, I3OCD overlay) {
     super(proxyConfig, "I3 Configuration Wizard");
     this.proxyConfig = proxyConfig;
     this.overlay = overlay;

     // The window's close box does nothing, so the dialog can only be hidden through the FINISH,
     // OK or CANCEL branches of actionPerformed.
     setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
     
     int x = 200, y = 200;
     Dimension screenSize = new Dimension(1024, 768);
     setResizable(false);
     // Uses a fixed 1024x768 reference size rather than the real screen: with x = y = 200 the
     // dialog is 624 by 368 pixels, placed at (200, 200).
     setBounds(x, y, screenSize.width - 2*x, screenSize.height - 2*y);
     
     Container contentPane = getContentPane();
     
     contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.Y_AXIS));
     // set the background color
     contentPane.setBackground( ProxyConfig.BACKGROUND_COLOR );
     //create a title label

     JPanel box = new JPanel();
     box.setBackground( ProxyConfig.BACKGROUND_COLOR );
     contentPane.add(box);
     box.setLayout(new BoxLayout(box,BoxLayout.X_AXIS));
     
     // get the banner logo
     URL url = this.getClass().getResource("/"+logoFileName);
     // The logo is loaded from the root of the classpath.
     box.add(new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(url))));
 
     // get the short description 
     String desc = "<font size=\"4\"><b>I3 Proxy Configuration Step</b></font";
     titleLB = new JEditorPane("text/html", desc);
     titleLB.setEditable(false);
     titleLB.setBackground( ProxyConfig.BACKGROUND_COLOR );
     box.add(titleLB);
     titleLB.setMaximumSize(new Dimension(200, 50));
     
     box.add(Box.createHorizontalGlue());
     contentPane.add(Box.createRigidArea(new Dimension(20, 20)));    
  
     //--------------- create the tab pane -------------------------------
     tabPane = new JTabbedPane();
     tabPane.setBackground( ProxyConfig.BACKGROUND_COLOR );
     contentPane.add(tabPane);
     JPanel buttonsPanel = new JPanel();
     buttonsPanel.setBackground( ProxyConfig.BACKGROUND_COLOR );
     contentPane.add(Box.createRigidArea(new Dimension(5, 5)));
     contentPane.add(buttonsPanel);
 
     JButton cancelBT = new JButton("CANCEL");
     cancelBT.setActionCommand("CANCEL");
     cancelBT.addActionListener(this);

     // In wizard mode the user steps through the tabs with PREVIOUS and NEXT; otherwise all tabs
     // are shown at once and OK finishes.
     if(proxyConfig.wizardFlag) {
  
       nextBT =  new JButton("NEXT");
       nextBT.setActionCommand("NEXT_TAB");
       nextBT.addActionListener(this);
     
       prevBT =  new JButton("PREVIOUS");
       prevBT.setActionCommand("PREV_TAB");
       prevBT.addActionListener(this);
   
       buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));

       buttonsPanel.add(Box.createHorizontalGlue());
       buttonsPanel.add(prevBT);
       buttonsPanel.add(Box.createRigidArea(new Dimension(10, 10)));
       buttonsPanel.add(nextBT);
       buttonsPanel.add(Box.createRigidArea(new Dimension(10, 10)));
       buttonsPanel.add(cancelBT);
       buttonsPanel.add(Box.createHorizontalGlue());
     
       // The dialog opens on the first tab, which has no previous tab.
       prevBT.setEnabled(false);
     }
     else {
       JButton okBT =  new JButton("OK");
       okBT.setActionCommand("FINISH");
       okBT.addActionListener(this);

       buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));

       buttonsPanel.add(Box.createHorizontalGlue());
       buttonsPanel.add(okBT);
       buttonsPanel.add(Box.createRigidArea(new Dimension(10, 10)));
       buttonsPanel.add(cancelBT);
       buttonsPanel.add(Box.createHorizontalGlue());
     }
  
  
  // add the tab panes
  i3OverlayPanel = new I3OCDPanel(overlay, proxyConfig, changeListener);
  tabPane.addTab("General", i3OverlayPanel);
  setStepMsg("General configuration information",1);
  // Registered after the first tab is added, so selecting tab 0 automatically when it is inserted
  // does not call stateChanged.
  tabPane.addChangeListener(this);
 
  i3ServerPanel = new I3ServerPanel(overlay, changeListener);
  tabPane.addTab("I3 Servers", i3ServerPanel);
  setStepMsg("I3 Server Information",2);
 
  nameResolutionPanel = new NameResolutionPanel(overlay, changeListener);
  tabPane.add("Address Book",nameResolutionPanel);
  setStepMsg("I3 Name Resolution",3);

  // The Done tab makes the tab count four in wizard mode and three otherwise, so stateChanged's
  // case 3 is reached only in wizard mode.
  if(proxyConfig.wizardFlag) {
    finishPanel = new I3WizardFinishPanel(overlay);
    tabPane.add("Done", finishPanel);
  }
  // Each tab above overwrote the title; this puts back the title of the first tab, shown first.
  setStepMsg("General configuration information",1);

  changeListener.setEnabled(true);
}
  /**
   * In wizard mode a step of zero or more adds a prefix; for example ("I3 Servers", 2) becomes "I3
   * Proxy Configuration - Step 2 : I3 Servers". A negative step, as used for the Done tab, shows
   * the bare message.
   */
  public void setStepMsg(String msg, int step){
    
    if(proxyConfig.wizardFlag && step >=0) 
      msg = "I3 Proxy Configuration - Step "+step+" : " + msg;
    
    titleLB.setText("<font face=\"arial\">"+"<font size=\"5\"><b>"+
		    msg+"</b></font>");
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if(cmd.equals("NEXT_TAB")) {
      int index = tabPane.getSelectedIndex();
      // On the last tab NEXT only beeps; stateChanged normally relabels this button to FINISH
      // there anyway.
      if(index == tabPane.getTabCount() - 1)
	ProxyConfig.beep();
      else {
	index++;
	tabPane.setSelectedIndex(index);
      }
    }
    else if(cmd.equals("PREV_TAB")) {
      int index = tabPane.getSelectedIndex();
      if(index == 0)
	ProxyConfig.beep();
      else {
	index--;
	tabPane.setSelectedIndex(index);
      }
    }
    else if(cmd.equals("FINISH")) {
      // The dialog is only hidden, not disposed, so the caller can still read isOK and
      // checkFields.
      finishFlag = true;
      setVisible(false);
    }
    else if(cmd.equals("CANCEL")) {
      // A prompt appears only when an edit was recorded. Only NO keeps the dialog open; YES or
      // closing the prompt discards the changes.
      if(changeListener.hasChanged()) {
	int res = JOptionPane.showConfirmDialog(null, "Some configuration parameters have been modified.\n"+
						"Are you sure you want to discard the changes?",
						"Warning", JOptionPane.YES_NO_OPTION);
	if(res == JOptionPane.NO_OPTION) return;
      }
      setVisible(false);
      finishFlag = false;
    }
  }

  /**
   * Sets the title for the selected tab. In wizard mode it also keeps the buttons in step: NEXT
   * becomes FINISH on the last tab, and PREVIOUS is disabled on the first.
   */
  public void stateChanged(ChangeEvent e){
    switch(tabPane.getSelectedIndex()) {
    case 0:
      setStepMsg("General Configuration", 1);
      break;
		
    case 1:
      setStepMsg("I3 Servers", 2);
      break;

    case 2:
      setStepMsg("Name Resolution", 3);
      break;

    case 3:
      setStepMsg("I3 Configuration DONE!", -1);
      break;
	
    default:
      setStepMsg("I3 Configuration STEP", -1);
      break;
    }
    int index = tabPane.getSelectedIndex();
    if(proxyConfig.wizardFlag) {
      if(index == tabPane.getTabCount() -1) {
	nextBT.setText("FINISH");
	nextBT.setActionCommand("FINISH");
      }
      else {
	nextBT.setText("NEXT");
	nextBT.setActionCommand("NEXT_TAB");
      }
      if(index == 0)
	prevBT.setEnabled(false);
      else 
	prevBT.setEnabled(true);
    }
  }
  /**
   * Refreshes the three settings panels; the Done panel is not refreshed.
   */
  public void update() {
    i3ServerPanel.update();
    i3OverlayPanel.update();
    nameResolutionPanel.update();
  }

  public boolean checkFields() { 
    // After a cancel, or before anything is finished, nothing is validated. Otherwise the General
    // panel is checked first, then the server panel, and the check stops at the first failure.
    if(!finishFlag) return true;
    
    if(!i3OverlayPanel.checkFields()) return false;
    if(!i3ServerPanel.checkFields()) return false;

    return true;
  }

  public boolean hasChanged() {
    return changeListener.hasChanged();
  }
  public boolean isOK() { 
    return finishFlag;
  }

}
