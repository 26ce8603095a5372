// Stand-in for the member SDK's login activity (outside code that no registry may serve here): the
// screen that the app's pages start for a login; it shows the app's own login fragment
// (com.yunos.tvtaobao.payment.NewLoginFragment), which reads this intent's extras.
package com.ali.auth.third.offline;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.yunos.tvtaobao.payment.NewLoginFragment;

public class LoginActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewLoginFragment()).commitNow();
        }
    }
}
