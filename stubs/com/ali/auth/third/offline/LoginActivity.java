// Stand-in for the member SDK's login activity (outside code that no registry may serve here): a screen
// holding the QR login view; the app only compares intents against its name.
package com.ali.auth.third.offline;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new NQRView(this));
    }
}
