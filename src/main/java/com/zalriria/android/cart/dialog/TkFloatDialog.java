/*
 * Shows a full-screen dialog with a vertical list of benefit cards built from a JSON payload.
 * setData parses the payload, draws the title and background only before the first show, stores
 * the "itemList" array in tkItems, attaches the adapter on first use and refreshes the list.
 * Clicking a card whose "status" is true calls tkDeliver, whose network response opens a result
 * dialog and, when "mainStatus" is false, sets that card's status to false and rebinds it. Call
 * setData before show(), because show() reads its exposure report from the stored payload.
 */
package com.zalriria.android.cart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvviews.comb.TVTKCouponCardView;
import com.zalriria.android.tvviews.view.TVAllowanceResultDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.zalriria.R;

public class TkFloatDialog extends Dialog {
    private ImageView aura;
    private TextView mainTxt;
    private TVRecyclerViewA recyclerView;
    /**
     * Last payload that parsed, kept so show() can read its "report" field.
     */
    private JSONObject pageObj;
    /**
     * Shared by the adapter and tkDeliver; tkDeliver edits entries in place so a rebind picks up
     * the new status.
     */
    private JSONArray tkItems;
    /**
     * Kept for dimension lookups in the adapter and the item decoration, and for the toast.
     */
    private Context context;

