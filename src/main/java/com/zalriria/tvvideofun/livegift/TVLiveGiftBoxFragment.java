/*
 * Shows a blind-box offer as a dialog pinned to the top-right of the window, with a countdown, and
 * walks the user from opening the box to claiming or losing it. Pressing the open button pauses
 * the countdown, logs in if needed, and requests the reward. A button bounce then plays either the
 * reward animation or the lost-box image. Claiming a membership reward goes through a phone
 * confirmation dialog and a second request. The `type` field guards each show and hide step
 * against running twice, and `dismiss` reports the outcome to `OnBoxRewardListener`.
 */
package com.zalriria.tvvideofun.livegift;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.tvlottie.TextDelegate;
import com.airbnb.tvlottie.TextSizeSpan;
import com.garvotra.membership.Utils;
import com.zalriria.android.component.helper.exchange.PhoneDialog;
import com.zalriria.android.loginverify.VerifyPhoneLayout;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvmedia.sound.MediaPlayUtil;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.LoginNetCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.impl.AnimationListenerImpl;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.TVCDTimer;
import com.zalriria.android.venueprotocol.eventImpl.SimpleAnimatorListener;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.livegift.air.TVCommonAirLayout;
import com.zalriria.tvvideofun.livegift.model.BlindBoxRewardInfo;
import com.zalriria.tvvideofun.livegift.model.LiveGiftParameter;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVLiveGiftBoxFragment extends DialogFragment {

	private static final String TAG = "TVLiveGiftBoxFragment";
	/**
	 * Frame range of the box animation: the first pass plays from frame 0, and later repeats loop
	 * from MIN_FRAME to MAX_FRAME.
	 */
	private final int MIN_FRAME = 6;
	private final int MAX_FRAME = 68;

	/**
	 * Values of `type`, naming which view is on screen. TYPE_UNKNOWN means nothing is shown or the
	 * closing animation has started; `onStart` only builds a view while `type` holds it.
	 */
	private final int TYPE_BOX = 0x01;
	private final int TYPE_REWARD = 0x02;
	private final int TYPE_LOST = 0x03;
	private final int TYPE_UNKNOWN = 0x04;

	private ViewGroup rootView;
	private ViewGroup giftRootView;
	private TVLottieView lottieBoxView;
	private TVLottieView lottieAwardView;
	private ImageView ivLostBox;
	private View boxContainer;
	private ValueAnimator confirmBtnAnim;

	private ImageView ivOkConfirm;
	private TVCDTimer tvcdTimer;
	private TextView tvCountDown;
	private TextView tvGetTip;

	private LiveGiftParameter parameter;
	private BlindBoxRewardInfo blindBoxInfo;
	private OnBoxRewardListener onBoxRewardListener;
	private TVCommonAirLayout checkPhoneDialog;
	private Runnable lostHideRunnable;
	private String openBoxReport;

	private int type = TYPE_UNKNOWN;
	/**
	 * True once a reward counts as received, either at once for rewards needing no phone check or
	 * after a successful confirm request; passed to the listener in `dismiss`.
	 */
	private boolean getReward = false;
	private boolean isLostView;
	/**
	 * Set when the open button paused the countdown, so the next `onResume` resumes it once while
	 * the box is still visible.
	 */
	private boolean isClickToOpen = false;
	/**
	 * Countdown length in seconds; it is public so a caller can change it before `onStart` starts
	 * the timer.
	 */
	public int countDownTime = 15;
	/**
	 * Dialog window width in pixels, applied in `onActivityCreated`, while the height always fills
	 * the parent.
	 */
	private int width;

	/**
	 * Keeps the configuration in fields rather than an arguments bundle, and applies the
	 * title-less dialog style.
	 */
	public static TVLiveGiftBoxFragment newInstance(int width, LiveGiftParameter parameter, boolean isLostView, String openBoxReport) {
		TVLiveGiftBoxFragment tvLiveGiftBoxFragment = new TVLiveGiftBoxFragment();
		tvLiveGiftBoxFragment.width = width;
		tvLiveGiftBoxFragment.parameter = parameter;
		tvLiveGiftBoxFragment.isLostView = isLostView;
		tvLiveGiftBoxFragment.openBoxReport = openBoxReport;
		tvLiveGiftBoxFragment.setStyle(STYLE_NO_TITLE, R.style.tvvideofun_box_dialog);
		return tvLiveGiftBoxFragment;
	}

	public void setOnBoxRewardListener(OnBoxRewardListener onBoxRewardListener) {
		this.onBoxRewardListener = onBoxRewardListener;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The root view is inflated once and returned again on later calls, while `initView` still
		// runs on every `onViewCreated`.
		if (this.rootView == null) {
			this.rootView = (ViewGroup) inflater.inflate(R.layout.tvvideofun_view_blind_box, container, false);
		}
		return this.rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Docks the window top-right at the given width and full height.
		Window window = getDialog().getWindow();
		super.onActivityCreated(savedInstanceState);
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);

		// The dialog can't be cancelled directly; the back key is routed to `hideBlindBox` so
		// closing always plays the shrink animation.
		getDialog().setCancelable(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideBlindBox();
					// The key listener sees both key-down and key-up; the second `hideBlindBox`
					// call returns at once because `type` is already TYPE_UNKNOWN.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Chooses the lost view or the countdown box only when nothing is shown yet, so coming
		// back to the foreground doesn't restart the flow.
		if (type == TYPE_UNKNOWN) {
			if (isLostView) {
				showLostBlindBox();
			} else {
				showOpenBlindBox();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the countdown paused by the open click, unless the timer has already finished or
		// been cleared.
		if (boxContainer.getVisibility() == View.VISIBLE && isClickToOpen) {
			if (tvcdTimer != null && !tvcdTimer.isFinish()) {
				tvcdTimer.resume();
			}
			isClickToOpen = false;
		}
	}

	private void initView() {
		giftRootView = rootView.findViewById(R.id.tvvideofun_root);
		lottieAwardView = rootView.findViewById(R.id.tvvideofun_lottie_reward);
		tvGetTip = rootView.findViewById(R.id.tvvideofun_get_tip);
		lottieBoxView = rootView.findViewById(R.id.tvvideofun_lottie_box);
		ivLostBox = rootView.findViewById(R.id.tvvideofun_iv_lost);
		boxContainer = rootView.findViewById(R.id.tvvideofun_box_container);
		tvCountDown = rootView.findViewById(R.id.tvvideofun_tv_count_down);

		ivOkConfirm = rootView.findViewById(R.id.tvvideofun_btn_open);
		// Pauses the countdown first so the box can't expire while login or the reward request is
		// in progress.
		ivOkConfirm.setOnClickListener(new OnProperClickListener() {
			@Override
			public void onProperClick(@NonNull View v) {
				if (tvcdTimer != null) {
					tvcdTimer.pause();
				}
				isClickToOpen = true;

				if (UserManager.get().isLogin()) {
					requestBlindBoxReward();
				} else {
					UserManager.get().toLogin(getContext(), 0, new ILoginCallback() {
						@Override
						public void onResult(int loginState, int reqCode, @Nullable String userInfo) {
							// After login, the reward is requested only when the callback reports
							// request code 100.
							if (reqCode == 100) {
								requestBlindBoxReward();
							}
						}
					});
				}
				TVLiveGiftTracker.click_bindboxcountdown_open(getContext(), openBoxReport);
			}
		});

		lottieAwardView.setFocusable(false);
		// Once the reward animation ends, it takes focus so the remote's OK key triggers the
		// claim. The tip is shown only when phone verification will follow.
		lottieAwardView.addAnimatorListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationFinish(@NonNull Animator animation) {
				super.onAnimationFinish(animation);
				lottieAwardView.setFocusable(true);
				lottieAwardView.requestFocus();
				if (needVerifyPhone()) {
					tvGetTip.setVisibility(View.VISIBLE);
				} else {
					tvGetTip.setVisibility(View.GONE);
				}
			}
		});
		lottieAwardView.setOnClickListener(new OnProperClickListener() {
			@Override
			public void onProperClick(@NonNull View v) {
				claimBlindBoxReward();
			}
		});

		if (parameter != null && parameter.getStyle() != null) {
			if (lottieBoxView != null) {
				// Loops forever; the repeat listener below narrows the range after the first pass.
				lottieBoxView.onBindData(new TVLottieView.Data().setAnimUrl(parameter.getStyle().getBox_lottie_01()).setRepeatCount(ValueAnimator.INFINITE));
				lottieBoxView.setMinAndMaxFrame(0, MAX_FRAME);
				// after the first pass, loop only the frames from MIN_FRAME on
				lottieBoxView.addAnimatorListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationRepeat(@NonNull Animator animation) {
						if (lottieBoxView.getMinFrame() != MIN_FRAME) {
							lottieBoxView.setMinAndMaxFrame(MIN_FRAME, MAX_FRAME);
						}
					}
				});
			}
			if (lottieAwardView != null) {
				lottieAwardView.onBindData(new TVLottieView.Data().setAnimUrl(parameter.getStyle().getBox_lottie_02()));
			}
			if (ivLostBox != null) {
				TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), parameter.getStyle().getBox_no_url()).build(), ivLostBox);
			}
			if (ivOkConfirm != null) {
				TVImageLoader.show(TVImageLoader.Builder.withString(getContext(), parameter.getStyle().getBox_btn_open_url()).build(), ivOkConfirm);

			}
		}
	}


	private void showOpenBlindBox() {
		// Returns early if the countdown box is already showing, so the timer and exposure event
		// aren't doubled.
		if (type == TYPE_BOX) {
			return;
		}
		type = TYPE_BOX;
		TVLiveGiftTracker.expose_bindbox_countdown(getContext(), openBoxReport);

		// Focus goes to the open button so the remote's OK key opens the box.
		ivOkConfirm.setFocusable(true);
		ivOkConfirm.requestFocus();

		// Everything starts hidden; the box animation becomes visible only after `playLottie`
		// reports that it loaded.
		lottieBoxView.setVisibility(View.GONE);
		lottieAwardView.setVisibility(View.GONE);
		tvGetTip.setVisibility(View.GONE);
		ivLostBox.setVisibility(View.GONE);
		boxContainer.setVisibility(View.VISIBLE);

		lottieBoxView.playLottie(isSuccess -> {
			if (isSuccess) {
				lottieBoxView.setVisibility(View.VISIBLE);
			} else {
				TVToast.buildTip(lottieBoxView)
						.message("加载失败")
						.build()
						.show();
			}
		});
		// `startCountDown` does nothing if a timer already exists.
		startCountDown(countDownTime);
	}

	private void hideOpenBlindBox() {
		// Resets the frame range to 0..MAX_FRAME so a later play starts again from the first
		// frame.
		if (lottieBoxView != null) {
			lottieBoxView.cancelAnimation();
			lottieBoxView.setMinAndMaxFrame(0, MAX_FRAME);
		}
		if (boxContainer != null) {
			boxContainer.setVisibility(View.GONE);
		}
		if (tvcdTimer != null) {
			// The timer is stopped and cleared, so a later `startCountDown` builds a fresh one.
			tvcdTimer.stop();
			tvcdTimer = null;
		}
	}


	private void requestBlindBoxReward() {
		// Open request built from the caller's parameters. Data in the response leads to
		// `showBlindBoxReward`; no data shows the error and resumes the paused countdown.
		Map<String, Serializable> request = parameter.getRequestVideoParams();

		TVANet.getInstance().request(TVANet.getRequest()
				.setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.openVideoBox", "1.0", request))
				.needLoading(true)
				.setNetCallback(new ANetCallback<BlindBoxRewardInfo>() {
					@Override
					public void onResult(@NonNull AResponse<BlindBoxRewardInfo> aResponse) {
						// Ignores the response once the fragment is detached.
						if (getContext() == null) {
							return;
						}
						if (aResponse.getData() != null) {
							blindBoxInfo = aResponse.getData();
							showBlindBoxReward(blindBoxInfo);
						} else {
							TVToast.buildToast(rootView)
									.title(aResponse.getErrorMsgDefault())
									.build()
									.show();
							if (tvcdTimer != null) {
								tvcdTimer.resume();
							}
						}
					}
				})
		);

	}

	private void requestConfirmReward() {
		// Confirms the centre reward through its action parameters, which `showVerifyPhoneDialog`
		// may have changed to another mobile number.
		if (blindBoxInfo == null) {
			return;
		}
		if (blindBoxInfo.getCenterReward().getAction() != null) {
			Map<String, Serializable> request = blindBoxInfo.getCenterReward().getAction().getRequestParamsMap();

			TVANet.getInstance().request(TVANet.getRequest()
					.setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getVideoBox", "1.0", request))
					.needLoading(true)
					.setNetCallback(new LoginNetCallback<BlindBoxRewardInfo>() {
						@Override
						public void onResult(@NonNull AResponse<BlindBoxRewardInfo> aResponse) {
							if (getContext() == null) {
								return;
							}
							// The response replaces `blindBoxInfo`, and it can be null, which
							// makes `needVerifyPhone` return false from then on.
							blindBoxInfo = aResponse.getData();
							if (blindBoxInfo != null) {

								if (blindBoxInfo.isSuccess()) {
									getReward = true;
									if (checkPhoneDialog != null && checkPhoneDialog.isShowing()) {
										checkPhoneDialog.dismiss();
									}
									hideBlindBox();
									TVLiveGiftTracker.expose_recivemembership_succeed(getContext(), blindBoxInfo.getRealReport(false));
								} else {
									TVLiveGiftTracker.expose_recivemembership_fail(getContext(), blindBoxInfo.getRealReport(false));
								}
							}
							// On failure the title falls back to the default error message. With
							// tips ["A","B"] the toast shows title A and message B; with ["A"] it
							// shows title A and an empty message.
							if (blindBoxInfo == null || !blindBoxInfo.isSuccess()) {
								String subTitle = aResponse.getErrorMsgDefault();
								String message = "";
								if (blindBoxInfo != null && blindBoxInfo.getTips() != null) {
									List<String> tips = blindBoxInfo.getTips();
									if (tips.size() > 0) {
										subTitle = tips.get(0);
									}
									if (tips.size() > 1) {
										message = tips.get(1);
									}
								}
								TVToast.buildToast(rootView)
										.title(subTitle)
										.message(message)
										.build()
										.show();

								if (checkPhoneDialog != null && checkPhoneDialog.isShowing()) {
									checkPhoneDialog.dismiss();
								}
								// A failed confirm also closes the whole dialog, with `getReward`
								// still false.
								hideBlindBox();
							}
						}
					})
			);

		}
	}


	/**
	 * 显示奖品
	 *
	 * @param reward 奖品信息
	 */
	private void showBlindBoxReward(BlindBoxRewardInfo reward) {
		// A second result, or a null one, is ignored. The type is set before the animation so a
		// late repeat can't start it again.
		if (reward == null || type == TYPE_REWARD) {
			return;
		}
		this.type = TYPE_REWARD;

		if (confirmBtnAnim == null) {
			// The button shrinks 1 to 0.5 and back to 1 over 300 ms with overshoot. The animator
			// is created once and reused.
			confirmBtnAnim = ValueAnimator.ofFloat(1f, 0.5f, 1f);
			confirmBtnAnim.setDuration(300);
			confirmBtnAnim.setInterpolator(new OvershootInterpolator());
			confirmBtnAnim.addUpdateListener(animation -> {
				float scale = (Float) animation.getAnimatedValue();
				ivOkConfirm.setScaleX(scale);
				ivOkConfirm.setScaleY(scale);
			});
			confirmBtnAnim.addListener(new SimpleAnimatorListener() {
				@Override
				public void onAnimationEnd(@NonNull Animator animation) {
					hideOpenBlindBox();
					// The reward animation is played only for a successful result with more than
					// two list entries; anything else shows the lost view.
					if (reward.isSuccess() && reward.getList() != null && reward.getList().size() > 2) {
						showLottieReward(reward);
					} else {
						showLostBlindBox();
					}
				}
			});
		}
		if (confirmBtnAnim.isRunning()) {
			confirmBtnAnim.cancel();
		}
		confirmBtnAnim.start();
	}

	/**
	 * True only when the centre reward type equals "exchangeMembership"; a missing result or
	 * centre reward gives false.
	 */
	private boolean needVerifyPhone() {
		if (blindBoxInfo == null) {
			return false;
		}
		BlindBoxRewardInfo.RewardInfo rewardInfo = blindBoxInfo.getCenterReward();

		if (rewardInfo == null) {
			return false;
		}
		return "exchangeMembership".equals(rewardInfo.getRewardType());

	}

	private void claimBlindBoxReward() {
		if (blindBoxInfo == null) {
			return;
		}
		// The report is computed once and captured by both dialog buttons below.
		final String report = blindBoxInfo.getRealReport(false);
		TVLiveGiftTracker.click_bindbox_recive(getContext(), report);

		if (needVerifyPhone()) {
			TVLiveGiftTracker.expose_membership_resure_tel(getContext(), report);

			// Any earlier confirmation dialog is dismissed so only one is open.
			if (checkPhoneDialog != null) {
				checkPhoneDialog.dismiss();
			}

			checkPhoneDialog = new TVCommonAirLayout();
			checkPhoneDialog.bindData(new TVCommonAirLayout.Data()
					.setTitle("是否将会员发放到")
					.setMessage("淘宝账号对应的手机号: " + blindBoxInfo.getCenterReward().getMobile())
					.setLeftButton("换手机号", new OnProperClickListener() {
						@Override
						public void onProperClick(@NonNull View v) {
							showVerifyPhoneDialog();
							if (blindBoxInfo != null) {
								TVLiveGiftTracker.click_membership_resure_tel_change(getContext(), report);
							}
						}
					})
					.setRightButton("确认", new OnProperClickListener() {
								@Override
								public void onProperClick(@NonNull View v) {
									// Confirms only when logged in for request code 100; otherwise
									// it logs in with that code first.
									if (UserManager.get().isLogin(100)) {
										requestConfirmReward();
									} else {
										UserManager.get().toLogin(getContext(), 100, new ILoginCallback() {
											@Override
											public void onResult(int loginState, int reqCode, @Nullable String userInfo) {
												if (reqCode == 100) {
													requestConfirmReward();
												}
											}
										});
									}
									if (blindBoxInfo != null) {
										TVLiveGiftTracker.click_membership_resure_tel_confirm(getContext(), report);
									}
								}
							}
					)
					.setCancelable(true)
			);
			checkPhoneDialog.showDialog(rootView);
		} else {
			// No phone check is needed, so the reward counts as received and the dialog closes.
			getReward = true;
			hideBlindBox();
		}
	}

	private void showVerifyPhoneDialog() {
		if (blindBoxInfo == null) {
			return;
		}
		TVLiveGiftTracker.expose_exchange_phonenumber(getContext(), blindBoxInfo.getRealReport(false));

		PhoneDialog phoneDialog = new PhoneDialog(getContext());
		phoneDialog.show();
		phoneDialog.setActionListener(new VerifyPhoneLayout.ActionListener() {
			@Override
			public void onSureClick(String verifyPhone) {
				if (blindBoxInfo == null) {
					return;
				}

				// An invalid number shows a toast and keeps the phone dialog open.
				if (!Utils.isMobile(verifyPhone)) {
					Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				TVLiveGiftTracker.click_exchange_phonenumber(getContext(), blindBoxInfo.getRealReport(false));
				BlindBoxRewardInfo.RewardInfo rewardInfo = blindBoxInfo.getCenterReward();

				// The new number updates the confirmation text and the confirm request parameters.
				// The phone dialog closes only when the confirmation dialog exists.
				if (checkPhoneDialog != null) {
					checkPhoneDialog.updateMessage("淘宝账号对应的手机号: " + verifyPhone);
					rewardInfo.getAction().changeMobile(verifyPhone);
					phoneDialog.dismiss();
				}
			}
		});
	}


	private void showLostBlindBox() {
		if (type == TYPE_LOST) {
			return;
		}
		// Uses the caller's report until a reward result exists, then the result's own report.
		String report = openBoxReport;
		if (blindBoxInfo != null) {
			report = blindBoxInfo.getRealReport(true);
		}
		TVLiveGiftTracker.expose_bindbox_disappear(getContext(), report);

		// Stops the countdown and hides the box before switching to the lost state.
		hideOpenBlindBox();
		this.type = TYPE_LOST;

		// Cancels any earlier pending auto-close before scheduling a new one.
		if (lostHideRunnable != null) {
			ivLostBox.removeCallbacks(lostHideRunnable);
		}
		ivLostBox.setVisibility(View.VISIBLE);
		ivLostBox.setFocusable(true);
		ivLostBox.requestFocus();
		ivLostBox.setOnClickListener(new OnProperClickListener() {
			@Override
			public void onProperClick(@NonNull View v) {
				hideBlindBox();
			}
		});
		this.lostHideRunnable = new Runnable() {
			@Override
			public void run() {
				hideBlindBox();
			}
		};
		// Closes automatically after 5000 ms, or sooner when the image is clicked.
		ivLostBox.postDelayed(lostHideRunnable, 5000);
	}

	private void hideBlindBox() {
		// `type` is reset first, so repeated calls from the back key, the click and the auto-close
		// all play the animation only once.
		if (type == TYPE_UNKNOWN) {
			return;
		}
		type = TYPE_UNKNOWN;
		// Drops the pending auto-close so it can't call `hideBlindBox` again later.
		if (lostHideRunnable != null && ivLostBox != null && ivLostBox.getVisibility() == View.VISIBLE) {
			ivLostBox.removeCallbacks(lostHideRunnable);
		}
		tvGetTip.setVisibility(View.GONE);
		// Shrinks the root to zero around the parent's centre over 250 ms, then dismisses.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		scaleAnimation.setDuration(250);
		scaleAnimation.setAnimationListener(new AnimationListenerImpl() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				dismiss();
			}
		});
		giftRootView.startAnimation(scaleAnimation);

	}


	private void startCountDown(int countDown) {
		if (tvcdTimer == null) {

			// Runs for (countDown + 1) seconds with 500 ms ticks; for 15 that is 16000 ms. A timer
			// that already exists is kept as is.
			tvcdTimer = new TVCDTimer(0, (countDown + 1) * 1000L, 500) {
				@Override
				public void onTick(long millisUntilFinished) {
					if (tvCountDown != null) {
						tvCountDown.setText(buildCountDownText(millisUntilFinished));
					}
				}

				@Override
				public void onTickFinish() {
					if (tvCountDown != null) {
						tvCountDown.setText(buildCountDownText(0));
					}
					// When time runs out the box is replaced by the lost view.
					showLostBlindBox();
				}
			};
			tvcdTimer.start();
		}
	}


	@Override
	public void show(FragmentManager manager, String tag) {
		// Exceptions from showing are printed, not rethrown.
		try {
			super.show(manager, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void dismiss() {
		try {
			// The listener hears the outcome before teardown. The interval is the result's box
			// countdown, or 0 without a result, and the last flag is `needVerifyPhone`.
			if (onBoxRewardListener != null) {
				int maxInterval = 0;
				if (blindBoxInfo != null) {
					maxInterval = blindBoxInfo.getBoxCountdown();
				}
				onBoxRewardListener.getBoxAward(getReward, maxInterval, needVerifyPhone());
			}

			if (tvcdTimer != null) {
				tvcdTimer.stop();
				tvcdTimer = null;
			}
			if (lottieBoxView != null) {
				lottieBoxView.cancelAnimation();
			}
			if (confirmBtnAnim != null) {
				confirmBtnAnim.cancel();
			}
			if (lottieAwardView != null) {
				lottieAwardView.cancelAnimation();
				// Releases the bitmaps put into the award animation's image slots.
				clearImageCache();
			}

			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void showLottieReward(BlindBoxRewardInfo info) {
		if (lottieAwardView == null || info == null) {
			return;
		}
		// Maps each reward's two detail images to the animation's image slots: centre to
		// image_1/2, right to image_5/6, left to image_8/9.
		HashMap<String, String> imageUrl = new HashMap<>();
		if (info.getCenterReward() != null) {
			imageUrl.put("image_1", info.getCenterReward().getDetail2());
			imageUrl.put("image_2", info.getCenterReward().getDetail1());
		}
		if (info.getRightReward() != null) {
			imageUrl.put("image_5", info.getRightReward().getDetail2());
			imageUrl.put("image_6", info.getRightReward().getDetail1());
		}
		if (info.getLeftReward() != null) {
			imageUrl.put("image_8", info.getLeftReward().getDetail2());
			imageUrl.put("image_9", info.getLeftReward().getDetail1());
		}

		lottieAwardView.setReplaceImageMap(imageUrl);
		// May be null, and then the size spans are skipped and only the text is replaced.
		TextDelegate textDelegate = lottieAwardView.getTextDelegate();

		if (info.getCenterReward() != null) {
			// Each `updateText` replaces the animation text keyed by its placeholder string;
			// titles are cut to a visual width of 7.
			lottieAwardView.updateText("权益名称2", cutStringByVisualLength(info.getCenterReward().getTitle(), 7));
			String value = info.getCenterReward().getMoneyValue();
			if (!TextUtils.isEmpty(info.getCenterReward().getMoneyUnit())) {
				String unit = info.getCenterReward().getMoneyUnit();
				if (textDelegate != null) {
					// With a unit, the span covers the unit characters after the value; for value
					// "30" and unit "天" it starts at 2 and has length 1. Without a unit, the whole
					// value gets a larger size.
					textDelegate.setTextSpan("中间卡片", new TextSizeSpan(value.length(), unit.length(), getResources().getDimensionPixelSize(R.dimen.values_sp_42)));
				}
				lottieAwardView.updateText("300个", (value + unit));
			} else {
				if (textDelegate != null) {
					textDelegate.setTextSpan("中间卡片", new TextSizeSpan(0, value.length(), getResources().getDimensionPixelSize(R.dimen.values_sp_99)));
				}
				lottieAwardView.updateText("300个", info.getCenterReward().getMoneyValue());
			}
			if ("exchangeMembership".equals(info.getCenterReward().getRewardType())) {
				// Membership rewards relabel the animation's button text.
				lottieAwardView.updateText("知道了", "立即领取");
			}
		}

		if (info.getLeftReward() != null) {
			lottieAwardView.updateText("权益名称1", cutStringByVisualLength(info.getLeftReward().getTitle(), 7));
			String value = info.getLeftReward().getMoneyValue();

			if (!TextUtils.isEmpty(info.getLeftReward().getMoneyUnit())) {
				String unit = info.getLeftReward().getMoneyUnit();
				if (textDelegate != null) {
					textDelegate.setTextSpan("左侧卡片", new TextSizeSpan(value.length(), unit.length(), getResources().getDimensionPixelSize(R.dimen.values_sp_16)));
				}
				lottieAwardView.updateText("90元", (value + unit));
			} else {
				if (textDelegate != null) {
					textDelegate.setTextSpan("左侧卡片", new TextSizeSpan(0, value.length(), getResources().getDimensionPixelSize(R.dimen.values_sp_30)));
				}
				lottieAwardView.updateText("90元", info.getLeftReward().getMoneyValue());
			}
		}

		if (info.getRightReward() != null) {
			lottieAwardView.updateText("权益名称3", cutStringByVisualLength(info.getRightReward().getTitle(), 7));
			String value = info.getRightReward().getMoneyValue();

			if (!TextUtils.isEmpty(info.getRightReward().getMoneyUnit())) {
				String unit = info.getRightReward().getMoneyUnit();
				if (textDelegate != null) {
					textDelegate.setTextSpan("右侧卡片", new TextSizeSpan(value.length(), unit.length(), getResources().getDimensionPixelSize(R.dimen.values_sp_16)));
				}
				lottieAwardView.updateText("10元", (value + unit));
			} else {
				if (textDelegate != null) {
					textDelegate.setTextSpan("右侧卡片", new TextSizeSpan(0, value.length(), getResources().getDimensionPixelSize(R.dimen.values_sp_30)));
				}
				lottieAwardView.updateText("10元", info.getRightReward().getMoneyValue());
			}
		}


		lottieAwardView.playLottie(isSuccess -> {
			if (isSuccess) {
				lottieAwardView.setVisibility(View.VISIBLE);
			} else {
				TVToast.buildTip(lottieAwardView)
						.message("加载失败")
						.build()
						.show();
			}
		});

		TVLiveGiftTracker.expose_bindbox_reciveresult(getContext(), info.getRealReport(false));

		// A reward needing phone verification stays unclaimed until the confirm request succeeds;
		// any other reward counts as received now.
		if (needVerifyPhone()) {
			TVLiveGiftTracker.expose_bindbox_recive(getContext(), info.getRealReport(false));
		} else {
			getReward = true;
		}
		// Plays the reward sound once at full volume when the style provides one.
		if (parameter.getStyle() != null) {
			MediaPlayUtil.getInstance().play(getContext(), new MediaPlayUtil.PlayInfo(parameter.getStyle().getBox_reward_sound()).setVolume(1.0f).setAlphaVolumeIn(false).setLooping(false));
		}

	}


	private CharSequence buildCountDownText(long millisUntilFinished) {
		// Integer division of the remaining time: 15500 ms shows "15". The prefix has no digits
		// and no "s", so both `indexOf` calls land on the number and the suffix.
		String second = millisUntilFinished / 1000 + "";
		String text = "剩余时间\n" + second + "s";
		int start = text.indexOf(second);
		int end = text.indexOf("s");

		SpannableString spannableString = new SpannableString("剩余时间\n" + second + "s");
		// The label, number and "s" are sized 22, 33 and 18 dip.
		spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, "剩余时间\n".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(33, true), start, start + second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(18, true), end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;
	}


	/**
	 * 按照视觉宽度截取字符串
	 *
	 * @param text            字符串
	 * @param visualMaxLength 视觉长度
	 * @return 截取后的字符串
	 */
	public static String cutStringByVisualLength(String text, int visualMaxLength) {
		// Empty text or a non-positive limit gives "".
		if (TextUtils.isEmpty(text) || visualMaxLength <= 0) {
			return "";
		}

		float visualLength = 0;
		StringBuilder stringBuilder = new StringBuilder();
		for (char c : text.toCharArray()) {
			// A character in this ideograph range counts 1, an ASCII letter or digit counts 0.5,
			// and any other character counts 1.
			if (String.valueOf(c).matches("[\u4E00-\u9FA5]")) {
				// 是中文
				visualLength += 1;
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				// 是字母、数字
				visualLength += 0.5;
			} else {
				// 是字符
				visualLength += 1;
			}
			// A character that would push the width over the limit is dropped, and the loop stops
			// there. "一二三四五六七八" with a limit of 7 keeps seven characters.
			if (visualLength > visualMaxLength) {
				break;
			} else {
				stringBuilder.append(c);
			}
			// Stops once the width is exactly half a unit below the limit, even if a letter would
			// still fit. Fourteen letters with a limit of 7 keep thirteen (6.5). Halves are exact
			// in float, so the equality test holds.
			if (visualLength == visualMaxLength - 0.5) {
				break;
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Clears the same six image keys that `showLottieReward` fills.
	 */
	private void clearImageCache() {
		lottieAwardView.updateBitmap("image_1", null);
		lottieAwardView.updateBitmap("image_2", null);
		lottieAwardView.updateBitmap("image_5", null);
		lottieAwardView.updateBitmap("image_6", null);
		lottieAwardView.updateBitmap("image_8", null);
		lottieAwardView.updateBitmap("image_9", null);
	}

	/**
	 * `getReward` is true once the reward counts as received. `maxInterval` is the box countdown
	 * from the result, or 0. `isNextNeedLogin` receives the `needVerifyPhone` result at dismissal.
	 */
	public interface OnBoxRewardListener {
		void getBoxAward(boolean getReward, int maxInterval, boolean isNextNeedLogin);
	}

}
