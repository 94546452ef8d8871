/*
 * Holds the OutboundRecord rows shown in the URL pattern table and answers the checks made when a
 * pattern is added or edited. Column 0 shows the pattern and column 1 shows the gateway taken from
 * the first hop. Every mutator fires a full table-data-changed event so attached tables redraw all
 * rows. existsPattern and conflictsRecord compare patterns ignoring case, and conflictsRecord
 * treats a leading '*' as a suffix wildcard. getURLs joins all patterns into one display string.
 */
package proxyconfig.rsptunnelocd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import proxyconfig.outboundconnections.HopInfo;
import proxyconfig.outboundconnections.OutboundRecord;

public class URLPatternTableModel extends AbstractTableModel {
    private ArrayList recordList = new ArrayList();
    /**
     * Column headers supplied by the caller; the column count follows their length, but getValueAt
     * fills only columns 0 and 1.
     */
    private String[] columns;

    public URLPatternTableModel(String[] cols) {
        columns = cols;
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

    public Object getValueAt(int row, int col) {

        final OutboundRecord rec =
            (OutboundRecord) recordList.get(row);

        
        switch(col)
        {
            case 0:
                return rec.pattern;                
            case 1:
                // A record without hops shows a marker text in the gateway column instead of
                // failing.
                if (rec.hopList.size() > 0) 
                    return ((HopInfo) rec.hopList.get(0)).endPointName;
                else
                    return "ERROR IN HOP";
            default:
                return "UNKNOWN COLUMN";
        }
    }

    public void addRecord(Object rec) {
        recordList.add(rec);
        fireTableDataChanged();
    }
    
    public void deleteRecord(Object rec) {
        recordList.remove(rec);
        fireTableDataChanged();
    }

    public void addRecords(List recs) {
        Iterator iter = recs.listIterator();
        Object rec;
        
        while (iter.hasNext())
        {
            rec = iter.next();
            recordList.add(rec);
        }
        // One change event is fired after the whole list is appended, not one per record.
        fireTableDataChanged();
    }

    public void clear() {
        recordList.clear();
        fireTableDataChanged();
    }

    public Object getRecord(int row) {

        // Out-of-range rows, including -1 when a table has no selection, give null instead of an
        // exception.
        if (row < 0 || row >= recordList.size())
            return null;
        else
            return recordList.get(row);
    }

    public ArrayList getRecordList() {
        // Returns a copy of the list, so adding or removing entries in it leaves the model
        // unchanged; the records themselves are shared.
        return new ArrayList(recordList);
    }

    public int indexOf(String rec) {
        return recordList.indexOf(rec);
    }


    boolean existsPattern(String patternValue) {
        // Exact match ignoring case: "A.Foo" exists when a record holds "a.foo"; wildcards are not
        // expanded here.
        final String patternVal_LowerCase = patternValue.toLowerCase();
        
        Iterator i = recordList.listIterator();
        
        while (i.hasNext())
        {
            final OutboundRecord r = (OutboundRecord) i.next();
            if (r.pattern.toLowerCase().equals(patternVal_LowerCase)) {
                return true;
            }
        }
        return false;
        
    }

    // returns "" if nothing conflicts, otherwise the conflicting URL
    // suffixes separated by spaces.
    String conflictsRecord(String patternValue, boolean editModeFlag, OutboundRecord editRec) {
        
        String conflictingURLSuffixes = "";
        
        final String patternVal_LowerCase = patternValue.toLowerCase();

        OutboundRecord r;        
        Iterator i = recordList.iterator();
        
        String tmpPatternVal_LowerCase;
        
        while (i.hasNext())
        {
            r = (OutboundRecord) i.next();
            tmpPatternVal_LowerCase = r.pattern.toLowerCase();

            // A stored "*.foo" becomes the suffix ".foo", so a new "a.foo" or "b.a.foo" conflicts;
            // a new "*.foo" also ends with ".foo" and conflicts.
            if (tmpPatternVal_LowerCase.startsWith("*")) {
                String tmp = tmpPatternVal_LowerCase.substring(1);
                
                if (patternVal_LowerCase.endsWith(tmp)) {
                    
                    // In edit mode, the edited record itself is not reported.
                    if (editModeFlag == false || editRec == null || r != editRec) {
                        // Each match is followed by a space, so two matches give "*.foo a.foo "
                        // with a trailing space.
                        conflictingURLSuffixes += (tmpPatternVal_LowerCase + " ");
                    }
                }
            }
            else
            {
                // not begins with *
                if (tmpPatternVal_LowerCase.equals(patternVal_LowerCase)) {
                    if (editModeFlag == false || editRec == null || r != editRec) {
                        conflictingURLSuffixes += (tmpPatternVal_LowerCase + " ");
                    }
                }
            }
            
        }
        
        return conflictingURLSuffixes;
    }

    String getURLs() {
        // An empty model gives null rather than an empty string.
        if (recordList.isEmpty())
            return null;
        Iterator iter = recordList.iterator();
        String output = "";
        while (iter.hasNext()) {
            OutboundRecord rec = (OutboundRecord) iter.next();
            output += rec.pattern;
            // The separator goes only between patterns: records "a.foo" and "*.bar" give "a.foo,
            // *.bar".
            if (iter.hasNext()) {
                output += ", ";
            }
        }
        return output;
    }
    
}
