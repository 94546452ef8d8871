package proxyconfig.i3;

import java.awt.Color;

import javax.swing.BorderFactory;

import proxyconfig.InputChangeListener;
import proxyconfig.mynames.MyName;
import proxyconfig.mynames.OCDNameEditPanel;

/**
 * Edit panel for names on an i3 overlay: the trigger limits of the name, inside a black line
 * border titled I3.
 */
public class I3NameEditPanel extends OCDNameEditPanel {
  I3TriggerLimitPanel triggerLimitPanel;

  public I3NameEditPanel(MyName name) {
    super();
    setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createLineBorder(Color.black),
      "I3"));
    triggerLimitPanel = new I3TriggerLimitPanel(name, new InputChangeListener());
    add(triggerLimitPanel);
  }

  public String checkFields() {
    return triggerLimitPanel.checkFields();
  }

  public void update(MyName name) {
    triggerLimitPanel.update(name);
  }
}
