/*
 * Shows an OutboundTableModel in a JTable and registers itself as that model's recordTable, which
 * the move methods use to reselect the moved row.
 */
package proxyconfig.outboundconnections;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import proxyconfig.ProxyConfig;

public class OutboundTable extends JTable {

    private OutboundTableModel urlTableModel;

    public OutboundTable(OutboundTableModel model) {
        super(model);
        setBackground(ProxyConfig.WHITE_COLOR);
        urlTableModel = model;
        model.recordTable = this;   // for callbacks
    }

    /**
     * A new renderer is built on each call; the view row goes straight to getRecord, so a row out
     * of range gets the greyed renderer.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        OutboundTableRenderer rendedCell;
        
        // rows without any hop are shown greyed out
        OutboundRecord outboundRecord = urlTableModel.getRecord(row);
        if ((outboundRecord == null) || outboundRecord.hopList.isEmpty())
            rendedCell = new OutboundTableRenderer (false);
        else
            rendedCell = new OutboundTableRenderer (true);
        
        return rendedCell;
    }
}
