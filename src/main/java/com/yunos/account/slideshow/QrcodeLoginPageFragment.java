/*
 * Runs the QR-code login page of a sliding login flow and, on devices that support it, a "shake"
 * extra made of a frame animation, a short prompt sound and a looping wave sound. Lifecycle and
 * page callbacks ask QRCodeLoginManager for a QR code, whose results come back through
 * onQRCodeLoginResult, are moved to the UI thread and are dispatched by status in
 * processQRCodeResult. Once a QR code is shown and a switch message has arrived, isCanStartShake
 * lets startShakeAction start the wave action and startShake, and play later supplies a wave file.
 * Sound order is kept by mPlayStatus, mIsNeedReset and mIsStoppingShake, which handler runnables
 * and MediaPlayer listeners share, while the saved volume is restored on pause and on page
 * selection.
 */
package com.yunos.account.slideshow;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.IAudioService;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.aliyun.ams.shake.TaobaoShakeManager;
import com.yunos.account.AccountApplication;
import com.yunos.account.R;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.login.QRCodeLoginCallback;
import com.yunos.account.login.QRCodeLoginManager;
import com.yunos.account.utils.AccountUtils;
import com.yunos.account.utils.ImageLoadListener;
import com.yunos.account.utils.ImageLoader;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class QrcodeLoginPageFragment extends LoginPageFragment implements QRCodeLoginCallback,
        BaseFragmentActivity.OnSendMessageToFragment, TaobaoShakeManager.OnPlaySonicwaveCallback {
    /**
     * Status values matched in processQRCodeResult; LOGIN_SHOW_BARCODE, LOGIN_SUCCESS and
     * LOGIN_SCAN_SUCCESS are the only ones not reported as failed login events.
     */
    public static final int LOGIN_WITH_ACCOUNT = 1001;
    private static final int LOGIN_USER_CANCEL = 10004;
    private static final int LOGIN_SUCCESS = 200;
    private static final int LOGIN_SCAN_SUCCESS = 10001;
    private static final int LOGIN_QRCODE_EXPIRED = 10005;
    private static final int LOGIN_NETWORK_ERROR = 10010;
    private static final int LOGIN_SHOW_BARCODE = 10006;
    /**
     * Handled in handleMessageInfo, where it ends only the audio of a shake; it is sent 71000 ms
     * (71 s) after startPlayWave reaches the PLAY_WELCOME_STATUS step.
     */
    private static final int STOP_WAVE_PLAY_WHAT = 1000;
    private static final int STOP_WAVE_PLAY_TIME = 71000;
    private static final int LOGIN_GET_BARCODE_FAILED = 0;
    /**
     * Raises the volume to at least three quarters of the maximum, sent 1000 ms after the same
     * step; it has the same value as LOGIN_WITH_ACCOUNT but only ever travels through mHandler.
     */
    private static final int ADJUST_SYSTEM_VOLUME_WHAT = 1001;
    private static final int ADJUST_SYSTEM_VOLUME_TIME = 1000;

    private static final String TAG = QrcodeLoginPageFragment.class.getSimpleName();

    private AccountFragmentHandler mHandler;
    private ImageView mAwardImage;
    private ImageView mScanGuideImage;
    private ImageView mShakeImg;
    private AnimationDrawable mShakeInAinm;
    private AnimationDrawable mShakeRepeatAinm;
    private ImageView mLoginQrcode;
    private String mQrCodeString = null;
    /**
     * True from a scan-success status until the next final status, so repeated scan-success
     * reports are counted once and the default branch only shows a toast for failures that follow
     * a scan.
     */
    private boolean bMobileScan = false;
    private QRCodeLoginManager mQrCodeLoginMgr = null;
    /**
     * Shake switch strings from onDeliveryMessage; only the exact text "true" turns a switch on,
     * and null or any other text counts as off.
     */
    private String mOpenMACStatus = null;
    private String mOpenWaveStatus = null;
    private MediaPlayer mMediaPlayer = null;
    // three sound timeline
    // per anim drawable pic duration
    private final int PER_ANIM_DURATION = 33;// ms;
    // three anim drawable duration
    private final int SHAKE_ANIM_IN_DELAY = 6 * PER_ANIM_DURATION;// ms
    /**
     * At 33 ms per frame the shake-in frames start 6 × 33 = 198 ms after startShake, the repeat
     * loop after 24 × 33 = 792 ms and the prompt sound after 38 × 33 = 1254 ms.
     */
    private final int SHAKE_ANIM_REPEAT_DELAY = 24 * PER_ANIM_DURATION;// ms
    // according to the ImageView display timely
    private final int SHAKE_PLAY_SOUND_DELAY = 38 * PER_ANIM_DURATION;// ms
    /**
     * Lets startShakeAction start the animation; onResume sets it only when no previous page name
     * is held, and startShake clears it so a fresh QR code does not restart an animation that is
     * already running.
     */
    private volatile boolean mIsCanShowShake = true;
    /**
     * While true, a MediaPlayer that finishes preparing is not started, so a prepare that
     * completes after stopShake stays silent.
     */
    private volatile boolean mIsStoppingShake = true;
    private volatile String mWaveFilePath;
    /**
     * Playback stage: PLAY_NOT_STATUS until the prompt sound completes, PLAY_WELCOME_STATUS after
     * that, and PLAY_WAVE_STATUS after a one-shot wave play completes; onPause and
     * onPageUnSelected put it back to -1.
     */
    private AtomicInteger mPlayStatus = new AtomicInteger(-1);
    /**
     * Set when play delivers a wave file or the page is left; startPlayWave loads the wave file
     * only while it is true and then clears it, so later completions do not load the same file
     * again.
     */
    private volatile boolean mIsNeedReset = true;
    private static final int PLAY_NOT_STATUS = -1;
    private static final int PLAY_WELCOME_STATUS = 0;
    private static final int PLAY_WAVE_STATUS = 1;
    private AssetFileDescriptor mAfd;
    /**
     * Volume range and volume read by initAudioVolume in onResume; the saved current value is what
     * onPause and onPageSelected write back after a shake may have raised it.
     */
    private int mMasterMaxVolume;
    private int mMasterCurrentVolume;
    /**
     * Parsed from AccountUtils.getDeviceType in onActivityCreated and kept at 2 when that is empty
     * or not a number; setMasterVolume changes the volume only when it is 2.
     */
    private int mType = 2;
    private AudioManager mAudioManager;
    /**
     * Audio service proxy cached by getService and used by callAudioService for the master-volume
     * calls.
     */
    private IAudioService sService;


    /**
     * Null page names are stored as empty strings, so the base class always finds both keys in the
     * bundle.
     */
    public static QrcodeLoginPageFragment getInstance(String prevPageName, String nextPageName) {
        QrcodeLoginPageFragment fragment = new QrcodeLoginPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("prevPageName", prevPageName == null ? "" : prevPageName);
        bundle.putString("nextPageName", nextPageName == null ? "" : nextPageName);
        fragment.setProperty(bundle);
        return fragment;
    }

    @Override
    public void setProperty(Bundle bundle) {
        // The page name is fixed here, before the bundle is handed to the base class.
        mPageName = "Slide_QrcodeLogin";
        super.setProperty(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_page_qrcode, container, false);
        initArrowView(rootView);
        mLoginQrcode = (ImageView) rootView.findViewById(R.id.qrcodeLoginQrcodeImage);
        mScanGuideImage = (ImageView) rootView.findViewById(R.id.qrcodeLoginPhoneScanImage);
        mAwardImage = (ImageView) rootView.findViewById(R.id.qrcodeLoginAwardImage);
        mShakeImg = (ImageView) rootView.findViewById(R.id.shake_img);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler exists only from here on, so the null checks in onDestroy and
        // onPageUnSelected cover a fragment destroyed before this point.
        mHandler = new AccountFragmentHandler(this);
        mAudioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Fetches the audio service proxy now so the later volume calls reuse the cached one.
        getService();
        mQrCodeLoginMgr = new QRCodeLoginManager(getActivity(), null);
        String deviceType = AccountUtils.getDeviceType();
        if (!TextUtils.isEmpty(deviceType)) {
            try {
                // A type that is not a number only prints the stack trace and leaves the default
                // 2.
                mType = Integer.valueOf(deviceType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // The player and the sound descriptor are made anew on every resume because onPause
        // releases and closes them.
        if (PublicLib.isSupportShake(getActivity())) {
            mAfd = getResources().openRawResourceFd(R.raw.shake_voice);
            mMediaPlayer = new MediaPlayer();
            // Reads the volume before any shake changes it, so it can be written back later.
            initAudioVolume();
        }
        if (PublicLib.isNetworkAvailable(getActivity())) {
            if (mQrCodeLoginMgr != null) {
                mQrCodeLoginMgr.qrCodeLoginHandle(null, QrcodeLoginPageFragment.this);
            }
        }
        super.onResume();
        // Without a previous page name the animation may start as soon as a QR code and switches
        // are present; otherwise mIsCanShowShake stays false and the animation starts from
        // onPageSelected.
        if (TextUtils.isEmpty(mPrevPageName)) {
            mIsStoppingShake = false;
            mIsCanShowShake = true;
        } else {
            mIsCanShowShake = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so a QR result that arrives while paused does not start the animation.
        mIsCanShowShake = false;
        // The volume is written back only when a shake could have run, since only a shake raises
        // it.
        if (isCanStartShake()) {
            stopShake(true, true);
            setMasterVolume(mMasterCurrentVolume);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (mAfd != null) {
            try {
                mAfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The next shake starts again with the prompt sound.
        mPlayStatus.set(PLAY_NOT_STATUS);
        if (mQrCodeLoginMgr != null) {
            // Lets the manager drop its login state; onResume requests a new QR code.
            mQrCodeLoginMgr.clearQrCodeLoginManager();
        }
    }

    @Override
    public void onDestroy() {
        ImageLoader.get().clear();
        super.onDestroy();
        // remove all pending callbacks & messages.
        if (mHandler != null) {
            // The null token removes every runnable and message of this handler, including pending
            // animation frames and volume messages.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPageSelected() {
        if (mLoginQrcode != null) {
            mLoginQrcode.requestFocus();
        }
        // Writing the saved volume back first undoes any raise left by an earlier shake.
        if (isCanStartShake() && mAudioManager != null) {
            setMasterVolume(mMasterCurrentVolume);
            startShake();
        }
    }

    @Override
    public void onPageUnSelected() {
        if (isCanStartShake()) {
            stopShake(true, true);
            // Makes startPlayWave load the wave file again the next time the page is shown.
            mIsNeedReset = true;
        }
        mPlayStatus.set(PLAY_NOT_STATUS);
        // Also cancels pending STOP and ADJUST messages and a delayed prompt sound that stopShake
        // would not cover when the shake was not possible.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void refreshPage() {
        if (PublicLib.isNetworkAvailable(getActivity())) {
            if (mQrCodeLoginMgr != null) {
                mQrCodeLoginMgr.qrCodeLoginHandle(null, QrcodeLoginPageFragment.this);
            }
        }
    }

    @Override
    public void onQRCodeLoginResult(int status, String resultInfo) {
        // The callback may come from any thread, so the values are copied into finals and handled
        // on the UI thread; a result that arrives while the fragment is detached is dropped.
        final int fStatus = status;
        final String fResultInfo = resultInfo;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    processQRCodeResult(fStatus, fResultInfo);
                }
            });
        }
    }

    @Override
    public void onDeliveryMessage(Bundle msg) {

        if (msg != null && getActivity() != null) {
            // A missing key leaves the field null and that switch off; startShakeAction then runs,
            // so the shake starts here if a QR code is already shown.
            mOpenMACStatus = msg.getString("isOpenMACShake");
            mOpenWaveStatus = msg.getString("isOpenWaveShake");

            // get the shake switch
            UserTrackManager.EnterManageTaobao(mOpenMACStatus, mOpenWaveStatus);
            // judge whether the switch status
            startShakeAction();
        }
    }

    @Override
    public void play(String filePath) {
        Config.Logger.debug(TAG, "filePath is " + filePath);
        // If the prompt sound has not finished (status -1), startPlayWave does nothing yet and the
        // completion listener starts the wave later.
        mWaveFilePath = filePath;
        mIsNeedReset = true;
        startPlayWave();
    }

    @Override
    public void handleMessageInfo(Message msg) {
        int what = msg.what;
        Config.Logger.debug(TAG, "Handler what is " + what);
        if (what == STOP_WAVE_PLAY_WHAT) {
            // Only the audio stops; the repeat animation keeps looping.
            stopShake(false, true);
        } else if (what == ADJUST_SYSTEM_VOLUME_WHAT) {
            int currentVolume = getMasterVolume();
            // With a maximum of 15, 3 * 15 / 4 is 11 in integer math, so a volume of 8 becomes 11
            // and 12 is left alone; a failed read returns -1 and so also triggers the raise.
            if (currentVolume < 3 * mMasterMaxVolume / 4) {// if current
                                                           // volume < 3/4 of max
                                                           // volume.
                Config.Logger.debug(TAG, "current valume < half,so set the value to half");
                setMasterVolume(3 * mMasterMaxVolume / 4);
            }
        }
    }

    private void processQRCodeResult(int status, String resultInfo) {
        // The host must be an AccountLoginSlideActivity; results are ignored while detached or
        // before its pager adapter exists.
        AccountLoginSlideActivity slideActivity = (AccountLoginSlideActivity) getActivity();
        if (slideActivity != null) {
            slideActivity.setLoginWay("qrcode");
            if (slideActivity.getPagerAdapter() == null) {
                return;
            }

            // Every other status, unlisted ones included, is recorded as a failed QR login before
            // the switch handles it.
            if (status != LOGIN_SHOW_BARCODE && status != LOGIN_SUCCESS && status != LOGIN_SCAN_SUCCESS) {// exclude normal
                UserTrackManager.customEventLoginResult(false, "qrcode", "taobao", status);
            }

            switch (status) {
            // login success
            case LOGIN_SUCCESS:
                bMobileScan = false;
                Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status + " info = " + resultInfo);
                slideActivity.onLoginSuccess(true);
                break;

            // A failed fetch or a network error requests a new QR code straight away.
            case LOGIN_GET_BARCODE_FAILED: // get barcode fail.
            case LOGIN_NETWORK_ERROR:
                mQrCodeLoginMgr.qrCodeLoginHandle(null, QrcodeLoginPageFragment.this);
                break;

            case LOGIN_SHOW_BARCODE:
                Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: resultInfo = " + resultInfo + " get barcode success.");
                // A new QR code also clears the scan state, and updateQrcode may start the shake.
                updateQrcode(resultInfo);
                bMobileScan = false;
                break;

            case LOGIN_SCAN_SUCCESS:
                Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status + " info = " + resultInfo);
                // The counters grow only on the first scan-success of a scan, not on repeats.
                if (!bMobileScan) {
                    UserTrackManager.submit_qrcode_times++; // submit results
                    UserTrackManager.submit_qrcode_tb_times++;
                }
                bMobileScan = true;
                break;

            case LOGIN_USER_CANCEL:
                Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status + " info = " + resultInfo);
                bMobileScan = false;
                break;

            case 71018:
                PublicLib.toastMessage(getActivity(), getResources().getString(R.string.msg_active_failed));
                UserTrackManager.customEventLoginError("", status, "账号激活失败");
                bMobileScan = false;
                break;

            case 72007:
                PublicLib.toastMessage(getActivity(), getResources().getString(R.string.msg_bind_failed));
                UserTrackManager.customEventLoginError("", status, "创建绑定关系失败");
                bMobileScan = false;
                break;

            // Like -1001, -1000 and -101 below, this case only shows a message and leaves
            // bMobileScan as it was.
            case 501:
                PublicLib.showTyidIsNotExistToast(getActivity());
                break;

            case LOGIN_QRCODE_EXPIRED:// qrcode expired
                Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status + " info = " + resultInfo);
                UserTrackManager.customEventLoginError("", status, "二维码过期");
                bMobileScan = false;
                break;

            case -1001:
                PublicLib.showToast(getActivity(), getResources().getString(R.string.account_login_certificate_failed_time));
                break;

            case -1000:
                PublicLib.showToast(getActivity(), getResources().getString(R.string.account_login_certificate_failed));
                break;

            // Network is timeout
            case -101:
                // The timeout message is shown only while the network is reported available.
                if (PublicLib.isNetworkAvailable(getActivity())) {
                    PublicLib.showToast(getActivity(), getResources().getString(R.string.msg_timeout));
                }
                break;

            default:
                Config.Logger.warn(TAG, "status is " + status + ",mbMobileScan is " + bMobileScan);
                // Unlisted statuses reach the user only after a scan: for example -5 shows the
                // timeout message and 42 the login-failed message; without a scan they are only
                // logged.
                if (bMobileScan) {
                    if (status < 0) {
                        PublicLib.toastMessage(getActivity(), getResources().getString(R.string.msg_timeout_rannum));
                        UserTrackManager.customEventLoginError("", status, "网络超时");
                    } else {
                        PublicLib.toastMessage(getActivity(), getResources().getString(R.string.msg_login_failed));
                        UserTrackManager.customEventLoginError("", status, "未知错误");
                    }
                    bMobileScan = false;
                }
            }
        }
    }

    private void updateQrcode(String qrcode) {
        if (mLoginQrcode != null) {
            // The QR code is drawn at a size read from a dimension resource and truncated to an
            // int.
            PublicLib.showRand(qrcode, mLoginQrcode, (int) getResources()
                    .getDimension(R.dimen.slide_qrcode_login_image_size));
            mQrCodeString = qrcode;
            // Storing the string makes isCanStartShake able to pass, so the shake starts here if
            // the switches already arrived.
            startShakeAction();
        }
    }

    // Starts the wave action and the shake animation when shake is enabled.
    private void startShakeAction() {
        Config.Logger.warn(TAG, "mOpenMACStatus is " + mOpenMACStatus + ",mOpenWaveStatus is " + mOpenWaveStatus
                + ",mQrCodeString is " + mQrCodeString + ",mIsCanShowShake is " + mIsCanShowShake);
        // updateQrcode and onDeliveryMessage both call this, so whichever of the QR code and the
        // switch message comes second starts the wave action, with this fragment as the play
        // callback.
        if (isCanStartShake()) {
            mQrCodeLoginMgr.yunosStartWaveAction(mQrCodeString, QrcodeLoginPageFragment.this, mOpenMACStatus, mOpenWaveStatus);
            if (mIsCanShowShake) {
                startShake();
            }
        }
    }

    public void showPhoneScanImage() {
        // The guide is shown only when there is no award image view or it is not visible, so a
        // shown award image is never covered.
        if (mAwardImage == null || (mAwardImage != null && mAwardImage.getVisibility() != View.VISIBLE)) {
            showImageView(mScanGuideImage, true);
        }
    }

    public void updateAwardImage(String imageUrl) {
        if (mAwardImage != null && !TextUtils.isEmpty(imageUrl)) {
            // Loading goes through ImageLoader; a null bitmap or a failure leaves both images as
            // they were.
            ImageLoader.get().bind(new ImageLoadListener() {
                @Override
                public void onBitmapLoading() {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        mAwardImage.setImageBitmap(bitmap);
                        showImageView(mAwardImage, true);
                        // Once the award image is shown, a visible guide fades out so the two do
                        // not overlap.
                        if (mScanGuideImage.getVisibility() == View.VISIBLE) {
                            showImageView(mScanGuideImage, false);
                        }
                    }
                }

                @Override
                public void onBitmapFailed() {
                }
            }, imageUrl);
        }
    }

    private void showImageView(final ImageView image, final boolean show) {
        if (image != null) {
            Animation animation;
            if (show) {
                animation = AnimationUtils.loadAnimation(AccountApplication.getInstance().getContext(), R.anim.qrcode_guide_fade_in);
                // The view is made visible before fading in, while a fade-out hides it only in
                // onAnimationEnd so the fade can be seen.
                image.setVisibility(View.VISIBLE);
            } else {
                animation = AnimationUtils.loadAnimation(AccountApplication.getInstance().getContext(), R.anim.qrcode_guide_fade_out);
            }
            // Keeps the end state of the animation once it has finished.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!show) {
                        Config.Logger.debug(TAG, "showImageView, onAnimationEnd image:" + String.valueOf(image) + ", show:" + show);
                        image.setVisibility(View.INVISIBLE);
                    }
                }
            });
            image.startAnimation(animation);
        }
    }

    private void startShake() {
        Config.Logger.debug(TAG, "startShake");
        // Cleared so the prepared listener may start the prompt sound.
        mIsStoppingShake = false;
        mHandler.postDelayed(mAnimInRunnable, SHAKE_ANIM_IN_DELAY);
        mHandler.postDelayed(mAnimRepeatRunnable, SHAKE_ANIM_REPEAT_DELAY);
        // mAfd is opened only on devices that support shake; without it only the animation runs.
        if (mAfd != null) {
            try {
                // Reset returns the player to idle so the data source can be set again after an
                // earlier shake.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mAfd.getFileDescriptor(), mAfd.getStartOffset(), mAfd.getLength());
                mHandler.postDelayed(mPlaySoundRunnable, SHAKE_PLAY_SOUND_DELAY);
            } catch (IllegalArgumentException ex) {
                Config.Logger.error(TAG, "onCreate failed:", ex);
            } catch (SecurityException ex) {
                Config.Logger.error(TAG, "onCreate failed:", ex);
            } catch (IllegalStateException ex) {
                Config.Logger.error(TAG, "onCreate failed:", ex);
            } catch (IOException ex) {
                Config.Logger.error(TAG, "create failed:", ex);
            }
        }
        // Cleared so later calls to startShakeAction do not restart the running animation.
        mIsCanShowShake = false;
    }

    private void stopShake(boolean isStopAnimation, boolean isStopAudio) {
        Config.Logger.debug(TAG, "stopShake");
        // Set first so a prepare that completes meanwhile does not start playback.
        mIsStoppingShake = true;
        // The STOP message passes false here, so sound ends while the animation keeps looping.
        if (isStopAnimation) {
            mHandler.removeCallbacks(mAnimInRunnable);
            if (mShakeInAinm != null && mShakeInAinm.isRunning()) {
                mShakeInAinm.stop();
            }
            mHandler.removeCallbacks(mAnimRepeatRunnable);
            if (mShakeRepeatAinm != null && mShakeRepeatAinm.isRunning()) {
                mShakeRepeatAinm.stop();
            }

            // shake out
            if (mShakeImg != null) {
                // The shake-out frames replace the background even when no shake-in or repeat was
                // running.
                mShakeImg.setBackgroundResource(R.drawable.shake_out);
                AnimationDrawable shakeOutAinm = (AnimationDrawable) mShakeImg.getBackground();
                shakeOutAinm.start();
            }
        }

        if (isStopAudio) {
            // Removing the runnable stops a delayed prompt sound from starting after the stop.
            mHandler.removeCallbacks(mPlaySoundRunnable);
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            mHandler.removeMessages(STOP_WAVE_PLAY_WHAT);
            mHandler.removeMessages(ADJUST_SYSTEM_VOLUME_WHAT);
        }
    }

    private Runnable mPlaySoundRunnable = new Runnable() {
        @Override
        public void run() {
            Config.Logger.debug(TAG, "PlaySoundRunnable playStatus is " + mPlayStatus.get());
            // At status -1 the prompt plays once; at 0 or 1 the wave file loaded by startPlayWave
            // plays, looping while the shake conditions still hold and once otherwise.
            if (mPlayStatus.get() == PLAY_WELCOME_STATUS || mPlayStatus.get() == PLAY_WAVE_STATUS) {
                if (isCanStartShake()) {
                    playWaveSound();
                } else {
                    playSound();
                }
            } else {
                playSound();
            }
        }
    };

    private void playSound() {
        try {
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnPreparedListener(preparedListener);
            // The completion listener drives the next step: onCompletion advances mPlayStatus and
            // calls startPlayWave.
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void playWaveSound() {
        try {
            // No completion listener is set here and startPlayWave cleared the old one, so a
            // looping wave ends only through stopShake.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(preparedListener);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Config.Logger.debug(TAG, "preparedListener mIsStoppingShake is " + mIsStoppingShake);
            // Guards against a prepare that finishes after stopShake set the flag.
            if (!mIsStoppingShake) {
                mMediaPlayer.start();
            }
        }
    };

    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Config.Logger.debug(TAG, "onCompletion mPlayStatus.get() is " + mPlayStatus.get());
            // Trace: the prompt finishing at -1 moves to 0 and startPlayWave loads the wave if one
            // arrived; a one-shot wave finishing at 0 moves to 1; at 1 it stays 1.
            if (mPlayStatus.get() == PLAY_NOT_STATUS || mPlayStatus.get() == PLAY_WELCOME_STATUS) {
                mPlayStatus.incrementAndGet();
            }
            startPlayWave();
        }
    };

    private void startPlayWave() {
        // Nothing happens without a wave file or before the prompt sound has finished.
        if (!TextUtils.isEmpty(mWaveFilePath) && mPlayStatus.get() > PLAY_NOT_STATUS) {
            Config.Logger.debug(TAG, "startPlayWave is startPlayWave " + mPlayStatus.get());
            if (mPlayStatus.get() == PLAY_WELCOME_STATUS) {
                int masterCurrentVolume = getMasterVolume();
                // Only when the volume saved at resume was 0 and is still 0 is it set to 4, so the
                // wave can be heard; the ADJUST message one second later may raise it to three
                // quarters of the maximum.
                if (mMasterCurrentVolume == 0 && masterCurrentVolume == mMasterCurrentVolume) {
                    Config.Logger.debug(TAG, "startPlayWave current is mute,set the valume to 1/5");
                    setMasterVolume(4);
                }
                mHandler.sendEmptyMessageDelayed(ADJUST_SYSTEM_VOLUME_WHAT, ADJUST_SYSTEM_VOLUME_TIME);
                mHandler.sendEmptyMessageDelayed(STOP_WAVE_PLAY_WHAT, STOP_WAVE_PLAY_TIME);
            }
            try {
                // The wave file is loaded once per delivery; without this check each completion
                // would reload the file and replay it.
                if (mIsNeedReset) {
                    mIsNeedReset = false;
                    mMediaPlayer.reset();
                    // The prompt's listeners are cleared before loading the wave file;
                    // mPlaySoundRunnable sets the ones it needs again.
                    mMediaPlayer.setOnPreparedListener(null);
                    mMediaPlayer.setOnCompletionListener(null);
                    mMediaPlayer.setDataSource(mWaveFilePath);
                    mHandler.post(mPlaySoundRunnable);
                }
            } catch (IllegalArgumentException ex) {
                Config.Logger.error(TAG, "create failed:", ex);
            } catch (SecurityException ex) {
                Config.Logger.error(TAG, "create failed:", ex);
            } catch (IllegalStateException ex) {
                Config.Logger.error(TAG, "create failed:", ex);
            } catch (IOException ex) {
                Config.Logger.error(TAG, "create failed:", ex);
            }
        }
    }

    private Runnable mAnimInRunnable = new Runnable() {
        @Override
        public void run() {
            // shake in
            mShakeImg.setBackgroundResource(R.drawable.shake_in);
            mShakeInAinm = (AnimationDrawable) mShakeImg.getBackground();
            mShakeInAinm.start();
        }
    };

    private Runnable mAnimRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the shake-in frames in case they are still running when the loop takes over.
            if (mShakeInAinm != null && mShakeInAinm.isRunning()) {
                mShakeInAinm.stop();
            }
            // shake repeat
            mShakeImg.setBackgroundResource(R.drawable.shake_repeat);
            mShakeRepeatAinm = (AnimationDrawable) mShakeImg.getBackground();
            mShakeRepeatAinm.start();
        }
    };

    /**
     * True only when at least one switch is "true", a QR code string is held and the device
     * supports shake.
     */
    private boolean isCanStartShake() {
        boolean isOpenMacStatus = false;
        boolean isOpenWaveStatus = false;
        if (!TextUtils.isEmpty(mOpenMACStatus) && mOpenMACStatus.equals("true")) {
            isOpenMacStatus = true;
        }
        if (!TextUtils.isEmpty(mOpenWaveStatus) && mOpenWaveStatus.equals("true")) {
            isOpenWaveStatus = true;
        }
        if ((!isOpenMacStatus && !isOpenWaveStatus) || TextUtils.isEmpty(mQrCodeString)
                || !PublicLib.isSupportShake(getActivity())) {
            return false;
        }
        return true;
    }

    /**
     * Determine the initial value of the set system audio
     */
    private void initAudioVolume() {
        // From Android M on, and on older devices before Jelly Bean or where isLianMengBox is
        // true, the music stream is used; only the remaining devices use the master volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !isLianMengBox()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                mMasterMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                mMasterCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            } else {
                try {
                    mMasterMaxVolume = (Integer) callAudioService("getMasterMaxVolume");
                    mMasterCurrentVolume = (Integer) callAudioService("getMasterVolume");
                } catch (RemoteException e) {
                    Config.Logger.error(TAG, "initAudioVolume Dead object in getMasterMaxVolume");
                } catch (Throwable r) {
                    Config.Logger.error(TAG, "setMasterVolume Throwable error");
                    r.printStackTrace();
                }
            }
        } else {
            mMasterMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // default current volume
            mMasterCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        Config.Logger.warn(TAG, "System SDK_INT is " + Build.VERSION.SDK_INT + "masterMaxVolume is " + mMasterMaxVolume
                + ",masterCurrentVolume is " + mMasterCurrentVolume);
    }

    /**
     * Set the system audio sound
     *
     * @param index
     *            the volume value
     */
    private void setMasterVolume(int index) {
        Config.Logger.warn(TAG, "Device type is " + mType);
        // Nothing changes unless an AudioManager exists and the device type is 2.
        if (mAudioManager != null && mType == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !isLianMengBox()) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,index,0);
                } else {
                    try {
                        callAudioService("setMasterVolume", index, 0, getActivity().getPackageName());
                    } catch (RemoteException e) {
                        Config.Logger.error(TAG, "setMasterVolume Dead object in getMasterMaxVolume");
                    } catch (Throwable r) {
                        Config.Logger.error(TAG, "setMasterVolume Throwable error");
                        r.printStackTrace();
                    }
                }
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,index,0);
            }
        }

    }

    /**
     * Get system audio volume value
     *
     * @return system audio volume value
     */
    private int getMasterVolume() {
        // Stays -1 when there is no AudioManager or the master-volume call fails.
        int volume = -1;
        if (mAudioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !isLianMengBox()) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                } else {
                    try {
                        volume = (Integer) callAudioService("getMasterVolume");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (Throwable r) {
                        Config.Logger.error(TAG, "setMasterVolume Throwable error");
                        r.printStackTrace();
                    }
                }
            } else {
                volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
        return volume;
    }

    private boolean isLianMengBox() {
        int versionSdk = SystemProperties.getInt("ro.yunos.version.sdk", 0);
        int versionPatform = SystemProperties.getInt("ro.yunos.version.platform", 0);
        String mode = SystemProperties.get("ro.yunos.product.model");
        Config.Logger.warn(TAG, "versionSdk is " + versionSdk + ",versionPatform is " + versionPatform + ",mode is " + mode);
        // True when the model property is "alliance" or both version properties are positive with
        // the sdk value above 1; for example sdk 2 and platform 1 give true, sdk 1 gives false
        // unless the model matches.
        if ((!TextUtils.isEmpty(mode) && "alliance".equals(mode)) || (versionSdk > 1 && versionPatform > 0)) {
            return true;
        }
        return false;
    }

    /**
     * The audio service's master-volume calls exist only before Android M (the only branch that
     * makes them), so they are looked up by name.
     */
    private Object callAudioService(String name, Object... args) throws Exception {
        // Takes the first public method whose name and argument count match, without checking
        // argument types; errors from invoke propagate to callers, which catch Throwable.
        for (java.lang.reflect.Method m : getService().getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                return m.invoke(getService(), args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private IAudioService getService() {
        // Looked up once and reused for every later call.
        if (sService != null) {
            return sService;
        }
        IBinder b = ServiceManager.getService(Context.AUDIO_SERVICE);
        sService = IAudioService.Stub.asInterface(b);
        return sService;
    }
}
