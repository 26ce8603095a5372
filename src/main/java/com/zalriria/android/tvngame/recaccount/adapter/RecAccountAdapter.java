/*
 * Binds AccountItem rows to focusable account tiles in a RecyclerView and maps each click to an
 * action chosen by the item's action type. A "login" row starts a login through the user manager
 * helper, a "currentUser" row closes the owning dialog while it is showing, and other types send
 * an open request through the request helper. Helpers, listeners and the dialog arrive through
 * setters after construction; all but utHelper are null-checked where used, so one left unset
 * disables only its own step. Avatar loads tag the head view with their URL, letting a recycled
 * row drop results meant for an item it no longer shows.
 */
package com.zalriria.android.tvngame.recaccount.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.widget.round.RoundedDrawable;
import com.zalriria.android.tvngame.R;
import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;
import com.zalriria.android.tvcommon.zxwj.Bean.ActionBean;
import com.zalriria.android.tvcommon.zxwj.Bean.OpenBean;
import com.zalriria.android.tvcommon.zxwj.Bean.UserInfo;
import com.zalriria.android.tvngame.recaccount.dialog.RecAccountDialog;
import com.zalriria.android.tvngame.recaccount.request.Callback;
import com.zalriria.android.tvngame.recaccount.request.OpenListener;
import com.zalriria.android.tvngame.recaccount.request.ZxwjRequestHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.essence.EssenceTextview;

import java.util.List;

public class RecAccountAdapter extends RecyclerView.Adapter{
    /**
     * Passed to every open request as its toast flag; defaults to true.
     */
    boolean isShowToast=true;

    /**
     * Read by position in onBindViewHolder; null counts as zero rows.
     */
    List<AccountItem> accountItems;

