/*
 * Renders table cells as the value's text, and draws that text in gray when constructed with
 * false.
 */
package proxyconfig.mynames;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

public class MyNameTableRenderer extends DefaultTableCellRenderer {

    boolean activeFlag = true;

    MyNameTableRenderer(boolean b) {
        activeFlag = b;
    }

    public void setValue(Object value) {
        if (activeFlag) {
            setText(value.toString());
        } else {
            setText(value.toString());
            setForeground(Color.GRAY);
        }
    }
}
