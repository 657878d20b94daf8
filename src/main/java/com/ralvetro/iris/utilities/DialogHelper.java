/*
 * Builds and shows alert dialogs and short toasts for the rest of the app. Dialogs cannot be
 * cancelled and get a light card background; displayAlert shows one at once, while getAlert
 * returns one that the caller must show.
 */
package com.ralvetro.iris.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ralvetro.iris.R;

public class DialogHelper {

    public static void displayAlert(String title, String message, Context context, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // Without a listener, the single button just closes the dialog.
        if (onClickListener == null) {
            onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            };
        }

        // setCancelable(false) stops a back press or an outside tap from closing it, so the button
        // is the only way out.
        builder.setMessage(message).setCancelable(false).setNegativeButton("OK", onClickListener);

        AlertDialog alert = builder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawableResource(R.color.cardview_light_background);
    }

    public static AlertDialog getAlert(String title, String message, final Context context, String negativeButtonCaption, DialogInterface.OnClickListener negativeButtonListener, DialogInterface.OnClickListener positiveButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setNegativeButton(negativeButtonCaption, negativeButtonListener);
        // The positive button is always captioned OK; the caller chooses only the negative
        // caption.
        builder.setPositiveButton("OK", positiveButtonListener);

        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawableResource(R.color.cardview_light_background);

        return alert;
    }

    /**
     * Shows a short toast rather than a dialog, so the user does not have to respond.
     */
    public static void alertWithMessage(String message, Context context) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

}
