/*
 * Shows text as Android toasts, keeping the last built Toast in a static field so that calls made
 * without a Context can reuse it.
 */
package com.obroro.fakergps.util;

import android.content.Context;
import android.widget.Toast;

public final class TToast {
    private static Toast sToast;
    public static void show(Context context, String msg){
        show(context,msg,Toast.LENGTH_SHORT);
    }
    public static void show(Context context, String msg, int duration){
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(duration);
            toast.show();
        }
    }
    /**
     * 获取Toast
     * @param context
     * @return
     */
    private static Toast getToast(Context context) {
        // With no context the last toast is reused; before any toast exists or after reset this is
        // null, and show then does nothing.
        if(context == null)
            return sToast;
        sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return sToast;
    }
    public static void reset(){
        sToast= null;
    }
}
