/*
 * Displays an OCDTableModel and sets itself as the model's recordTable, which the model's move
 * methods use to reselect rows. Every cell gets a new renderer chosen by its row's isActive flag,
 * so inactive rows are drawn gray.
 */
package proxyconfig.ocd;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import proxyconfig.ProxyConfig;

public class OCDTable extends JTable {

    private OCDTableModel tableModel;

    public OCDTable(OCDTableModel tableModel) {
        super(tableModel);
        this.tableModel = tableModel;
        tableModel.recordTable = this;

        setBackground(ProxyConfig.WHITE_COLOR);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        OCD record = tableModel.getRecord(row);

        // inactive OCDs are shown in gray
        if (record != null && record.isActive) {
            return new OCDTableRenderer(true);
        } else {
            // A row index with no record also gets the gray renderer.
            return new OCDTableRenderer(false);
        }
    }
}
