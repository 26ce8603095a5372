/*
 * Hosts a two-tab following page for TV, with one MyFollowFragment per tab that differ only by
 * their isDaRen argument, and both fragments share one header view. A check change in the radio
 * group calls showFragment, which adds or shows the chosen fragment, hides the previous one and
 * records it in currentFragment. Focus listeners on the two radio buttons tie the checked tab to
 * D-pad focus. onCreate shows the daren tab first and loads a background image asynchronously, and
 * onResume refreshes the visible fragment with the login state.
 */
package com.zalriria.android.tvmine.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmine.fragment.MyFollowFragment;

import java.util.Map;

import rca.rc.zalriria.R;

/**
 * 类描述：我的关注
 * <p>
 */

@TVActivityCount(1)
public class MyFollowActivity extends BaseFragmentActivity{
    private RadioGroup rgMyFollow;

    private MyFollowFragment darenFragment;

    private MyFollowFragment shopFragment;

    private FragmentManager fragmentManager;

    /**
     * The fragment now shown; showFragment hides it before switching and onResume refreshes it. It
     * stays null until the first showFragment call.
     */
    private Fragment currentFragment;

    private LinearLayout llHeader;
    private RadioButton rbDaren;
    private RadioButton rbShop;
    private ConstraintLayout clMyFllow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvmine_activity_my_follow);
        initView();
        fragmentManager = getFragmentManager();
        Bundle cardLayoutBundle = new Bundle();
        cardLayoutBundle.putBoolean("isDaRen", true);
        darenFragment = new MyFollowFragment();
        darenFragment.setArguments(cardLayoutBundle);

        Bundle cardListBundle = new Bundle();
        cardListBundle.putBoolean("isDaRen", false);
        shopFragment = new MyFollowFragment();
        shopFragment.setArguments(cardListBundle);

        // Both fragments get the same header view, so the header is shared across the tabs.
        darenFragment.setHeaderView(llHeader);
        shopFragment.setHeaderView(llHeader);

        clMyFllow = findViewById(R.id.cl_my_follow);
        // The background is applied in the callback once the image has loaded, so the layout shows
        // without it until then.
        MImageLoader.getInstance().displayImage(TVImage.Builder.withString(this,"https://gw.alicdn.com/imgextra/i3/O1CN01NHplIG1bcdelQX7RK_!!6000000003486-2-tps-960-540.png")
                .size(1920,1080), new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable drawable) {
                super.onResourceReady(drawable);
                clMyFllow.setBackground(drawable);
            }
        });
        // The daren tab is shown first; currentFragment is still null here, so showFragment only
        // adds it without hiding anything.
        showFragment(darenFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate normally sets fragmentManager already, so this branch runs only while it is
        // still null; it rebuilds both fragments and shows the shop tab rather than daren.
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
            Bundle cardLayoutBundle = new Bundle();
            cardLayoutBundle.putBoolean("isDaRen", true);
            darenFragment = new MyFollowFragment();
            darenFragment.setArguments(cardLayoutBundle);

            Bundle cardListBundle = new Bundle();
            cardListBundle.putBoolean("isDaRen", false);
            shopFragment = new MyFollowFragment();
            shopFragment.setArguments(cardListBundle);
            darenFragment.setHeaderView(llHeader);
            shopFragment.setHeaderView(llHeader);
            showFragment(shopFragment);
        }
        else {
            // The visible fragment is refreshed with the current login state each time the page
            // comes back to the foreground.
            boolean recognition = UserManager.get().isLogin(100);
            // The cast holds because currentFragment is only ever set to one of the two
            // MyFollowFragment instances.
            if (currentFragment != null)
            {
                ((MyFollowFragment)currentFragment).refresh(recognition);
            }
        }
    }

    private void initView() {
        rgMyFollow = findViewById(R.id.rg_my_follow);
        // Checks made by touch and those made by the focus listeners below both arrive here, so
        // focusing a button also switches the shown fragment.
        rgMyFollow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_daren){
                    showFragment(darenFragment);
                }else if (checkedId == R.id.rb_shop){
                    showFragment(shopFragment);
                }
            }
        });
        llHeader = findViewById(R.id.ll_header);
        rbDaren = findViewById(R.id.rb_daren);
        rbShop = findViewById(R.id.rb_shop);
        setRadioButtonStatus(rbDaren);
        setRadioButtonStatus(rbShop);
    }

    private void setRadioButtonStatus(RadioButton radioButton) {
        radioButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus checks this button, which switches tabs through the group
                // listener, and re-enables both buttons so focus can move between them.
                if(hasFocus){
                    radioButton.setChecked(true);
                    rbShop.setEnabled(true);
                    rbShop.setFocusable(true);
                    rbDaren.setEnabled(true);
                    rbDaren.setFocusable(true);
                }else{//强制联动，不可维持离开时的状态，必须有一个先被选择才能进入
                    // This runs only once focus has left both buttons, for example into the
                    // content. The unchecked button is disabled and made unfocusable, so focus can
                    // come back only to the checked one. With shop checked, rbDaren stays disabled
                    // until rbShop gains focus again.
                    if(!rbDaren.isFocused() && !rbShop.isFocused()){
                        if(rbDaren.isChecked()){
                            rbShop.setEnabled(false);
                            rbShop.setFocusable(false);
                        }
                        else if(rbShop.isChecked()){
                            rbDaren.setEnabled(false);
                            rbDaren.setFocusable(false);
                        }
                    }
                }
            }
        });
    }

    private void showFragment(Fragment fragment) {
        try {
            if(isFinishing()){
                return;
            }
            if (llHeader != null) {
                llHeader.scrollBy(0,0);//请求刷新header视图
            }
            FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
            // A fragment not yet added is placed in fl_content, tagged with its class name, after
            // the current one (if any) is hidden. An added fragment is shown while the current one
            // is hidden, so selecting the current fragment again hides and then shows that same
            // fragment.
            if (!fragment.isAdded()) {
                if (currentFragment != null) {
                    mFragmentTransaction.hide(currentFragment);
                }
                mFragmentTransaction.add(R.id.fl_content, fragment, fragment.getClass().getName());
            } else {
                mFragmentTransaction.hide(currentFragment).show(fragment);
            }
            currentFragment = fragment;
            mFragmentTransaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getPageProperties() {
        // spm-cnt is added only when the parent returns a map; a null result is passed through as
        // is.
        Map<String, String> properties = super.getPageProperties();
        if (properties != null) {
            properties.put("spm-cnt", "a2o0j.13825944");
        }
        return properties;
    }

    @Override
    public String getPageName() {
        return "Page_attention";
    }

    /**
     * Returns the same value as getPageName.
     */
    public String getFullPageName() {
        return getPageName();
    }
}
