// Stand-in for the LovelyDialog library (com.yarolegovich:lovely-dialog), which is not served by
// any reachable registry. Written from this app's callers: icon, title, message and buttons.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;

public class LovelyStandardDialog extends AbstractLovelyDialog<LovelyStandardDialog> {

    /** Buttons are stacked vertically, the only layout the app asks for. */
    public enum ButtonLayout { VERTICAL }

    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        super(context);
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) { return buttonsColor(colorRes); }

    public LovelyStandardDialog setIcon(int drawableRes) { return icon(drawableRes); }

    public LovelyStandardDialog setTitle(String title) { return title(title); }

    public LovelyStandardDialog setMessage(String message) { return message(message); }

    /** The listener (may be null) runs first, then the dialog closes. */
    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return positive(textRes, listener);
    }

    public LovelyStandardDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return negative(textRes, listener);
    }
}
