/*
 * Shows a HomeVideoViewController inside a FrameLayout, and a button switches it between a
 * fixed-size area and a full-screen area.
 */
package rca.rc.zalriria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tv.ott.panel.RootActivity;
import com.tv.ott.view.homevideo.HomeVideoViewController;

import rca.rc.zalriria.R;

public class MainActivity extends RootActivity {
	
	  private FrameLayout mLayout;
	  Button button;
	  
	  HomeVideoViewController vc;
	  
	  	/**
	  	 * True while the video uses the fixed 510, 400, 110, 150 size; each click flips it.
	  	 */
	  	boolean flag = true;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Runs before super.onCreate and setContentView so Fresco is set up before any layout
			// is inflated.
			Fresco.initialize(this);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			
			mLayout = (FrameLayout) findViewById(R.id.fl); 
			
			button = (Button) findViewById(R.id.button);
			
			vc = new HomeVideoViewController(this);
			vc.setFocusable(false);
			mLayout.addView(vc);
			vc.setVideoAreaSize(510, 400, 110, 150 , false);
			
			// Toggles the video area between full screen and the small window
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(flag){
						flag = false;
						vc.setVideoAreaSize(-1, -1, 0, 0, true);
					}else{
						vc.setVideoAreaSize(510, 400, 110, 150 , false);	
						flag =true;
					}
					
					
				}
			});
			
		}


}
