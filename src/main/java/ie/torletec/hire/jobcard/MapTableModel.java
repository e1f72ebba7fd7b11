package ie.torletec.hire.jobcard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * A TableModel backed by a Map of Maps.
 * The outer keys are used for row names, the keys of the first
 * inner map for column names.
 */
public class MapTableModel<T1, T2, V> extends AbstractTableModel {
        
    /**
     * Row order and column order follow the iteration order of the maps, so ordered maps are
     * needed for a stable layout.
     */
    private Map<T1, Map> map;
    private Map cols;
    private int rowCount;
    private int colCount;
    private String columnZeroHeader;
    
    public MapTableModel(Map<T1, Map> map, String columnZeroHeader) {
        this.map = map;

        Iterator iterator = null;
        Set set = map.keySet();
        if (set != null) {
            iterator = map.keySet().iterator();
        }
        if (iterator != null && iterator.hasNext()) {
            // Column names come only from the first row's inner map; every row is assumed to have
            // the same keys in the same order.
            cols = map.get(iterator.next());
        } else {
            cols = new HashMap();
        }
        this.columnZeroHeader = columnZeroHeader;
        
        //+1 to handle the addition of the first col 
        //corresponding to the key (the row names)
        rowCount = map.size();
        // Column 0 holds the row key, so for three inner keys colCount is 4.
        colCount = cols.size() + 1;
    }

    public Map<T1, Map> getData() {
        return map;
    }
    
    /**
     * @param column The column being queried
     * @return the class of the value in the first row of the column
     */
    @Override
    public Class getColumnClass(int column){
        if(getRowCount() > 0) {
            // Throws if the first row's value in this column is null.
            return getValueAt(0, column).getClass();
        } else {
            return Object.class;
        }
    }

   /**
   * @param row
   * @param col
   * @return 
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
    @Override
    public Object getValueAt(int row, int col) {

        /*Get the appropriate value from the Map of Maps*/
        Iterator<T1> iter = map.keySet().iterator();
        // Rows are found by walking the key iterator, so each lookup costs time linear in the row
        // index.
        for(int i = 0; i < row; i++) {
             iter.next();
        }
        T1 desc = iter.next();
        if (col == 0) {
            return desc;
        }
        
        Map<T2, V> rowMap = (Map<T2, V>) map.get(desc);
        Iterator<T2> iter2 = rowMap.keySet().iterator();
        // Column col maps to inner key col-1 because column 0 is the row key.
        for(int i = 0; i < col - 1; i++) {
             iter2.next();
        }
        return rowMap.get(iter2.next());
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
       return colCount;
    }

    @Override
    public int getRowCount() {
       return rowCount;
    }


    @Override
    public String getColumnName(int column) {
        if (column == 0) {
            return columnZeroHeader;
        }
        // Names come from the first row's keys, in the same order getValueAt uses.
        Iterator<T2> iter = cols.keySet().iterator();
        for(int i = 0; i < column - 1; i++) {
            iter.next();
        }
        return iter.next().toString();
    }
}
