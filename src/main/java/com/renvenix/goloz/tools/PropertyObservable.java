package com.renvenix.goloz.tools;

import com.renvenix.goloz.config.ApplicationConfig;

import java.util.ArrayList;

/**
 * Event bus keyed by message ID, with any number of listeners per ID. Listeners are always called
 * on ApplicationConfig.handler.
 */
public class PropertyObservable {

    public MultiHashMap<Integer, PropertyListener> map = new MultiHashMap<Integer, PropertyListener>();

    public PropertyObservable() {
    }

    /**
     * Number of listeners registered for the message ID
     * @param messageID
     */
    public int getListenerCount(int messageID) {
        ArrayList<PropertyListener> ls = map.get(messageID);
        return ls != null ? ls.size() : 0;
    }

    /**
     * Check whether the message to send a message for interested
     * @param messageID Message ID
     * @return exist monitor true
     */
    public boolean hasListener(int messageID) {
        return getListenerCount(messageID) > 0;
    }

    /**
     * Monitor the number of all messages
     */
    public int size() {
        return map.size();
    }
/**
 * Set on the specified message listeners
 * @param messageID
 * @param listener
 */
    public synchronized void setListener(int messageID, PropertyListener listener) {
        if (listener != null) {
            // Replaces every listener for this ID, so the new one becomes the only one.
            map.remove(messageID);
            map.put(messageID, listener);
        }
    }

    /**
     * Add listeners to do batch messaging
     * @param listener
     * @param messageID
     */
    public synchronized void addListener(PropertyListener listener, int... messageID) {
        if (listener != null && messageID != null) {
            for (int id : messageID) {
                // Adds to the listener list for each ID, so one listener can watch several IDs.
                map.put(id, listener);
            }
        }
    }

    /**
     * Remove a message listener
     * @param listener
     * @param messageID
     */
    public synchronized void removeListener(PropertyListener listener, int... messageID) {
        if (listener != null && messageID != null) {
            for (int id : messageID) {
                map.remove(id, listener);
            }
        }
    }

    /**
     * Remove all specified listeners
     * @param listener
     */
    public synchronized void removeListener(PropertyListener listener) {
        if (listener != null) {
            map.removeValue(listener);
        }
    }

    /**
     * Remove all listeners
     */
    public synchronized void clearListeners() {
        map.clear();
    }
/**
 * messageID Send a message
 * @param sender
 * @param messageID
 * @param args
 */
    @SuppressWarnings("unchecked")
    public void fireEvent(final Object sender, final int messageID, final Object... args) {
        final PropertyListener[] arrays;
        synchronized (this) {
            ArrayList<PropertyListener> ls = map.get(messageID);
            if (ls == null) return;
            arrays = new PropertyListener[ls.size()];
            ls.toArray(arrays);
            if (arrays == null) return;
        }
        for (final PropertyListener observer : arrays) {
            if (observer != null) {
                try {
                	 // The call is posted, not run inline. Callers return before any listener
                	 // runs, so args must not be changed afterwards.
                	 ApplicationConfig.handler.post(new Runnable() {
						@Override
						public void run() {
							observer.onMessageReceive(sender,messageID,args);
						}
					});		
                } catch (Exception e) {

                }
            }
        }
    }
    /**
     * Send a messageID message
     * @param messageID
     * @param args
     */
    
    public void fireEvent(final int messageID, final Object... args) {
        // A null or empty varargs array is replaced by an empty array, so listeners never get null
        // args.
        if (args != null && args.length > 0) {
            fireEvent(this, messageID, args);
        } else {
            fireEvent(this, messageID, new Object[] {});
        }
    }

}
