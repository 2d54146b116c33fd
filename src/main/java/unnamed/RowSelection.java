/*
 * Sorts an ItemTableModel2's rows by one column, reordering the int array from getRowMap in place
 * with a selection sort. compareCells chooses the comparison from the column index, and each
 * helper returns -1, 0 or 1.
 */
package unnamed;

import java.util.Date;

public final class RowSelection {
    
    private ItemTableModel2 table;
    
    public RowSelection(ItemTableModel2 table) {
        this.table = table;
    }

    public final void sort(int column, boolean ascending) {

        int upper = table.getRowCount();
        int i;
        int j;
        int k;

        int[] rowMap = table.getRowMap();
        
        i = 0;
        // Each pass finds the best remaining row and swaps it into position i, so 4 rows take 3 +
        // 2 + 1 = 6 comparisons.
        while (i < upper - 1) {
            k = i;
            j = i + 1;

            while (j < upper) {
                if (ascending) {
                    // Strict comparisons keep the earlier row on ties.
                    if (compareCells(column, j, k) < 0) {
                        k = j;
                    }
                } else if (compareCells(column, j, k) > 0) {
                    k = j;
                }
                ++j;
            }
            // Swaps even when k equals i, which leaves the map unchanged.
            int t = rowMap[i];
            rowMap[i] = rowMap[k];
            rowMap[k] = t;
            i++;
        }
    }

    private int compareCells(int column, int i, int j) {
        
        Object value1 = table.getValueAt(i, column);
        Object value2 = table.getValueAt(j, column);
        
        int result = 0;
        
        // Null sorts before any value, and two nulls compare equal.
        if (value1 != null || value2 != null) {
            if (value1 == null) {
                result = -1;
            } else if (value2 == null) {
                result = 1;
            } else {
                // Column 0 holds tree nodes compared by display name, column 1 size strings
                // compared numerically through FileUtils.parseSize, and column 3 dates compared by
                // epoch milliseconds. All other columns, column 2 included, are compared as plain
                // strings.
                switch (column) {
                    case 0: // node label
                        result = compare(((TreeItemNode)value1).data.getDisplayName(), ((TreeItemNode)value2).data.getDisplayName());
                        break;
                    case 1: // size
                        result = compareNumeric((String)value1, (String)value2);
                        break;
                    case 3: // date
                        result = compareDates((Date)value1, (Date)value2);
                        break;
                    default:
                        result = compare((String)value1, (String)value2);
                        break;
                }
            }
        }
        return result;
    }

    private static int compare(String s1, String s2) {
        // String.compareTo compares UTF-16 code units case-sensitively, so "Z" sorts before "a".
        if (s1.compareTo(s2) < 0) {
            return -1;
        } else if (s1.compareTo(s2) > 0) {
            return 1;
        } else {
            return 0;
        }
    }

   private static int compareNumeric(String s1, String s2) {
       double n1 = FileUtils.parseSize(s1);
       double n2 = FileUtils.parseSize(s2);
       if (n1 < n2) {
           return -1;
       } else if (n1 > n2) {
           return 1;
       } else {
           return 0;
       }
   }
   
   private static int compareDates(Date d1, Date d2) {
       long t1 = d1.getTime();
       long t2 = d2.getTime();
       
       if (t1 < t2) {
           return -1;
       } else if (t1 > t2) {
           return 1;
       } else {
           return 0;
       }
   }

}
