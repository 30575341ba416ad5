/*
 * The whole dialog is built inside one task posted to the UI thread, as Android views require. The
 * listener is then called on that same thread, not on libGDX's render thread.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.badlogic.gdx.Input;

/**
 * Asks for a text in an Android dialog and answers the libGDX listener: OK gives the text,
 * cancel or back reports a cancel. With no listener the dialog only shows the text, for the
 * player to copy.
 */
public class TextInputDialog {

    public static void show(final Activity activity, final Input.TextInputListener listener,
                            final String title, final String text, final String hint) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final EditText field = new EditText(activity);
                field.setText(text);
                field.setHint(hint);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setView(field);
                if (listener == null) {
                    // With no key listener the text cannot be typed over, yet it stays selectable
                    // so it can be copied.
                    field.setKeyListener(null);
                    field.setTextIsSelectable(true);
                    // A null click listener just closes the dialog and reports nothing.
                    builder.setPositiveButton(android.R.string.ok, null);
                } else {
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The field is read when OK is pressed, so any edits the player made
                            // are included.
                            listener.input(field.getText().toString());
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            listener.canceled();
                        }
                    });
                    // Back or a touch outside the dialog cancels it and lands here; the negative
                    // button only dismisses, so each path calls canceled exactly once.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            listener.canceled();
                        }
                    });
                }
                builder.show();
            }
        });
    }
}
