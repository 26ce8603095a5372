/*
 * Shows a full-screen lottery dialog with two tabs, one for today's prizes and one for the next
 * day's, above a horizontal list. The list scrolls endlessly because the adapter reports a huge
 * item count and folds each position back into the active day's list. Callers build the view, then
 * pass both lists through setItemList, which centres the list on the first prize and focuses it.
 * Focusing a tab flips the adapter's isToday flag and recentres the list. Clicking a prize either
 * asks DataManager to draw, then opens a result dialog or a toast, or shows a toast explaining why
 * drawing is closed. Focus and click handlers send analytics events, and in DataManager's weird UT
 * mode the dialog also times how long each prize keeps focus, so it can report page-property
 * updates on later focus changes and on dismiss.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.widget.WaitProgressDialog;
import com.zalriria.android.tvdetail.util.ImageSpanCentre;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DrawLotteryResult;
import com.zalriria.android.tvpromotion.data.LotteryItem;
import com.zalriria.android.tvpromotion.data.SceneConfig;
import com.zalriria.android.tvpromotion.view.HCenterRecyclerView;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class DrawDialog extends FullScreenDialog {

    /**
     * Scale applied to a prize card while it holds focus; 1f restores it.
     */
    private final float SCALE_RATE = 1.11f;

    /**
     * Bound to the main looper, so the delayed centring posted in initCenterPosition runs on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The adapter reads one of these two lists, chosen by its isToday flag. setItemList replaces
     * them, and refreshData replaces them again after a draw.
     */
    private List<LotteryItem> todayItems;
    private List<LotteryItem> nextDayItems;
    private TextView today, nextDay;
    private DrawItemAdapter adapter;
    private HCenterRecyclerView itemList;
    private LinearLayoutManager lm;
    private View emptyView;
    private WaitProgressDialog progressDialog;
    private ImageView bgView;
    private TextView title;
    private TextView subTitle;

    /**
     * Tab text colours: selected marks the active day while focus is elsewhere, focus is used on
     * the tab that holds focus, and normal is for the inactive tab.
     */
    private int selectedTextColor = 0xffff6000;
    private int normalTextColor = 0xff87aac0;
    private int focusTextColor = 0xffffffff;
    /**
     * lastFocusId, lastFocusTime and lastFocusItem record the prize that most recently gained
     * focus. They are written only in weird UT mode, and onItemClick and dismiss compare the
     * elapsed time against DataManager's page-stay limit.
     */
    private String lastFocusId = null;
    private long lastFocusTime;
    private LotteryItem lastFocusItem = null;
    /**
     * Shop and seller of the prize in the last page-properties report. Each report sends them as
     * pre_shop_id and pre_seller_id, and the item focus path then overwrites them with the prize
     * it just reported.
     */
    private String preSeller = null;
    private String preShop = null;

    /**
     * Caller's page for analytics, set through setLastPageInfo before the dialog is shown.
     * lastPageParams is cleared after its first use in the item focus handler, so that restore
     * happens at most once.
     */
    private String lastPageName;
    private Map<String, String> lastPageParams;

    public DrawDialog(Context context) {
        super(context);
    }

    public void setLastPageInfo(String pageName, Map<String, String> pageParams) {
        this.lastPageName = pageName;
        this.lastPageParams = pageParams;
    }

    @Override
    public View onCreateView() {
        // Inflated with a null parent, so the root's own layout_ attributes are not applied as
        // layout params.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_layout_drawdialog, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View root) {
        itemList = (HCenterRecyclerView) root.findViewById(R.id.itemList);
        today = (TextView) root.findViewById(R.id.type_today);
        bgView = (ImageView) root.findViewById(R.id.viewBackGround);
        title = (TextView) root.findViewById(R.id.title);
        subTitle = (TextView) root.findViewById(R.id.subtitle);
        nextDay = (TextView) root.findViewById(R.id.type_nextday);
        // Horizontal manager without reverse layout. While a pending scroll targets position 0 it
        // requests no extra layout space; otherwise it keeps the default amount.
        lm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                if (state.hasTargetScrollPosition() && state.getTargetScrollPosition() == 0) {
                    return 0;
                }
                return super.getExtraLayoutSpace(state);
            }
        };
        itemList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int pos = itemList.getChildAdapterPosition(view);
                adapter.mapPosition(pos);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        // Stable ids are the raw positions (see getItemId), and these are unique across the
        // endless range.
        adapter = new DrawItemAdapter();
        adapter.setHasStableIds(true);
        itemList.setAdapter(adapter);
        itemList.setLayoutManager(lm);
        // Tab state starts from the adapter's default, today, before any tab has focus.
        today.setSelected(adapter.isToday);
        nextDay.setSelected(!adapter.isToday);
        today.setTextColor(adapter.isToday ? selectedTextColor : normalTextColor);
        nextDay.setTextColor(adapter.isToday ? normalTextColor : selectedTextColor);

        // Style overrides from DataManager's config. An empty field keeps the layout's own image,
        // text or colour.
        SceneConfig.Styles styles = DataManager.getInstance().getConfig().getStyles();
        if (!TextUtils.isEmpty(styles.drawDialogBgImg)) {
            MImageLoader.getInstance().displayImage(getContext(), styles.drawDialogBgImg, bgView);
        }

        if (!TextUtils.isEmpty(styles.drawDialogTitleText)) {
            title.setText(styles.drawDialogTitleText);
        }
        if (!TextUtils.isEmpty(styles.drawDialogTitleColor)) {
            // Color.parseColor throws on a string it cannot parse; the catch then leaves the title
            // colour as it was.
            try {
                int color = Color.parseColor(styles.drawDialogTitleColor);
                title.setTextColor(color);
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(styles.drawDialogSubTitleText)) {
            subTitle.setText(styles.drawDialogSubTitleText);
        }
        if (!TextUtils.isEmpty(styles.drawDialogSubTitleColor)) {
            try {
                int color = Color.parseColor(styles.drawDialogSubTitleColor);
                subTitle.setTextColor(color);
            } catch (Exception e) {
            }
        }

        // Focusing a tab is what switches days. It logs the tab exposure, points the list's
        // up-focus at this tab, marks the tab selected in the focus colour and swaps the list.
        // Losing focus only resets the colour, to selected or normal according to the selected
        // flag, so the active tab stays marked while the list has focus.
        today.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Map<String, String> utKv = new HashMap<>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utKv);
                    }
                    utKv.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    // The spm and event name differ between weird UT mode and the normal mode.
                    String pageSpm = DataManager.getInstance().isWeirdUTMode() ? "a2o0j.7984570.Fuceng_Choujiang.today" : "a2o0j.0yuanbuy.Fuceng_Choujiang.today";
                    String pageName = DataManager.getInstance().isWeirdUTMode() ? "Focus_0yuanbuy_Choujiang_Today" : "Expose_0yuanbuy_Choujiang_Focus_Today";
                    utKv.put("spm", pageSpm);
                    UTAnalyUtils.utbcContronl("Page_0yuanbuy", pageName, utKv, false);

                    itemList.setNextFocusUpId(today.getId());
                    today.setSelected(true);
                    nextDay.setSelected(false);
                    today.setTextColor(focusTextColor);
                    nextDay.setTextColor(normalTextColor);
                    switchToToday();
                } else {
                    today.setTextColor(today.isSelected() ? selectedTextColor : normalTextColor);
                }
            }
        });
        // Mirror of the today handler, for the next-day tab.
        nextDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Map<String, String> utKv = new HashMap<>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utKv);
                    }
                    utKv.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                    String pageSpm = DataManager.getInstance().isWeirdUTMode() ? "a2o0j.7984570.Fuceng_Choujiang.tomorrow" : "a2o0j.0yuanbuy.Fuceng_Choujiang.tomorrow";
                    String pageName = DataManager.getInstance().isWeirdUTMode() ? "Focus_0yuanbuy_Choujiang_Tomorrow" : "Expose_0yuanbuy_Choujiang_Focus_Tomorrow";
                    utKv.put("spm", pageSpm);
                    UTAnalyUtils.utbcContronl("Page_0yuanbuy", pageName, utKv, false);
                    itemList.setNextFocusUpId(nextDay.getId());
                    nextDay.setSelected(true);
                    today.setSelected(false);
                    nextDay.setTextColor(focusTextColor);
                    today.setTextColor(normalTextColor);
                    switchToNextDay();
                } else {
                    nextDay.setTextColor(nextDay.isSelected() ? selectedTextColor : normalTextColor);
                }
            }
        });
        // Every card gets the same inset on all four sides, so two adjacent cards end up twice
        // that distance apart.
        final int space = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_28);
        itemList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(space, space, space, space);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a card focused, DPAD_UP goes to the tab of the day being shown and is consumed.
        // Other keys, and UP from anywhere else, fall through to the dialog.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && itemList.hasFocus()) {
            if (adapter.isToday) {
                today.requestFocus();
            } else {
                nextDay.requestFocus();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns early when today is already shown, so refocusing the same tab does not recentre the
     * list. stopScroll halts any fling before the data swap, so the fling does not carry into the
     * other day's list.
     */
    private void switchToToday() {
        if (adapter.isToday)
            return;
        itemList.stopScroll();
        adapter.isToday = true;
        adapter.notifyDataSetChanged();
        // false: the list is recentred without taking focus, so the focused tab keeps it.
        initCenterPosition(false);
    }

    private void switchToNextDay() {
        if (!adapter.isToday)
            return;
        itemList.stopScroll();
        adapter.isToday = false;
        adapter.notifyDataSetChanged();
        initCenterPosition(false);
    }

    /**
     * Must be called after onCreateView, because it uses the tab views and the adapter created
     * there. A null or empty next-day list hides that tab, and nothing here shows it again. The
     * list is then centred and the centre card takes focus.
     */
    public void setItemList(List<LotteryItem> todayItems, List<LotteryItem> nextDayItems) {
        this.todayItems = todayItems;
        this.nextDayItems = nextDayItems;
        if (nextDayItems == null || nextDayItems.isEmpty()) {
            nextDay.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        initCenterPosition(true);
    }

    /**
     * Jumps near the middle of the endless range so the user can scroll both ways. Scrolling to
     * Integer.MAX_VALUE/2 - 1 lays out that card and its neighbours, and position
     * Integer.MAX_VALUE/2 maps to index 0 of the day's list (see mapPosition). After 50 ms, once
     * layout has run, the card at that position is looked up, falling back to the second attached
     * child.
     */
    private void initCenterPosition(final boolean forceFocus) {
        itemList.setInit(true);
        lm.scrollToPosition(Integer.MAX_VALUE / 2 - 1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View viewToFocus = lm.findViewByPosition(Integer.MAX_VALUE / 2);
                if (viewToFocus == null) {
                    viewToFocus = lm.getChildAt(1);
                }
                if (viewToFocus != null) {
                    // forceFocus focuses the card directly. Otherwise the list scrolls until the
                    // card's centre meets the list's centre: a card centred at x=700 in a list
                    // centred at x=640 gives offsetX=60, and scrollBy(60, 0) moves the content 60
                    // px left.
                    if (forceFocus) {
                        viewToFocus.requestFocus();
                    } else {
                        Rect listRect = new Rect();
                        itemList.getDrawingRect(listRect);
                        Rect viewRect = new Rect();
                        viewToFocus.getDrawingRect(viewRect);
                        // Converts the card's rect into the list's coordinates, so both centres
                        // are measured in the same space.
                        itemList.offsetDescendantRectToMyCoords(viewToFocus, viewRect);
                        int offsetX = viewRect.centerX() - listRect.centerX();
                        // The init flag set at the start is cleared before the manual scroll.
                        itemList.setInit(false);
                        itemList.scrollBy(offsetX, 0);
                    }
                }
            }
        }, 50);
    }

    /**
     * Created lazily and not cancelable, so the user cannot dismiss it while a draw request is
     * pending.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new WaitProgressDialog(getContext());
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Nulled after dismissal, so the next showProgressDialog builds a new dialog.
        progressDialog = null;
    }

    /**
     * Logs the draw-button click, then either requests a draw or explains why the prize cannot be
     * drawn. mappedPos is the folded list index of the clicked card.
     */
    private void onItemClick(final LotteryItem itemData, int mappedPos) {
        Map<String, String> utKv = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utKv);
        }
        utKv.put("0yuanbuy_id",DataManager.getInstance().getActivityId());
        if (!TextUtils.isEmpty(itemData.itemId)) {
            utKv.put("item_id",itemData.itemId);
        }
        if (DataManager.getInstance().isWeirdUTMode()) {
            utKv.put("scene","3");
        }
        // Elapsed time since the last prize gained focus, compared against the page-stay limit
        // converted from seconds to milliseconds. With a 5 s limit, a prize focused 6000 ms ago
        // gives 6000 >= 5000, so in weird UT mode the click is reported under Page_TbDetail with
        // the button event name; otherwise it goes under Page_0yuanbuy. Requiring lastFocusItem
        // rules out the initial lastFocusTime of 0.
        long time = System.currentTimeMillis() - lastFocusTime;
        long timeLimit = DataManager.getInstance().getPageStayLimitInSec() * 1000;
        boolean willSwitchPage = lastFocusItem != null && time >= timeLimit && DataManager.getInstance().isWeirdUTMode();
        String utPageName = willSwitchPage ? "Button_0yuanbuy_Choujiang" : "Expose_0yuanbuy_Choujiang_Button_Chou";
        String utPageSpm = willSwitchPage ? "a2o0j.7984570.Fuceng_Choujiang.choujiang" : "a2o0j.0yuanbuy.Fuceng_Choujiang.choujiang";
        utKv.put("spm", utPageSpm);
        UTAnalyUtils.utbcContronl(willSwitchPage ? "Page_TbDetail" : "Page_0yuanbuy", utPageName, utKv, false);

        // Only a drawable prize reaches DataManager. The progress dialog covers the request, and
        // both callbacks hide it first.
        if (itemData.canDraw) {
            showProgressDialog();
            DataManager.getInstance().drawLottery(itemData, new DataManager.DataCallback<DrawLotteryResult>() {
                @Override
                public void onDataResult(DrawLotteryResult result) {
                    hideProgressDialog();
                    // A win whose benefit type is not GARVOTRA_VIRTUALITY opens the success dialog. A
                    // win of that type opens DrawFailDialog. Both close this dialog.
                    if (result != null && result.win && result.deliverDTO != null && !"GARVOTRA_VIRTUALITY".equalsIgnoreCase(result.deliverDTO.benefitType)) {
                        DrawSuccessDialog dialog = new DrawSuccessDialog(getContext());
                        dialog.setResult(result, false);
                        dialog.setLotteryItem(itemData);
                        dialog.show(true);
                        DrawDialog.this.dismiss();
                    } else if (result != null && result.deliverDTO != null && result.win && "GARVOTRA_VIRTUALITY".equalsIgnoreCase(result.deliverDTO.benefitType)) {
                        DrawFailDialog dialog = new DrawFailDialog(getContext());
                        dialog.setResult(result);
                        dialog.show(true);
                        DrawDialog.this.dismiss();
                    } else if (result != null && result.message != null) {
                        UI3Toast toast = UI3Toast.makeToast(getContext(), result.message);
                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                        refreshData();
                        toast.show(true);
                    }
                }

                @Override
                public void onFailure(int code, String msg, String userMsg) {
                    hideProgressDialog();
                    UI3Toast toast = UI3Toast.makeToast(DrawDialog.this.getContext(), "很遗憾没抽到\n去逛逛更多超值好货");
                    toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                    refreshData();
                    toast.show();
                }
            });
        } else {
            // The default message covers any status not listed below. Each listed status code
            // picks its own message, matching the button text set in DrawItemViewHolder.inflate,
            // and statuses 5, 6, 8 and 9 share one message.
            String msg = "很遗憾没抽到\n去逛逛更多超值好货";
            switch (itemData.status) {
                case 2:
                    msg = "活动还未开始\n去逛逛超值好货吧";
                    break;
                case 3:
                    msg = "活动已结束\n去逛逛超值好货吧";
                    break;
                case 4:
                    msg = "你已抽过啦\n去逛逛超值好货吧";
                    break;
                case 5:
                case 6:
                case 8:
                case 9:
                    msg = "活动太火爆啦\n奖品抽完了";
                    break;
                default:
                    break;
            }
            UI3Toast toastView = UI3Toast.makeToast(getContext(), msg);
            toastView.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
            toastView.show();
        }
    }

    /**
     * Reloads the config with the "lotteries" argument and replaces both day lists. If the next
     * day comes back empty, its tab is hidden and the view falls back to today, so a hidden tab
     * cannot stay the active one. The list is not recentred here, and a failure leaves the current
     * lists and view unchanged.
     */
    private void refreshData() {
        DataManager.getInstance().refreshConfig(new DataManager.DataCallback<SceneConfig>() {

            @Override
            public void onDataResult(SceneConfig data) {
                if (data != null && data.lotteryItems != null) {
                    todayItems = data.lotteryItems.todayItems;
                    nextDayItems = data.lotteryItems.nextDayItems;
                    if (nextDayItems == null || nextDayItems.isEmpty()) {
                        nextDay.setVisibility(View.GONE);
                        if (!adapter.isToday) {
                            adapter.isToday = true;
                            today.setSelected(true);
                            nextDay.setSelected(false);
                            today.setTextColor(selectedTextColor);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg, String userMsg) {

            }

        }, "lotteries");
    }

    /**
     * Holds one prize card. The card itself is made focusable so DPAD focus lands on it. item is
     * the prize last bound through inflate, which setStatus and the async icon callback read.
     */
    private class DrawItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private TextView shopTitle, itemTitle, price, drawBtn;
        private LotteryItem item;

        public DrawItemViewHolder(View view) {
            super(view);
            view.setFocusable(true);
            itemImage = (ImageView) view.findViewById(R.id.itemImage);
            shopTitle = (TextView) view.findViewById(R.id.shoptitle);
            itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            price = (TextView) view.findViewById(R.id.itemPrice);
            drawBtn = (TextView) view.findViewById(R.id.btn_draw);
        }

        /**
         * Recolours the draw button for the card's focus state: a focused card gets white text on
         * a filled background, an unfocused one gets coloured text on a pale background. Drawable
         * prizes and status 2 share the active colours, and every other status gets the grey set.
         * inflate must have run first so that item is set.
         */
        public void setStatus() {
            if (itemView.hasFocus()) {
                drawBtn.setTextColor(Color.WHITE);
                drawBtn.setBackgroundColor((item.canDraw || item.status == 2) ? 0xffff9d21 : 0xffacb0b8);
            } else {
                drawBtn.setTextColor((item.canDraw || item.status == 2) ? 0xffff5500 : 0xff818598);
                drawBtn.setBackgroundColor((item.canDraw || item.status == 2) ? 0xfffff1ed : 0xffeef1f5);
            }
        }

        /**
         * Binds a prize. Holders are reused, so every view is rewritten here.
         */
        public void inflate(LotteryItem item) {
            this.item = item;
            MImageLoader.getInstance().displayImage(DrawDialog.this.getContext(), item.imageUrl, itemImage);
            // sellerType "1" puts a bundled logo in front of the shop title: the first character
            // of "_ " is a placeholder that an ImageSpanCentre draws over. The logo height comes
            // from a dimension resource and its width keeps the bitmap's aspect ratio, so a 60x30
            // bitmap at a 40 px height becomes 80x40.
            if ("1".equals(this.item.sellerType)) {
                Bitmap logoBitmap = BitmapFactory.decodeResource(DrawDialog.this.getContext().getResources(), R.drawable.tvpromotion_icon_tmall);
                Drawable td = new BitmapDrawable(logoBitmap);
                int logoW = itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
                int logoH = logoW;
                td.setBounds(0, 0, logoW * logoBitmap.getWidth() / logoBitmap.getHeight(), logoH);
                String logoText = "_ ";
                logoText += (item.shopTitle == null ? "" : item.shopTitle);
                SpannableString ss = new SpannableString(logoText);
                ss.setSpan(new ImageSpanCentre(td, 2), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                shopTitle.setText(ss);
            } else {
                // The plain title is shown at once. When a shop icon URL is given, the title is
                // replaced by the icon-prefixed version once the icon has loaded.
                shopTitle.setText(item.shopTitle);
                if (!TextUtils.isEmpty(item.shopIconUrl)) {
                    // The shop icon loads asynchronously and is sized to itemTitle's line height.
                    // The callback does nothing if the holder has been rebound to another item
                    // since the load began.
                    final LotteryItem boundItem = item;
                    MImageLoader.getInstance().displayImage(itemView.getContext(), item.shopIconUrl, new TVImageTarget() {
                        @Override
                        public void onResourceReady(BitmapDrawable bitmapDrawable) {
                            if (DrawItemViewHolder.this.item != boundItem) {
                                return;
                            }
                            Bitmap logoBitmap = bitmapDrawable.getBitmap();
                            int logoW = itemTitle.getLineHeight();
                            int logoH = logoW;
                            // Width follows the bitmap's aspect ratio, the same rule used for the
                            // bundled logo.
                            bitmapDrawable.setBounds(0, 0, logoW * logoBitmap.getWidth() / logoBitmap.getHeight(), logoH);
                            String logoText = "_ ";
                            logoText += (DrawItemViewHolder.this.item.shopTitle == null ? "" : DrawItemViewHolder.this.item.shopTitle);
                            SpannableString ss = new SpannableString(logoText);
                            ss.setSpan(new ImageSpanCentre(bitmapDrawable, 2), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            shopTitle.setText(ss);
                        }
                    });
                }
            }
            itemTitle.setText(item.title);
            // price is held in hundredths: 1990 becomes 19.9 and shows as "¥ 19.9", and 2000 shows
            // as "¥ 20" because # drops trailing zeros. The first two characters, the currency
            // sign and the space, are drawn at a smaller absolute size.
            DecimalFormat f = new DecimalFormat("¥ #.##");
            float priceF = (float) item.price / 100;
            String priceStr = f.format(priceF);
            SpannableString ss = new SpannableString(priceStr);
            ss.setSpan(new AbsoluteSizeSpan(DrawDialog.this.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_15)), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            price.setText(ss);
            // Button text comes from canDraw first, then from the status code; an unknown status
            // keeps the default text.
            if (item.canDraw) {
                drawBtn.setText("点我0元抽");
            } else {
                String btnText = "不可抽奖";
                switch (item.status) {
                    case 2:
                        btnText = "活动未开始";
                        break;
                    case 3:
                        btnText = "已结束";
                        break;
                    case 4:
                        btnText = "已参与 明天再来";
                        break;
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                        btnText = "已抽完";
                        break;
                    default:
                        break;
                }
                drawBtn.setText(btnText);
            }
            // Resets the button to the unfocused colours; setStatus applies the focused ones when
            // the card gains focus.
            drawBtn.setBackgroundColor((item.canDraw || item.status == 2) ? 0xfffff1ed : 0xffeef1f5);
            drawBtn.setTextColor((item.canDraw || item.status == 2) ? 0xffff5500 : 0xff818598);
        }
    }

    /**
     * Reports Integer.MAX_VALUE items once the current day's list has items, so the list scrolls
     * endlessly.
     * mapPosition folds each position back into the current day's list.
     */
    private class DrawItemAdapter extends RecyclerView.Adapter {

        /**
         * Which day's list the adapter shows. The dialog flips this flag directly and must call
         * notifyDataSetChanged afterwards.
         */
        public boolean isToday = true;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpromotion_prom_itemlayout_drawitem, parent, false);
            return new DrawItemViewHolder(itemView);
        }

        /**
         * Indexes the active day's list directly, with no folding, so the caller must pass an
         * index already inside that list.
         */
        public LotteryItem getItemData(int position) {
            return isToday ? todayItems.get(position) : nextDayItems.get(position);
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DrawItemViewHolder) {
                // The endless position is folded to a real index. The prize is captured for the
                // listeners below, so they act on the prize bound at this moment.
                int mappedPos = mapPosition(position);
                final LotteryItem data = isToday ? todayItems.get(mappedPos) : nextDayItems.get(mappedPos);
                DrawItemViewHolder viewHolder = (DrawItemViewHolder) holder;
                viewHolder.inflate(data);

                // Item exposure is logged on every bind whenever a Tk delegate is registered, with
                // p set to the folded index. Rebinding after a scroll or notifyDataSetChanged logs
                // it again.
                if (SdkDelegateConfig.getTkDelegate() != null) {
                    Map<String,String> utKv1  = new HashMap<>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utKv1);
                    }
                    utKv1.put("item_id",data.itemId);
                    utKv1.put("0yuanbuy_id",DataManager.getInstance().getActivityId());
                    utKv1.put("scene","3");
                    utKv1.put("p",""+mappedPos);
                    utKv1.put("spm","a2o0j.7984570");
                    utKv1.put("spm-cnt","a2o0j.7984570");
                    UTAnalyUtils.utExposeHit("Page_0yuanbuy","Expose_0yuanbuy_Choujiang_item", utKv1, false);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read again at click time, since it may differ from the
                        // one bound; the prize sent is still the captured one.
                        int adapterPositon = holder.getAdapterPosition();
                        int mappedPos = mapPosition(adapterPositon);
                        onItemClick(data, mappedPos);
                    }
                });

                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Scales the card up on focus and back on blur, then recolours its button
                        // for the new state.
                        view.setScaleY(hasFocus ? SCALE_RATE : 1f);
                        view.setScaleX(hasFocus ? SCALE_RATE : 1f);

                        if (holder instanceof DrawItemViewHolder) {
                            ((DrawItemViewHolder) holder).setStatus();
                        }

                        if (hasFocus) {
                            Map<String, String> utKv = new HashMap<>();
                            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utKv);
                            }
                            utKv.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                            utKv.put("scene", "3");
                            if (data.itemId != null) {
                                utKv.put("item_id", data.itemId);
                            }
                            utKv.put("spm", "a2o0j.7984570.Fuceng_Choujiang.choujiang");
                            UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang_click_item", utKv, false);

							// In weird UT mode, each focus change closes out the previous prize.
							// If that prize held focus for at least the page-stay limit, a safe id
							// is fetched for it; on success, Page_TbDetail's properties are
							// updated with its shop, seller and item, and the page then disappears
							// and reappears. Otherwise, the first time only, the caller's page
							// given to setLastPageInfo is updated and closed, and Page_TbDetail
							// appears.
							if (DataManager.getInstance().isWeirdUTMode()) {
								long time = System.currentTimeMillis();
								if (lastFocusItem != null && lastFocusId != null && time - lastFocusTime >= DataManager.getInstance().getPageStayLimitInSec() * 1000) {
									//刷新访问pagePropertiesUpdate
									if (SdkDelegateConfig.getTkDelegate() != null) {
										// Captured because lastFocusItem is overwritten below,
										// before the async callback may run.
										final LotteryItem focusItem = lastFocusItem;
										Map<String, String> tkParams = new HashMap<>();
										tkParams.put("type", "item");
										if (!TextUtils.isEmpty(lastFocusItem.shopId)) {
											tkParams.put("shopId", lastFocusItem.shopId);
										}
										if (!TextUtils.isEmpty(lastFocusItem.itemId)) {
											tkParams.put("tid", lastFocusItem.itemId);
										}
										if (!TextUtils.isEmpty(lastFocusItem.sellerId)) {
											tkParams.put("sellerId", lastFocusItem.sellerId);
										}
										tkParams.put("bizCode", "0yuanbuy");

										SdkDelegateConfig.getTkDelegate().getTkSafeId(tkParams, new TkDelegate.TkSafeCallback() {
											@Override
											public void onSuccess(String tkSafeId) {
												Map<String, String> utKv1 = new HashMap<>();
												if (SdkDelegateConfig.getAnalyticDelegate() != null) {
													SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utKv1);
												}
												utKv1.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
												utKv1.put("scene", "3");
												if (!TextUtils.isEmpty(tkSafeId)) {
													utKv1.put("tksafeid", tkSafeId);
												}
												utKv1.put("item_id", focusItem.itemId);
												utKv1.put("spm", "a2o0j.7984570");
												utKv1.put("spm-cnt", "a2o0j.7984570");
												if (focusItem != null && !TextUtils.isEmpty(focusItem.sellerId)) {
													utKv1.put("seller_id", focusItem.sellerId);
												}
												if (preShop != null) {
													utKv1.put("pre_shop_id", preShop);
												}
												if (preSeller != null) {
													utKv1.put("pre_seller_id", preSeller);
												}
												// The prize just reported becomes the previous shop
												// and seller for the next report.
												preShop = focusItem != null ? focusItem.shopId : null;
												preSeller = focusItem != null ? focusItem.sellerId : null;

												if (focusItem != null && !TextUtils.isEmpty(focusItem.shopId)) {
													utKv1.put("shop_id", focusItem.shopId);
												}

												UTAnalyUtils.utUpdatePageProperties("Page_TbDetail", utKv1);
												UTAnalyUtils.pageDisAppear("Page_TbDetail");
												UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_TbDetail");
											}
										});
									}

								} else {
									if (lastPageName != null && lastPageParams != null) {
										UTAnalyUtils.utUpdatePageProperties(lastPageName, lastPageParams);
										UTAnalyUtils.pageDisAppear(lastPageName);
										// Cleared so this restore runs only once per
										// setLastPageInfo call.
										lastPageParams = null;
										UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_TbDetail");
									}
								}

								// Recorded whether or not a report was sent, so the next focus
								// change measures from this moment.
								lastFocusItem = data;
								lastFocusTime = System.currentTimeMillis();
								lastFocusId = data.itemId;
							}
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            List<LotteryItem> items = isToday ? todayItems : nextDayItems;
            // A non-empty day reports Integer.MAX_VALUE cards. A null or empty day reports none,
            // so the list shows nothing.
            return (items == null || items.isEmpty()) ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public long getItemId(int position) {
            // Raw positions are unique across the endless range, which satisfies stable ids. After
            // a day switch the same ids refer to other prizes, and notifyDataSetChanged rebinds
            // them.
            return position;
        }

        /**
         * Folds an endless position into the active day's list so that Integer.MAX_VALUE/2
         * (1073741823) maps to index 0. With size 3, 1073741825 gives 2 % 3 = 2, and 1073741822
         * gives 3 - (1 % 3) = 2, the last prize, so scrolling left from the centre wraps around.
         * With size 0 the position is returned unchanged.
         */
        public int mapPosition(int position) {
            int size = isToday ? todayItems.size() : nextDayItems.size();
            if (size == 0) {
                return position;
            }
            if (position >= Integer.MAX_VALUE / 2) {
                return (position - Integer.MAX_VALUE / 2) % size;
            } else {
                // Below the centre, the distance is counted backwards from the end of the list.
                // The outer % size turns a full wrap into 0, so 1073741820 with size 3 gives (3 -
                // 0) % 3 = 0.
                return Math.max(0, size - (Integer.MAX_VALUE / 2 - position) % size) % size;
            }
        }
    }

    /**
     * Logs the dialog exposure each time it is attached to a window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Map<String, String> utKv = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utKv);
        }
        utKv.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        utKv.put("spm", "a2o0j.0yuanbuy.Fuceng_Choujiang");
        UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang", utKv, false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

	/**
	 * In weird UT mode, closing the dialog reports the last focused prize the way the item focus
	 * handler does, but only if that prize held focus for at least the page-stay limit, and
	 * Page_TbDetail does not reappear. The caller's page from setLastPageInfo then reappears under
	 * a fixed type label. The async safe-id callback reads lastFocusItem and the pre_ fields when
	 * it runs, which may be after the dialog has closed. super.dismiss runs in every mode.
	 */
	@Override
	public void dismiss() {
		if (DataManager.getInstance().isWeirdUTMode()) {
			long time = System.currentTimeMillis();
			if (lastFocusId != null && time - lastFocusTime >= DataManager.getInstance().getPageStayLimitInSec() * 1000) {
				//刷新访问pagePropertiesUpdate
				if (SdkDelegateConfig.getTkDelegate() != null) {
					Map<String, String> tkParams = new HashMap<>();
					tkParams.put("type", "item");
					if (lastFocusItem != null && !TextUtils.isEmpty(lastFocusItem.shopId)) {
						tkParams.put("shopId", lastFocusItem.shopId);
					}
					if (lastFocusItem != null && !TextUtils.isEmpty(lastFocusItem.itemId)) {
						tkParams.put("tid", lastFocusItem.itemId);
					}
					if (lastFocusItem != null && !TextUtils.isEmpty(lastFocusItem.sellerId)) {
						tkParams.put("sellerId", lastFocusItem.sellerId);
					}
					tkParams.put("bizCode", "0yuanbuy");

					SdkDelegateConfig.getTkDelegate().getTkSafeId(tkParams, new TkDelegate.TkSafeCallback() {
						@Override
						public void onSuccess(String tkSafeId) {
							Map<String, String> utKv1 = new HashMap<>();
							if (SdkDelegateConfig.getAnalyticDelegate() != null) {
								SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utKv1);
							}
							utKv1.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
							utKv1.put("scene", "3");
							if (!TextUtils.isEmpty(tkSafeId)) {
								utKv1.put("tksafeid", tkSafeId);
							}

							if (preShop != null) {
								utKv1.put("pre_shop_id", preShop);
							}
							if (preSeller != null) {
								utKv1.put("pre_seller_id", preSeller);
							}
							if (lastFocusItem != null && !TextUtils.isEmpty(lastFocusItem.sellerId)) {
								utKv1.put("seller_id", lastFocusItem.sellerId);
							}
							if (lastFocusItem != null && !TextUtils.isEmpty(lastFocusItem.shopId)) {
								utKv1.put("shop_id", lastFocusItem.shopId);
							}
							utKv1.put("item_id", lastFocusId);
							utKv1.put("spm", "a2o0j.7984570");
							utKv1.put("spm-cnt", "a2o0j.7984570");

							UTAnalyUtils.utUpdatePageProperties("Page_TbDetail", utKv1);
							UTAnalyUtils.pageDisAppear("Page_TbDetail");
						}
					});
				}
			}

			if (lastPageName != null) {
				UTAnalyUtils.utPageAppear("zalriria", lastPageName);
			}
		}
		super.dismiss();
	}
}
