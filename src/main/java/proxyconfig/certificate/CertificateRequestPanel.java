/*
 * Builds the first wizard step: a two-column grid form with a read-only requested name, an email
 * field and a note about the confirmation password. The wizard fills in the name, calls
 * checkFields before sending a request, and then reads the field values from this panel.
 */
package proxyconfig.certificate;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import proxyconfig.ProxyConfig;

public class CertificateRequestPanel extends JPanel{

  /**
   * Package-visible so the wizard can set and read these fields; realNameTF is still read when the
   * request is sent, so its text, empty as created, goes into the request.
   */
  JTextField nameTF;
  JTextField realNameTF;
  JTextField emailTF;

  public CertificateRequestPanel(){

    setBackground(ProxyConfig.BACKGROUND_COLOR);
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

    JPanel formPane = new JPanel();
    formPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
    add(formPane);


    Insets insets = new Insets(2,2,2,2);

    JLabel lb;

    GridBagLayout gridbag = new GridBagLayout();
    formPane.setLayout(gridbag);
    GridBagConstraints c = new GridBagConstraints();
    // One constraints object is reused for every cell; setConstraints copies it, so each component
    // keeps the values set just before its own call.
    c.weighty = 0.0;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.insets=insets;
    c.gridx=0;
    c.anchor=GridBagConstraints.WEST;
    // The minimum size keeps each 20-column field at least 50 by 25 pixels when the grid is
    // squeezed.
    Dimension tfDim = new Dimension(50,25);

    lb = new JLabel("Requested Name");
    lb.setBackground(ProxyConfig.BACKGROUND_COLOR);
    c.gridx=0;
    c.gridy=0;
    c.weightx = 0.0;
    gridbag.setConstraints(lb,c);
    formPane.add(lb);

    nameTF = new JTextField(20);
    nameTF.setMinimumSize(tfDim);
    nameTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
    // Read-only: the name comes from the wizard's constructor argument.
    nameTF.setEditable(false);
    c.gridx=1;
    c.gridy=0;
    c.weightx = 1.0;
    gridbag.setConstraints(nameTF,c);
    formPane.add(nameTF);

    // the real name label and field are created but not shown in the form
    lb = new JLabel("Real Name");
    lb.setBackground(ProxyConfig.BACKGROUND_COLOR);
    c.gridx=0;
    c.gridy=1;
    c.weightx = 0.0;

    realNameTF = new JTextField(20);
    realNameTF.setMinimumSize(tfDim);
    realNameTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
    c.gridx=1;
    c.gridy=1;
    c.weightx = 1.0;

    lb = new JLabel("Email Address");
    lb.setBackground(ProxyConfig.BACKGROUND_COLOR);
    c.gridx=0;
    c.gridy=2;
    c.weightx = 0.0;
    gridbag.setConstraints(lb,c);
    formPane.add(lb);


    emailTF = new JTextField(20);
    emailTF.setMinimumSize(tfDim);
    emailTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
    c.gridx=1;
    c.gridy=2;
    c.weightx = 1.0;
    gridbag.setConstraints(emailTF,c);
    formPane.add(emailTF);

    lb = new JLabel("Your confirmation password will be sent to the above email address");
    lb.setBackground(ProxyConfig.BACKGROUND_COLOR);
    c.gridx=0;
    c.gridy=3;
    c.weightx = 0.0;
    // Spans both columns, under the label and field columns, on row 3.
    c.gridwidth = 2;
    gridbag.setConstraints(lb,c);
    formPane.add(lb);

    emailTF.requestFocus();
  }

  public void setFocus(){
    emailTF.requestFocus();
  }

  public Dimension getPreferredSize(){
    return new Dimension(600,300);
  }


  /**
   * Collects every failure into one message so a single dialog lists all problems, and returns
   * false if the trimmed name is empty or the trimmed email has no '@'. For example, a name of
   * only spaces and the email "abc" give two lines and false, while any text containing '@', even
   * "@" alone, passes.
   */
  boolean checkFields(){

    boolean flag = true;
    String msg="";

    String txt = nameTF.getText().trim();
    if(txt.equals("")){
      flag = false;
      msg += "Name field should not be empty.\n";
    }

    txt = emailTF.getText().trim();
    if(txt.indexOf('@')==-1){
      msg += "The email address '" + txt + "' is invalid.\n";
      flag = false;
    }

    if(!flag){
      JOptionPane.showMessageDialog(null,msg,"Error in Name",JOptionPane.ERROR_MESSAGE);
    }

    return flag;
  }

}
