/*
 * Runs on a background thread and reads configuration value 1 through AdSettings.fetchConfigValue.
 * When that value is not blank, it logs it and prepares an AlertDialog.Builder with a title, a
 * message and two buttons. The positive button gets a ViewUrlClickListener holding the value, and
 * the negative button gets a NegativeListener. The builder is sent as obj of a what-2 message to
 * the view's handler, which decides how to show it. A blank value does nothing, and any exception
 * is only logged.
 */
package com.welvefen.adlib_android;

import android.app.AlertDialog;
import android.os.Message;

class UpdateDialogThread extends Thread {
    /**
     * Dialog and log texts built once at class load; indexes 1, 2, 4 and 5 are the title, message
     * and the two button labels.
     */
    private static final String[] strings = {decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")), decryptChars(toChars("")),
            decryptChars(toChars("")), decryptChars(toChars(""))};
    final ImpressionAdView adView;

    UpdateDialogThread(ImpressionAdView adView) {
        this.adView = adView;
    }

    /**
     * XORs each char with a key chosen by position modulo 5 (112, 84, 104, 26, 75) and interns the
     * result.
     */
    private static String decryptChars(char[] cs) {
        int len = cs.length;
        for (int i = 0; len > i; i++) {
            int helper;
            switch (i % 5) {
                case 1:
                    helper = 84;
                    break;
                case 3:
                    helper = 26;
                    break;
                case 0:
                    helper = 112;
                    break;
                case 2:
                    helper = 104;
                    break;
                default:
                    helper = 75;
                    break;
            }
            cs[i] = (char) (helper ^ cs[i]);
        }
        return new String(cs).intern();
    }

    private static char[] toChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (0x4b ^ charArray[0]);
        }
        return charArray;
    }

    @Override
    public void run() {
        try {
            // Only configuration slot 1 is consulted; the dialog is built only when it returns a
            // non-blank value.
            String url = AdSettings.fetchConfigValue(1);
            if (!ConnectionChecker.isBlank(url)) {
                AdLogger.logWarning(new StringBuilder(strings[0]).append(url)
                        .toString());
                AlertDialog.Builder alertbox = new AlertDialog.Builder(
                        ImpressionAdView.getHostContext());
                alertbox.setTitle(strings[1]);
                alertbox.setMessage(strings[2]);
                alertbox.setPositiveButton(strings[4],
                        new ViewUrlClickListener(this, url));
                alertbox.setNegativeButton(strings[5],
                        new NegativeListener(this));
                // what 2 separates this message from the what-1 ad fetch results handled by the
                // same handler.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = alertbox;
                adView.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            AdLogger.logMessage(strings[3]);
        }
    }

}