    public TkFloatDialog(Context context) {
        super(context, R.style.tvcart_common_tkdialog);
        this.context = context;
        // The layout must be set before findViews, or the lookups there return null.
        setContentView(R.layout.tvcart_common_tk_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViews();

    }


    /**
     * Null or empty input is ignored, and a JSONException keeps the old payload because the parse
     * fails before pageObj is assigned.
     */
    public void setData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject pageObj = new JSONObject(data);
            this.pageObj = pageObj;
            // Styles are drawn only while the dialog is hidden, so a refresh while it is visible
            // keeps the current title and background.
            if (!isShowing()) {
                //未展示即首次展示，执行样式渲染
                String bgUrl = pageObj.optString("mainBg");
                String mainTitle = pageObj.optString("headerTitle");
                initStyles(bgUrl, mainTitle);
            }

            // optJSONArray gives null when "itemList" is missing, which getItemCount turns into an
            // empty list.
            tkItems = pageObj.optJSONArray("itemList");
            // The adapter must be attached before notifyDataSetChanged, or the first payload is
            // never drawn.
            checkRecyclerViewInit();
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void findViews() {
        aura = findViewById(com.yunos.voice.R.id.aura);
        // The result can be null, so checkRecyclerViewInit skips all setup in that case.
        recyclerView = findViewById(com.yunos.voice.R.id.content_container);
        mainTxt = findViewById(com.yunos.voice.R.id.tv_main_title);
    }

    //tkFloatDialog中渲染背景及标题
    private void initStyles(String bgUrl, String title) {
        if (!TextUtils.isEmpty(title)) {
            // The title goes through Html.fromHtml, so it may carry inline markup.
            mainTxt.setText(Html.fromHtml(title));
        }
        //tkFloatDiglog背景
        if (!TextUtils.isEmpty(bgUrl)) {
            TVImage.show(TVImage.Builder.withString(getContext(), bgUrl), aura);
        }

    }

    /**
     * Returns once the adapter is attached, so repeated setData calls do not add the item
     * decoration again.
     */
    private void checkRecyclerViewInit() {
        if (recyclerView == null || recyclerView.getAdapter() == adapter) {
            return;
        }
        recyclerView.setFocusable(false);
        // setHasStableIds throws once the adapter has observers, so it has to run before
        // setAdapter.
        adapter.setHasStableIds(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setItemPrefetchEnabled(false);
        // Clipping is off so cards scaled up by 3 percent on focus are not cut at the list edges.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every row gets an 8dp top gap and only the last gets an 8dp bottom gap as well;
                // with three items, positions 0 and 1 get top only and position 2 gets both.
                if (parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                    outRect.set(0, context.getResources().getDimensionPixelSize(R.dimen.values_dp_8), 0, context.getResources().getDimensionPixelSize(R.dimen.values_dp_8));
                } else {
                    outRect.set(0, context.getResources().getDimensionPixelSize(R.dimen.values_dp_8), 0, 0);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // No exposure is sent unless setData has stored a payload that parsed.
        if (pageObj != null) {
            String report = pageObj.optString("report");
            if (!TextUtils.isEmpty(report)) {
                //exp
                TVTracker.onExpose().withReport(report).send();
            }
        }
    }

    /**
     * Sends the card's param and itemId with a loading indicator; position names the row to update
     * once the response arrives.
     */
    public void tkDeliver(String param, String itemId, final int position) {
        Map<String, Serializable> mteeJsonObject = new HashMap<>();
        mteeJsonObject.put("param", param);
        mteeJsonObject.put("itemId", itemId);

        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.hermes.carts.tkbenefitdeliver", "1.0", mteeJsonObject))
                .needLoading(true)
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        // When the response has no data, no result dialog appears and the card
                        // stays unchanged.
                        if (response.getData() == null) {
                            return;
                        }
                        JSONObject tkItemObj = response.getData();

                        boolean mainStatus = tkItemObj.optBoolean("mainStatus");
                        boolean couponStatus = tkItemObj.optBoolean("couponDeliverStatus");
                        boolean redStatus = tkItemObj.optBoolean("redDeliverStatus");

                        String couponTxt = tkItemObj.optString("couponDeliverTxt");
                        String redTips = tkItemObj.optString("redDeliverTips");
                        String redTxt = tkItemObj.optString("redDeliverTxt");

                        String report = tkItemObj.optString("report");
                        if (!TextUtils.isEmpty(report)) {
                            //exp
                            TVTracker.onExpose().withReport(report).send();
                        }
                        boolean showCoupon;
                        // setResult takes arrays, so the single coupon result is wrapped in
                        // one-element arrays; with an empty couponTxt they keep their defaults of
                        // false and null and showCoupon is false.
                        boolean[] couponDeliverStatuses = new boolean[1];
                        String[] couponDeliverTxts = new String[1];
                        if (!TextUtils.isEmpty(couponTxt)) {
                            showCoupon = true;
                            couponDeliverStatuses[0] = couponStatus;
                            couponDeliverTxts[0] = couponTxt;
                        } else {
                            showCoupon = false;
                        }

                        TVAllowanceResultDialog tvAllowanceResultDialog = new TVAllowanceResultDialog(TkFloatDialog.this.getContext());
                        tvAllowanceResultDialog.setResult(true, redTxt, redStatus, redTips, showCoupon, couponDeliverStatuses, couponDeliverTxts);
                        tvAllowanceResultDialog.show();

                        // Setting status to false and rebinding makes inflate switch the card to
                        // the "rbtn" button style and makes its click show a toast instead of
                        // calling tkDeliver.
                        if (!mainStatus) {
                            try {
                                tkItems.optJSONObject(position).put("status", false);
                                adapter.notifyItemChanged(position);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }));
    }

    /**
     * Created as a field initializer, so it exists before the constructor body runs; it reads
     * tkItems on every call, so a new setData is seen after a notify.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public VHTaskItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the XML root's layout params, so a fixed 540dp
            // width and a wrap-content height are set here.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvcart_common_item_tk_dialog, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_540), RecyclerView.LayoutParams.WRAP_CONTENT));
            return new VHTaskItem(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            JSONObject object = tkItems.optJSONObject(position);
            if (holder instanceof VHTaskItem) {
                VHTaskItem vhTaskItem = (VHTaskItem) holder;
                vhTaskItem.inflate(object, position);
            }
            // An exposure report is sent on every bind, so scrolling back to a card or calling
            // notifyItemChanged sends it again.
            String report = object.optString("report");
            if (!TextUtils.isEmpty(report)) {
                //exp
                TVTracker.onExpose().withReport(report).send();
            }
        }


        @Override
        public int getItemCount() {
            return tkItems == null ? 0 : tkItems.length();
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, which gives the stable ids enabled in
            // checkRecyclerViewInit.
            return position;
        }

    };


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound helper sees every key event before normal dispatch, and the result comes from
        // the default dispatch alone.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Non-static inner class, so its click handler can call tkDeliver and use the dialog's
     * context.
     */
    class VHTaskItem extends RecyclerView.ViewHolder {

        private TVTKCouponCardView tvtkCouponCardView;

        public VHTaskItem(@NonNull View itemView) {
            super(itemView);
            tvtkCouponCardView = itemView.findViewById(R.id.tv_tk_coupon_card_view);
            tvtkCouponCardView.setClipChildren(false);
            // Focus scales the card to 1.03 and back to 1.0; this only shows fully because
            // clipping is off on the card and the list.
            tvtkCouponCardView.setOnFocusChangeListener((v, hasFocus) -> {
                v.setScaleY(hasFocus ? 1.03f : 1.0f);
                v.setScaleX(hasFocus ? 1.03f : 1.0f);
            });
        }

        public void inflate(JSONObject object, final int position) {
            // On a null item or a missing "styleConfig" nothing is rebound, so a recycled holder
            // keeps the card and click listener it last had.
            if (object == null) {

                return;
            }
            JSONObject styleObj = object.optJSONObject("styleConfig");
            if (styleObj == null) {
                return;
            }
            // Each array holds one tag or none: ratios gets the red tag when "redTxt" is set, and
            // couponRatios gets the coupon tag when "couponTxt" is set.
            JSONArray ratios = new JSONArray();
            JSONArray couponRatios = new JSONArray();

            String report = object.optString("report");
            final String param = object.optString("param");
            final boolean status = object.optBoolean("status");
            final String itemId = object.optString("itemId");

            JSONObject ratio = new JSONObject();
            JSONObject ratio1 = new JSONObject();

            try {
                String redTxt = object.optString("redTxt");
                if (!TextUtils.isEmpty(redTxt)) {
                    // Both tag objects use the same keys (msgNum, msgNumBgColor, msgNumTxtColor,
                    // tagImg), and only the source style fields differ.
                    ratio.put("msgNum", object.optString("redTxt"));
                    ratio.put("msgNumBgColor", styleObj.optString("tagRedBgColor"));
                    ratio.put("msgNumTxtColor", styleObj.optString("tagRedTxtColor"));
                    ratio.put("tagImg", styleObj.optString("tagRedBg"));
                    ratios.put(ratio);
                }

                String couponTxt = object.optString("couponTxt");
                if (!TextUtils.isEmpty(couponTxt)) {
                    ratio1.put("msgNum", object.optString("couponTxt"));
                    ratio1.put("msgNumBgColor", styleObj.optString("tagCouponBgColor"));
                    ratio1.put("msgNumTxtColor", styleObj.optString("tagCouponTxtColor"));
                    ratio1.put("tagImg", styleObj.optString("tagCouponBg"));
                    couponRatios.put(ratio1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String btnTxt = styleObj.optString("btnTxt");
            String btnTxtColor = styleObj.optString("btnTxtColor");
            String btnBgStartColor = styleObj.optString("btnBgStartColor");
            String btnBgEndColor = styleObj.optString("btnBgEndColor");

            // A card with status false takes its button text and colours from the "rbtn"-prefixed
            // style fields instead.
            if (!status) {
                btnTxt = styleObj.optString("rbtnTxt");
                btnTxtColor = styleObj.optString("rbtnTxtColor");
                btnBgStartColor = styleObj.optString("rbtnBgStartColor");
                btnBgEndColor = styleObj.optString("rbtnBgEndColor");
            }

            // The amount and the fixed top label share "rightTxtColor", and the button fields are
            // the ones chosen above from status.
            TVTKCouponCardView.Data data = new TVTKCouponCardView.Data()
                    .setAmount(object.optString("totalTxt"))
                    .setAmountColor(styleObj.optString("rightTxtColor"))
                    .setItemImgUrl(object.optString("pic"))
                    .setTopTxt("立省")
                    .setTopTxtColor(styleObj.optString("rightTxtColor"))
                    .setBgUrl(styleObj.optString("itemBg"))
                    .setItemName(object.optString("itemTitle"))
                    .setItemNameColor(styleObj.optString("itemTitleColor"))
                    .setUseText(btnTxt)
                    .setUseTextColor(btnTxtColor)
                    .setUseBgStartColor(btnBgStartColor)
                    .setUseBgEndColor(btnBgEndColor)
                    .setTvTags(ratios)
                    .setGarvotraTags(couponRatios);

            tvtkCouponCardView.onBindData(data);

            itemView.setClickable(true);

            // The listener captures status, param and position at bind time, so it changes only
            // when the card is bound again.
            itemView.setOnClickListener(v -> {

                if (!TextUtils.isEmpty(report)) {
                    //click
                    TVTracker.onClick().withReport(report).send();
                }
                if (status) {
                    if (param != null) {
                        tkDeliver(param, itemId, position);
                    }
                } else {
                    // Clicking a card whose status is false shows a fixed toast and sends no
                    // request.
                    UI3Toast.makeToast(context, "你已领取权益").show();
                }
            });




        }
    }

}
