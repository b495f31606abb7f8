/*
 * Creates, updates and dismisses Android ProgressDialogs, catching exceptions so that a dialog
 * which cannot be built or shown yields null rather than an error.
 */
package com.valberia.qiHoo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

    /**
     * Each show overload makes the dialog cancelable and returns null if construction or show
     * throws, so callers must allow a null result.
     */
    public static ProgressDialog show(Context context, String title, String message) {
        ProgressDialog dialog = null;
        
        try {
            dialog = new ProgressDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        
        return dialog;
    }


    /**
     * Resolves the message through context.getText(msgId), so a bad id for this context makes the
     * method return null.
     */
    public static ProgressDialog show(Context context, int titleId, int msgId) {
        ProgressDialog dialog = null;
        
        try {
            dialog = new ProgressDialog(context);
            dialog.setTitle(titleId);
            dialog.setMessage(context.getText(msgId));
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        
        return dialog;
    }

    /**
     * A null dialog does nothing, and a null title or message keeps the current one.
     */
    public static void setText(ProgressDialog pd, String title, String message) {
        if (pd != null) {
            if (title != null) {
                pd.setTitle(title);
            }
            if (message != null) {
                pd.setMessage(message);
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing and still has a window; exceptions from dismiss are
     * logged.
     */
    public static void dismiss(ProgressDialog pd) {
        if (pd != null) {
            if (pd.isShowing() && pd.getWindow() != null) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * Same as the id overload, but registers the cancel listener before show so a cancel reaches
     * it.
     */
    public static ProgressDialog show(Context context, int titleId, int msgId, 
            DialogInterface.OnCancelListener cl) {
        ProgressDialog dialog = null;
        
        try {
            dialog = new ProgressDialog(context);
            dialog.setTitle(titleId);
            dialog.setMessage(context.getText(msgId));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(cl);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        
        return dialog;
    }

    /**
     * A null listener leaves any existing one in place.
     */
    public static void setText(ProgressDialog pd, String title, String message, 
            DialogInterface.OnCancelListener cl) {
        if (pd != null) {
            if (cl != null) {
                pd.setOnCancelListener(cl);
            }
            
            if (title != null) {
                pd.setTitle(title);
            }
            if (message != null) {
                pd.setMessage(message);
            }
        }
    }
}
