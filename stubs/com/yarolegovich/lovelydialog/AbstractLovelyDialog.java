// Stand-in for the LovelyDialog library (com.yarolegovich:lovely-dialog), which is not served by
// any reachable registry. Written from this app's callers; plain android.app.Dialog with views built in code.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shared state and layout of the two dialog builders; setters mutate this builder. */
abstract class AbstractLovelyDialog<T extends AbstractLovelyDialog<T>> {

    final Context context;
    private Integer topColorRes;
    private int iconRes;
    private String topTitle;
    private String title;
    private String message;
    private int viewRes;
    private View view;
    private Integer buttonsColorRes;
    private int positiveTextRes;
    private View.OnClickListener positiveListener;
    private int negativeTextRes;
    private View.OnClickListener negativeListener;

    AbstractLovelyDialog(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTopColorRes(int colorRes) { topColorRes = colorRes; return self(); }
    public T setTopTitle(String topTitle) { this.topTitle = topTitle; return self(); }

    T icon(int drawableRes) { iconRes = drawableRes; return self(); }
    T title(String title) { this.title = title; return self(); }
    T message(String message) { this.message = message; return self(); }
    T buttonsColor(int colorRes) { buttonsColorRes = colorRes; return self(); }
    T positive(int textRes, View.OnClickListener l) { positiveTextRes = textRes; positiveListener = l; return self(); }
    T negative(int textRes, View.OnClickListener l) { negativeTextRes = textRes; negativeListener = l; return self(); }
    T viewRes(int layoutRes) { viewRes = layoutRes; view = null; return self(); }
    T view(View v) { view = v; viewRes = 0; return self(); }

    /** Builds the content, shows a title-less Dialog and returns it. */
    public Dialog show() {
        // The views are built only here, from whatever the setters stored so far, so a setter
        // called after show() does not change the dialog already shown. LovelyDialog instead
        // creates its views when the builder is constructed and its setters change them at once.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        boolean hasTopTitle = topTitle != null && topTitle.length() > 0;
        if (topColorRes != null || iconRes != 0 || hasTopTitle) {
            LinearLayout top = new LinearLayout(context);
            top.setOrientation(LinearLayout.VERTICAL);
            top.setGravity(Gravity.CENTER_HORIZONTAL);
            top.setPadding(pad, pad, pad, pad);
            if (topColorRes != null) top.setBackgroundColor(context.getColor(topColorRes));
            if (iconRes != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconRes);
                top.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            }
            if (hasTopTitle) {
                TextView tv = new TextView(context);
                tv.setText(topTitle);
                tv.setTextSize(18);
                tv.setTextColor(0xFFFFFFFF);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                top.addView(tv, wrapWidthMatch());
            }
            root.addView(top, wrapWidthMatch());
        }
        if (title != null && title.length() > 0) {
            TextView tv = new TextView(context);
            tv.setText(title);
            tv.setTextSize(18);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setPadding(pad, pad, pad, 0);
            root.addView(tv, wrapWidthMatch());
        }
        if (message != null && message.length() > 0) {
            TextView tv = new TextView(context);
            tv.setText(message);
            tv.setPadding(pad, pad, pad, 0);
            root.addView(tv, wrapWidthMatch());
        }
        if (viewRes != 0) {
            // Inflated with the caller's Context (the activity) so android:onClick reaches it.
            LayoutInflater.from(context).inflate(viewRes, root, true);
        } else if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            root.addView(view, wrapWidthMatch());
        }
        if (positiveTextRes != 0 || negativeTextRes != 0) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.VERTICAL);
            buttons.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
            if (positiveTextRes != 0) buttons.addView(button(dialog, positiveTextRes, positiveListener), wrapWidthMatch());
            if (negativeTextRes != 0) buttons.addView(button(dialog, negativeTextRes, negativeListener), wrapWidthMatch());
            root.addView(buttons, wrapWidthMatch());
        }

        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private Button button(final Dialog dialog, int textRes, final View.OnClickListener listener) {
        Button b = new Button(context);
        b.setText(textRes);
        if (buttonsColorRes != null) b.setTextColor(context.getColor(buttonsColorRes));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return b;
    }

    private static LinearLayout.LayoutParams wrapWidthMatch() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int v) {
        return Math.round(v * context.getResources().getDisplayMetrics().density);
    }
}
