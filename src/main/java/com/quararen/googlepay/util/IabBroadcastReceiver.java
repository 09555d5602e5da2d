/*
 * Receives broadcasts and forwards each one to an optional listener; the intent is never
 * inspected, so only the action it is registered for decides which events reach the listener.
 */
package com.quararen.googlepay.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * The action string a caller registers this receiver for; onReceive does not check it.
     */
    public static final String PURCHASES_UPDATED_ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface IabBroadcastListener{
        void onBroadcastReceived();
    }

    private final IabBroadcastListener mListener;
    /**
     * Constructor
     *
     * @param listener receiving vending updated action listener
     */
    public IabBroadcastReceiver(IabBroadcastListener listener){
        mListener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed and makes every broadcast a no-op.
        if(mListener != null){
            mListener.onBroadcastReceived();
        }
    }
}
