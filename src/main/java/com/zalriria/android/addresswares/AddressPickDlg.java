/*
 * Builds its whole layout in code in onCreate: a title above a scrolling column of focusable text
 * rows, one row per address plus a final edit row. bind rebuilds that column from the provider,
 * called from onCreate or from setProvider once the views exist. A row click asks the listener and
 * dismisses the dialog unless it returns true. With no listener set, every click dismisses.
 */
package com.zalriria.android.addresswares;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Lets the user pick one of his delivery addresses. The provider hands in the list and the title;
 * the listener hears a click on an address or on "edit address". A listener call that returns
 * true keeps the dialog open, false closes it.
 */
public class AddressPickDlg extends Dialog {

    public interface IAddress {
        String getName();

        String getPhoneNumber();

        String getDetail();
    }

    public interface IAddressProvider {
        List<IAddress> getAddresses();

        CharSequence getTitleText();
    }

    public interface IEventListener {
        boolean onClickAddress(int position, IAddress address);

        boolean onClickEditAddress();
    }

    private IAddressProvider provider;
    private IEventListener listener;
    private LinearLayout listLayout;
    private TextView titleView;

    public AddressPickDlg(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void setProvider(IAddressProvider provider) {
        this.provider = provider;
        // Before onCreate the views do not exist yet, so the provider is only stored and onCreate
        // binds it.
        if (listLayout != null) {
            bind();
        }
    }

    public void setListener(IEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xE0101820);
        // These padding values are raw pixels, not dp.
        root.setPadding(60, 40, 60, 40);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(24);
        root.addView(titleView);
        ScrollView scrollView = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        // Height 0 with weight 1 lets the scroll area take whatever height the title leaves.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        bind();
    }

    private void bind() {
        // Clearing first keeps a second bind from adding the rows twice.
        listLayout.removeAllViews();
        titleView.setText(provider == null ? null : provider.getTitleText());
        List<IAddress> addresses = provider == null ? null : provider.getAddresses();
        if (addresses != null) {
            for (int i = 0; i < addresses.size(); i++) {
                final int position = i;
                final IAddress address = addresses.get(i);
                // A null entry gets no row, but later rows keep their list index, so position
                // matches the provider's list.
                if (address == null) {
                    continue;
                }
                // Name and phone go on the first line, and the joined address detail on the
                // second.
                TextView item = newItem(address.getName() + "  " + address.getPhoneNumber() + "\n" + address.getDetail());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after bind
                        // is still used.
                        if (listener == null || !listener.onClickAddress(position, address)) {
                            dismiss();
                        }
                    }
                });
                listLayout.addView(item);
            }
        }
        TextView edit = newItem("编辑收货地址");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || !listener.onClickEditAddress()) {
                    dismiss();
                }
            }
        });
        listLayout.addView(edit);
        // The edit row is added on every bind, so child 0 exists even with no addresses. Focus
        // starts on the first address or, if there is none, on the edit row.
        listLayout.getChildAt(0).requestFocus();
    }

    private TextView newItem(CharSequence text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(20);
        item.setPadding(24, 16, 24, 16);
        item.setFocusable(true);
        item.setClickable(true);
        item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus shows as a solid orange background, since the rows have no other
                // highlight.
                v.setBackgroundColor(hasFocus ? 0xFFFF5500 : Color.TRANSPARENT);
            }
        });
        return item;
    }
}
