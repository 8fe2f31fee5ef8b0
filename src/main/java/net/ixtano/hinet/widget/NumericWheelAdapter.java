/*
 * Wheel adapter over the integers from minValue to maxValue inclusive. minValue stays 0 and format
 * stays null here, so items are plain decimal strings.
 */
package net.ixtano.hinet.widget;

/**
 * 
 * Numeric wheel adapter
 */
public final class NumericWheelAdapter implements WheelAdapter {
    
    private int minValue = 0;
    
    private int maxValue;
    
    private String format;
        
    public NumericWheelAdapter() {
        this(9);
    }

    public NumericWheelAdapter(final int maxValue) {
        this.maxValue = maxValue;
        this.format = null;
    }

    @Override
    public final int getItemsCount() {
        // Inclusive range: the default maxValue 9 gives 10 items, "0" to "9".
        return this.maxValue - this.minValue + 1;
    }

    @Override
    public final String getWheelItem(final int index) {
    	String result = null;
        // An index outside 0..count-1 returns null.
        if ((index >= 0) && (index < getItemsCount())) {
        	final int value = this.minValue + index;
            result = (this.format != null) ? String.format(this.format, new Object[] {Integer.valueOf(value )}) : Integer.toString(value);
        } 
        return result;
    }

    @Override
    public final int getMaximumLength() {
        // Digits of the larger magnitude, plus one for a minus sign when minValue is negative;
        // maxValue 120 gives 3.
        int i = Integer.toString(Math.max(
                Math.abs(this.maxValue),
        		Math.abs(this.minValue))).length();
        if (this.minValue < 0) {
        	i++;
        }
        return i;
    }
}
