/*
 * Tells whether a position lies in a grid's last row; with 7 children over 3 spans, positions 6
 * and up do.
 */
package app.imageselector;

public class GridUtils{

    public static boolean isLastRow(int spanCount, int childCount, int position){
        int lastRowCount = childCount % spanCount;
        lastRowCount = lastRowCount == 0 ? spanCount : lastRowCount;
        return position >= childCount - lastRowCount;
    }
}
