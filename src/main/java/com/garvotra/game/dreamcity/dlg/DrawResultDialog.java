/*
 * Shows the outcome of a lottery draw in a dialog. Callers set the result, error message, error
 * code and level index before the dialog attaches, because onAttachedToWindow builds an analytics
 * exposure from those fields and applyConfig picks what to display from them. A successful result
 * shows its icon, description, and value with unit. Any other case shows only the error view.
 * Pressing center or enter logs a control hit and dismisses the dialog.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.model.ILotteryResult;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * 抽奖结果弹窗
 */
public class DrawResultDialog extends DCBaseDialog {

	private ImageView bg;
	private ImageView icon;
	private TextView mainText;
	private TextView subText;
	private TextView errorView;

	/**
	 * When null, both analytics and applyConfig take the failure branch, and errorMsg supplies the
	 * displayed text.
	 */
	private ILotteryResult result;
	private String errorMsg;
	/**
	 * Zero means no code, so it is left out of the analytics params; levelIndex follows the same
	 * rule.
	 */
	private int errorCode;
	private int levelIndex;

	public DrawResultDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_drawresult, null);
	}

	public void setResult(ILotteryResult result) {
		this.result = result;
	}

	public void setErrorMessage(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setLevelIndex(int levelIndex) {
		this.levelIndex = levelIndex;
	}

	@Override
	protected void findViews() {
		bg = findViewById(R.id.bg);
		icon = findViewById(R.id.icon);
		mainText = findViewById(R.id.main_txt);
		subText = findViewById(R.id.sub_txt);
		errorView = findViewById(R.id.error);
	}

	@Override
	public void onAttachedToWindow() {
		if (XycConfig.getAnalyticDelegate() != null) {
			Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
			if (result != null) {
				params.put("bonus_id", result.getId());
			}
			if (levelIndex != 0) {
				params.put("levelIndex", "" + levelIndex);
			}
			// Failure covers both a missing result and one whose isSuccess is false. A failed
			// result still sends its id as bonus_id.
			if (result == null || !result.isSuccess()) {
				if (errorCode != 0) {
					params.put("error_code", "" + errorCode);
				}
				if (errorMsg != null) {
					params.put("error_message", errorMsg);
				}
				XycConfig.getAnalyticDelegate().utExposeHit("Expose_dreamCity_failed_redenvelope",  params);
			}else {
				XycConfig.getAnalyticDelegate().utExposeHit("Expose_dreamCity_get_redenvelope",  params);
			}
		}
		super.onAttachedToWindow();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if (XycConfig.getAnalyticDelegate() != null) {
				HashMap<String, String> map = ConfigManager.getInstance().createCommonAnalyticParams();
				XycConfig.getAnalyticDelegate().utControlHit("Expose_Kaijiang_Result_Button", map);
			}
			setCancel(false);
			dismiss();
			// Returning true consumes the key, so the base class never handles this press.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void applyConfig(SceneConfig config) {
		// An empty background URL keeps whatever background the layout defines.
		if (!TextUtils.isEmpty(config.styles.couponDialogBg)) {
			ImageLoaderManager.loadInto(getContext(), config.styles.couponDialogBg, false, bg);
		}

		if (result != null && result.isSuccess()) {
			mainText.setVisibility(View.VISIBLE);
			subText.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(result.getIcon())) {
				ImageLoaderManager.loadInto(getContext(), result.getIcon(), false, icon);
			}
			mainText.setText(result.getDesc());
			// For example, a value of 5 with unit "coins" shows as "5 coins".
			subText.setText(String.format("%s %s", result.getValue(), result.getUnit()));

			// A missing or malformed color string makes parseColor throw, and catching it keeps
			// the view's current text color.
			try {
				mainText.setTextColor(Color.parseColor(config.styles.dialogTitleTxtColor));
			} catch (Exception ignored) {}
			try {
				subText.setTextColor(Color.parseColor(config.styles.energyDialogTxtColor));
			} catch (Exception ignored) {}
		} else {
			mainText.setVisibility(View.GONE);
			subText.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			if (result != null) {
				errorView.setText(result.getDesc());
			} else {
				errorView.setText(errorMsg);
			}
		}
		// The error view gets the title color in both branches, even when it is hidden.
		try {
			errorView.setTextColor(Color.parseColor(config.styles.dialogTitleTxtColor));
		} catch (Exception ignored) {}
	}
}
