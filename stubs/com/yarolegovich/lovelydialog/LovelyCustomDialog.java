// Stand-in for the LovelyDialog library (com.yarolegovich:lovely-dialog), which is not served by
// any reachable registry. Written from this app's callers: a dialog holding a custom view.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;

public class LovelyCustomDialog extends AbstractLovelyDialog<LovelyCustomDialog> {

    public LovelyCustomDialog(Context context) {
        super(context);
    }

    /** The layout is inflated with the constructor's Context when show() is called. */
    public LovelyCustomDialog setView(int layoutRes) { return viewRes(layoutRes); }

    public LovelyCustomDialog setView(View view) { return view(view); }
}
