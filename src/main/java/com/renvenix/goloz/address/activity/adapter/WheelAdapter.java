package com.renvenix.goloz.address.activity.adapter;

/**
 * Wheel adapter.
 */
public interface WheelAdapter<T> {

    /** 
     * count of the wheel
     * @return the item num
     */
    int getItemsCount();

    /** 
     * get the item of the id
     * @param index the index
     * @return the t
     */
    T getItem(int index);
    
    /**
     * Gives the index of an item, the reverse of getItem.
     */
    int indexOf(T o);
}
