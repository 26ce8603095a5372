/*
 * Shows one of three update dialogs, chosen by the integer "flag" extra of the launching intent,
 * and acts on the button the user presses. onCreate reads the extras. onStart inflates the layout
 * named for that flag, fills its texts from the extras and from strings looked up by name, and
 * registers this activity as click listener for whichever buttons exist. onClick compares the
 * clicked id against the same names: a confirm button calls execute() on a new k and closes, and
 * the cancel and up-to-date buttons call A.c(false) and close. Resume and pause times are passed
 * to C.b and C.c.
 */
package com.gardevia.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class UpdateNotifyActivity extends Activity implements OnClickListener
{
	private Bundle extras = null;
    private int dialogType ;
    
    private int versionCode;
    private String versionName;
    private String url;
    private String log; 
    private int style;
    private int patch;
    
    private String localPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = new Bundle();
    	extras = this.getIntent().getExtras();
    	// The intent must carry extras, because getExtras returns null without them and this line
    	// then throws. A missing flag reads as 0, which selects the new-version dialog.
    	dialogType = extras.getInt("flag");		
	}
	
	// The back key is swallowed so the dialog can only be closed through its buttons.
	public boolean onKeyDown(int keyCode, KeyEvent event)   
	{  
	    if (keyCode == KeyEvent.KEYCODE_BACK){
		    return true;   
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// These calls run on every start, before the dialog is built.
		A.d(true);
		A.c(true);
		// 0: new version available, 1: continue an interrupted download, 2: already up to date
		switch(dialogType){
    	case 0:
    		
    		// The fields are read in onStart, so they are read again each time the activity
    		// becomes visible.
    		versionCode = extras.getInt("vercode");
    		versionName = extras.getString("vername");
    		url = extras.getString("url");
    		log = extras.getString("log");
    		style = extras.getInt("style");
    		patch = extras.getInt("patch");
    		// Layouts and views are resolved by resource name at runtime; a view that is not found
    		// stays null and is skipped by the checks below.
    		setContentView(z.a(this, "layout", "gardevia_download_dialog0"));
    		TextView tvTitle0=(TextView)findViewById(z.a(this, "id", "tvTitleInfo0"));
    		if (tvTitle0!=null) {
    			tvTitle0.setText(String.format(a.a(this,"gardevia_update_new_version"),versionName));
    		}
    		TextView tvProInfo0=(TextView)findViewById(z.a(this, "id", "tvPromptInfo0"));
    		WebView webViewInfo0 = (WebView) findViewById(z.a(this, "id", "webView"));
    		// Release notes are shown only when both views exist and the log is non-empty. Style 0
    		// shows plain scrolling text, and any other style renders the log as HTML in the
    		// WebView.
    		if(tvProInfo0 != null && webViewInfo0 != null && log != null && log.length() > 0){
    			if(style == 0){
    				tvProInfo0.setVisibility(View.VISIBLE);
    				webViewInfo0.setVisibility(View.GONE);
    				tvProInfo0.setText(log);
    				tvProInfo0.setMovementMethod(ScrollingMovementMethod.getInstance());
    			} else {
    				tvProInfo0.setVisibility(View.GONE);
    				webViewInfo0.setVisibility(View.VISIBLE);
    				WebSettings ws = webViewInfo0.getSettings();
    				ws.setJavaScriptEnabled(true);
    				webViewInfo0.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    				webViewInfo0.getSettings().setDefaultTextEncodingName("utf-8") ;
    		        String data = log;
					try {
						webViewInfo0.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", "");
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
    			}
    		}
    		
    		Button btnCancel0=(Button)findViewById(z.a(this, "id", "tvCancel0"));
    		Button btnOk0=(Button)findViewById(z.a(this, "id", "tvSubmit0"));
    		if (btnCancel0!=null) btnCancel0.setOnClickListener(this);
    		if (btnOk0!=null) btnOk0.setOnClickListener(this);
    		
    		break;
    	case 1:
    		url = extras.getString("url");
    		
    		localPath = extras.getString("lpath");
    		setContentView(z.a(this, "layout", "gardevia_download_dialog1"));
    		TextView tvTitle1=(TextView)findViewById(z.a(this, "id", "tvTitleInfo1"));
    		if (tvTitle1!=null) tvTitle1.setText(a.a(this,"gardevia_update_continue_hint"));
    		
    		
    		TextView tvProInfo1=(TextView)findViewById(z.a(this, "id", "tvPromptInfo1"));
    		if (tvProInfo1!=null){
    			// The prompt text is shown only when z.a(z.s(this)) returns false; otherwise the
    			// prompt is cleared and hidden.
    			if(!z.a(z.s(this))) {
    				tvProInfo1.setVisibility(View.VISIBLE);
    				tvProInfo1.setText(a.a(this,"gardevia_nowifi_dialog_title"));
    				tvProInfo1.setMovementMethod(ScrollingMovementMethod.getInstance()); 
    			} else {
    				tvProInfo1.setText("");
    				tvProInfo1.setVisibility(View.GONE);
    			}
    		}
    		
    		
    		Button btnCancel1=(Button)findViewById(z.a(this, "id", "tvCancel1"));
    		Button btnOk1=(Button)findViewById(z.a(this, "id", "tvSubmit1"));
    		if (btnCancel1!=null) btnCancel1.setOnClickListener(this);
    		if (btnOk1!=null) btnOk1.setOnClickListener(this);
    		break;
    	case 2:
    		setContentView(z.a(this, "layout", "gardevia_download_dialog2"));
    		TextView tvProInfo2=(TextView)findViewById(z.a(this, "id", "tvPromptInfo2"));
    		if (tvProInfo2!=null){
    			tvProInfo2.setText(a.a(this,"gardevia_already_latest"));
    			tvProInfo2.setMovementMethod(ScrollingMovementMethod.getInstance());
    		}
    		Button btnOk2=(Button)findViewById(z.a(this, "id", "tvSubmit2"));
    		if (btnOk2!=null) btnOk2.setOnClickListener(this);
    		break;
    	default:
    		break;
    	}
	}

	@Override
	protected void onStop() {
		// Only A.d is reset here; A.c goes back to false only through the cancel and up-to-date
		// buttons.
		A.d(false);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    C.b(System.currentTimeMillis());
	}

	@Override
	protected void onPause() {
		super.onPause();
	    C.c(System.currentTimeMillis());
	}
	
	@Override
	public void onClick(View arg0) {
		// The ids come from the same name lookups as in onStart, so the branch depends only on
		// which layout's button was clicked.
		if(arg0.getId() == z.a(this, "id", "tvCancel0")){
			A.c(false);
			this.finish();
		} else if(arg0.getId() == z.a(this, "id", "tvSubmit0")){
			// A patch extra of 1 passes true; any other value, including the default 0, passes
			// false.
			boolean isPach = patch == 1 ? true:false;
			new k(
					UpdateNotifyActivity.this,
					versionCode,
					isPach,
					url
					).execute();
    		// The activity closes right after execute() and does not wait for any result.
    		this.finish();
		} else if(arg0.getId() == z.a(this, "id", "tvCancel1")){
			A.c(false);
			this.finish();
		} else if(arg0.getId() == z.a(this, "id", "tvSubmit1")){
            // The continue button uses the one-argument k constructor, which takes only this
            // activity.
            k were = new k(UpdateNotifyActivity.this);
            were.execute();
            this.finish();
		} else if(arg0.getId() == z.a(this, "id", "tvSubmit2")) {
			A.c(false);
			this.finish();
		}
	}
}
