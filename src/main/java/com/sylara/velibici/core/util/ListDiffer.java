/*
 * Turns an old and a new list into a sequence of remove, move and insert callbacks. Applied in
 * order to a copy of the old list, these steps produce the new list, and each index is valid at
 * the moment its callback runs. Items are matched with equals, so a duplicate matches the first
 * equal occurrence.
 */
package com.sylara.velibici.core.util;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDiffer<T> {

    protected abstract void onItemRemoved(int index);

    protected abstract void onItemMoved(int fromIndex, int toIndex);

    protected abstract void onItemInserted(int index, T item);

    public void applyDiff(List<T> oldList, List<T> newList) {
        List<T> currentList = new ArrayList<>(oldList);

        // Remove all items that have been removed
        for (int i = 0; i < currentList.size(); i++) {
            T item = currentList.get(i);
            if (!newList.contains(item)) {
                onItemRemoved(i);
                currentList.remove(i);
                // So current element is now the next one
                i--;
            }
        }

        // Add or move all other items
        for (int i = 0; i < newList.size(); i++) {
            T item = newList.get(i);
            // Example: old [A,B,C] and new [C,A]; B is removed, leaving [A,C], then C moves from 1
            // to 0, giving [C,A], and A is already in place.
            int oldPosition = currentList.indexOf(item);
            if (oldPosition >= 0) {
                if (oldPosition != i) {
                    onItemMoved(oldPosition, i);
                    currentList.add(i, currentList.remove(oldPosition));
                }
            } else {
                // Positions before i already match newList, so inserting at i leaves that prefix
                // intact.
                onItemInserted(i, item);
                currentList.add(i, item);
            }
        }
    }
}
