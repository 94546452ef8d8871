/*
 * Renders a cell's value as text, and adds a gray foreground when constructed with false. OCDTable
 * passes false for inactive or missing rows.
 */
package proxyconfig.ocd;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

public class OCDTableRenderer extends DefaultTableCellRenderer {

    boolean activeFlag = true;

    OCDTableRenderer(boolean b) {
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