    Context context;
    /**
     * Dismissed after a current-user click, a successful login or any successful open callback,
     * each time only while it is showing.
     */
    private RecAccountDialog recAccountDialog;
    private OpenListener openListener;

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }

    public RecAccountAdapter(Context context) {
        this.context=context;
    }

    public void setRecAccountDialog(RecAccountDialog recAccountDialog) {
        this.recAccountDialog = recAccountDialog;
    }

    public void setOpenListener(OpenListener openListener) {
        this.openListener = openListener;
    }

    /**
     * Notified only after a successful login, never after an open request.
     */
    private Callback refreshIndexListener;

    public void setRefreshIndexListener(Callback refreshIndexListener) {
        this.refreshIndexListener = refreshIndexListener;
    }

    /**
     * When unset, user rows show the nickname but leave the avatar empty.
     */
    private ImageLoadV2Helper imageLoadV2Helper;

    public void setImageLoadV2Helper(ImageLoadV2Helper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
    }

    private UserManagerV3Helper userManagerV3Helper;

    public void setUserManagerV3Helper(UserManagerV3Helper userManagerV3Helper) {
        this.userManagerV3Helper = userManagerV3Helper;
    }

    private ZxwjRequestHelper zxwjRequestHelper;

    public void setZxwjRequestHelper(ZxwjRequestHelper zxwjRequestHelper) {
        this.zxwjRequestHelper = zxwjRequestHelper;
    }

    private UTHelper utHelper;

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    /**
     * Stores the list by reference and rebinds every row; later edits to the same list need
     * another notify before they show.
     */
    public void setData(List<AccountItem> accountItems){
        this.accountItems=accountItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvngame_zxwj_item_account, parent, false);
        return new RecAccountItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount returns zero for a null list, so the size check mainly guards direct calls;
        // holders from onCreateViewHolder always pass the type check.
        if (accountItems!=null&&accountItems.size()>0&&holder instanceof RecAccountItemViewHolder){
            final AccountItem accountItem = accountItems.get(position);
            // A null item returns early, so a recycled row keeps the views and listeners of
            // whatever it showed before.
            if (accountItem==null){
                return;
            }
            final RecAccountItemViewHolder recAccountItemViewHolder=(RecAccountItemViewHolder) holder;
            // Clearing the URL tag first means any avatar load still running for this holder's
            // previous item fails the tag check and is dropped.
            recAccountItemViewHolder.ivHead.setTag(R.id.iv_head, null);

            // Every item needs a non-null action, since its type is read at once and drives the
            // display, focus and click behavior.
            final ActionBean action = accountItem.getAction();
            final String type = action.getType();
            if ("login".equals(type)){
                // Login rows show the login icon and their own text in a distinct color, with no
                // current-account marker.
                recAccountItemViewHolder.tvCurAccount.setVisibility(View.GONE);
                recAccountItemViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.tvngame_DECE81));
                recAccountItemViewHolder.tvName.setText(accountItem.getText());
                recAccountItemViewHolder.ivHead.setImageResource(R.drawable.tvngame_zxwj_account_login);
            }else {
                recAccountItemViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                if ("currentUser".equals(type)) {
                    recAccountItemViewHolder.tvCurAccount.setVisibility(View.VISIBLE);
                } else {
                    recAccountItemViewHolder.tvCurAccount.setVisibility(View.GONE);
                }
                final UserInfo userInfo = accountItem.getUserInfo();
                // The name and head are blanked before the user check so that a row without user
                // info does not show the previous user.
                recAccountItemViewHolder.tvName.setText("");
                recAccountItemViewHolder.ivHead.setImageDrawable(null);
                if (userInfo!=null){
                    recAccountItemViewHolder.tvName.setText(userInfo.getUserNick());
                    if (imageLoadV2Helper!=null){
                        // The avatar URL adds the user's tbUserId and a fixed 80 by 80 size;
                        // storing it as the tag marks which load this row currently expects.
                        final String url="http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + userInfo.getTbUserId() + "&width=80&height=80";
                        recAccountItemViewHolder.ivHead.setTag(R.id.iv_head, url);
                        imageLoadV2Helper.loadImage(url, new ImageLoadV2Helper.SimpleLoadListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // A bitmap is applied only if it is non-null and its URL still
                                // matches the tag; after a rebind to another user the tag differs
                                // and the stale result is ignored.
                                if (loadedImage != null && url.equals(recAccountItemViewHolder.ivHead.getTag(R.id.iv_head))) {
                                    // Rounds the bitmap to the values_dp_34 corner radius. A
                                    // failed load leaves the head empty.
                                    final RoundedDrawable drawable = new RoundedDrawable(loadedImage);
                                    drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.values_dp_34));
                                    recAccountItemViewHolder.ivHead.setImageDrawable(drawable);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                            }
                        });
                    }
                }
            }
            // Turns the name into a one-line marquee that repeats without limit; it runs 500 ms
            // after focus, so a quick pass over the row does not start scrolling.
            final Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    recAccountItemViewHolder.tvName.setSingleLine(true);
                    recAccountItemViewHolder.tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    recAccountItemViewHolder.tvName.setMarqueeRepeatLimit(-1);
                }
            };
            // Each bind replaces this listener, so focus always reacts with the type and runnable
            // from the latest bind.
            recAccountItemViewHolder.clAccountItemInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focused rows scale to 1.15 and swap the item background for the focused
                    // frame; login rows also switch to the focused icon and white text.
                    if (hasFocus) {

                        recAccountItemViewHolder.clAccountItemInfo.setBackground(context.getResources().getDrawable(R.drawable.tvngame_ui_account_item_focused));
                        recAccountItemViewHolder.itemView.setScaleX(1.15f);
                        recAccountItemViewHolder.itemView.setScaleY(1.15f);
                        recAccountItemViewHolder.tvName.postDelayed(runnable,500);

                        recAccountItemViewHolder.clAccountItemBg.setBackground(null);
                        if ("login".equals(type)) {
                            recAccountItemViewHolder.ivHead.setImageResource(R.drawable.tvngame_zxwj_account_login_focused);
                            recAccountItemViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                        }
                    } else {
                        // Cancels a marquee that has not started yet, then restores a single-line
                        // name without ellipsis and undoes the scale and background changes.
                        recAccountItemViewHolder.tvName.removeCallbacks(runnable);
                        recAccountItemViewHolder.tvName.setSingleLine(false);
                        recAccountItemViewHolder.tvName.setMaxLines(1);
                        recAccountItemViewHolder.tvName.setEllipsize(null);

                        recAccountItemViewHolder.clAccountItemInfo.setBackground(null);
                        recAccountItemViewHolder.itemView.setScaleX(1f);
                        recAccountItemViewHolder.itemView.setScaleY(1f);
                        recAccountItemViewHolder.clAccountItemBg.setBackground(context.getResources().getDrawable(R.drawable.tvngame_zxwj_itembg));
                        if ("login".equals(type)) {
                            recAccountItemViewHolder.ivHead.setImageResource(R.drawable.tvngame_zxwj_account_login);
                            recAccountItemViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.tvngame_DECE81));
                        }
                    }
                }
            });

            recAccountItemViewHolder.clAccountItemInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click report is sent before any branch runs, including clicks that end
                    // up doing nothing else.
                    ComponentUtUtil.utClick(utHelper,action.getReport());
                    // A currentUser row whose dialog is null or hidden fails this test and, since
                    // it is not a login row, falls through to the open request branch.
                    if ("currentUser".equals(type) && recAccountDialog!=null&&recAccountDialog.isShowing()) {
                        recAccountDialog.dismiss();
                    } else if ("login".equals(type)) {
                        // Without a user manager helper the click does nothing beyond the report.
                        // After a successful login the dialog closes, then openListener and
                        // refreshIndexListener are notified.
                        if (userManagerV3Helper == null) {
                            return;
                        }
                        userManagerV3Helper.doLogin("", new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                if (recAccountDialog != null && recAccountDialog.isShowing()) {
                                    recAccountDialog.dismiss();
                                }
                                if (openListener != null) {
                                    openListener.onSuccess();
                                }
                                if (refreshIndexListener != null) {
                                    refreshIndexListener.onCallback();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                if (openListener != null) {
                                    openListener.onError();
                                }
                            }
                        });
                    } else {
                        // Without a request helper, a non-login click sends only the report.
                        if (zxwjRequestHelper != null) {
                            zxwjRequestHelper.requestZxwjOpen(isShowToast, action.getRequestParams(), new ZxwjRequestHelper.RequestCallback<OpenBean>() {
                                @Override
                                public void onSuccess(OpenBean openBean) {
                                    if (recAccountDialog != null && recAccountDialog.isShowing()) {
                                        recAccountDialog.dismiss();
                                    }
                                    // Exceptions from isSuccess or from the listener are printed
                                    // and swallowed so they do not escape the callback.
                                    try {
                                        if (openBean != null && openBean.isSuccess()) {
                                            if (openListener != null) {
                                                openListener.onSuccess();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onError(int errorCode, String msg, String data) {
                                    if (openListener != null) {
                                        openListener.onError();
                                    }
                                }
                            });
                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        if (accountItems != null) {
            return accountItems.size();
        } else {
            return 0;
        }
    }

    /**
     * Inner holder that caches the row's views; the layout must contain these ids with matching
     * view types, or the casts throw.
     */
    public class RecAccountItemViewHolder extends RecyclerView.ViewHolder{
        private EssenceTextview tvName;
        private ImageView ivHead;
        private ConstraintLayout clAccountItemInfo;
        private ConstraintLayout clAccountItemBg;
        private TextView tvCurAccount;

        public RecAccountItemViewHolder(View itemView) {
            super(itemView);
            tvName=(EssenceTextview)itemView.findViewById(R.id.tv_name);
            ivHead=(ImageView)itemView.findViewById(R.id.iv_head);
            clAccountItemInfo=(ConstraintLayout)itemView.findViewById(R.id.cl_account_item_info);
            clAccountItemBg=(ConstraintLayout)itemView.findViewById(R.id.cl_account_item_bg);
            tvCurAccount=(TextView)itemView.findViewById(R.id.tv_cur_account);
        }
    }

}
