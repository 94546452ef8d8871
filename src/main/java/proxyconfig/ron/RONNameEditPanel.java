/*
 * A name edit panel whose only addition to its parent is a black line border titled RON; its
 * update method is empty.
 */
package proxyconfig.ron;

import java.awt.Color;

import javax.swing.BorderFactory;

import proxyconfig.mynames.MyName;
import proxyconfig.mynames.OCDNameEditPanel;

public class RONNameEditPanel extends OCDNameEditPanel {

  public RONNameEditPanel(MyName name) {
    super();
    setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createLineBorder(Color.black),
     "RON"));
  }

  public void update(MyName name) { }
}
