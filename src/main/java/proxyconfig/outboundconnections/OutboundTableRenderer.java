package proxyconfig.outboundconnections;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Grey text marks rows that have no hops.
 */
public class OutboundTableRenderer extends DefaultTableCellRenderer  {
    
    boolean activeFlag = true;

    OutboundTableRenderer (boolean flag) {
        activeFlag = flag; 
    }

    public void setValue(Object value) {
        // Both branches set the text, blank for a value never set. Only the inactive one changes
        // the colour.
        if (activeFlag) {
            setText(value == null ? "" : value.toString());
        } else {
            setText(value == null ? "" : value.toString());                   
            setForeground (Color.GRAY);
        }

    }
}
