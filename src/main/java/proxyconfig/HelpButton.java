/*
 * A button that gives help in one of two ways. The two-argument constructor makes a small "?"
 * button that only passes its action command to the caller's listener. The three-argument
 * constructor makes a 24 by 24 icon button that listens to itself: a click loads an HTML help
 * resource into a scrolling editor pane inside a message dialog. Links clicked in that pane load
 * their URL into the same pane, which is kept in a field for this purpose.
 */
package proxyconfig;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/************************************************
 * <p> The class HelpButton is an instance of JButton and
 * displays a dialog box containing help information when its 
 * action handler is called.</p>
 */
 
public class HelpButton extends JButton 
      implements ActionListener, HyperlinkListener {

 /**
  * Set only by the three-argument constructor; with the "?" constructor they stay null.
  */
 private String helpFileName, toolTipText, helpTitle;
 private JEditorPane mainEditorPane;
      
 public HelpButton(String cmd, ActionListener l) {
     super();
     this.setActionCommand(cmd);
     this.addActionListener(l);
     this.setFont(new Font("Arial", Font.PLAIN, 10));
     this.setText("?");
     this.setBackground(ProxyConfig.HELP_BUTTON_COLOR);
 }
 
 /**
  * helpFile is resolved from the classpath root in actionPerformed; a null tip leaves the button
  * without a tooltip.
  */
 public HelpButton(String helpFile, String tip, String title) {
     super();
     ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
         this.getClass().getResource("/Help24.gif")));
     this.setIcon(icon);
     helpFileName = helpFile;
     toolTipText = tip;
     helpTitle = title;
     if ( toolTipText != null ) {
         this.setToolTipText(toolTipText);
     }
     this.setPreferredSize(new Dimension(24,24));
     this.setMaximumSize(new Dimension(24,24));
     this.addActionListener(this);
 }
 
 /**
  * These overrides fix the size at 24 by 24 for buttons from either constructor, whatever
  * setPreferredSize or setMaximumSize were given.
  */
 public Dimension getPreferredSize() {
     return new Dimension(24,24);
 }
 
 public Dimension getMaximumSize() {
     return new Dimension(24,24);
 }
 
 public void actionPerformed(ActionEvent evt) {
     URL helpURL = null;
     try {
         // A new pane is made on each click and stored in the field, so hyperlinkUpdate moves
         // through the pane that is currently displayed.
         mainEditorPane = new JEditorPane();
         helpURL = this.getClass().getResource("/" + helpFileName);
         mainEditorPane.setPage(helpURL);
         mainEditorPane.setEditable(false);
         mainEditorPane.addHyperlinkListener(this);
         JScrollPane scrollPane = new JScrollPane(mainEditorPane);
         scrollPane.setPreferredSize(new Dimension(400,400));
         JOptionPane.showMessageDialog(
             null, scrollPane, helpTitle, JOptionPane.INFORMATION_MESSAGE);
     } catch (IOException ioe) {
         // If loading fails, only the console reports it; no dialog is shown.
         System.out.println("Unable to display help information " + helpURL + 
             " : " + ioe);
         ioe.printStackTrace();
     } 	
 }

 public void hyperlinkUpdate(HyperlinkEvent evt) {
    // Only clicks are followed; the hover events ENTERED and EXITED are ignored.
    if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        try {
           mainEditorPane.setPage(evt.getURL());
        } catch (Exception e) {
           System.out.println("Unable to open the URL: " + evt.getURL());
           e.printStackTrace();
        }
    }
 }
}
