/*
 * Wheel adapter over a list of TextPair. The wheel shows each pair's second text, and getItemIndex
 * locates a position by its first text.
 */
package net.ixtano.hinet.widget;

import java.util.ArrayList;

public final class PairListWheelAdapter implements WheelAdapter {
    
    private ArrayList items;
    
    public PairListWheelAdapter(ArrayList items) {
        this.items = items;
    }

    public final int getItemsCount(){
        int i;
        if (this.items != null)
            i = this.items.size();
        else
            i = 0;
        return i;
    }

    public final int getItemIndex(final String first){
    	// Returns the first matching position, or 0 when nothing matches or the list is null, so
    	// "not found" looks the same as item 0.
    	int i = 0;
        int j = 0;
        while(i < getItemsCount()){
            if ((((TextPair)this.items.get(i)).getFirst()).equals(first)){
                j = i;
                break;
            }
            i++;
        }
        return j;
    }

    public final String getWheelItem(final int index){
        return (String)((TextPair)this.items.get(index)).getSecond();
    }
    
    public final int getMaximumLength() {
    	// 0 is the interface's value for no known maximum length.
    	return 0;
    }
}
