/*
 * Runs a modal three-step dialog that obtains a certificate. The request panel collects the name
 * and email, and NEXT sends them through CertificateAllocator.sendCertRequest. The confirm panel
 * then takes the password, and NEXT sends it through sendCertConfirm and reports the outcome on
 * the done tab. Navigation happens only through the PREVIOUS, NEXT/FINISH and CANCEL buttons, all
 * handled by actionPerformed, which validates the current panel before advancing. The caller reads
 * finishFlag and the stored file paths once the constructor has returned.
 */
package proxyconfig.certificate;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import proxyconfig.InputChangeListener;
import proxyconfig.ProxyConfig;

/**
 * Modal three-tab wizard: request, confirm, done. finishFlag is true only after FINISH. The file
 * names are set only when the confirm step returns EXCODE_NAME_CONFIRMED and the files are stored.
 */
public class CertificateWizard extends JDialog implements ActionListener{

  String privKeyFileName;
  String certFileName;

  public InputChangeListener changeListener = new InputChangeListener();

  JEditorPane titleLB;
  JButton prevBT;
  JButton nextBT;

  JTabbedPane tabPane;
  public boolean finishFlag;

  /**
   * Tabs 0, 1 and 2 hold these panels in this order, and actionPerformed picks its step logic by
   * those indices.
   */
  CertificateRequestPanel certificateRequestPanel;
  CertificateConfirmPanel certificateConfirmPanel;
  CertificateCompletePanel certificateCompletePanel;

  public CertificateWizard(ProxyConfig spc,String name){
    super(spc,"Certificate Wizard",true);
    // The window close box is ignored, so the dialog is left only through FINISH, CANCEL or a
    // rejected request, each of which sets finishFlag.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    int x=200;
    int y=200;
    Dimension sd = new Dimension(1024,768);
    setResizable(false);
    // Places the dialog inside a 1024 by 768 area with 200 pixel margins: 1024 - 400 gives 624
    // wide and 768 - 400 gives 368 high, at 200,200.
    setBounds(x,y,sd.width-(x*2),sd.height-(y*2));

    Container cp = getContentPane();
    cp.setLayout( new BoxLayout(cp,BoxLayout.Y_AXIS) );
    cp.setBackground(ProxyConfig.BACKGROUND_COLOR);

    //Title pane
    JPanel tpane = new JPanel();
    tpane.setBackground(ProxyConfig.BACKGROUND_COLOR);
    cp.add(tpane);
    tpane.setLayout(new BoxLayout(tpane,BoxLayout.X_AXIS));

    titleLB = new JEditorPane("text/html","<font size=\"4\"><b>Certificate Wizard</b></font");
    titleLB.setEditable(false);
    titleLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
    tpane.add(titleLB);
    titleLB.setMaximumSize(new Dimension(200,50));
    tpane.add(Box.createHorizontalGlue());
    cp.add(Box.createRigidArea(new Dimension(20,20)));

    tabPane = new JTabbedPane();
    tabPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
    cp.add(tabPane);

    //Button pane
    JPanel bpane = new JPanel();
    bpane.setBackground(ProxyConfig.BACKGROUND_COLOR);
    cp.add(Box.createRigidArea(new Dimension(5,5)));
    cp.add(bpane);

    JButton cancelBT = new JButton("CANCEL");

    cancelBT.setActionCommand("CANCEL");
    cancelBT.addActionListener(this);


    nextBT = new JButton("NEXT");
    nextBT.setActionCommand("NEXT_TAB");
    nextBT.addActionListener(this);

    prevBT = new JButton("PREVIOUS");
    prevBT.setActionCommand("PREV_TAB");
    prevBT.addActionListener(this);

    bpane.setLayout( new BoxLayout(bpane,BoxLayout.X_AXIS));
    bpane.add(Box.createHorizontalGlue());
    bpane.add(prevBT);
    bpane.add(Box.createRigidArea(new Dimension(10,10)));
    bpane.add(nextBT);
    bpane.add(Box.createRigidArea(new Dimension(10,10)));
    bpane.add(cancelBT);
    bpane.add(Box.createHorizontalGlue());

    prevBT.setEnabled(false);
     //tab pane content

    certificateRequestPanel = new CertificateRequestPanel();
    tabPane.addTab("Request Certificate",certificateRequestPanel);
    setStepMsg("Request a certificate from the Certificate Authority",1);
    certificateRequestPanel.nameTF.setText(name);
    certificateRequestPanel.setFocus();

    certificateConfirmPanel = new CertificateConfirmPanel();
    tabPane.addTab("Confirm Certificate",certificateConfirmPanel);
    setStepMsg("Enter Confirmation Password",2);

    certificateCompletePanel = new CertificateCompletePanel();
    tabPane.addTab("Done",certificateCompletePanel);
    setStepMsg("Certificate Wizard Done",2);

    // Disables the tab headers so the selection changes only through actionPerformed, which keeps
    // the field checks and server calls from being skipped.
    tabPane.setEnabled(false);

    // Each addTab step above rewrote the title; this final call leaves it on step 1, matching the
    // first tab.
    setStepMsg("Request a certificate from the Certificate Authority",1);

    addWindowListener(new WindowAdapter(){
      public void windowOpened(WindowEvent we){
        certificateRequestPanel.setFocus();
      }
    });

    // show() on a modal dialog blocks until the dialog is hidden, so the next line and the
    // constructor's return happen only after the wizard closes.
    show();
    changeListener.setEnabled(true);

  }

