/*
 * Dimmed tips dialog whose OK button records a flag and closes it.
 */
package rca.rc.zalriria.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tv.ott.util.Tools;
import com.tv.ott.widget.MyCustomDialog;

import rca.rc.zalriria.R;

public class DetailTipsDialog extends Dialog {
	private MyCustomDialog.OnCustomDialogClick listener;
	private Button mButton;

	public DetailTipsDialog(Context context) {
		super(context, R.style.MyDialog_dim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_detial_tips);
		// Looked up after setContentView, because the button comes from dialog_detial_tips.
		mButton = (Button) findViewById(R.id.ok);
		mButton.setFocusable(true);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores true under "tip_show" through Tools.saveData before the dialog closes.
				Tools.saveData("tip_show", true);
				dismiss();

			}
		});
	}

	public void setListener(MyCustomDialog.OnCustomDialogClick dialogListener) {
		listener = dialogListener;
	}
}
