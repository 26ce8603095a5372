/*
 * Renders one ItemModel as a row of controls inflated from a layout: a name label or button, an
 * optional text field, an optional drop-down and an optional tip. setData stores the row position,
 * model and callback, then fills the controls. Later edits flow back into that same model: typing
 * writes the input value, and a new choice writes the selected value before notifying the
 * callback. A button click reports the position and the model. updateData can be called again to
 * refresh the controls from a changed model.
 */
package com.yunos.zalriria.homebundle.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.yunos.zalriria.R;
import com.yunos.zalriria.homebundle.modle.ItemModel;

public class ItemOptionView extends FrameLayout {


    private TextView tvName;
    private EditText edt;
    private Spinner spinner;
    private Button btn;
    private TextView tvTip;

    private int position;
    /**
     * This is the caller's own model instance, which the listeners set up in init write back into.
     */
    private ItemModel itemModel;
    private OnItemOptionCallback onCallback;

    public void setData(int position, ItemModel itemModel, OnItemOptionCallback onCallback) {
        this.position = position;
        this.itemModel = itemModel;
        this.onCallback = onCallback;
        updateData(itemModel);

    }

    /**
     * 更新数据
     * @param itemModel
     */
    public void updateData(ItemModel itemModel) {
        // The field shows when either a value or a hint is present. Calling setText fires the
        // watcher, so the shown text, empty for a null value, is written back into the model.
        boolean isShowEdt = !TextUtils.isEmpty(itemModel.getInputValue()) || !TextUtils.isEmpty(itemModel.getInputHint());
        if (isShowEdt) {
            edt.setVisibility(View.VISIBLE);
            edt.setText(itemModel.getInputValue());
            edt.setHint(itemModel.getInputHint());
        } else {
            edt.setVisibility(View.GONE);
        }

        // The drop-down appears only for a non-empty choice list.
        boolean isShowSpinner = itemModel.getSelectValueList() != null && itemModel.getSelectValueList().size() > 0;
        if (isShowSpinner) {
            spinner.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, itemModel.getSelectValueList());
            spinner.setAdapter(adapter);
            if (!TextUtils.isEmpty(itemModel.getSelectValue())) {
                // Selects the model's choice by its index in the list; the check skips the call
                // when the spinner already shows that position.
                int position = itemModel.getSelectValueList().indexOf(itemModel.getSelectValue());
                if (position != spinner.getSelectedItemPosition()) {
                    spinner.setSelection(position);
                }
            }
        } else {
            spinner.setVisibility(View.GONE);
        }

        tvName.setText(itemModel.getName());
        btn.setText(itemModel.getName());

        // noButton decides which control shows the name: true shows the label, false shows the
        // clickable button.
        tvName.setVisibility(itemModel.isNoButton() ? VISIBLE : GONE);
        btn.setVisibility(itemModel.isNoButton() ? GONE : VISIBLE);

        if (TextUtils.isEmpty(itemModel.getTip())) {
            tvTip.setVisibility(GONE);
        } else {
            tvTip.setVisibility(VISIBLE);
            tvTip.setText(itemModel.getTip());
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_test_view, this);

        tvName = findViewById(R.id.tv_name);
        edt = findViewById(R.id.item_edt);
        spinner = findViewById(R.id.item_spanner);
        btn = findViewById(R.id.item_btn);
        tvTip = findViewById(R.id.item_tip);


        // Only afterTextChanged matters here, so the watcher extends the no-op base class below
        // instead of implementing all three methods.
        MTextWatcher mTextWatcher = new MTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    itemModel.setInputValue(editable.toString());
                }
            }
        };
        edt.addTextChangedListener(mTextWatcher);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (itemModel != null && itemModel.getSelectValueList() != null && itemModel.getSelectValueList().size() > 0) {
                    String value = itemModel.getSelectValueList().get(i);
                    // Ignores selections that repeat the model's current value, such as one fired
                    // after updateData selects the model's choice, so the callback reports only
                    // real changes.
                    if (value.equals(itemModel.getSelectValue())) {
                        return;
                    }
                    // The model is updated before the callback runs, so the receiver already sees
                    // the new value.
                    itemModel.setSelectValue(value);
                    if (onCallback != null) {
                        onCallback.onItemSelected(position, itemModel, i, value);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCallback != null) {
                    onCallback.onItemClick(position, itemModel);
                }
            }
        });

    }

    /**
     * A TextWatcher whose methods do nothing, so anonymous subclasses override only what they
     * need.
     */
    private static class MTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


    public ItemOptionView(Context context) {
        super(context);
        init();
    }
}
