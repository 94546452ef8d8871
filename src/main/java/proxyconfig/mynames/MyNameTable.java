package proxyconfig.mynames;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import proxyconfig.ProxyConfig;

/**
 * Uses a cell renderer that depends on whether the name of the row is active.
 */
public class MyNameTable extends JTable {
  private MyNameTableModel tableModel;

  public MyNameTable(MyNameTableModel model) {
    super(model);
    tableModel = model;
    // Gives the model a back-reference to this table.
    model.recordTable = this;
    setBackground(ProxyConfig.WHITE_COLOR);
  }

  /**
   * A new renderer is created for each call, chosen by whether the row's name is active. A row
   * with no record is rendered as inactive.
   */
  public TableCellRenderer getCellRenderer(int row, int column) {
    MyName obj = tableModel.getRecord(row);
    if (obj != null) {
      if (obj.active) return new MyNameTableRenderer(true);
      else return new MyNameTableRenderer(false);
    }
    return new MyNameTableRenderer(false);
  }

}
