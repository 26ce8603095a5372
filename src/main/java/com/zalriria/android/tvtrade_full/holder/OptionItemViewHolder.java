/*
 * Builds one option row for an order screen and fills it from a trade SDK Component. The
 * constructor inflates a layout and looks up a title, a description, an extra-info text and a flag
 * image. inflateWith(Component) picks a private inflate method by the component's runtime type
 * and, for toggles and selects, by its tag. Most handlers follow one pattern: set title and
 * description, set the flag's checked state, call disable() when the status is DISABLE, and
 * otherwise attach a flag click listener that flips the flag, writes the new choice back into the
 * component and sends a tracking event. A row that no handler accepts ends as an unsupported
 * placeholder. Focus styling comes from a FocusAssist listener, and fire() posts messages to the
 * hosting activity's data center.
 */
package com.zalriria.android.tvtrade_full.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.zalriria.android.buildorderwares.styled_a.LGBFrameLayout;
import com.zalriria.android.buildorderwares.styled_a.NFITextView;
import com.zalriria.android.buildorderwares.styled_a.SSNFImageView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvtrade_full.activity.BuildOrderBaseActivity;
import com.zalriria.android.tvtrade_full.component.Vip88CardComponent;
import com.zalriria.android.tvtrade_full.data.Msg;
import com.zalriria.android.tvtrade_full.data.OldFunctionBridge;
import com.zalriria.android.tvtrade_full.data.What;
import com.zalriria.android.tvtrade_full.orderinfo.CfgAndUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class OptionItemViewHolder {
    /**
     * Toggle tag that inflateWith sends to inflateExpandCard; it is compared with equals against
     * component.getTag().
     */
    private static final String EXPAND_CARD_TAG = "expandCard";
    /**
     * Used for focus registration, toasts, the activity checks that gate tracking and fire(), and
     * the OldFunctionBridge calls.
     */
    private Context context;
    private View itemView;
    private LGBFrameLayout linearGradientFrameLayout;
    private NFITextView optionTitle, optionDesc,optionExtInfo;
    /**
     * The flag's state is the only store of this row's checked value, because isChecked() reads it
     * back from the view.
     */
    private SSNFImageView optionFlag;

    /**
     * Callers must add getItemView() to a parent themselves.
     */
    public OptionItemViewHolder(Context context, ViewGroup parent) {
        this.context = context;
        // attachToRoot is false, so the parent only supplies layout params and the inflated view
        // is not added to it here.
        itemView = LayoutInflater.from(context).inflate(R.layout.garvotra_buildorder_new_order_option_item_layout, parent, false);
        findViews();
    }

    /**
     * Caches the child views so later binds can reuse them. The focus listener is registered only
     * when context is an Activity, because FocusAssist is obtained from that activity's window.
     */
    private void findViews() {
        linearGradientFrameLayout = ((LGBFrameLayout) itemView.findViewById(R.id.linear_gradient_frame_layout));
        optionTitle = ((NFITextView) itemView.findViewById(R.id.option_title));
        optionFlag = ((SSNFImageView) itemView.findViewById(R.id.option_flag));
        optionDesc = ((NFITextView) itemView.findViewById(R.id.option_desc));
        optionExtInfo = ((NFITextView) itemView.findViewById(R.id.option_ext_info));

        if (context instanceof Activity) {
            FocusAssist.obtain(((Activity) context).getWindow()).register(linearGradientFrameLayout, new FocusAssist.FocusListener() {

                // Picks the background style from this item's position among same-typed siblings in a vertical list
                LGBFrameLayout.Style calculateStyle() {

                    // Stays single when the parent is not a vertical LinearLayout, so a row
                    // outside such a list always gets the single style on focus.
                    LGBFrameLayout.Style style = LGBFrameLayout.Style.single;
                    ViewParent parentLay = linearGradientFrameLayout.getParent();
                    if(parentLay instanceof LinearLayout) {
                        LinearLayout lay = (LinearLayout) parentLay;
                        if (lay.getOrientation() == LinearLayout.VERTICAL) {
                            // Collects only siblings whose exact class matches this frame layout.
                            // Example: children [TextView, A, B, C], where A, B and C are frames
                            // of that class, give [A, B, C]. B is at index 1 and gets vGroupMid,
                            // and C gets vGroupEnd.
                            List<View> sameList = new ArrayList<>();
                            for (int n = 0; n < lay.getChildCount(); n++) {
                                View childLay = lay.getChildAt(n);
                                // Uses getClass() equality rather than instanceof, so a subclass
                                // of the frame type counts as a different kind of child and does
                                // not join the group.
                                if (childLay.getClass() == linearGradientFrameLayout.getClass())
                                    sameList.add(childLay);
                            }

                            for (int n = 0; n < sameList.size(); n++) {
                                if (sameList.get(n) == linearGradientFrameLayout ) {
                                    // Style depends on this item's index among same-class
                                    // siblings. vGroupBgn goes to the first of them. vGroupEnd
                                    // goes to the last of them, so children of other classes do
                                    // not affect which item ends a group.
                                    if(n==0 && n==sameList.size()-1)
                                        style = LGBFrameLayout.Style.single;
                                    else if(n==0)
                                        style = LGBFrameLayout.Style.vGroupBgn;
                                    else if(n==sameList.size()-1)
                                        style = LGBFrameLayout.Style.vGroupEnd;
                                    else
                                        style = LGBFrameLayout.Style.vGroupMid;
                                }
                            }
                        }
                    }
                    return style;
                }

                @Override
                public void onFocusIn(View parent, View oldFocus, View newFocus) {
                    // Focused rows switch all three texts to the focus state, and onFocusOut puts
                    // them back to normal.
                    optionTitle.setState(NFITextView.State.focus);
                    optionDesc.setState(NFITextView.State.focus);
                    optionExtInfo.setState(NFITextView.State.focus);

                    // The style is worked out again on every focus gain, so rows added or removed
                    // since the last focus still get the right group position.
                    linearGradientFrameLayout.setStyle(calculateStyle());
                }

                @Override
                public void onFocusOut(View parent, View oldFocus, View newFocus) {
                    optionTitle.setState(NFITextView.State.normal);
                    optionDesc.setState(NFITextView.State.normal);
                    optionExtInfo.setState(NFITextView.State.normal);

                    // Blank clears the background when focus leaves, and it also overrides any
                    // style set earlier through setStyle().
                    linearGradientFrameLayout.setStyle(LGBFrameLayout.Style.blank);
                }

            }, null,null);
        }
    }

    /**
     * Selected and unselected are the only two flag states this holder writes. Each click handler
     * calls this before reading isChecked(), so the value written into the component is the new
     * state.
     */
    public void setCheck(boolean isCheck) {
        if (isCheck) {
            optionFlag.setState(SSNFImageView.State.selected);
        } else {
            optionFlag.setState(SSNFImageView.State.unselected);
        }
    }

    public boolean isChecked() {
        // Reads the checked value back from the flag's view state instead of a field, so
        // setCheck() and the click handlers stay consistent.
        return optionFlag.getState() == SSNFImageView.State.selected;
    }

    /**
     * Null leaves the old text in place, while an empty string clears it; handlers that have no
     * description pass "" for that reason.
     */
    public void setTileAndDesc(String title, String desc) {
        if (title != null)
            optionTitle.setText(title.replace("￥", " ¥ ").replace("#", "").replace("%", ""));
        if (desc != null)
            optionDesc.setText(desc.replace("￥", " ¥ ").replace("#", "").replace("%", ""));
    }

    public void setOptionExtInfo(String content ){

        if(optionExtInfo!=null) {
            optionExtInfo.setText(content);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the view with GONE
            // and frees its space.
            optionExtInfo.setVisibility(TextUtils.isEmpty(content)?View.GONE:View.VISIBLE);
        }
    }


    /**
     * A null component returns at once, and the row keeps whatever it showed before.
     */
    public void inflateWith(Component component) {

        if (null == component) {
            return;
        }

        // For toggles, the tag-specific handlers are tried first. If the tag matches none of them,
        // or its handler returns false, the generic binding at the last branch runs.
        if (component instanceof ToggleComponent) {
            if (ComponentTag.ANONYMOUS.desc.equals(component.getTag())
                    && inflateANONYMOUSBuy((ToggleComponent) component)) {
                return;
            }else if(ComponentTag.TBGOLD.desc.equals(component.getTag())
                    && inflateTBGOLD((ToggleComponent) component)){
                return;
            }else if(EXPAND_CARD_TAG.equals(component.getTag())
                    && inflateExpandCard((ToggleComponent) component)){
                return;
            }else if (inflateANONYMOUSBuy((ToggleComponent) component)) {
                return;
            }
        } else if (component instanceof SelectComponent) {
            // Select components are bound only for these three tags; any other tag, or a handler
            // that returns false, reaches the placeholder.
            if ("voucher".equals(component.getTag()) && inflateVoucher((SelectComponent) component)) {
                return;
            } else if (ComponentTag.PROMOTION.desc.equals(component.getTag())
                    && inflatePromotion((SelectComponent) component)) {
                return;
            } else if ("crosspromotion".equals(component.getTag()) && inflateCrossPromotion((SelectComponent) component)) {
                return;
            }
        } else if (component instanceof InstallmentToggleComponent) {
            if (inflateInstallmentToggle((InstallmentToggleComponent) component)) {
                return;
            }
        } else if (component instanceof InstallmentPickerComponent) {
            if (inflateInstallmentPicker((InstallmentPickerComponent) component)) {
                return;
            }
        } else if (component instanceof Vip88CardComponent) {
            if (inflate88vip((Vip88CardComponent) component)) {
                return;
            }
        } else if (component instanceof CouponComponent) {
            if (inflateCoupon((CouponComponent) component)) {
                return;
            }
        } else if (component instanceof TermsComponent) {
            if (inflateTermsComponent((TermsComponent) component)) {
                return;
            }
        } else if (component instanceof RichSelectComponent ) {
            if (inflateRichSelectComponent((RichSelectComponent) component)) {
                return;
            }
        }

        // Reached when no branch returned, which covers unknown types, unmatched tags and handlers
        // that caught an exception.
        inflateUnsupportedComponent(component);
    }

    /**
     * Treats a rich select as an on/off pair. Off is "0" and on is the last non-null option whose
     * id is not "0". Example: ids ["0","3","5"] give max "5" and min "0", and a selected id of "0"
     * shows the flag unchecked.
     */
    private boolean inflateRichSelectComponent(final RichSelectComponent component) {
        try {
            String minOptionId, maxOptionId;
            List<RichSelectOption> options = component.getOptions();
            maxOptionId = minOptionId = null;

            String defaultOption = component.getSelectedId();
            // With no selected id or no option list, both ids stay null. The row then shows
            // unchecked, and a click only shows a toast.
            if (defaultOption != null && options != null) {
                for (int i = 0; i < options.size(); ++i) {
                    RichSelectOption option = options.get(i);
                    if (option != null) {
                        if (!"0".equals(option.getOptionId())){
                            maxOptionId = option.getOptionId();
                        }
                        // Set to "0" for every non-null option, whether or not any option actually
                        // has id "0".
                        minOptionId = "0";
                    }
                }
            }

            // The component's value is shown as the description.
            setTileAndDesc(component.getTitle(), component.getValue());

            if (defaultOption != null) {
                if (defaultOption.equals(minOptionId)) {
                    setCheck(false);
                } else {
                    setCheck(true);
                }
            } else {
                setCheck(false);
            }

            // The disabled branch returns before a listener is attached, and disable() also
            // removes any listener left from an earlier bind.
            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            // Final copies so the anonymous click listener can capture the ids worked out above.
            final String finalMinOptionId = minOptionId;
            final String finalMaxOptionId = maxOptionId;
            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null min id means the option scan never ran or found nothing, so the click
                    // shows a short toast instead of changing the selection.
                    if (finalMinOptionId != null) {
                        setCheck(!isChecked());

                        if (isChecked()) {
                            component.setSelectedId(finalMaxOptionId);
                        } else {
                            component.setSelectedId(finalMinOptionId);
                        }

                        // Tracking runs only inside BuildOrderBaseActivity. It sends the tag and
                        // title as controltag and controlname, keyed by the tag.
                        if(context instanceof BuildOrderBaseActivity){
                            Map<String, String> utParams = new HashMap<String, String>();
                            utParams.put("controltag", component.getTag());
                            utParams.put("controlname", component.getTitle());
                            SdkDelegateConfig.getUtDelegate().utbcContronl(component.getTag(), utParams);
                        }

                    } else {
                        Toast.makeText(context, "不存在不可用选项", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while binding gives false, and inflateWith then shows the unsupported
            // placeholder.
            return false;
        }
        return true;
    }

    /**
     * Binds a plain toggle: the name becomes the title, the description is cleared, and the
     * checked state mirrors component.isChecked(). This is also the fallback for toggles whose tag
     * matches no specific handler.
     */
    private boolean inflateANONYMOUSBuy(final ToggleComponent component) {
        try {
            String title = component.getName();
            boolean isChecked = component.isChecked();

            setTileAndDesc(title, "");
            setCheck(isChecked);

            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheck(!isChecked());

                    // Writes the flag's new state back into the component, so the view and the
                    // model agree after each click.
                    component.setChecked(isChecked());

                    if(context instanceof BuildOrderBaseActivity){
                        Map<String, String> utParams = new HashMap<String, String>();
                        utParams.put("controltag", component.getTag());
                        utParams.put("controlname", component.getName());
                        SdkDelegateConfig.getUtDelegate().utbcContronl(component.getTag(), utParams);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Binds the TBGOLD toggle with the same steps and tracking fields as inflateANONYMOUSBuy.
     */
    private boolean inflateTBGOLD(final ToggleComponent component) {
        try {
            String title = component.getName();
            boolean isChecked = component.isChecked();

            setTileAndDesc(title, "");
            setCheck(isChecked);

            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheck(!isChecked());

                    component.setChecked(isChecked());

                    if(context instanceof BuildOrderBaseActivity){
                        Map<String, String> utParams = new HashMap<String, String>();
                        utParams.put("controltag", component.getTag());
                        utParams.put("controlname", component.getName());
                        SdkDelegateConfig.getUtDelegate().utbcContronl(component.getTag(), utParams);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Binds the expand-card toggle like the plain toggle, but adds the component's "value" field
     * to the title.
     */
    private boolean inflateExpandCard(final ToggleComponent component) {
        try {
            String title = component.getName();

            if(component.getFields() != null){
                String value = component.getFields().getString("value");
                if(!TextUtils.isEmpty(value)) {
                    // The value is appended with no separator. Example: name "Card" and value "x2"
                    // give "Cardx2". An empty or missing value leaves the name alone.
                    title+= value;
                }
            }


            boolean isChecked = component.isChecked();

            setTileAndDesc(title, "");
            setCheck(isChecked);

            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheck(!isChecked());

                    component.setChecked(isChecked());

                    if(context instanceof BuildOrderBaseActivity){
                        Map<String, String> utParams = new HashMap<String, String>();
                        utParams.put("controltag", component.getTag());
                        utParams.put("controlname", component.getName());
                        SdkDelegateConfig.getUtDelegate().utbcContronl(component.getTag(), utParams);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }



    /**
     * Treats a voucher select as an on/off pair. Prices go through CfgAndUtil.getPrice. On is the
     * first option with the highest price above zero, and off is the last option priced exactly
     * zero. Example: prices A=0, B=5, C=10 give max C and min A.
     */
    private boolean inflateVoucher(final SelectComponent component) {
        try {
            String title = component.getTitle();
            String desc = "";
            String minOptionId, maxOptionId;
            List<SelectOption> options = component.getOptions();
            maxOptionId = minOptionId = null;
            int minOptionPrice, maxOptionPrice;

            String defaultOption = component.getSelectedId();
            if (defaultOption != null && options != null) {
                // minOptionPrice stays 0 for the whole loop, so only zero-priced options can
                // become the off choice.
                maxOptionPrice = minOptionPrice = 0;
                for (int i = 0; i < options.size(); ++i) {
                    SelectOption option = options.get(i);
                    if (option != null) {
                        int optionPrice = CfgAndUtil.getPrice(option.getPrice());
                        // The comparison is strict, so on a tie the earlier option keeps the max.
                        // An option list with no price above zero leaves max null.
                        if (optionPrice > maxOptionPrice) {
                            maxOptionPrice = optionPrice;
                            maxOptionId = option.getId();
                        }

                        // Each zero-priced option overwrites the last one, so the last zero-priced
                        // option in the list wins.
                        if (optionPrice == minOptionPrice) {
                            minOptionId = option.getId();
                        }

                        // The description is the name of the currently selected option, or stays
                        // "" when no option has the selected id.
                        if (defaultOption.equals(option.getId())) {
                            desc = option.getName();
                        }
                    }
                }
            }

            setTileAndDesc(title, desc);

            if (defaultOption != null) {
                if (defaultOption.equals(minOptionId)) {
                    setCheck(false);
                } else {
                    setCheck(true);
                }
            } else {
                setCheck(false);
            }

            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            final String finalMinOptionId = minOptionId;
            final String finalMaxOptionId = maxOptionId;
            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a zero-priced option, min is null and a click only shows a toast.
                    if (finalMinOptionId != null) {
                        setCheck(!isChecked());

                        if (isChecked()) {
                            component.setSelectedId(finalMaxOptionId);
                        } else {
                            component.setSelectedId(finalMinOptionId);
                        }

                        if(context instanceof BuildOrderBaseActivity){
                            Map<String, String> utParams = new HashMap<String, String>();
                            utParams.put("controltag", component.getTag());
                            utParams.put("controlname", component.getTitle());
                            SdkDelegateConfig.getUtDelegate().utbcContronl(component.getTag(), utParams);
                        }

                    } else {
                        Toast.makeText(context, "不存在不可用选项", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Treats a promotion select as an on/off pair. Off is the option whose id is "0", and on is
     * the last non-null option at any other index. Example: ids ["0","7","9"] give min "0" at
     * index 0 and max "9".
     */
    private boolean inflatePromotion(final SelectComponent component) {
        try {
            String title = component.getTitle();
            String desc = "";

            String minOptionId, maxOptionId;
            List<SelectOption> options = component.getOptions();
            maxOptionId = minOptionId = null;
            int index;

            String defaultOption = component.getSelectedId();
            int minIndex = -1;
            if (defaultOption != null && options != null) {
                for (index = 0; index < options.size(); ++index) {
                    SelectOption option = options.get(index);
                    if (option != null) {
                        String optionId = option.getId();
                        // A null option id throws here. The catch then returns false, and
                        // inflateWith shows the placeholder.
                        if (optionId.equals("0")) {
                            minOptionId = option.getId();
                            minIndex = index;
                        }

                        if (defaultOption.equals(option.getId())) {
                            desc = option.getName();
                        }
                    }
                }

                // Runs after the first loop because it needs minIndex. With no "0" option,
                // minIndex stays -1, so max is simply the last non-null option.
                for (int i = 0; i < options.size(); ++i) {
                    SelectOption option = options.get(i);
                    if (option != null) {
                        // Math.abs(i - minIndex) > 0 holds exactly when i differs from minIndex.
                        if (Math.abs(i - minIndex) > 0) {
                            maxOptionId = option.getId();
                        }
                    }
                }
            }

            setTileAndDesc(title, desc);

            if (defaultOption != null) {
                if (defaultOption.equals(minOptionId)) {
                    setCheck(false);
                } else {
                    setCheck(true);
                }
            } else {
                setCheck(false);
            }

            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            final String finalMinOptionId = minOptionId;
            final String finalMaxOptionId = maxOptionId;
            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalMinOptionId != null) {
                        setCheck(!isChecked());

                        if (isChecked()) {
                            component.setSelectedId(finalMaxOptionId);
                        } else {
                            component.setSelectedId(finalMinOptionId);
                        }

                        if(context instanceof BuildOrderBaseActivity){
                            Map<String, String> utParams = new HashMap<String, String>();
                            utParams.put("controltag", component.getTag());
                            utParams.put("controlname", component.getTitle());
                            SdkDelegateConfig.getUtDelegate().utbcContronl(component.getTag(), utParams);
                        }

                    } else {
                        Toast.makeText(context, "不存在不可用选项", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Shows the selected cross-promotion's name as the title and sets the flag from whether the
     * selected id is "0". No click changes the selection here.
     */
    private boolean inflateCrossPromotion(final SelectComponent component) {
        try {
            // When getSelectedOption() gives null, this dereference throws. The catch returns
            // false, and the row becomes the placeholder.
            String title = component.getSelectedOption().getName();
            String minOptionId;
            List<SelectOption> options = component.getOptions();
            minOptionId = null;

            String defaultOption = component.getSelectedId();
            if (defaultOption != null && options != null) {
                for (int i = 0; i < options.size(); ++i) {
                    SelectOption option = options.get(i);
                    if (option != null) {
                        // Only an option with id "0" sets min. The row shows unchecked only when
                        // the selected id equals that id.
                        if (option.getId().equals("0")) {
                            minOptionId = option.getId();
                        }
                    }
                }
            }

            setTileAndDesc(title, "");

            if (defaultOption != null) {
                if (defaultOption.equals(minOptionId)) {
                    setCheck(false);
                } else {
                    setCheck(true);
                }
            } else {
                setCheck(false);
            }

            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            // The listener does nothing, but setting it replaces any listener left on the flag
            // from an earlier bind of this holder.
            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        } catch (
                Exception ex)

        {
            ex.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * Binds the installment on/off toggle, and resets the flag and text states that an earlier
     * disable() may have changed on this holder.
     */
    private boolean inflateInstallmentToggle(final InstallmentToggleComponent component) {
        try {
            String title = component.getTitle();
            boolean isChecked = component.isChecked();

            setTileAndDesc(title, "");
            setCheck(isChecked);
            // This is the only place that makes the flag visible again after disable() or
            // inflateWith(String) hid it.
            optionFlag.setVisibility(View.VISIBLE);
            // Sets the text state from current focus, because a previous disable() may have left
            // the texts invalid and the focus listener only updates them on focus changes.
            if(linearGradientFrameLayout.hasFocus()){
                optionTitle.setState(NFITextView.State.focus);
                optionDesc.setState(NFITextView.State.focus);
            }else{
                optionTitle.setState(NFITextView.State.normal);
                optionDesc.setState(NFITextView.State.normal);
            }


            if (component.getStatus() == ComponentStatus.DISABLE) {
                // Before disabling, posts an installmentPickerComponentShow message carrying
                // "invalid" through fire(). Nothing is sent when the context is not a
                // BuildOrderBaseActivity.
                fire(new Msg(What.installmentPickerComponentShow, null, "invalid"));
                disable();
                return true;
            }

            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheck(!isChecked());

                    component.setChecked(isChecked());

                    if(context instanceof BuildOrderBaseActivity){
                        Map<String, String> utParams = new HashMap<String, String>();
                        utParams.put("controltag", component.getTag());
                        utParams.put("controlname", component.getTitle());
                        SdkDelegateConfig.getUtDelegate().utbcContronl(component.getTag(), utParams);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Binds the installment picker row. The description summarises the chosen terms, the title
     * shows total and fee, and the floatTip field goes into the extra-info line. Clicks are handed
     * to OldFunctionBridge.
     */
    private boolean inflateInstallmentPicker(final InstallmentPickerComponent component) {
        try {
            String title;
            String desc = component.getDesc();

            List<InstallmentPickerComponent.OrderInstallmentPicker> details = component.getDetails();
            if (details != null && !details.isEmpty()) {
                if (details.size() == 1) {
                    InstallmentPickerComponent.OrderInstallmentPicker detail = details.get(0);
                    // A selected count that is a multiple of 1000 is divided by 1000 before
                    // formatting with the 期 suffix. Example: 3000 gives "3期", while 12 stays
                    // "12期".
                    if (detail.getSelectedNum() > 0) {
                        desc = String.format("%d期", detail.getSelectedNum() % 1000 == 0
                                ? detail.getSelectedNum() / 1000 : detail.getSelectedNum());
                    }
                } else {
                    // Counts details with a positive selection. With exactly one, the description
                    // is that term. With more than one, it switches to the fixed
                    // multiple-installments label. With none, the text from getDesc() stays.
                    int count = 0;
                    for (InstallmentPickerComponent.OrderInstallmentPicker detail : details) {
                        if (detail.getSelectedNum() > 0) {
                            ++count;
                            desc = String.format("%d期", detail.getSelectedNum() % 1000 == 0 ? detail.getSelectedNum() / 1000 : detail.getSelectedNum());
                        }
                    }
                    if (count > 1) {
                        desc = "多个分期";
                    }
                }
            }

            String preString = itemView.getResources().getString(R.string.garvotra_price_unit_text);
            // When building this text throws, for example because getFields() is null, the title
            // falls back to component.getTitle().
            try {
                title = String.format("分期总额 %s%s 手续费 %s%s", new Object[]{
                        preString,
                        component.getFields().getString("totalPay"),
                        preString,
                        component.getFields().getString("poundage")
                });
            } catch (Exception e) {
                title = component.getTitle();
            }
            setTileAndDesc(title, desc);

            // This read is outside the inner try, so a null fields object throws here. The outer
            // catch returns false.
            String floatTip = component.getFields().getString("floatTip");
            if(!TextUtils.isEmpty(floatTip)){
                // Replaced without padding, unlike setTileAndDesc, which pads the full-width sign
                // with spaces.
                floatTip = floatTip.replace("￥", "¥");
            }
            setOptionExtInfo(floatTip);

            // The picker uses the Select flag style, while the 88VIP, coupon and terms rows use
            // Toggle.
            optionFlag.setStyle(SSNFImageView.Style.Select);

            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The component is not changed here; handling is left to OldFunctionBridge.
                    OldFunctionBridge.onInstallmentPickerClick(context, component);
                }
            });

            if(!TextUtils.isEmpty(floatTip)){
                // Only installed when a tip exists. It mirrors the flag's focus onto the
                // extra-info view's selected state.
                optionFlag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        optionExtInfo.setSelected(hasFocus);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Binds the 88VIP entry. The flag shows checked when any child option is checked, and a click
     * sends tracking before handing off to OldFunctionBridge. The flag is never flipped here.
     */
    private boolean inflate88vip(final Vip88CardComponent component) {
        try {
            String title = component.getEntryTitle();
            String desc = component.getEntryDescription();

            setTileAndDesc(title, desc);

            optionFlag.setStyle(SSNFImageView.Style.Toggle);

            boolean isChecked = false;
            // A null child list throws in the for-each. The catch returns false, and the row
            // becomes the placeholder.
            for (Vip88CardComponent.VipOptionComponent c : component.getComponents()) {
                if (c.isChecked()) {
                    isChecked = true;
                    break;
                }
            }
            setCheck(isChecked);

            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(context instanceof BuildOrderBaseActivity){
                        Map<String, String> utParams = new HashMap<String, String>();
                        utParams.put("controltag", component.getTag());
                        utParams.put("controlname", component.getEntryTitle());
                        SdkDelegateConfig.getUtDelegate().utbcContronl(component.getTag(), utParams);
                    }
                    OldFunctionBridge.onVip88Click(context, component);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Binds a coupon toggle, with the total value as the title and no description. A click flips
     * the flag and calls setSelected with the new state.
     */
    private boolean inflateCoupon(final CouponComponent component) {
        try {
            String title = component.getTotalValue();
            String desc = "";

            boolean isChecked = component.getSelected();

            setTileAndDesc(title, desc);

            optionFlag.setStyle(SSNFImageView.Style.Toggle);

            setCheck(isChecked);

            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheck(!isChecked());

                    component.setSelected(isChecked());

                    if(context instanceof BuildOrderBaseActivity){
                        Map<String, String> utParams = new HashMap<String, String>();
                        utParams.put("controltag", component.getTag());
                        // Tracking uses the detail title as controlname, not the title shown on
                        // the row.
                        utParams.put("controlname", component.getDetailTitle());
                        SdkDelegateConfig.getUtDelegate().utbcContronl(component.getTag(), utParams);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Binds the terms row and sets the component to agreed on every bind. It posts
     * preSellProtocolStateChange so listeners see that state before the user touches anything.
     */
    private boolean inflateTermsComponent(final TermsComponent component) {
        try {
            component.setAgree(true);
            fire(new Msg(What.preSellProtocolStateChange));

            String title = component.getTitle();
            String desc = "";

            // Read after setAgree(true), so the first display reflects the forced agreement rather
            // than any earlier value.
            boolean isChecked = component.isAgree();

            setTileAndDesc(title, desc);

            optionFlag.setStyle(SSNFImageView.Style.Toggle);

            setCheck(isChecked);

            if (component.getStatus() == ComponentStatus.DISABLE) {
                disable();
                return true;
            }

            optionFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheck(!isChecked());

                    component.setAgree(isChecked());

                    if(context instanceof BuildOrderBaseActivity){
                        Map<String, String> utParams = new HashMap<String, String>();
                        utParams.put("controltag", component.getTag());
                        utParams.put("controlname", component.getTitle());
                        SdkDelegateConfig.getUtDelegate().utbcContronl(component.getTag(), utParams);
                    }
                    // Posted after every toggle, so listeners see each change of agreement.
                    fire(new Msg(What.preSellProtocolStateChange));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reports the component through CfgAndUtil, then shows a fixed placeholder title with the flag
     * hidden and the texts invalid. inflateWith ignores the boolean result.
     */
    private boolean inflateUnsupportedComponent(Component component) {
        CfgAndUtil.reportDesignUnsupportedComponent(component, "inflateUnsupportedComponent");

        String title = "当前电淘不支持该组件";
        String desc = "";
        setTileAndDesc(title, desc);

        disable();
        return false;

    }

    /**
     * Lets callers set the background directly. The next focus change replaces it with a computed
     * style or blank.
     */
    public void setStyle(LGBFrameLayout.Style style){
        linearGradientFrameLayout.setStyle(style);
    }

    /**
     * Hides the flag, drops its click listener and greys title and description. The extra-info
     * text keeps its state and visibility.
     */
    public void disable() {
        optionFlag.setVisibility(View.GONE);
        optionFlag.setOnClickListener(null);
        optionTitle.setState(NFITextView.State.invalid);
        optionDesc.setState(NFITextView.State.invalid);
    }

    /**
     * Does nothing unless the context is a BuildOrderBaseActivity, so messages from rows hosted
     * elsewhere are dropped.
     */
    private void fire (Msg msg) {
        if (context instanceof BuildOrderBaseActivity) {
            ((BuildOrderBaseActivity) context).getDataCenter().postMsg(msg);
        }
    }

    public View getItemView() {
        return itemView;
    }


    /**
     * Label-only row: sets the title, clears the description and hides the flag. Any click
     * listener from an earlier bind stays attached to the hidden flag.
     */
    public void inflateWith(String  title){
        setTileAndDesc(title,"");
        optionFlag.setVisibility(View.GONE);

    }


    /**
     * Label-only row drawn in the invalid state, with the given color passed through
     * setInvalidColor before the state switch.
     */
    public void inflateWith(String  title,int color){
        setTileAndDesc(title,"");
        optionTitle.setInvalidColor(color);
        optionTitle.setState(NFITextView.State.invalid);
        optionFlag.setVisibility(View.GONE);

    }

}
