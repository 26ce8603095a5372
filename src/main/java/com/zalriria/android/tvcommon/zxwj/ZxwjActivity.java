/*
 * Hosts the account screen that ZxwjAccountManager opens. The "type" extra chooses the first
 * fragment: logout mode shows CurrentAccountFragment and swaps to ListAccountFragment when the
 * account changes, while any other type shows ListAccountFragment, filled from a passed
 * ZxwjFloatDTO or by fetching accounts. When the screen is left by back, by a leave hint or by
 * being stopped while not logged in and not selecting, it posts a login result with code -100 to
 * the event bus and to UserManager.
 */
package com.zalriria.android.tvcommon.zxwj;

import android.content.Intent;
import android.os.Bundle;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.zxwj.Bean.ZxwjFloatDTO;
import com.zalriria.android.tvcommon.zxwj.fragment.CurrentAccountFragment;
import com.zalriria.android.tvcommon.zxwj.fragment.ListAccountFragment;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.Map;

@TVActivityCount(value = 1)
public class ZxwjActivity extends BaseFragmentActivity {

    private CurrentAccountFragment currentAccountFragment;
    private ListAccountFragment listAccountFragment;
    private String type;
    private boolean blockCallback = false;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvcommon_activity_zxwj);

        setMaualUTPage(true);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // In logout mode the listener replaces the current fragment with the list, loaded with the
        // args from the change.
        if (ZxwjAccountManager.TYPE_LOGOUT.equals(type)) {
            if (currentAccountFragment == null) {
                currentAccountFragment = new CurrentAccountFragment();
                currentAccountFragment.setOnAccountChangeListener(new CurrentAccountFragment.OnAccountChangeListener() {
                    @Override
                    public void onAccountChange(Map<String, Serializable> args) {
                        if (listAccountFragment == null) {
                            listAccountFragment = new ListAccountFragment();
                        }
                        listAccountFragment.getZxwjAccount(ZxwjActivity.this, args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, listAccountFragment).commit();
                    }
                });
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, currentAccountFragment).commit();
        } else {
            if (listAccountFragment == null) {
                listAccountFragment = new ListAccountFragment();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, listAccountFragment).commit();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // This is the DTO that toLogin already fetched, which spares a second request;
                    // without it the list loads its own accounts.
                    ZxwjFloatDTO zxwjFloatDTO = (ZxwjFloatDTO) bundle.get("zxwjFloatDTO");
                    if (zxwjFloatDTO != null) {
                        listAccountFragment.setZxwjFloatDTO(zxwjFloatDTO);
                    } else {
                        listAccountFragment.getZxwjAccount(this, null);
                    }
                    String benefitTxt = bundle.getString("zxwjBenefitTxt");
                    listAccountFragment.setBenefitTip(benefitTxt);
                } else {
                    listAccountFragment.getZxwjAccount(this, null);
                }
            } else {
                listAccountFragment.getZxwjAccount(this, null);
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        TVLog.i("ZxwjActivity", "onUserLeaveHint");
        // Leaving the screen, for example with the home key, ends it as if back had been pressed.
        if (!isFinishing()) {
            forceStop();
        }
    }

    /**
     * Suppresses only the next onBackResult; the flag resets after one use.
     */
    public void blockCallback() {
        this.blockCallback = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The isFinishing check skips an activity that is already closing, so a finish from back
        // or forceStop is not reported a second time.
        if (!isFinishing()) {
            forceStop();
        }
    }

    private void forceStop() {
        // Acts only when this is the top activity tracked by TVActivityManager.
        if (TVActivityManager.get().getTopActivity() == this) {
            TVLog.i("ZxwjActivity", "forceStop");
            onBackResult();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackResult();
    }

    private void onBackResult() {
        if (blockCallback) {
            blockCallback = false;
            return;
        }
        // Reports only when type 200 is not logged in, the list fragment is showing and not in the
        // middle of a selection, and the screen is not in logout mode; the same result goes to the
        // event bus as onAccountStatusChange and to UserManager.
        if (!UserManager.get().isLogin(200)) {
            if (listAccountFragment != null && listAccountFragment.isAdded()) {
                if (!listAccountFragment.isSelecting()) {
                    if (!ZxwjAccountManager.TYPE_LOGOUT.equals(type)) {
                        LoginResult result = new LoginResult(200, -100, null);
                        OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", result));
                        UserManager.get().onLoginResult(200, -100, null);
                    }
                }
            }
        }
    }
}
