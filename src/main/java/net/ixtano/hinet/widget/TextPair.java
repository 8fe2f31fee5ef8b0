/*
 * Pair of texts fixed at construction; PairListWheelAdapter matches on the first and displays the
 * second.
 */
package net.ixtano.hinet.widget;

/**
 * Pair of texts
 */
public final class TextPair {
    
    private CharSequence first;
    
    private CharSequence second;
        
    public TextPair(final CharSequence first, final CharSequence second) {
        this.first = first;
        this.second = second;
    }
    
    public final CharSequence getFirst(){
        return this.first;
    }
    
    public final CharSequence getSecond(){
        return this.second;
    }
}
