/*
 * Runs a QR-code login page whose YoukuQrcodeImage view does the login polling: the fragment
 * starts it on resume and refresh and stops it on pause. The page title and scan-logo image are
 * first set from locally parsed data once the activity exists, and may later be replaced by
 * bundles delivered through onDeliveryMessage. When the image reports status 200 and the stored
 * login info also has code 200, the fragment marks the hosting YoukuLoginActivity as logged in,
 * records the result, shows a toast, sends a broadcast and finishes the activity. Status -2000
 * instead opens a retry dialog.
 */
package com.yunos.account.slideshow;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.account.AccountApplication;
import com.yunos.account.R;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.utils.AccountUtils;
import com.yunos.account.view.YoukuQrcodeImage;

import java.util.HashMap;

public class YoukuQrcodeLoginPageFragment extends LoginPageFragment implements YoukuQrcodeImage.YoukuCallbacks,
        BaseFragmentActivity.OnSendMessageToFragment {

    private static final String TAG = QrcodeLoginPageFragment.class.getSimpleName();
    private YoukuQrcodeImage mLoginQrcode;
    private ImageLoaderImageView mScanLogoImageView;
    private TextView mLoginTitle;
    /**
     * Set only by getYoukuLoginStatus when the stored code is 200, and read afterwards for the
     * success toast.
     */
    private String mYoukuUserName;

    /**
     * Null page names are stored as empty strings, so the bundle never holds null for these keys;
     * the force_login flag goes into the same bundle that is handed to setProperty.
     */
    public static YoukuQrcodeLoginPageFragment getInstance(String prevPageName,
            String nextPageName, boolean isForceLogin) {
        YoukuQrcodeLoginPageFragment pageFragment = new YoukuQrcodeLoginPageFragment();
        Bundle property = new Bundle();
        property.putString("prevPageName", (prevPageName == null ? ""
                : prevPageName));
        property.putString("nextPageName", (nextPageName == null ? ""
                : nextPageName));
        property.putBoolean("force_login", isForceLogin);
        pageFragment.setProperty(property);
        return pageFragment;
    }

    @Override
    public void setProperty(Bundle property) {
        super.setProperty(property);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_page_qrcode_youku,
                container, false);
        initArrowView(rootView);

        mLoginQrcode = (YoukuQrcodeImage) rootView.findViewById(R.id.qrcodeLoginQrcodeImage);
        // Registering this fragment routes the image's onYoukuLoginStatus and setYoukuLoginWay
        // callbacks to the methods below.
        mLoginQrcode.setCallbacks(this);
        mScanLogoImageView = (ImageLoaderImageView) rootView.findViewById(R.id.youku_account_scan_img);
        mLoginTitle = (TextView) rootView.findViewById(R.id.qrcodeLoginTitle);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here rather than in onCreate because showLocalMsg needs both the views built
        // in onCreateView and an attached activity.
        showLocalMsg();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts with the current force-login flag each time the page becomes visible,
        // and onPause undoes it with onStop.
        mLoginQrcode.onStart(mIsForceLogin);
    }

    @Override
    public void onPause() {
        dismissProgress();
        super.onPause();
        mLoginQrcode.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageSelected() {
        // mLoginQrcode stays null until onCreateView runs, so focus is skipped for a page whose
        // view is not yet built.
        if (mLoginQrcode != null) {
            mLoginQrcode.requestFocus();
        }
    }

    @Override
    protected void refreshPage() {
        if (mLoginQrcode != null) {
            mLoginQrcode.onStart(mIsForceLogin);
        }
    }

    @Override
    public void onYoukuLoginStatus(int status) {
        // Because of short-circuit evaluation, stored login info is read only for status 200. It
        // must be read before the toast below, since reading it fills mYoukuUserName.
        if (status == 200 && getYoukuLoginStatus()) {
            // If the host is not a YoukuLoginActivity, a confirmed login has no effect here.
            if (getActivity() != null && getActivity() instanceof YoukuLoginActivity) {
                YoukuLoginActivity ylActivity = (YoukuLoginActivity) getActivity();
                ylActivity.mIsLogin = true;
                UserTrackManager.customEventLoginResult(true, ylActivity.getLoginWay(), "youku",
                        -1);
                // The toast is skipped when the stored info had no username or an empty one.
                if (!TextUtils.isEmpty(mYoukuUserName)) {
                    Toast.makeText(getActivity(), mYoukuUserName + getString(R.string.def_loginok),
                            Toast.LENGTH_LONG).show();
                }
                PublicLib.sendYoukuLoginBroadcast(getActivity());
                getActivity().finish();
            }
        } else if (status == -2000) {
            Activity activity = getActivity();
            if (activity != null && activity instanceof YoukuLoginActivity) {
                YoukuLoginActivity ylActivity = (YoukuLoginActivity) activity;
                ylActivity.showAlertDialog(getResources().getString(R.string.account_server_error),
                        null, getResources().getString(R.string.account_try_again),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mLoginQrcode != null) {
                                    // The retry calls the no-argument onStart, not the variant
                                    // that takes the force-login flag.
                                    mLoginQrcode.onStart();
                                }
                                dialog.dismiss();
                            }

                        });
            }
        }
    }

    /**
     * Returns true only when a bundle exists and its "code" int is 200; a missing code reads as 0
     * and gives false. On success it also stores the username for the toast and sets the global
     * current-user id.
     */
    private boolean getYoukuLoginStatus() {
        boolean isSuccess = false;
        Bundle bundle = AccountUtils.getYoukuLoginInfo();
        if (PublicLib.isEngVersion()) {
            // The full bundle is logged only on builds where isEngVersion is true.
            Config.Logger.debug(TAG, "getYoukuLoginStatus bundle " + bundle);
        }
        if (bundle != null) {
            int code = bundle.getInt("code");
            if (code == 200) {
                Config.Logger.debug(TAG, "code is " + code);
                isSuccess = true;
                mYoukuUserName = bundle.getString("username");
                GlobalVar.loginCurrentUserYouku = AccountUtils.getYoukuYkID();
            }
        }
        return isSuccess;
    }

    @Override
    public void setYoukuLoginWay(String loginWay) {
        // instanceof is false for a null activity, so a call after detaching is ignored.
        if (getActivity() instanceof YoukuLoginActivity) {
            YoukuLoginActivity youkuLoginActivity = (YoukuLoginActivity) getActivity();
            youkuLoginActivity.setLoginWay(loginWay);
        }
    }

    @Override
    public void onDeliveryMessage(Bundle msg) {
        // The update is ignored for a null message or a detached fragment. An empty title falls
        // back to the default string, and an empty logo URL falls back to the bundled hint
        // drawable.
        if (msg == null) {
            return;
        }
        if (getActivity() != null) {
            String msgTitle = msg.getString("youkuLoginTitle");
            if (!TextUtils.isEmpty(msgTitle)) {
                mLoginTitle.setText(msgTitle);
            } else {
                mLoginTitle.setText(R.string.slide_qrcode_login_title_youku);
            }

            String imgUrl = msg.getString("youkuScanLogo");
            if (!TextUtils.isEmpty(imgUrl)) {
                mScanLogoImageView.loadImage(
                        imgUrl,
                        AccountApplication.getDisplayImageOptions(R.drawable.pic_scan_app_hint, false));
            } else {
                mScanLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.pic_scan_app_hint));
            }
        }
    }

    /**
     * Applies the same title and logo rules as onDeliveryMessage, but from locally parsed data.
     * When that data is null, only the logo is reset and the title keeps its layout value.
     */
    private void showLocalMsg() {
        HashMap<String, String> localMsg = TmsRewardManager.parseLocalTmsData(getActivity());
        Config.Logger.debug(TAG, "tmsData is " + localMsg);
        String msgTitle = null;
        String imgUrl = null;
        if (localMsg != null) {
            msgTitle = localMsg.get("youkuLoginTitle");
            if (!TextUtils.isEmpty(msgTitle)) {
                mLoginTitle.setText(msgTitle);
            } else {
                mLoginTitle.setText(R.string.slide_qrcode_login_title_youku);
            }
            imgUrl = localMsg.get("youkuScanLogo");
            if (!TextUtils.isEmpty(imgUrl)) {
                mScanLogoImageView.loadImage(
                        imgUrl,
                        AccountApplication.getDisplayImageOptions(R.drawable.pic_scan_app_hint, false));
            } else {
                mScanLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.pic_scan_app_hint));
            }
        } else {
            mScanLogoImageView.setImageDrawable(getResources().getDrawable(R.drawable.pic_scan_app_hint));
        }
    }
}
