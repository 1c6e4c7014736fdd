/*
 * Shows a full-screen dialog whose panel holds one button per map passed to SetData, labelled with
 * that map's "Name" value. Tapping a button reports its list position to the PeopleClickListener,
 * while tapping the panel or the area around it dismisses the dialog. onCreate reads the data and
 * the listener only once, and Dialog runs it on the first show, so both must be set before then.
 */
package com.renvelix.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.fm971.hakka.R;
import tw.com.fm971.hakka.entities.HakkaRadioApp;

/**
 * 自定義主持人名單Dialog
 */
public class CustomPeopleDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private PeopleClickListener mListener;
    private ArrayList<HashMap<String, Object>> mData;

    public CustomPeopleDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public void SetData(ArrayList<HashMap<String, Object>> data) {
        mData = data;
    }

    public void SetPeopleClickListener(PeopleClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_people_dialog);
        LinearLayout base_ll = findViewById(R.id.base_ll);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        base_ll.getLayoutParams().width = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 570);
        // Height is 70% of HakkaRadioApp.ViewH, rounded up, while width scales like other sizes,
        // e.g. 570 × 1.5 = 855 px.
        base_ll.getLayoutParams().height = (int)Math.ceil(HakkaRadioApp.ViewH * 0.7);
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                HashMap<String, Object> m = mData.get(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 245);
                lp.height = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 90);
                lp.bottomMargin = (int)Math.ceil(HakkaRadioApp.ResizeWRate * 20);

                Button v = new Button(mContext);
                // Each map needs a non-null "Name" entry, or toString throws a
                // NullPointerException.
                v.setText(m.get("Name").toString());
                v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.white_big_rounded_bg_indicator));
                v.setTextColor(0xFFE42F2F);
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)Math.ceil(36 / HakkaRadioApp.dm.scaledDensity * (HakkaRadioApp.dm.densityDpi / 326.0)));
                v.setSingleLine(true);
                v.setGravity(Gravity.CENTER);
                v.setEllipsize(TextUtils.TruncateAt.END);
                v.setLayoutParams(lp);

                // Without a listener set before show, the buttons get no click handler; with one,
                // a tap does not close the dialog unless the listener calls dismiss.
                if (mListener != null) {
                    // The loop variable keeps changing, so the inner class captures this
                    // per-iteration copy; the third button reports 2.
                    int index = i;
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onClick(index);
                        }
                    });
                }
                // Buttons are appended in list order after any children base_ll already has.
                base_ll.addView(v);
            }
        }
        //自身點擊自動關閉
        base_ll.setOnClickListener(this);
        //父容器點擊自動關閉
        ((LinearLayout)base_ll.getParent()).setOnClickListener(this);
    }

    /**
     * Only base_ll and its parent use this; each button's own click handling consumes its taps, so
     * they don't reach here.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Receives the zero-based index, in the data list, of the tapped button.
     */
    public interface PeopleClickListener {
        void onClick(int position);
    }
}