  /**
   * Writes the title as HTML. A step of zero or more adds a prefix, so ("Enter Confirmation
   * Password", 2) shows "Step 2 : Enter Confirmation Password", while a negative step shows the
   * message alone.
   */
  public void setStepMsg(String msg,int step){
    if(step>=0){
      msg = "Step " + step + " : " + msg;
    }
    titleLB.setText("<font face=\"arial\"><font size=\"5\"><b>" + msg + "</b></font>");
  }

  public void actionPerformed(ActionEvent e){

    String cmd = e.getActionCommand();
    if(cmd.equals("NEXT_TAB")){
      int tabNum = tabPane.getSelectedIndex();
      int pos = tabNum;
      int nTabs = tabPane.getTabCount();
      // On the last tab NEXT only beeps and pos stays unchanged; the button normally reads FINISH
      // there.
      if(tabNum==nTabs-1){                //processing last tab
        ProxyConfig.beep();
      }else{                             //processing not last tab
        pos = tabNum +1;


        // Tab 0 to 1: checkFields shows its own error dialog and returns false on bad input,
        // leaving pos at 0. On success the three values are copied into the confirm panel before
        // the request is sent, so the confirm step uses the same name.
        if(pos==1){  //moving from tab 0 to tab 1

          if(certificateRequestPanel.checkFields()){
            certificateConfirmPanel.nameTF.setText(certificateRequestPanel.nameTF.getText());
            certificateConfirmPanel.realNameTF.setText(certificateRequestPanel.realNameTF.getText());
            certificateConfirmPanel.emailTF.setText(certificateRequestPanel.emailTF.getText());
            certificateConfirmPanel.setFocus();
            int ecode = CertificateAllocator.sendCertRequest(certificateRequestPanel.nameTF.getText(),
                                                             certificateRequestPanel.realNameTF.getText(),
                                                             certificateRequestPanel.emailTF.getText());
            // EXCODE_NAME_AVAILABLE: request accepted; anything else closes the wizard
            if(ecode != CertificateAllocator.EXCODE_NAME_AVAILABLE){
              // pos drops back to 0 and the dialog hides with finishFlag false; the tab selection
              // and button updates below still run on the hidden dialog.
              pos--;
              finishFlag = false;
              setVisible(false);
            }

          }else{
            pos = 0;
          }

        }else if(pos==2){   //moving from 1 to 2

          // Tab 1 to 2: once the password passes checkFields, pos stays 2 whatever the exit code,
          // so the done tab shows either the stored paths or the matching error text; only a
          // failed field check returns pos to 1.
          if(certificateConfirmPanel.checkFields()){
            int ecode = CertificateAllocator.sendCertConfirm(certificateConfirmPanel.nameTF.getText(),
                                                             certificateConfirmPanel.passwordTF.getText());
            if(ecode==CertificateAllocator.EXCODE_NAME_CONFIRMED){
              // On EXCODE_NAME_CONFIRMED, the files my.cert, my.privkey and my.pubkey in the working
              // directory are renamed into config_files/certificates/ after the requested name. For
              // example, "alice" gives config_files/certificates/alice.cert. Both renames are tried.
              // Once the certificate and the private key are stored, the change flag is set, so
              // CANCEL asks before discarding.
              String pathPfx = "config_files/certificates/";
              String name = certificateConfirmPanel.nameTF.getText();
              File oldCert = new File("my.cert");
              File oldPrivKey = new File("my.privkey");
              File oldPubKey = new File("my.pubkey");
              File newCert = new File(pathPfx+name+".cert");
              File newPrivKey = new File(pathPfx+name+".privkey");
              File newPubKey = new File(pathPfx+name+".pubkey");
              boolean stored = oldCert.renameTo(newCert) & oldPrivKey.renameTo(newPrivKey);
              oldPubKey.renameTo(newPubKey);
              if(stored){
                // getPath returns the relative path as built, such as
                // config_files/certificates/alice.cert, which the getters later hand to the
                // caller.
                certFileName = newCert.getPath();
                privKeyFileName = newPrivKey.getPath();
                certificateCompletePanel.setSuccessMessage(name,certFileName,privKeyFileName);
                changeListener.setChanged(true);
              }else{
                certificateCompletePanel.setMessage("<b>Unable to store the certificate in " + pathPfx + ".</b>");
              }
            }else if(ecode==CertificateAllocator.EXCODE_INVALID_PASSWORD){
              String msg = "<b>Password for name '" + certificateConfirmPanel.nameTF.getText() +
                           "' <font color=\"red\">INCORRECT</font>.</b>";
              certificateCompletePanel.setMessage(msg);
            }else if(ecode==CertificateAllocator.EXCODE_NAMEALLOCATOR_NOT_FOUND){
              certificateCompletePanel.setMessage("<b>Unable to find nameAllocatorClient executable.</b>");
            }else if(ecode==CertificateAllocator.EXCODE_CONFIGFILE_ERROR){
              certificateCompletePanel.setMessage("<b>Unable to find nameAllocatorClient configuration file</b>");
            }else if(ecode==CertificateAllocator.EXCODE_CONNECT_RESOLVE_FAILED ||
                     ecode==CertificateAllocator.EXCODE_CONNECT_OPENSKT_FAILED ||
                     ecode==CertificateAllocator.EXCODE_CONNECT_FAILED){
              certificateCompletePanel.setMessage("<b>Unable to contact Certificate Authority.</b>");
            }else{
              String msg = "<b>nameAllocatorClient returned unknown exit code " + ecode + ".</b>";
              certificateCompletePanel.setMessage(msg);
            }

          }else{
            pos--;
          }
        }
        // Applies the chosen tab: forward one step on success, or the same or an earlier tab when
        // a check or request fails.
        tabPane.setSelectedIndex(pos);
      }

      // With three tabs, reaching pos 2 turns NEXT into FINISH; any lower pos restores NEXT.
      if(pos >= nTabs-1){
        nextBT.setText("FINISH");
        nextBT.setActionCommand("FINISH");
      }else{
        nextBT.setText("NEXT");
        nextBT.setActionCommand("NEXT_TAB");
      }

      // PREVIOUS becomes enabled once off tab 0; the PREV_TAB branch disables it again when tab 0
      // is reached.
      if(pos!=0){
        prevBT.setEnabled(true);
      }
    }else if(cmd.equals("PREV_TAB")){
      int pos = tabPane.getSelectedIndex();
      int nTabs = tabPane.getTabCount();
      if(pos==0){
        ProxyConfig.beep();
      }else{
        pos--;
        tabPane.setSelectedIndex(pos);
      }
      if(pos==0){
        prevBT.setEnabled(false);
      }
      // Stepping back from the last tab turns FINISH back into NEXT; with three tabs any pos below
      // 2 qualifies.
      if(pos<nTabs-1){
        nextBT.setText("NEXT");
        nextBT.setActionCommand("NEXT_TAB");
      }
    }else if(cmd.equals("FINISH")){
      // This is the only place finishFlag is set to true.
      finishFlag = true;
      setVisible(false);
    }else if(cmd.equals("CANCEL")){
      // cancel true means the dialog stays open: answering No to the discard prompt leaves it
      // visible, while Yes, closing the prompt, or having no changes hides it with finishFlag
      // false.
      boolean cancel = false;
      if(changeListener.hasChanged()){
        int resp = JOptionPane.showConfirmDialog(null,"Some configuration parameters have been modified.\n" +
                                                "Are you sure you want to discard the changes?","Warning",JOptionPane.YES_NO_OPTION);
        if(resp==JOptionPane.NO_OPTION){
          cancel = true;
        }
      }
      if(!cancel){
        setVisible(false);
        finishFlag = false;
      }
    }
  }

  /**
   * null unless the confirm step returned EXCODE_NAME_CONFIRMED and the files were stored.
   */
  public String getCertificateFileName(){
    return certFileName;
  }

  /**
   * Set in the same step as certFileName, so both are null or both are set.
   */
  public String getPrivKeyFileName(){
    return privKeyFileName;
  }
}
