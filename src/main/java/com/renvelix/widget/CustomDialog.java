/*
 * Shows a modal message box with up to two buttons. The setters store the message, button labels
 * and listeners in fields, and onCreate copies them into the views once. Dialog runs onCreate on
 * the first show, so everything must be set before that; later setter calls never reach the views.
 * Every size is a design value times HakkaRadioApp.ResizeWRate, rounded up, and the window is
 * stretched to fill the screen.
 */
package com.renvelix.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.fm971.hakka.R;
import tw.com.fm971.hakka.entities.HakkaRadioApp;

/**
 * 自定義Dialog
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button dialog_negative_btn, dialog_positive_btn;
    private TextView dialog_msg_tv;
    /**
     * These five fields stay null until their setters run; null text hides the matching button,
     * and a null listener leaves that button without a click handler.
     */
    private String Content;
    private String PositiveText;
    private String NegativeText;
    private View.OnClickListener PositiveListener;
    private View.OnClickListener NegativeListener;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public void SetContent(String content) {
        Content = content;
    }

    public void SetPositiveText(String text) {
        PositiveText = text;
    }

    public void SetNegativeText(String text) {
        NegativeText = text;
    }

    public void SetPositiveListener(View.OnClickListener listener) {
        PositiveListener = listener;
    }

    public void SetNegativeListener(View.OnClickListener listener) {
        NegativeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        LinearLayout base_ll = findViewById(R.id.base_ll);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog_negative_btn = findViewById(R.id.dialog_negative_btn);
        dialog_positive_btn = findViewById(R.id.dialog_positive_btn);
        dialog_msg_tv = findViewById(R.id.dialog_msg_tv);

        LinearLayout.LayoutParams l;
        // With ResizeWRate 1.5 the panel becomes ceil(855.0) = 855 px wide with ceil(45.0) = 45 px
        // padding on each side.
        base_ll.getLayoutParams().width = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 570);
        base_ll.setPadding(
                (int)Math.ceil(HakkaRadioApp.ResizeWRate * 30), (int)Math.ceil(HakkaRadioApp.ResizeWRate * 30),
                (int)Math.ceil(HakkaRadioApp.ResizeWRate * 30), (int)Math.ceil(HakkaRadioApp.ResizeWRate * 30));

        // The cast requires each button's parent in the layout to be a LinearLayout, or a
        // ClassCastException is thrown; at ResizeWRate 1.5 a button is ceil(367.5) = 368 by 135
        // px, with a ceil(4.5) = 5 px inner margin.
        l = (LinearLayout.LayoutParams) dialog_negative_btn.getLayoutParams();
        l.width = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 245);
        l.height = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 90);
        l.rightMargin = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 3);
        dialog_negative_btn.setSingleLine(true);
        dialog_negative_btn.setEllipsize(TextUtils.TruncateAt.END);
        // Dividing by scaledDensity cancels the sp scaling, so 36 acts as pixels at
        // 326 dpi. For example, at densityDpi 480 and scaledDensity 3.0 this gives ceil(12 ×
        // 1.472) = 18 sp, drawn at 54 px.
        dialog_negative_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)Math.ceil(36 / HakkaRadioApp.dm.scaledDensity * (HakkaRadioApp.dm.densityDpi / 326.0)));
        // A tap runs only the caller's listener, so the dialog closes on a button press only if
        // that listener calls dismiss.
        if (NegativeListener != null) {
            dialog_negative_btn.setOnClickListener(NegativeListener);
        }

        l = (LinearLayout.LayoutParams) dialog_positive_btn.getLayoutParams();
        l.width = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 245);
        l.height = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 90);
        l.leftMargin = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 3);
        dialog_positive_btn.setSingleLine(true);
        dialog_positive_btn.setEllipsize(TextUtils.TruncateAt.END);
        dialog_positive_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)Math.ceil(36 / HakkaRadioApp.dm.scaledDensity * (HakkaRadioApp.dm.densityDpi / 326.0)));
        if (PositiveListener != null) {
            dialog_positive_btn.setOnClickListener(PositiveListener);
        }

        l = (LinearLayout.LayoutParams) dialog_msg_tv.getLayoutParams();
        l.bottomMargin = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 20);
        // Scaled like the buttons but from 46: at densityDpi 480 and scaledDensity 3.0 this is
        // ceil(15.33 × 1.472) = ceil(22.57) = 23 sp.
        dialog_msg_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)Math.ceil(46 / HakkaRadioApp.dm.scaledDensity * (HakkaRadioApp.dm.densityDpi / 326.0)));
        // Without content the text view keeps whatever text the layout gives it.
        if (Content != null) {
            dialog_msg_tv.setText(Content);
        }
        if (PositiveText != null) {
            dialog_positive_btn.setText(PositiveText);
        }
        else {
            // GONE rather than INVISIBLE, so the hidden button takes no room in the row; with both
            // labels null no button shows.
            dialog_positive_btn.setVisibility(View.GONE);
        }
        if (NegativeText != null) {
            dialog_negative_btn.setText(NegativeText);
        }
        else {
            dialog_negative_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses for any view that has this dialog as its click listener; onCreate gives the
     * buttons the caller's listeners instead.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
