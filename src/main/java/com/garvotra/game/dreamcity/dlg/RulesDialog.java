/*
 * Shows the game rules as a vertical list of images whose URLs come from the scene config, over a
 * configured background. applyConfig supplies both, relying on the views looked up in findViews.
 * The D-pad up and down keys page through the list by three quarters of its height. Centre or
 * enter closes the dialog.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.List;

import rca.rc.zalriria.R;

/**
 * 游戏规则
 */

public class RulesDialog extends DCBaseDialog {
    private ImageView bgView;
    private RecyclerView contentList;
    private List<String> contents;

    public RulesDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void findViews() {
        contentList = (RecyclerView) findViewById(R.id.rulelist);
        bgView = (ImageView) findViewById(R.id.aura);
    }

    @Override
    protected void applyConfig(@NonNull SceneConfig config) {
        // Only null is skipped here; an empty string is still passed to the loader.
        if (config.styles.ruleDialogBg != null) {
            ImageLoaderManager.loadInto(getContext(), config.styles.ruleDialogBg, false, bgView);
        }

        // A null list makes getItemCount return 0, so the list stays empty.
        contents = config.rule.contentImgs;
        contentList.setAdapter(adapter);
        contentList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_rules, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // The scroll distance is three quarters of the visible height; for example, a height
            // of 600 scrolls 450 pixels. The int cast drops any fraction.
            contentList.smoothScrollBy(0, (int) (-contentList.getHeight() * 0.75));
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            contentList.smoothScrollBy(0, (int) (contentList.getHeight() * 0.75));
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // setCancel(false) is called before dismiss, in the same way SupriseHintDialog closes
            // on these keys.
            setCancel(false);
            dismiss();
        }

        // Every key, including the ones handled above, is still passed on to the base class.
        return super.onKeyDown(keyCode, event);
    }

    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row gets the same fixed size, Utils.resolve720PxSize for 672 by 352, whatever
            // the size of its image.
            ImageView imageView = new ImageView(parent.getContext());

            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    Utils.resolve720PxSize(getContext(), 672), Utils.resolve720PxSize(getContext(), 352)));

            return  new RuleHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String content = contents.get(position);

            if (holder instanceof RuleHolder) {
                // Loads the URL at this position into the recycled row's ImageView, replacing what
                // an earlier binding showed.
                ImageLoaderManager.loadInto(holder.itemView.getContext(), content, false, (ImageView)holder.itemView);
            }
        }

        @Override
        public int getItemCount() {
            return contents == null ? 0 : contents.size();
        }
    };

    private class RuleHolder extends RecyclerView.ViewHolder {
        public RuleHolder(View itemView) {
            super(itemView);
        }
    }
}
