package net.ixtano.hinet.widget;

/**
 * Wheel adapter interface
 */
public abstract interface WheelAdapter {
    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
    public abstract int getItemsCount();

    /**
     * Gets a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text or null
     */
    public abstract String getWheelItem(int index);

    /**
     * Gets maximum item length.
     * 
     * @return the maximum item length or 0 
     */
    public abstract int getMaximumLength();
}
