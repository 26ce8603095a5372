/*
 * RecyclerView adapter showing account cards navigated by a remote's D-pad. Each AccountItem's
 * action type chooses the look. "login" is a sign-in card, "currentUser" gets a current-account
 * badge, and any other type is a selectable account. onBindViewHolder wires focus, key and click
 * listeners that share state through two selected flags. A selected clAccountItem means the card
 * is highlighted; a selected tvRemoveAccount means the remove button is. DPAD down and up switch
 * between the two. A click then starts login, selects the account through UserManager, or confirms
 * removal and drops the item from the list.
 */
package com.zalriria.android.tvcommon.zxwj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;
import com.zalriria.android.tvcommon.zxwj.Bean.ActionBean;
import com.zalriria.android.tvcommon.zxwj.Bean.UserInfo;
import com.zalriria.android.tvcommon.zxwj.ZxwjActivity;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.venuewares.essence.EssenceTextview;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListAccountAdapter extends RecyclerView.Adapter {

    /**
     * Used for resources, dialogs and UserManager calls. The login result handler casts it to
     * Activity and calls finish, so on that path it must be an Activity.
     */
    Context context;

    /**
     * Holds the caller's list reference, not a copy. Removal mutates that same list in place.
     */
    List<AccountItem> accountItems;

    boolean isShowToast = true;

    /**
     * Set to true by the first selection click. Nothing in this class sets it back; it is read
     * through isSelecting().
     */
    boolean isSelecting = false;

    public ListAccountAdapter(Context context) {
        this.context = context;
    }

    public void setShowToast(boolean showToast) {
        isShowToast = showToast;
    }

    /**
     * Replaces the list and rebinds every row. Passing null is allowed and gives zero rows.
     */
    public void setData(List<AccountItem> accountItems) {
        this.accountItems = accountItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View inAlbumView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvcommon_zxwj_item_account, parent, false);
        RecAccountItemViewHolder recAccountItemViewHolder = new RecAccountItemViewHolder(inAlbumView);
        return recAccountItemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The empty check keeps get from running on an empty list. The instanceof check keeps the
        // cast below from failing on another holder type.
        if (accountItems == null || accountItems.size() <= 0 || !(holder instanceof RecAccountItemViewHolder)) {
            return;
        }

        AccountItem accountItem = accountItems.get(position);
        // A null entry is skipped, so its holder keeps whatever it showed from its previous
        // binding.
        if (accountItem == null) {
            return;
        }

        RecAccountItemViewHolder recAccountItemViewHolder = (RecAccountItemViewHolder) holder;

        // The type chosen here decides both the look and what every listener does. getAction is
        // read without a null check, so each item must carry an action.
        ActionBean action = accountItem.getAction();
        final String type = action.getType();
        UserInfo userInfo = accountItem.getUserInfo();
        // A login card shows the item's own text and a fixed login icon, with no current-account
        // badge and no avatar.
        if ("login".equals(type)) {
            recAccountItemViewHolder.tvCurAccount.setVisibility(View.GONE);
            recAccountItemViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.tvcommon_DECE81));
            recAccountItemViewHolder.tvName.setText(accountItem.getText());
            recAccountItemViewHolder.ivHead.setImageResource(R.drawable.tvcommon_zxwj_account_login);
        } else {
            recAccountItemViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
            // Only currentUser shows the badge. Hiding it for other types also clears it on
            // recycled holders.
            if ("currentUser".equals(type)) {
                recAccountItemViewHolder.tvCurAccount.setVisibility(View.VISIBLE);
            } else {
                recAccountItemViewHolder.tvCurAccount.setVisibility(View.GONE);
            }
            if (userInfo != null) {
                recAccountItemViewHolder.tvName.setText(userInfo.getUserNick());
                // The avatar address is built from tbUserId at 80x80 and loaded as a circle.
                String iconUri = "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + userInfo.getTbUserId() + "&width=80&height=80";
                TVImage.show(TVImage.Builder.withString(context, iconUri).circle(true), recAccountItemViewHolder.ivHead);
            } else {
                // Without user info, the name and icon are cleared so a recycled holder does not
                // keep another account's details.
                recAccountItemViewHolder.tvName.setText("");
                recAccountItemViewHolder.ivHead.setImageDrawable(null);
            }
        }

        // Marquee setup that is posted 500 ms after focus arrives, so the name starts scrolling
        // only if focus stays. Removing it on focus loss stops a late run from turning marquee on
        // for an unfocused card.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                recAccountItemViewHolder.tvName.setSingleLine(true);
                recAccountItemViewHolder.tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                recAccountItemViewHolder.tvName.setMarqueeRepeatLimit(-1);
            }
        };

        // Gaining focus puts the card into its card-selected state: clAccountItem selected,
        // focused background, scale 1.2 and the delayed marquee. Losing focus undoes the scale,
        // backgrounds, marquee and select label and hides the remove button again.
        recAccountItemViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    recAccountItemViewHolder.clAccountItem.setSelected(true);
                    recAccountItemViewHolder.clAccountItemInfo.setBackground(context.getResources().getDrawable(R.drawable.tvcommon_ui_account_item_focused));
                    recAccountItemViewHolder.clAccountItem.setScaleX(1.2f);
                    recAccountItemViewHolder.clAccountItem.setScaleY(1.2f);
                    recAccountItemViewHolder.tvName.postDelayed(runnable, 500);
                    recAccountItemViewHolder.clAccountItemBg.setBackground(null);
                    if ("login".equals(type)) {
                        recAccountItemViewHolder.tvRemoveAccount.setSelected(false);
                        recAccountItemViewHolder.tvRemoveAccount.setBackground(context.getResources().getDrawable(R.drawable.tvcommon_bg_zxwj_remove_account_nofocus));
                        // On login cards the remove button is made INVISIBLE, which keeps its
                        // layout space. The icon switches to its focused variant.
                        recAccountItemViewHolder.tvRemoveAccount.setVisibility(View.INVISIBLE);
                        recAccountItemViewHolder.ivHead.setImageResource(R.drawable.tvcommon_zxwj_account_login_focused);
                        recAccountItemViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                    } else {
                        recAccountItemViewHolder.tvRemoveAccount.setSelected(false);
                        recAccountItemViewHolder.tvRemoveAccount.setBackground(context.getResources().getDrawable(R.drawable.tvcommon_bg_zxwj_remove_account_nofocus));
                        recAccountItemViewHolder.tvRemoveAccount.setTextColor(context.getResources().getColor(R.color.tvcommon_color80ffffff));
                        // Account cards show the remove button but leave it unselected; it only
                        // becomes selected through DPAD_DOWN in the key listener.
                        recAccountItemViewHolder.tvRemoveAccount.setVisibility(View.VISIBLE);
                        recAccountItemViewHolder.tvSelect.setBackgroundResource(R.drawable.tvcommon_bg_zxwj_select_account);
                        recAccountItemViewHolder.tvSelect.setTextColor(context.getResources().getColor(R.color.tvcommon_colorff7322));
                        // The select label reads as "current user" on the current account and as
                        // "select user" on any other account.
                        if ("currentUser".equals(type)) {
                            recAccountItemViewHolder.tvSelect.setText(R.string.tvcommon_zxwj_current_user);
                        } else {
                            recAccountItemViewHolder.tvSelect.setText(R.string.tvcommon_zxwj_select_user);
                        }
                        recAccountItemViewHolder.tvSelect.setVisibility(View.VISIBLE);
                    }
                } else {
                    recAccountItemViewHolder.tvRemoveAccount.setSelected(false);
                    recAccountItemViewHolder.tvRemoveAccount.setBackground(context.getResources().getDrawable(R.drawable.tvcommon_bg_zxwj_remove_account_nofocus));
                    recAccountItemViewHolder.tvRemoveAccount.setVisibility(View.INVISIBLE);
                    recAccountItemViewHolder.tvName.removeCallbacks(runnable);
                    // Turning single-line off, then limiting to one line and clearing ellipsize,
                    // keeps the name on one line while stopping the scroll.
                    recAccountItemViewHolder.tvName.setSingleLine(false);
                    recAccountItemViewHolder.tvName.setMaxLines(1);
                    recAccountItemViewHolder.tvName.setEllipsize(null);
                    recAccountItemViewHolder.clAccountItemInfo.setBackground(null);
                    recAccountItemViewHolder.clAccountItem.setScaleX(1.0f);
                    recAccountItemViewHolder.clAccountItem.setScaleY(1.0f);
                    recAccountItemViewHolder.tvSelect.setBackgroundResource(0);
                    recAccountItemViewHolder.tvSelect.setVisibility(View.GONE);
                    recAccountItemViewHolder.clAccountItemBg.setBackground(context.getResources().getDrawable(R.drawable.tvcommon_zxwj_itembg));
                    // Only login cards swap their icon and text colour back. Account cards set
                    // neither on focus, so they need no restore.
                    if ("login".equals(type)) {
                        recAccountItemViewHolder.ivHead.setImageResource(R.drawable.tvcommon_zxwj_account_login);
                        recAccountItemViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.tvcommon_DECE81));
                    }
                }
            }
        });

        // Acts only on DPAD_DOWN while the card is selected and on DPAD_UP while the remove button
        // is selected. Returning true consumes those keys so focus does not move to another row.
        // Every other key, and every key on login cards, returns false and goes to normal focus
        // navigation.
        recAccountItemViewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (!"login".equals(type)) {
                    // Card selected and DOWN pressed: the highlight moves from the card to its
                    // remove button.
                    if (recAccountItemViewHolder.clAccountItem.isSelected()) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            //当前选择卡片，按下键
                            recAccountItemViewHolder.tvRemoveAccount.setSelected(true);
                            recAccountItemViewHolder.tvRemoveAccount.setTextColor(context.getResources().getColor(R.color.tvcommon_white));
                            recAccountItemViewHolder.tvRemoveAccount.setBackground(context.getResources().getDrawable(R.drawable.tvcommon_bg_zxwj_remove_account_focus));

                            recAccountItemViewHolder.tvSelect.setBackgroundResource(0);
                            if ("currentUser".equals(type)) {
                                recAccountItemViewHolder.tvSelect.setText(R.string.tvcommon_zxwj_current_user);
                            } else {
                                recAccountItemViewHolder.tvSelect.setText(R.string.tvcommon_zxwj_select_user);
                            }
                            recAccountItemViewHolder.tvSelect.setVisibility(View.VISIBLE);
                            recAccountItemViewHolder.tvSelect.setTextColor(context.getResources().getColor(R.color.tvcommon_white));
                            // Clearing the card's selected flag is what makes the next click take
                            // the removal branch instead of select.
                            recAccountItemViewHolder.clAccountItem.setSelected(false);
                            recAccountItemViewHolder.clAccountItemInfo.setBackground(context.getResources().getDrawable(R.drawable.tvcommon_ui_account_item_unselect));
                            recAccountItemViewHolder.clAccountItemBg.setBackground(null);
                            return true;
                        }
                    }
                    // Remove button selected and UP pressed: the highlight goes back to the card
                    // and the select label returns to its accent style.
                    if (recAccountItemViewHolder.tvRemoveAccount.isSelected()) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            //当前移除按钮，按上键
                            recAccountItemViewHolder.tvRemoveAccount.setSelected(false);
                            recAccountItemViewHolder.tvRemoveAccount.setTextColor(context.getResources().getColor(R.color.tvcommon_color80ffffff));
                            recAccountItemViewHolder.tvRemoveAccount.setBackground(context.getResources().getDrawable(R.drawable.tvcommon_bg_zxwj_remove_account_nofocus));
                            if ("login".equals(type)) {
                                recAccountItemViewHolder.ivHead.setImageResource(R.drawable.tvcommon_zxwj_account_login_focused);
                                recAccountItemViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.values_color_ffffff));
                            } else {
                                recAccountItemViewHolder.tvSelect.setBackgroundResource(R.drawable.tvcommon_bg_zxwj_select_account);
                                recAccountItemViewHolder.tvSelect.setTextColor(context.getResources().getColor(R.color.tvcommon_colorff7322));
                                if ("currentUser".equals(type)) {
                                    recAccountItemViewHolder.tvSelect.setText(R.string.tvcommon_zxwj_current_user);
                                } else {
                                    recAccountItemViewHolder.tvSelect.setText(R.string.tvcommon_zxwj_select_user);
                                }
                                recAccountItemViewHolder.tvSelect.setVisibility(View.VISIBLE);
                            }
                            // Selecting the card again sends the next click back to login or
                            // select.
                            recAccountItemViewHolder.clAccountItem.setSelected(true);
                            recAccountItemViewHolder.clAccountItemInfo.setBackground(context.getResources().getDrawable(R.drawable.tvcommon_ui_account_item_focused));
                            recAccountItemViewHolder.clAccountItemBg.setBackground(null);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // The click branches on the two selected flags. If the card is selected, it tracks the
        // action's report, then logs in or selects. If the remove button is selected, it tracks
        // the delete report and asks for confirmation. If neither is selected, the click does
        // nothing.
        recAccountItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recAccountItemViewHolder.clAccountItem.isSelected()) {
                    TVTracker.onClick()
                            .withReport(action.getReport())
                            .send();
                    if ("login".equals(type)) {
                        //去登录
                        ILoginCallback originLoginCallback = UserManager.get().getLoginCallback();
                        // On a ZxwjActivity host, blockCallback is called before the login flow
                        // starts.
                        if (context instanceof ZxwjActivity){
                            ((ZxwjActivity)context).blockCallback();
                        }
                        // Request code 100. When the result code is also 100, the host activity is
                        // finished. The saved callback then receives the same result either way,
                        // if one exists.
                        UserManager.get().toLogin(context, 100, new ILoginCallback() {
                            @Override
                            public void onResult(int requestCode, int resultCode, String data) {
                                if (requestCode == 100 && resultCode == 100) {
                                    ((Activity) context).finish();
                                }
                                if (originLoginCallback!=null){
                                    originLoginCallback.onResult(requestCode,resultCode,data);
                                }
                            }
                        });
                    } else {
                        //选择
                        isSelecting = true;
                        Map<String, Serializable> params = new HashMap<String, Serializable>();
                        params.put("accountItem", accountItem);
                        if (userInfo != null) {
                            params.put("userType", userInfo.getUserType());
                        }
                        UserManager.get().selectAccount(context, 0, params, UserManager.get().getLoginCallback());
                    }
                } else if (recAccountItemViewHolder.tvRemoveAccount.isSelected()) {
                    //删除、保留选择
                    TVTracker.onClick()
                            .withReport(action.getDeleteBtnReport())
                            .send();
                    // A two-button dialog asking to confirm removing this account, with "remove"
                    // as the positive button and "keep" as the negative. Cancel, confirm and
                    // exposure are each tracked with their own report from the action.
                    CustomDialog alertDialog = new CustomDialog.Builder(context)
                            .setType(CustomDialog.Type.double_btn)
                            .setMessage("确认移除此账号")
                            .setCancelable(true)
                            .setPositiveButton("移除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    TVTracker.onClick()
                                            .withReport(action.getDeleteBtnConfirmReport())
                                            .send();
                                    Map<String, Serializable> params = new HashMap<String, Serializable>();
                                    params.put("accountItem", accountItem);
                                    if (userInfo != null) {
                                        params.put("userType", userInfo.getUserType());
                                    }
                                    // Only result codes 200 or -300 count as done; they drop the
                                    // item and close the dialog. Any other code leaves the dialog
                                    // open and the list unchanged.
                                    UserManager.get().removeAccount(context, 0, params, new ILoginCallback() {
                                        @Override
                                        public void onResult(int requestCode, int resultCode, String data) {
                                            if (resultCode == -300 || resultCode == 200) {
                                                // Removes by the position captured at bind time.
                                                // notifyDataSetChanged then rebinds every row with
                                                // fresh listeners; for example, removing index 1 of
                                                // 3 leaves two rows bound at 0 and 1.
                                                accountItems.remove(position);
                                                notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("保留", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    TVTracker.onClick()
                                            .withReport(action.getDeleteBtnCancelReport())
                                            .send();
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    // Exposure is reported before show, so it is sent once per dialog built.
                    TVTracker.onExpose().withReport(action.getDeleteBtnPopReport()).send();
                    alertDialog.show();
                }
            }
        });

    }

    public boolean isSelecting() {
        return isSelecting;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which matches the null guard in onBindViewHolder.
        if (accountItems != null) {
            return accountItems.size();
        }
        return 0;
    }

    /**
     * Caches the item's child views once per holder. The listeners in onBindViewHolder reach them
     * through these fields.
     */
    public class RecAccountItemViewHolder extends RecyclerView.ViewHolder {

        private EssenceTextview tvName;

        private ImageView ivHead;

        private ConstraintLayout clAccountItem;

        private ConstraintLayout clAccountItemInfo;

        private TextView tvCurAccount;

        private TextView tvRemoveAccount;

        private TextView tvSelect;

        private ConstraintLayout clAccountItemBg;

        public RecAccountItemViewHolder(View itemView) {
            super(itemView);
            // tvName's id comes from a different generated R class than the other views, so the
            // layout must define that id or tvName will be null.
            tvName = itemView.findViewById(rca.rc.zalriria.R.id.tv_name);
            ivHead = itemView.findViewById(R.id.iv_head);
            clAccountItem = itemView.findViewById(R.id.cl_account_item);
            clAccountItemInfo = itemView.findViewById(R.id.cl_account_item_info);
            clAccountItemBg = itemView.findViewById(R.id.cl_account_item_bg);
            tvCurAccount = itemView.findViewById(R.id.tv_cur_account);
            tvRemoveAccount = itemView.findViewById(R.id.tv_remove_account);
            tvSelect = itemView.findViewById(R.id.tv_select);
        }
    }

}
