/*
 * Wraps an AlertDialog built in the constructor, with title and text from resources, and shows it
 * through show(). The agree button stores consent through SharedInfoService before calling sure(),
 * so the callback can already read it. The disagree button only calls oncancel() and stores
 * nothing.
 */
package com.callevex.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.game.main.R;

/**
 * The user agreement and privacy policy, with agree and disagree buttons. Agreeing is stored.
 */
public class MyProtocolDialog {
    private final AlertDialog dialog;

    /**
     * With cancelable false, neither the back key nor an outside tap dismisses the dialog, so one
     * of the buttons must be pressed. click is called from both buttons, so it must not be null.
     */
    public MyProtocolDialog(final Activity activity, boolean cancelable, final dialogClick click) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.protocol_title)
                .setMessage(R.string.protocol_text)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.protocol_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        SharedInfoService.getInstance(activity).setIsAgreeProtocl(true);
                        click.sure();
                    }
                })
                .setNegativeButton(R.string.protocol_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        click.oncancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface dialogClick {
        void sure();

        void oncancel();
    }
}
