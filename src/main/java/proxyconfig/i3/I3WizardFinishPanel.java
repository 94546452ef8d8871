/*
 * Shows the final "Done" tab of the wizard: a "Congratulations" heading and a paragraph that names
 * the overlay by its id and tells the user to press FINISH. Everything is built once in the
 * constructor, so the id shown is the one the overlay had when the panel was created.
 */
package proxyconfig.i3;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import proxyconfig.ProxyConfig;

public class I3WizardFinishPanel extends JPanel {
  I3OCD overlay;
  I3WizardFinishPanel(I3OCD overlay) {
    super();
    this.overlay = overlay;
    setBackground(ProxyConfig.BACKGROUND_COLOR);
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Vertical glue here and at the bottom centres the two rows vertically.
    add(Box.createVerticalGlue());
    JPanel box1 = new JPanel();
    box1.setBackground(ProxyConfig.BACKGROUND_COLOR);
    box1.setLayout(new BoxLayout(box1, BoxLayout.X_AXIS));
    add(box1);
    JEditorPane heading = new JEditorPane();
    box1.add(heading);
    heading.setContentType("text/html");
    heading.setBackground(ProxyConfig.BACKGROUND_COLOR);
    heading.setText("<font face=\"arial\">"+ 
		    "<h2 color=\"blue\">Congratulations</h2>");
    // Capping the size stops BoxLayout from stretching the heading across the row.
    heading.setMaximumSize(new Dimension(400, 50));
    // The glue pushes the heading to the left edge.
    box1.add(Box.createHorizontalGlue());
    add(Box.createRigidArea(new Dimension(10, 10)));
    
    JPanel box2 = new JPanel();
    box2.setBackground(ProxyConfig.BACKGROUND_COLOR);
    box2.setLayout(new BoxLayout(box2, BoxLayout.X_AXIS));
    add(box2);
    JEditorPane body = new JEditorPane("text/html", 
				       "<font face=\"arial\">" +
				       "The i3 overlay with id <font color=\"blue\">" + overlay.id + 
				       "</font> is now configured." + 
				       "<br><br>"+
				       "Press <b>FINISH</b> to return to the generic proxy configuration main menu."
				       );
    body.setEditable(false);
    box2.add(body);
    box2.add(Box.createHorizontalGlue());
    add(Box.createVerticalGlue());

  }

}
