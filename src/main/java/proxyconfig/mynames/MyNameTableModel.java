/*
 * Holds an ordered list of MyName records behind a Swing table, showing each record's name, OCD id
 * and certificate flag in columns 0 to 2. Records are added with addRecord or addRecords, removed
 * with removeRecord or clear, and reordered with moveRecordUp and moveRecordDown. Each change
 * fires a full data-changed event so the view repaints. The moves also reselect the moved row
 * through recordTable, so that field must be set before either move is called. Index lookups
 * return null instead of throwing when the index is out of range.
 */
package proxyconfig.mynames;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.table.AbstractTableModel;

import proxyconfig.outboundconnections.OutboundRecord;

public class MyNameTableModel extends AbstractTableModel {
    /**
     * The table's row order is the order of this list. The list is untyped, so every read casts
     * its elements to MyName.
     */
    private ArrayList recordList = new ArrayList();
    private String[] columns;
    /**
     * The table that shows this model. Only the two move methods read it, to reselect the row that
     * moved.
     */
    MyNameTable recordTable;

    public MyNameTableModel(String[] columns) {
        this.columns = columns;
    }

    public int getRowCount() {
        return recordList.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column];
    }

    public Object getValueAt(int row, int column) {
        MyName record = (MyName) recordList.get(row);
        switch (column) {
        case 0:
            return record.name;
        case 1:
            return record.ocdId;
        case 2:
            return record.certOKFlag;
        }
        // Returned for any column index other than 0, 1 or 2.
        return "error";
    }

    public void addRecord(MyName record) {
        recordList.add(record);
        fireTableDataChanged();
    }

    public void addRecords(LinkedList records) {
        ListIterator li = records.listIterator();
        while (li.hasNext()) {
            MyName record = (MyName) li.next();
            recordList.add(record);
        }
        fireTableDataChanged();
    }

    public void clear() {
        recordList.clear();
        fireTableDataChanged();
    }

    public MyName getRecord(int i) {
        // The bounds check turns an index such as -1 into null instead of an exception.
        if (i >= 0 && i < recordList.size())
            return (MyName) recordList.get(i);
        else
            return null;
    }

    public MyName getRecordOriginal(int i) {
        if (i >= 0 && i < recordList.size()) {
            return (MyName) recordList.get(i);
        } else {
            return null;
        }
    }

    public ArrayList getRecordList() {
        // Returns a new list so callers can change it without touching the model's rows. The
        // MyName objects themselves are shared.
        return new ArrayList(recordList);
    }

    public int indexOf(OutboundRecord record) {
        return recordList.indexOf(record);
    }

    public void moveRecordUp(int i) {
        // Row 0 cannot move up, so it only beeps. Otherwise removing and reinserting at i-1 swaps
        // the row with the one above: moving index 2 in [A,B,C] gives [A,C,B].
        if (i > 0) {
            MyName record = (MyName) recordList.get(i);
            recordList.remove(i);
            int newIndex = i - 1;
            recordList.add(newIndex, record);
            fireTableDataChanged();
            recordTable.setRowSelectionInterval(newIndex, newIndex);
        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    public void moveRecordDown(int i) {
        // With 3 rows, only indexes 0 and 1 pass this check. Moving index 1 puts that record at
        // index 2.
        if (i >= 0 && i < getRowCount() - 1) {
            MyName record = (MyName) recordList.get(i);
            recordList.remove(i);
            int newIndex = i + 1;
            recordList.add(newIndex, record);
            fireTableDataChanged();
            recordTable.setRowSelectionInterval(newIndex, newIndex);
        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    public void removeRecord(MyName record) {
        recordList.remove(record);
        fireTableDataChanged();
    }
}
