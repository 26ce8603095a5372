/*
 * Cover view that replaces its children with the cover_red_packet layout and exposes setters for
 * its number and hint text.
 */
package com.ixravan.panorama.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixravan.panorama.client.R;

public class RedPacketCover extends LiteBuyCover {

    private TextView numTextView, hintTextView;

    public RedPacketCover(Context context) {
        super(context);
    }

    @Override
    void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cover_red_packet, null);

        // Clears any children already present so only the inflated layout remains.
        removeAllViews();
        addView(view);
        numTextView = (TextView) view.findViewById(R.id.number);
        hintTextView = (TextView) view.findViewById(R.id.hint);
    }

    /**
     * Both setters need initViews to have run, since it assigns the text view fields.
     */
    public void setNumber(String number) {
        numTextView.setText(number);
    }

    public void setHint(String hint) {
        hintTextView.setText(hint);
    }
}
