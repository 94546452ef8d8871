/*
 * Keeps the mapping rows as an ArrayList of OutboundRecord and serves them to a JTable, with one
 * column per name given to the constructor. Every method that changes the list fires a full
 * table-data change. The move methods also select the moved row through recordTable, so an
 * OutboundTable must have been built on this model before they are called.
 */
package proxyconfig.outboundconnections;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.table.AbstractTableModel;

public class OutboundTableModel extends AbstractTableModel {
    private ArrayList recordList = new ArrayList();
    private String[] columns;
    OutboundTable recordTable;

    public OutboundTableModel (String[] columns) {
	this.columns = columns;
    }
	
    public int getRowCount() { 
	return recordList.size();
    }
	
    public int getColumnCount() {
	return columns.length;
    }

    public String getColumnName(int col) {
	return columns[col];
    }
		
    public Object getValueAt (int row, int col) {
	OutboundRecord rec = (OutboundRecord) recordList.get(row);
	// Columns 0 to 2 map to pattern, joined hop string and security protocol; any other index
	// gives the text "error".
	switch(col) {
	    case 0: return (rec.pattern);
	    case 1: return (rec.getHopString());
	    case 2: return (rec.securityProtocol);
	    default: return ("error");
	}
    }

    public void addRecord (OutboundRecord newRec) {
	recordList.add (newRec);
	fireTableDataChanged();
    }
	
    public void addRecords (LinkedList recList) {
	ListIterator itr = recList.listIterator();
	while (itr.hasNext()) {
	    OutboundRecord newRec = (OutboundRecord) itr.next();
	    recordList.add (newRec);
	}
	fireTableDataChanged();
    }

    public void clear() {
        recordList.clear();
        fireTableDataChanged();
    }
		
    /**
     * Returns null instead of throwing for any index outside 0 to size-1, including -1 for no
     * selection.
     */
    public OutboundRecord getRecord (int index) {
	if ((index >= 0) && (index < recordList.size())) {
	    return (OutboundRecord) recordList.get(index);
	}
	else
	    return null;
    }

    public OutboundRecord getRecordOriginal (int index) {
	if ((index >= 0) && (index < recordList.size())) {
	    return (OutboundRecord) recordList.get(index);
	}
	else
	    return null;
    }

    /**
     * Returns a new list, so callers can change it without touching the rows; the record objects
     * in it are shared.
     */
    public ArrayList getRecordList() {
	return new ArrayList (recordList);
    }
	
    public int indexOf (OutboundRecord rec) {
	return recordList.indexOf (rec);
    }
	
    public boolean moveRecordUp (int rowToMove) {
	// Row 2 moves to 1 by being removed and reinserted one place earlier; row 0 or -1 only beeps
	// and returns false.
	if (rowToMove > 0) {
	    OutboundRecord rec =  (OutboundRecord) recordList.get(rowToMove);
	    recordList.remove(rowToMove);
	    int newRow = rowToMove - 1;
	    recordList.add (newRow, rec);
	    fireTableDataChanged();
	    recordTable.setRowSelectionInterval(newRow, newRow);
	    return true;
        }
	else 
	    Toolkit.getDefaultToolkit().beep();
	return false;
    }
	
    public boolean moveRecordDown (int rowToMove) {
	// Valid rows are 0 to size-2: with 3 rows, row 1 moves to 2, while row 2 or -1 beeps and
	// returns false.
	if ((rowToMove >= 0) && (rowToMove < getRowCount() - 1)) {
	    OutboundRecord rec =  (OutboundRecord) recordList.get(rowToMove);
	    recordList.remove(rowToMove);
	    int newRow = rowToMove + 1;
	    recordList.add (newRow, rec);
	    fireTableDataChanged();
	    recordTable.setRowSelectionInterval(newRow, newRow);
	    return true;
	}
	else 
	    Toolkit.getDefaultToolkit().beep();
	return false;
    }

    public void removeRecord (OutboundRecord rec) {
	recordList.remove (rec);
	fireTableDataChanged();
    }

} // OutboundTableModel
