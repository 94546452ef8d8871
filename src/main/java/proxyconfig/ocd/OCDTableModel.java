/*
 * Holds the ordered list of OCD records behind OCDTable, showing id, type and description in
 * columns 0 to 2. OCDPanel adds and removes rows here and keeps the overlay list in step itself.
 * Each change fires a full data-changed event. Index lookups return null when out of range, and
 * the move methods reselect the moved row through recordTable.
 */
package proxyconfig.ocd;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.table.AbstractTableModel;

import proxyconfig.outboundconnections.OutboundRecord;

public class OCDTableModel extends AbstractTableModel {
    private ArrayList recordList = new ArrayList();
    private String[] columns;
    /**
     * Set by the OCDTable constructor. It must be non-null before moveRecordUp or moveRecordDown
     * runs.
     */
    OCDTable recordTable;

    public OCDTableModel(String[] columns) {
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
        OCD record = (OCD) recordList.get(row);
        switch (column) {
        case 0:
            return record.id;
        case 1:
            return record.type;
        case 2:
            return record.description;
        }
        return "error";
    }

    public void addRecord(OCD record) {
        recordList.add(record);
        fireTableDataChanged();
    }

    public void addRecords(LinkedList records) {
        ListIterator li = records.listIterator();
        while (li.hasNext()) {
            OCD record = (OCD) li.next();
            recordList.add(record);
        }
        fireTableDataChanged();
    }

    public void clear() {
        recordList.clear();
        fireTableDataChanged();
    }

    public OCD getRecord(int i) {
        // The bounds check turns the -1 that an empty selection gives into null, which OCDPanel
        // and OCDTable treat as no record.
        if (i >= 0 && i < recordList.size())
            return (OCD) recordList.get(i);
        else
            return null;
    }

    public OCD getRecordOriginal(int i) {
        if (i >= 0 && i < recordList.size()) {
            return (OCD) recordList.get(i);
        } else {
            return null;
        }
    }

    public ArrayList getRecordList() {
        return new ArrayList(recordList);
    }

    public int indexOf(OutboundRecord record) {
        return recordList.indexOf(record);
    }

    // MOVES

    public void moveRecordUp(int i) {
        // For example, moving index 1 in [A,B,C] removes B and reinserts it at 0, giving [B,A,C].
        // Index 0 only beeps.
        if (i > 0) {
            OCD record = (OCD) recordList.get(i);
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
        // With n rows, only indexes 0 to n-2 can move down. The last row and negative indexes
        // beep.
        if (i >= 0 && i < getRowCount() - 1) {
            OCD record = (OCD) recordList.get(i);
            recordList.remove(i);
            int newIndex = i + 1;
            recordList.add(newIndex, record);
            fireTableDataChanged();
            recordTable.setRowSelectionInterval(newIndex, newIndex);
        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    public void removeRecord(OCD record) {
        // OCD does not override equals, so this removes the entry that is this same object.
        recordList.remove(record);
        fireTableDataChanged();
    }
}
