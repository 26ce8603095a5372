/*
 * Shows a failure dialog and later reports the same error code and message to a caller. Either
 * static lauch overload turns a TaobaoResponse or an AliError into errCode and errMsg extras,
 * keeps the listener in the static callBack, and starts this activity from the global context. The
 * activity reads the extras in parseIntent and shows them in initViews. It closes on the dialog's
 * button, on cancel, or on a B or back press, and onDestroy then passes the code and message to
 * the stored listener once.
 */
package com.de.aligame.core.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.de.aligame.core.api.AliError;
import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.mc.global.McConfig;
import com.taobao.api.TaobaoResponse;

/**
 * 通用结果返回页面
 * 
 */
public class ResultActivity extends BaseActivity{

	public static final String ERR_CODE = "errCode";
	public static final String ERR_MSG = "errMsg";

	private String errCode;
	private String errMsg;
	/**
	 * Static, so the listener outlives the lauch call until this activity is destroyed. Only one
	 * is held at a time, so a second lauch before the first page closes replaces the earlier
	 * listener.
	 */
	private static Listeners.IListener callBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate("ali_de_bd_result_layout", savedInstanceState);
		setFrostedGlassBg("root_layout");
	}

	@Override
	public void initWindowAttrs() {
	}

	@Override
	public void initViews() {
		// Relies on parseIntent having already filled errCode and errMsg; otherwise both are null
		// and no dialog appears.
		showErrorDialog(errCode, errMsg);
	}

	@Override
	public void registerListers() {
	}

	@Override
	public void bindData() {
	}

	@Override
	public void parseIntent() {
		try {
			Intent intent = this.getIntent();
			// Either extra may be null; showErrorDialog needs only one of them to be non-empty.
			errCode = intent.getStringExtra(ERR_CODE);
			errMsg = intent.getStringExtra(ERR_MSG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null context sends ERROR_NO_INIT to the listener and then throws, so the listener hears of
	 * the failure even though the caller's code unwinds. The context only names the component; the
	 * start goes through McConfig's global context, which is why FLAG_ACTIVITY_NEW_TASK is added.
	 */
	public static void lauch(Context context, TaobaoResponse response, Listeners.IListener listener) {
		if(context == null) {
			if(listener != null) {
				listener.onError(AliError.ERROR_NO_INIT.getErrCode(), AliError.ERROR_NO_INIT.getErrMsg());
			}
			throw new NullPointerException(AliError.ERROR_NO_INIT.getErrCode() + ":" + AliError.ERROR_NO_INIT.getErrMsg());
		}
		callBack = listener;
		Intent intent = new Intent(context, ResultActivity.class);
		if(response == null) {
			intent.putExtra(ERR_CODE, AliError.ERROR_UNKNOWN.getErrCode());
			intent.putExtra(ERR_MSG, AliError.ERROR_UNKNOWN.getErrMsg());
		} else {
			// Each top-level value wins and falls back to its sub value only when empty; for
			// example, an empty error code with sub code "X" sends "X".
			intent.putExtra(ERR_CODE, TextUtils.isEmpty(response.getErrorCode()) ? response.getSubCode() : response.getErrorCode());
			intent.putExtra(ERR_MSG, TextUtils.isEmpty(response.getMsg()) ? response.getSubMsg() : response.getMsg());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		McConfig.getGlobalContext().startActivity(intent);
	}
	
	/**
	 * Same flow as the response overload, but the code and message come straight from the
	 * AliError; a null error sends ERROR_UNKNOWN.
	 */
	public static void lauch(Context context, AliError error, Listeners.IListener listener) {
		if(context == null) {
			if(listener != null) {
				listener.onError(AliError.ERROR_NO_INIT.getErrCode(), AliError.ERROR_NO_INIT.getErrMsg());
			}
			throw new NullPointerException(AliError.ERROR_NO_INIT.getErrCode() + ":" + AliError.ERROR_NO_INIT.getErrMsg());
		}
		callBack = listener;
		Intent intent = new Intent(context, ResultActivity.class);
		if(error == null) {
			intent.putExtra(ERR_CODE, AliError.ERROR_UNKNOWN.getErrCode());
			intent.putExtra(ERR_MSG, AliError.ERROR_UNKNOWN.getErrMsg());
		} else {
			intent.putExtra(ERR_CODE, error.getErrCode());
			intent.putExtra(ERR_MSG, error.getErrMsg());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		McConfig.getGlobalContext().startActivity(intent);
	}

	private void showErrorDialog(String errCode, String errMsg) {
		// With both values empty no dialog is shown, and the blank page stays open until a B or
		// back key closes it.
		if (!TextUtils.isEmpty(errCode) || !TextUtils.isEmpty(errMsg)) {
			// The message is preferred as the dialog text, and the code is shown only when the
			// message is empty.
			GiveUpPayDialog dialog = new GiveUpPayDialog(ResultActivity.this, "操作失败", TextUtils.isEmpty(errMsg) ? errCode : errMsg, "", "确    定", true);
			dialog.setButtonClickListener(new GiveUpPayDialog.OnButtonClickListener() {
				@Override
				public void onClick(Dialog dialog, int which) {
					closeActivity();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					closeActivity();
				}
			});
			dialog.show();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean keyReturn = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		switch (keyCode) {
		// B 键、返回键事件拦截
		case KeyEvent.KEYCODE_B:
		case KeyEvent.KEYCODE_BACK:
			// Only the down event closes, so one press gives one close; the up event and all other
			// keys go to the default handling.
			if (KeyEvent.ACTION_DOWN == action) {
				closeActivity();
				keyReturn = true;
			}
			break;
		default:
			break;
		}
		return keyReturn ? keyReturn : super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static field is cleared before the listener runs, so it fires at most once, and a
		// lauch made from inside onError keeps its new listener.
		if(callBack != null) {
			Listeners.IListener listener = callBack;
			callBack = null;
			listener.onError(errCode, errMsg);
		}
	}

}
