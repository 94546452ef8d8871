package proxyconfig.ron;

import proxyconfig.mynames.MyName;
import proxyconfig.mynames.OCDNameEditPanel;
import proxyconfig.ocd.OCD;

/**
 * Overlay description for RON. It has no wizard and no files of its own; its names get a
 * RONNameEditPanel.
 */
public class RONOCD extends OCD {

  public RONOCD() {
    type = OCD_TYPE_RON;
  }

  public OCDNameEditPanel getNewNameEditPanel(MyName name) {
    return new RONNameEditPanel(name);
  }
}
