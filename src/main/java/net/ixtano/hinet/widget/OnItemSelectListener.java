package net.ixtano.hinet.widget;

/**
 * Receives the index of the newly selected item.
 */
public abstract interface OnItemSelectListener {
    /**
     * Item select listener
     * 
     * @param index a index of the item
     */
    public abstract void onItemSelected(int index);
}
