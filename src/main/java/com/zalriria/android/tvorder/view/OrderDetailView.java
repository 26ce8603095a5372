/*
 * Builds and drives a TV order-detail screen from a single order id. init inflates the layout,
 * finds the views, sets up focus handling for the right-hand list and starts loadOrderDetail. That
 * load reads the first cell group of the response and builds four things from it: the left price
 * and payment rows, the order-info rows for a dialog, a list of operation names and the right-hand
 * shop-and-item list. Both lists are filled only once a second rebate request returns, through
 * dealRebate, while resolveOperations shows and wires the action buttons. Payment and cancellation
 * success call loadOrderDetail again, which rebuilds the shared fields and the static values kept
 * on DetailAdapter, and the hosting activity forwards back presses and calls clean.
 */
package com.zalriria.android.tvorder.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvcommon.widget.WaitProgressDialog;
import com.zalriria.android.tvorder.model.DetailItemData;
import com.zalriria.android.tvorder.model.RebateOrderItem;
import com.zalriria.android.tvorder.pay.PaymentManager;
import com.zalriria.android.tvorder.request.LogisticResponse;
import com.zalriria.android.tvorder.request.OrderListResponse;
import com.zalriria.android.tvorder.request.RequestHelper;
import com.zalriria.android.tvorder.ut.OrderUt;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * 订单详情页
 */
public class OrderDetailView {
    public static void write(String tag, String msg) {
    }

    //订单id key name
    public static String ORDER_ID_KEY = "ORDER_ID_KEY";



    /**
     * 将全角￥符号替换为 " ¥ "
     * 防止在UI3TextViewEx中自适应字号缩放时，￥符号被换行分割到前后两行，显示不友好
     */
    public static String convertRmbSign(String text) {
        // Null and empty input both return "" rather than null, so the result can be set straight
        // into a text view.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Each fullwidth ￥ becomes a regular ¥ with one space on each side. For example, "￥5.00"
        // turns into " ¥ 5.00" and "满100减￥5" turns into "满100减 ¥ 5".
        return text.replace("\uffe5", " \u00a5 ");
    }


    /**
     * Activity that owns the screen. It supplies the layout, view lookups, the intent extra,
     * dialog and toast contexts, and the setResult and finish calls.
     */
    Activity host;

    //可以获取焦点的空控件
    View dummyFocus;

    //外层卡片容器
    CustomConstraint root;


    //顶部背景图
    private ImageView imgBg;

    //待支付的钱
    private String payNum;

    //操作按钮 容器
    LinearLayout btnsHolder;

    /**
     * Read in init as whole pixels with getDimensionPixelSize, unlike dimen1..dimen4, which are
     * truncated from getDimension. No method of this class reads them afterwards.
     */
    int topViewHeight,downViewHeight;

    //操作按钮 详情
    TextView detailbtn;
    //操作按钮 支付
    TextView payBtn;
    //操作按钮 加车
    TextView addBagBtn;
    //操作按钮 取消订单
    TextView cancelBtn;
    //操作按钮 物流
    TextView logisticBtn;


    //左侧滚动区域
    ScrollView payDetail;
    //左侧滚动条获取焦点的占位view
    View scrollfocus;

    //左侧滚动区域上下阴影
    View upshadow, downshadow;

    /**
     * Non-focusable RecyclerView inside the left ScrollView payDetail. loadLeftContent gives it a
     * fresh DetailItemAdapter on every load.
     */
    RecyclerView payDetailRv;
    /**
     * Raised to the top of the drawing order together with the shadows in updateShadows.
     */
    View txt1;
    //右侧RecyclerView
    TvRecyclerView rightList;
    /**
     * Layout manager of rightList, kept in a field so onBackPressed can scroll the list back to
     * position 0.
     */
    LinearLayoutManager llm;

    //售后弹窗
    AfterSaleDialog afterSaleDialog;

    //顶部上下阴影
    View upview;
    /**
     * Made visible in loadLeftContent and raised above the left list in updateShadows, like
     * upview.
     */
    View downview;

    //右侧adapter
    DetailAdapter detailAdapter;

    //可操作的按钮
    List<String> operations;

    //订单信息，详情弹窗使用
    List<DetailItemData> orderInfoList;
    //加载进度
    private WaitProgressDialog progressDialog;

    //当前的数据
    List<OrderListResponse.Cell> group;

    //列表中占位item的高度
    int dimen1 , dimen2 ,dimen3,dimen4;


    //订单id
    String orderId;



    //展示加载进度
    public void showProgress() {
        // The dialog is created lazily and reused until hideProgress drops the reference.
        if(progressDialog == null) {
            progressDialog = new WaitProgressDialog(host);
        }
        // Calls are not counted. Overlapping requests share one dialog, so the first hideProgress
        // hides it for all of them.
        progressDialog.show();
    }

    //隐藏加载进度
    public void hideProgress() {
        if (progressDialog != null) {
            // Any Throwable from dismiss is swallowed, so hiding the dialog cannot break the
            // request callback that asked for it.
            try {
                progressDialog.dismiss();
            } catch (Throwable ignored) {
            }
        }
        // The reference is cleared even when dismiss threw, so the next showProgress builds a new
        // dialog.
        progressDialog = null;
    }

    public OrderDetailView(Activity host) {
        // Only stores the activity. init must run before any other instance method, because every
        // view field stays null until then.
        this.host = host;
    }

    //返回第一个可见的操作按钮
    private View getFirstActionBtn() {
        // Walks btnsHolder children in layout order and returns the first VISIBLE one. It returns
        // null when the holder is empty or every child is GONE or INVISIBLE.
        int childCount = btnsHolder.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = btnsHolder.getChildAt(i);
            if(child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }


    public void init() {
        // Every findViewById below depends on this layout, so init has to run once, after the
        // activity is created and before any load.
        host.setContentView(R.layout.tvorder_order_detail);
        root = host.findViewById(R.id.detail_root);
        imgBg = host.findViewById(R.id.image_bg);
        // Target view that onBackPressed makes focusable for a moment to move focus out of the
        // right list.
        dummyFocus = host.findViewById(androidx.media.R.id.icon);


        //如果选择了第二条数据，且点击上键，要主动处理
        root.setFocusSearchListener(new CustomConstraint.FocusSearchListener() {
            @Override
            public View focusSearch(View focused, int direction, View def) {
                // Position 1 is the first item after the shop header that dealRebate puts at index
                // 0. An up press from there jumps to the first visible action button instead of
                // the default search result.
                if(rightList.getmLastFocusPosition() == 1 && direction == View.FOCUS_UP) {
                    View target = getFirstActionBtn();
                    // With no visible button, the framework's default target is kept.
                    if(target == null) {
                        return def;
                    }
                    return target;
                }
                return def;
            }
        });

        //监听焦点变化，打log
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Only logs the old and new focused views on each global focus change. It changes
                // no state.
                Log.d("aaaa" , "onGlobalFocusChanged " +
                        " oldFocus:" + (oldFocus == null ? "null" : oldFocus ) +
                        "   newFocus:" + (newFocus == null? "null" : newFocus));
            }
        });


        //占位高度
        dimen1 = (int) host.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_18);
        // Truncated to int pixels and later stored as strings in slot 101 of type-99 placeholder
        // rows: dimen3 heads the order-info list, dimen1 and dimen2 go before each stage and
        // dimen4 closes the stage block.
        dimen2 = (int) host.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_34);
        dimen3 = (int) host.getResources().getDimension(R.dimen.values_dp_20);
        dimen4 = (int) host.getResources().getDimension(R.dimen.values_dp_32);


        //操作按钮需要id赋值
        btnsHolder = host.findViewById(R.id.btns_holder);
        // Button references stay fixed for the screen's life. resolveOperations toggles their
        // visibility and replaces their listeners on every load.
        detailbtn = host.findViewById(R.id.order_info_btn);
        payBtn = host.findViewById(R.id.order_pay_btn);
        cancelBtn = host.findViewById(R.id.order_cancel_btn);
        logisticBtn = host.findViewById(R.id.view_logistic_btn);
        addBagBtn = host.findViewById(R.id.add_bag_btn);
        // After-sale is always shown, but clicking it only opens a dialog once setPhone has
        // created afterSaleDialog from a storage cell.
        afterSale = host.findViewById(R.id.after_sale);
        //显示售后按钮
        afterSale.setVisibility(View.VISIBLE);

        //顶部上下阴影
        upview = host.findViewById(R.id.upview);
        downview = host.findViewById(R.id.downview);
        // getDimensionPixelSize rounds to a whole pixel, at least 1 for a non-zero size.
        topViewHeight = host.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_68);
        downViewHeight = host.getResources().getDimensionPixelSize(R.dimen.values_dp_36);
        //左侧上下阴影
        upshadow = host.findViewById(R.id.upshadow);
        downshadow = host.findViewById(R.id.downshadow);
        txt1 = host.findViewById(com.yunos.voice.R.id.txt1);

        //左侧滚动区域
        payDetail = host.findViewById(R.id.left_scroll);
        //左侧滚动区域获取焦点占位view
        scrollfocus = host.findViewById(R.id.left_scroll_focus);

        // The pay-detail list takes no focus itself, and neither do its rows, so D-pad focus lands
        // on the ScrollView payDetail, which scrolls the rows as one block.
        payDetailRv = host.findViewById(R.id.pay_detail_tv);
        //不获取焦点
        payDetailRv.setFocusable(false);
        payDetailRv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        payDetailRv.setLayoutManager(new LinearLayoutManager(host));

        // The list starts non-focusable. setRightList later places focus on position 1 through
        // resetFocusItem once data arrives.
        rightList = host.findViewById(R.id.rightlist);
        //先不获取焦点
        rightList.setFocusable(false);

        rightList.setIsFirstChildFocus(false);
        //是否可以跳出
        rightList.setCanFocusOutVertical(true);
        // Overrides child-focus handling so the newly focused item is scrolled to the vertical
        // centre of the list, instead of the default minimal scroll that just brings it into view.
        llm = new LinearLayoutManager(host){
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                try {
                    // The parent's drawing rect includes its current scroll offset, and the
                    // child's rect is in the child's own coordinates until it is converted below.
                    Rect parentRect = new Rect();
                    parent.getDrawingRect(parentRect);

                    Rect childRect = new Rect();
                    child.getDrawingRect(childRect);

                    RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);
                    // Converts the child's rect into the parent's coordinates, so both centres are
                    // measured in one space.
                    parent.offsetDescendantRectToMyCoords(child, childRect);

                    // Example: parent centre 400 and child centre 650 give scrollY 250, so the
                    // list scrolls down 250px; a child above the centre gives a negative value and
                    // scrolls up.
                    int scrollY = childRect.centerY() - parentRect.centerY();

                    // An already centred child causes no scroll call at all.
                    if (scrollY != 0) {
                        parent.smoothScrollBy(0, scrollY);
                    }

                    // Items built by DetailAdapter.VH are expanded when they gain focus. The shop
                    // header and other holder types are left as they are.
                    if(vh instanceof DetailAdapter.VH) {
                        ((DetailAdapter.VH)vh).expand();
                    }
                } catch (Throwable e) {
                    // Any failure during the custom centring falls back to the layout manager's
                    // default focus scrolling.
                    e.printStackTrace();
                    return super.onRequestChildFocus(parent, state, child, focused);
                }
                // Returning true reports the request as handled, so RecyclerView does not apply
                // its own scroll on top of the smooth scroll.
                return true;
            }
        };

        rightList.setLayoutManager(llm);

        // The remote background is loaded into imgBg, with the local drawable as both the
        // placeholder and the error image.
        MImageLoader.getInstance().displayImage(root.getContext(), "https://gw.alicdn.com/imgextra/i2/O1CN01j9YAxl241BpvZD9gp_!!6000000007330-2-tps-1920-540.png",
                imgBg,R.drawable.tvorder_orderlist_bg, R.drawable.tvorder_orderlist_bg, 0);

        // The order id comes from the launching intent under ORDER_ID_KEY and is passed unchanged
        // to every request this screen makes.
        orderId = host.getIntent().getStringExtra(ORDER_ID_KEY);

        // First load of the order. Payment success and cancel success call the same method again
        // to refresh the whole screen.
        loadOrderDetail();


        //详情、售后按钮的焦点样式
        detailbtn.setOnFocusChangeListener(actionBtnListener);
        // Detail and after-sale are always visible, so their focus colouring is attached once
        // here. The other buttons get it in resolveOperations when they are shown.
        afterSale.setOnFocusChangeListener(actionBtnListener);

    }

    /**
     * After-sale button. It is set visible in init and opens afterSaleDialog when that dialog
     * exists.
     */
    TextView afterSale;

    /**
     * 按钮获取焦点 样式变化
     */
    View.OnFocusChangeListener actionBtnListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focused buttons turn white and unfocused ones turn #99bbdd. Views that are not
            // TextViews are ignored.
            if(v instanceof TextView) {
                TextView tv = (TextView) v;
                if(hasFocus) {
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setTextColor(Color.parseColor("#99bbdd"));
                }
            }
        }
    };



    /**
     * 加载订单数据
     */
    private void loadOrderDetail() {
        // A successful load parses the response, rebuilds every list and field below and then
        // starts the rebate request. A failed load shows a toast and closes the activity when the
        // toast goes away.
        showProgress();
        // Clears the static item-id map before the request, so ids added by add2IdsMap from a
        // previous load do not mix with this one.
        DetailAdapter.clearIdsMap();
        RequestHelper.requestOrderDetail(orderId, "tborder", "1.0", new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                // Each group entry maps keys to cell lists. All lists are flattened into mGroups
                // in iteration order, and only mGroups.get(0) is read afterwards.
                OrderListResponse orderListResponse = JSON.parseObject(result, OrderListResponse.class);
                List<List<OrderListResponse.Cell>> mGroups = new ArrayList<>();
                //处理订单
                for (Map<String, List<OrderListResponse.Cell>> group : orderListResponse.data.group) {
                    for (String key : group.keySet()) {
                        mGroups.add(group.get(key));
                    }
                }

                //拼装订单信息数据，服务器无此格式
                orderInfoList = new ArrayList<>();
                // The order-info list restarts with a placeholder row of height dimen3, so after
                // any successful load it has at least one row. Only before the first load can the
                // detail button find it null.
                DetailItemData first = new DetailItemData(99);
                first.setData(101, dimen3 + "");
                first.setData(102, "");
                orderInfoList.add(first);

                // The group field keeps the first cell list. The add-to-bag, pay and logistics
                // click handlers read it when clicked, so they always see the latest load.
                group = mGroups.get(0);



                // operations is reset to an empty list on every load. When the orderop cell
                // carries a "values" array, OrderListAdapter.filterOperations turns it into the
                // list of action names.
                List<OrderListResponse.Cell> orderOpCells = OrderListAdapter.findCell(group, "orderop");
                operations = new ArrayList<>();
                if (orderOpCells != null && !orderOpCells.isEmpty()) {
                    OrderListResponse.CellData cellData = orderOpCells.get(0).findCellData("biz", "orderop");
                    if (cellData != null) {
                        JSONArray notices = (JSONArray) cellData.getFieldData("values");

                        if (notices != null) {
                            operations = OrderListAdapter.filterOperations(notices);
                        }
                    }
                }


                // Builds one "收货信息:" row by joining name, phone and address with fullwidth commas
                // and skipping empty parts. Example: name "A", no phone, address "B" gives "A，B";
                // name "A" alone gives "A，" with a trailing comma.
                List<OrderListResponse.Cell> addressCells = OrderListAdapter.findCell(mGroups.get(0), "address");
                if (addressCells != null && !addressCells.isEmpty()) {
                    OrderListResponse.CellData cellData = addressCells.get(0).findCellData("biz", "address");
                    if (cellData != null) {
                        String name = (String) cellData.getFieldData("name");
                        String phone = (String) cellData.getFieldData("mobilephone");
                        String address = (String) cellData.getFieldData("value");


                        DetailItemData ddddd = new DetailItemData(4);
                        ddddd.setData(101, "收货信息:");
                        StringBuilder addr = new StringBuilder();
                        if (!TextUtils.isEmpty(name)) {
                            addr.append(name);
                            addr.append("，");
                        }
                        if (!TextUtils.isEmpty(phone)) {
                            addr.append(phone);
                            addr.append("，");
                        }
                        if (!TextUtils.isEmpty(address)) {
                            addr.append(address);
                        }
                        ddddd.setData(102, addr.toString());
                        orderInfoList.add(ddddd);
                    }
                }


                List<OrderListResponse.Cell> sssss = OrderListAdapter.findCell(mGroups.get(0), "orderinfo");
                if (sssss != null && !sssss.isEmpty()) {
                    OrderListResponse.CellData cellData = sssss.get(0).findCellData("biz", "orderinfo");
                    if (cellData != null) {
                        // Each orderinfo label becomes a name and value row. A name without ":"
                        // gets one appended, so "订单编号" becomes "订单编号:", and any name containing
                        // 交易快照 is dropped.
                        JSONArray notices = (JSONArray) cellData.getFieldData("labels");

                        if (notices != null && notices.size() > 0) {
                            for (int i = 0; i < notices.size(); i++) {
                                JSONObject ddd = notices.getJSONObject(i);
                                DetailItemData ddddd = new DetailItemData(4);
                                String el = ddd.getString("name");
                                if(!el.contains(":")) {
                                    el += ":";
                                }
                                //下掉一个交易快照
                                if(el.contains("交易快照")) continue;


                                ddddd.setData(101, el);
                                ddddd.setData(102, ddd.getString("value"));

                                orderInfoList.add(ddddd);
                            }
                        }
                    }
                }


                //storage 以及拆单商品 id

                List<OrderListResponse.Cell> storages = OrderListAdapter.findCell(mGroups.get(0), "storage");

                // Main and sub order ids for requestDetailRebate. They stay null when there is no
                // storage cell.
                String mainOrder = null;
                JSONArray secondOrders = null;

                // Records whether a storage cell was found, so ORDER_TYPE can be reset below when
                // it was not.
                boolean hasStorage = false;

                // Becomes true only when needDegrade is "false" and either an "add" payload exists
                // or some item id other than "0" has a positive add quantity.
                boolean needAddBag = false;
                if (storages != null && !storages.isEmpty()) {
                    OrderListResponse.CellData cellData = storages.get(0).findCellData("biz", "storage");
                    if (cellData != null) {
                        hasStorage = true;
                        mainOrder = (String) cellData.getFieldData("mainOrderId");
                        secondOrders = (JSONArray)cellData.getFieldData("subOrderIds");
                        DetailAdapter.ORDER_TYPE = (String) cellData.getFieldData("orderType");

                        String phone = (String) cellData.getFieldData("phone");
                        // setPhone builds a new AfterSaleDialog. Without a storage cell, the
                        // dialog from the previous load stays, or none exists on a first load.
                        setPhone(phone);

                        JSONArray itemIds = (JSONArray) cellData.getFieldData("subAuctionIds");
                        if(itemIds != null && itemIds.size() > 0) {
                            //2 号码是 item id
                            for (int i = 0; i < itemIds.size(); i++) {
                                // Item ids are stored under keys 2, 3, 4 and so on, in
                                // subAuctionIds order. Every tracking call on this screen reads
                                // key 2, the first item id.
                                DetailAdapter.add2IdsMap(2 + i ,itemIds.getString(i));
                            }
                        }


                        String needDgrad = (String) cellData.getFieldData("needDegrade");
                        // Comparison ignores case, so "FALSE" also enables the check. A missing
                        // value or any other value leaves needAddBag false.
                        if("false".equalsIgnoreCase(needDgrad)) {
                            if(storages != null) {

                                JSONArray addbagquantitys = (JSONArray) cellData.getFieldData("subAddBagQuantitys");
                                JSONArray itemsku = (JSONArray) cellData.getFieldData("subItemSkuIdsForAddBag");


                                String addBag = (String) cellData.getFieldData("add");
                                if(addBag == null) {
                                    if(itemIds != null && addbagquantitys != null) {
                                        // Ids and quantities are paired by index up to the shorter
                                        // array. Example: ids ["0","123"] with quantities [1,2]
                                        // skip index 0 because the id is "0", then index 1 has
                                        // quantity 2, so needAddBag becomes true and the loop
                                        // stops.
                                        int pairCount = Math.min(itemIds.size() , addbagquantitys.size());

                                        for(int i = 0 ; i < pairCount; i++) {
                                            String id = itemIds.getString(i);
                                            int num = addbagquantitys.getIntValue(i);

                                            if(!"0".equals(id) && num > 0) {
                                                needAddBag = true;
                                                break;
                                            }
                                        }
                                    }

                                } else {
                                    // A server-supplied "add" payload enables add-to-bag on its
                                    // own, without checking quantities.
                                    needAddBag = true;
                                }
                            }
                        }
                    }
                }


                // Without a storage cell, the static order type is cleared so a value from an
                // earlier order does not carry over.
                if(!hasStorage) {
                    DetailAdapter.ORDER_TYPE = "";
                }

                // success is true only when the status text equals 交易成功 ignoring case. At the end
                // it gates adding "addBag" to the operations.
                boolean success = false;
                String status = "";
                List<OrderListResponse.Cell> statusCells = OrderListAdapter.findCell(mGroups.get(0), "status");
                if (statusCells != null && !statusCells.isEmpty()) {
                    OrderListResponse.CellData cellData = statusCells.get(0).findCellData("biz", "status");
                    if (cellData != null) {
                        status = (String) cellData.getFieldData("text");

                        setState(status);
                        success = "交易成功".equalsIgnoreCase(status);

                        // Non-empty extra values are joined in key iteration order with no
                        // separator. Example: {a:"X", b:"", c:"Y"} gives "XY". An empty or missing
                        // extra skips setSubState, so the text already shown stays.
                        JSONObject extra = (JSONObject) cellData.getFieldData("extra");
                        if(extra != null && extra.keySet().size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for(String key : extra.keySet()) {
                                String value  =extra.getString(key);
                                if(!TextUtils.isEmpty(value)) {
                                    sb.append(value);
                                }
                            }

                            setSubState(sb.toString());
                        }

                    }
                }

                //shopinfo cell

                List<OrderListResponse.Cell> shopinfo = OrderListAdapter.findCell(mGroups.get(0), "seller");
                if (shopinfo != null && !shopinfo.isEmpty()) {
                    OrderListResponse.CellData cellData = shopinfo.get(0).findCellData("biz", "seller");
                    if (cellData != null) {

                        // Shop name and image are only logged. The id and the shopDisable flag are
                        // stored statically on DetailAdapter, and the id feeds every tracking
                        // call.
                        String shopName = (String) cellData.getFieldData("shopName");
                        Log.d("aaa", "shopName：" + shopName);

                        String shopImg = (String) cellData.getFieldData("shopImg");
                        Log.d("aaa", "shopImg：" + shopImg);

                        String id = (String) cellData.getFieldData("id");
                        Log.d("aaa", "id：" + id);
                        // SHOP_ID and SHOP_DISABLE are not reset when the seller cell is missing,
                        // so an earlier load's values remain.
                        DetailAdapter.SHOP_ID = id;

                        String disable = (String) cellData.getFieldData("shopDisable");
                        DetailAdapter.SHOP_DISABLE = disable;
                    }
                }

                // tmallData becomes the final left list. subPayList collects paydetail details for
                // step orders, and tailPayList collects the rows for each stage.
                List<DetailItemData> tmallData = new ArrayList<>();
                List<DetailItemData> subPayList = new ArrayList<>();
                List<DetailItemData> tailPayList = new ArrayList<>();
                List<OrderListResponse.Cell> steps = OrderListAdapter.findCell(mGroups.get(0), "step");
                // A non-empty step cell list marks a staged order. The flag decides whether
                // paydetail details go straight into the left list or under the current stage.
                boolean isStepOrder = steps != null && !steps.isEmpty();

                // 优惠
                List<OrderListResponse.Cell> containers = OrderListAdapter.findCell(mGroups.get(0), "container");
                // tcc counts the discount banner rows put at the head of tmallData. The stage
                // block is later inserted at index tcc, right after those banners and before the
                // price rows.
                int tcc = 0;
                if (containers != null && !containers.isEmpty()) {

                    for (OrderListResponse.Cell container : containers) {
                        //如果天猫立减活动存在，记录
                        OrderListResponse.CellData cellData = container.findCellData("label", "tmallGroupLijian");

                        if (cellData != null) {
                            String title = (String) cellData.getFieldData("title");

                            if (!TextUtils.isEmpty(title)) {
                                tcc++;
                                DetailItemData ddd = new DetailItemData(7);
                                ddd.setData(101, convertRmbSign(title));
                                tmallData.add(ddd);
                            }
                        }
                    }
                }

                //paydetail
                List<OrderListResponse.Cell> paydetailcells = OrderListAdapter.findCell(mGroups.get(0), "paydetail");
                if (paydetailcells != null && !paydetailcells.isEmpty()) {
                    OrderListResponse.CellData cellData = paydetailcells.get(0).findCellData("biz", "paydetail");
                    if (cellData != null) {

                        // Price rows are appended in a fixed order: total product price, each post
                        // fee, each promotion, the details for non-step orders, and the actual fee
                        // last.
                        JSONObject total = (JSONObject) cellData.getFieldData("totalProductPrice");
                        if (total != null) {
                            DetailItemData zzz = new DetailItemData(1);
                            zzz.setData(101, total.getString("name"));
                            zzz.setData(102, total.getString("value"));
                            tmallData.add(zzz);
                        }

                        JSONArray postFees = (JSONArray) cellData.getFieldData("postFees");
                        if (postFees != null && postFees.size() > 0) {
                            for (int i = 0; i < postFees.size(); i++) {
                                JSONObject jsonObject = postFees.getJSONObject(i);
                                DetailItemData ddddd = new DetailItemData(1);
                                ddddd.setData(101, jsonObject.getString("name"));
                                ddddd.setData(102, jsonObject.getString("value"));
                                tmallData.add(ddddd);
                            }
                        }

                        JSONArray promots = (JSONArray) cellData.getFieldData("promotions");
                        if (promots != null && promots.size() > 0) {
                            for (int i = 0; i < promots.size(); i++) {
                                JSONObject jsonObject = promots.getJSONObject(i);
                                DetailItemData ddddd = new DetailItemData(2);
                                ddddd.setData(101, jsonObject.getString("name"));
                                ddddd.setData(102, jsonObject.getString("value"));
                                tmallData.add(ddddd);
                            }
                        }

                        JSONArray details = (JSONArray) cellData.getFieldData("details");
                        // The two detail loops are mutually exclusive on isStepOrder, so each
                        // detail row lands either in tmallData or in subPayList, never in both.
                        if (details != null && details.size() > 0 && !isStepOrder) {
                            for (int i = 0; i < details.size(); i++) {
                                JSONObject jsonObject = details.getJSONObject(i);
                                DetailItemData ddddd = new DetailItemData(2);
                                ddddd.setData(101, jsonObject.getString("name"));
                                ddddd.setData(102, jsonObject.getString("value"));
                                tmallData.add(ddddd);
                            }
                        }

                        // For step orders, the detail rows wait in subPayList and are shown only
                        // under the current stage in the loop below.
                        if (details != null && details.size() > 0 && isStepOrder) {
                            for (int i = 0; i < details.size(); i++) {
                                JSONObject jsonObject = details.getJSONObject(i);
                                DetailItemData ddddd = new DetailItemData(2);
                                ddddd.setData(101, jsonObject.getString("name"));
                                ddddd.setData(102, jsonObject.getString("value"));
                                subPayList.add(ddddd);
                            }
                        }


                        JSONObject actualFee = (JSONObject) cellData.getFieldData("actualFee");
                        if (actualFee != null) {
                            DetailItemData acd = new DetailItemData(3);
                            acd.setData(101, actualFee.getString("name"));
                            acd.setData(102, actualFee.getString("value"));
                            tmallData.add(acd);
                        }
                    }
                }

                payNum = null;
                //预售订单 step
                List<OrderListResponse.Cell> stepdetailcells = OrderListAdapter.findCell(mGroups.get(0), "step");
                if (stepdetailcells != null && !stepdetailcells.isEmpty()) {
                    OrderListResponse.CellData cellData = stepdetailcells.get(0).findCellData("biz", "step");


                    if (cellData != null) {
                        JSONArray values = (JSONArray) cellData.getFieldData("values");


                        if (values != null && values.size() > 0) {

                            // Each stage adds a placeholder (height dimen1 for the first stage,
                            // dimen2 for later ones), a header "阶段{num}：{status}" and a
                            // name/totalFee row coloured #3b3e41 through slot 1020. Two stages
                            // give [ph, head1, fee1, ph, head2, fee2], plus subPayList after
                            // whichever stage is current.
                            for (int i = 0; i < values.size(); i++) {
                                if (i == 0) {
                                    DetailItemData first1 = new DetailItemData(99);
                                    first1.setData(101, dimen1 + "");
                                    first1.setData(102, "");
                                    tailPayList.add(first1);
                                } else {
                                    DetailItemData first1 = new DetailItemData(99);
                                    first1.setData(101, dimen2 + "");
                                    first1.setData(102, "");
                                    tailPayList.add(first1);
                                }


                                DetailItemData ff = new DetailItemData(5);
                                JSONObject jsonObject = values.getJSONObject(i);
                                String num = jsonObject.getString("num");
                                String status1 = jsonObject.getString("status");
                                String current = jsonObject.getString("current");
                                // payNum is only set while it is still empty, so only the first
                                // stage marked current fills it. The field is cleared before each
                                // load's stages are read.
                                if ("true".equals(current) && TextUtils.isEmpty(payNum)) {
                                    payNum = jsonObject.getString("totalFee");
                                }

                                ff.setData(101, "阶段" + num + "：" + status1);
                                ff.setData(102, "");
                                tailPayList.add(ff);

                                DetailItemData ggddddd = new DetailItemData(3);
                                ggddddd.setData(101, jsonObject.getString("name"));
                                ggddddd.setData(102, jsonObject.getString("totalFee"));
                                ggddddd.setData(1020, "#3b3e41");
                                tailPayList.add(ggddddd);


                                // subPayList is appended right after the fee row of each stage
                                // marked current. If none is current, those detail rows are not
                                // shown at all.
                                if ("true".equalsIgnoreCase(current)) {
                                    tailPayList.addAll(subPayList);
                                }
                            }
                        }

                    }
                }


                // The stage block is closed with a dimen4 placeholder and spliced in after the
                // banners. Example: tcc 1 and tmallData [banner, total, actual] become [banner,
                // stage rows…, placeholder, total, actual].
                if (tailPayList.size() > 0) {
                    DetailItemData last = new DetailItemData(99);
                    last.setData(101, dimen4 + "");
                    last.setData(102, "");
                    tailPayList.add(last);
                    tmallData.addAll(tcc, tailPayList);
                }

                //right alll cells
                final List<OrderListResponse.Cell> cells = OrderListAdapter.findCell(mGroups.get(0), "sub");

                // 分单信息
                Log.d("OrderDetailView", "subOrderIds:" + secondOrders);

                // The left and right lists are filled only inside this request's callbacks,
                // through dealRebate, on both success and failure. resolveOperations below runs
                // without waiting for it.
                RequestHelper.requestDetailRebate(mainOrder, secondOrders, new RequestHelper.RequestCallback<List<RebateOrderItem>>() {
                    @Override
                    public void onSuccess(List<RebateOrderItem> result) {
                        if(result != null && result.size() > 0) {
                            RebateOrderItem rebateOrderItem = result.get(0);
                            if (rebateOrderItem != null && !TextUtils.isEmpty(rebateOrderItem.getMainOrder())) {
                                // A non-empty main-order text in the first rebate entry adds one
                                // type-8 row at the end of the left list.
                                DetailItemData subItemData = new DetailItemData(8);
                                subItemData.setData(101, rebateOrderItem.getMainOrder());
                                tmallData.add(subItemData);//加入到左侧数据中
                            }
                        }

                        // The whole result is passed on. dealRebate matches item cells against
                        // entries from index 1 onward.
                        dealRebate(tmallData, shopinfo, cells, result);
                    }

                    @Override
                    public void onFailure(int httpCode, String errorCode, String errorMsg) {
                        dealRebate(tmallData, shopinfo, cells, null);
                    }
                });

                // "addBag" is added only when the trade succeeded and the storage data allowed
                // adding to the bag.
                if(needAddBag && success) {
                    if(operations == null) {
                        operations = new ArrayList<>();
                    }
                    operations.add("addBag");
                }
                resolveOperations();

            }

            @Override
            public void onFailure(int httpCode, String errorCode, String errorMsg) {
                hideProgress();
                String msg = errorMsg;
                // This one error code is replaced with a fixed message saying the order can't be
                // viewed on TV. Other failures show the server's errorMsg as is.
                if("FAIL_SYS_HSF_THROWN_EXCEPTION".equals(errorCode)) {
                    msg = "该订单电视淘宝暂不支持查看详情\n请在手机淘宝查看";
                }
                UI3Toast toast = UI3Toast.makeToast(host, msg);
                toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                // The activity finishes when the toast is dismissed, so a failed load leaves the
                // screen after the message.
                toast.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            host.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    toast.show();
                } catch (Exception ignored) {
                }

            }
        });
    }

    //处理分单数据
    public void dealRebate(final List<DetailItemData> tmallData , final List<OrderListResponse.Cell> seller, final List<OrderListResponse.Cell> cells, List<RebateOrderItem> result) {
        // Builds the right list as the shop header (the first seller cell) followed by the kept
        // item cells. The seller list must be non-null and non-empty.
        final List<OrderListResponse.Cell> rightOrderItems = new ArrayList<>();

        rightOrderItems.add(seller.get(0));//店铺头部

        if (cells != null && !cells.isEmpty()) {
            for (int i = 0 ; i < cells.size(); i++) {

                OrderListResponse.Cell cell = cells.get(i);
                OrderListResponse.CellData cellData = cell.findCellData("biz", "item");
                if (cellData != null) {

                    String title = (String) cellData.getFieldData("title");
                    String skuText = (String) cellData.getFieldData("skuText");


                    // Items with an empty skuText are dropped when their title is exactly 保险服务 or
                    // contains 增值服务. Items that have a skuText are kept whatever their title.
                    boolean c1 = (TextUtils.isEmpty(skuText) && "保险服务".equalsIgnoreCase(title));

                    boolean c2 = (TextUtils.isEmpty(skuText) && !TextUtils.isEmpty(title) && title.contains("增值服务"));

                    if (c1 || c2) {
                        //过滤保险服务以及增值服务
                        continue;
                    }

                    // Rebate entry i+1 is matched to the item at index i of cells, and skipped
                    // cells still count. Example: three items and a result of size 3 give items 0
                    // and 1 entries 1 and 2, and item 2 gets none.
                    if(result != null && result.size() > i + 1) {
                        RebateOrderItem rebate = result.get(i + 1);
                        OrderListResponse.CellData ccc = cell.findCellData("biz", "item");
                        // Five interval-rebate fields are copied into the item's own cell data,
                        // which is the list later handed to DetailAdapter.
                        ccc.putFieldData("intervalFanliMessage", rebate.getIntervalFanliMessage());
                        ccc.putFieldData("intervalFanliMessageBgColor", rebate.getIntervalFanliMessageBgColor());
                        ccc.putFieldData("intervalFanliMessageColor", rebate.getIntervalFanliMessageColor());
                        ccc.putFieldData("intervalFanlipicUrl", rebate.getIntervalFanlipicUrl());
                        ccc.putFieldData("intervalFanliTime", rebate.getIntervalFanliTime());
                    }
                    rightOrderItems.add(cell);
                }

            }
        }

        //加载右侧
        setRightList(rightOrderItems);
        //加载左侧
        loadLeftContent(tmallData);
    }


    /**
     * 解析数据，动态添加按钮
     */
    private void resolveOperations() {
        // Runs after every successful load. Each button is shown or hidden from operations, and
        // setting a new listener replaces the one from the previous load.
        if (operations.contains("addBag")) {
            addBagBtn.setVisibility(View.VISIBLE);
            addBagBtn.setOnFocusChangeListener(actionBtnListener);
            addBagBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 点击
                     * 加车
                     * Button_OrderDetail_Addcart
                     *
                     */
                    OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Addcart", OrderUt.getParams(DetailAdapter.getItemById(2),  DetailAdapter.SHOP_ID,"a2o0j.b99188748.button.addcart"));

                    // Storage data is read from group at click time, so the request reflects the
                    // latest load rather than the state when the button was wired.
                    List<OrderListResponse.Cell> storages = OrderListAdapter.findCell(group, "storage");

                    String addBag = null;
                    String exParams = null;

                    if (storages != null && !storages.isEmpty()) {
                        OrderListResponse.CellData cellData = storages.get(0).findCellData("biz", "storage");
                        if (cellData != null) {

                            JSONArray itemIds = (JSONArray) cellData.getFieldData("subAuctionIds");
                            JSONArray addQuantitys = (JSONArray) cellData.getFieldData("subAddBagQuantitys");
                            JSONArray skuIds = (JSONArray) cellData.getFieldData("subItemSkuIdsForAddBag");
                            exParams = (String)cellData.getFieldData("exParams");

                            addBag = (String) cellData.getFieldData("add");
                            // When the server gives no "add" payload, one is built from the three
                            // arrays. Example: ids ["0","11"], skus ["a","b"] and quantities [1,2]
                            // give {"items":[{"itemId":"11","skuId":"b","quantity":2}]}.
                            if(addBag == null) {
                                if(itemIds != null && addQuantitys != null && skuIds != null) {
                                    JSONArray addBagArr = new JSONArray();

                                    int pairCount = Math.min(itemIds.size() , addQuantitys.size());
                                    for(int i = 0 ; i < pairCount; i++) {
                                        String itemId = itemIds.getString(i);
                                        String skuId = skuIds.getString(i);
                                        int num = addQuantitys.getIntValue(i);
                                        if(!"0".equals(itemId) && num > 0 ) {
                                            JSONObject temp = new JSONObject();
                                            temp.put("itemId" , itemId);
                                            temp.put("skuId" , skuId);
                                            temp.put("quantity" , num);
                                            addBagArr.add(temp);
                                        }
                                    }

                                    // If no pair qualifies, addBag stays null and the click only
                                    // records tracking.
                                    if(addBagArr.size() > 0) {
                                        JSONObject all = new JSONObject();
                                        all.put("items" , addBagArr);
                                        addBag = all.toJSONString();
                                    }
                                }

                            }
                        }
                    }

                    // exParams is passed along as read from the storage cell and may be null.
                    if(addBag != null) {
                        showProgress();
                        RequestHelper.requestAddBag(addBag, exParams, new RequestHelper.RequestCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                hideProgress();
                                UI3Toast.makeToast(host, "加购成功").show();
                            }

                            @Override
                            public void onFailure(int httpCode, String errorCode, String errorMsg) {
                                hideProgress();
                                UI3Toast.makeToast(host, errorMsg).show();
                            }
                        });
                    }

                }
            });
        } else {
            addBagBtn.setVisibility(View.GONE);
        }

        // The pay button shows for any of four operations. The label is 付款 for pay and is
        // overwritten with 继续付款 when stepPay, prePay or taobaoBuy is also present, because that
        // check runs second.
        if (operations.contains("pay") || operations.contains("stepPay")  || operations.contains("taobaoBuy") || operations.contains("prePay")) {
            if (operations.contains("pay")) {
                payBtn.setText("付款");
            }
            if (operations.contains("stepPay") || operations.contains("prePay") || operations.contains("taobaoBuy")) {
                payBtn.setText("继续付款");
            }

            payBtn.setVisibility(View.VISIBLE);
            payBtn.setOnFocusChangeListener(actionBtnListener);
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /**
                     * 支付
                     * Button_OrderDetail_Pay
                     *
                     * 定金
                     * Button_OrderDetail_Pay_Presale
                     */

                    if (operations.contains("pay") || operations.contains("taobaoBuy")) {
                        // Both tracking events fire when the list holds both a normal and a staged
                        // pay operation.
                        OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Pay", OrderUt.getParams(DetailAdapter.getItemById(2),  DetailAdapter.SHOP_ID,"a2o0j.b99188748.button.pay"));
                    }
                    if (operations.contains("stepPay") || operations.contains("prePay")) {
                        OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Pay_Presale", OrderUt.getParams(DetailAdapter.getItemById(2),  DetailAdapter.SHOP_ID,"a2o0j.b99188748.button.pay_presale"));
                    }


                    //获取当前的支付阶段
                    List<OrderListResponse.Cell> steps = OrderListAdapter.findCell(group, "step");
                    // isStep is true whenever the step cell has data. first is true only when the
                    // stage marked current is at index 1, the second stage. A current stage at
                    // index 0, or no current stage, leaves it false.
                    boolean isStep = false;
                    boolean first = false;
                    if (steps != null && !steps.isEmpty()) {
                        OrderListResponse.CellData cellData = steps.get(0).findCellData("biz", "step");

                        if (cellData != null) {
                            isStep = true;
                            JSONArray values = (JSONArray) cellData.getFieldData("values");
                            if (values != null) {
                                for (int i = 0; i < values.size(); i++) {
                                    JSONObject jsonObject = values.getJSONObject(i);
                                    if (jsonObject.getBooleanValue("current")) {
                                        first = i == 1;
                                        break;
                                    }
                                }
                            }
                        }
                    }


                    // The amount to pay is payNum, the current stage's totalFee, when set.
                    // Otherwise it is the actualFee value, and it stays null when neither exists.
                    String pay = null;

                    List<OrderListResponse.Cell> cells = OrderListAdapter.findCell(group, "paydetail");
                    if (cells != null && !cells.isEmpty()) {
                        OrderListResponse.CellData cellData = cells.get(0).findCellData("biz", "paydetail");
                        JSONObject shiji = (JSONObject) cellData.getFieldData("actualFee");
                        JSONObject finalNum = (JSONObject) cellData.getFieldData("tailFee");
                        JSONObject ogirnam = (JSONObject) cellData.getFieldData("depositFee");
                        //等待付款的最终金额
                        pay = payNum;
                        if (shiji != null && payNum == null) {
                            pay = shiji.getString("value");
                        }

                    }

                    showProgress();
                    final String finalPay = pay;
                    final boolean finalF3 = first;
                    // The order id, amount and stage flags go to PaymentManager. The progress
                    // dialog stays up until one of its callbacks runs.
                    PaymentManager.doPay(host, orderId, finalPay,isStep,finalF3 , new PaymentManager.PaymentCallback() {

                        @Override
                        public void onPaymentSuccess(String prepayId) {
                            hideProgress();

                            // On success the order is reloaded to refresh the status, lists and
                            // buttons, and RESULT_OK tells the caller the order changed.
                            loadOrderDetail();
                            if (host != null) {
                                host.setResult(Activity.RESULT_OK);
                            }
                            UI3Toast.makeToast(host, "支付成功").show();
                        }

                        @Override
                        public void onPaymentFailure(String errorCode, String errorMsg) {
                            // A failed payment only hides the progress dialog and shows no
                            // message.
                            hideProgress();

                        }
                    });

                }
            });
        } else {
            payBtn.setVisibility(View.GONE);
        }

        // The cancel label is 取消订单, and 取消尾款单 wins when cancelPayOrderV1 is also present, because
        // its check runs second.
        if (operations.contains("cancelOrder") || operations.contains("cancelPayOrderV1")) {
            if (operations.contains("cancelOrder")) {
                cancelBtn.setText("取消订单");
            }
            if (operations.contains("cancelPayOrderV1")) {
                cancelBtn.setText("取消尾款单");
            }

            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnFocusChangeListener(actionBtnListener);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (operations.contains("cancelOrder")) {
                        OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Cancels", OrderUt.getParams(DetailAdapter.getItemById(2),  DetailAdapter.SHOP_ID,"a2o0j.b99188748.button.cancels"));
                    }
                    if (operations.contains("cancelPayOrderV1")) {
                        OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Cancels_Presale", OrderUt.getParams(DetailAdapter.getItemById(2),  DetailAdapter.SHOP_ID,"a2o0j.b99188748.button.cancels_presale"));
                    }

                    // A new dialog is built per click. Picking a reason sends the cancel request,
                    // and success reloads the order and sets RESULT_OK; dismissing the dialog does
                    // nothing.
                    CancelOrderDialog dialog = new CancelOrderDialog(host);
                    dialog.setCallback(new CancelOrderDialog.CancelCallback() {
                        @Override
                        public void onSelectedReason(CancelOrderDialog.CancelReason reason) {
                            showProgress();
                            RequestHelper.requestCancelOrder(orderId, reason.reasonId(), new RequestHelper.RequestCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    hideProgress();
                                    loadOrderDetail();
                                    if (host != null) {
                                        host.setResult(Activity.RESULT_OK);
                                    }
                                }

                                @Override
                                public void onFailure(int httpCode, String errorCode, String errorMsg) {
                                    hideProgress();
                                    UI3Toast.makeToast(host, errorMsg).show();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    // The exposure event is sent right after show, before any reason is picked.
                    dialog.show();

                    /**
                     * 进入取消弹框
                     * Expose_Popup_Cancels
                     */
                    OrderUt.exposeUt("Page_OrderDetail", "Expose_Popup_Cancels", OrderUt.getParams(DetailAdapter.getItemById(2),  DetailAdapter.SHOP_ID,"a2o0j.b99188748.cancels"));

                }
            });
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        // The logistics button shows only for viewLogistic. Each click fetches logistics again and
        // opens a new dialog with the response and the current group.
        if (operations.contains("viewLogistic")) {
            logisticBtn.setVisibility(View.VISIBLE);
            logisticBtn.setOnFocusChangeListener(actionBtnListener);
            logisticBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 物流
                     * Button_OrderDetail_Logistic
                     */
                    OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Logistic", OrderUt.getParams(DetailAdapter.getItemById(2),  DetailAdapter.SHOP_ID,"a2o0j.b99188748.button.logistic"));

                    showProgress();
                    RequestHelper.requestLogistics(orderId, new RequestHelper.RequestCallback<LogisticResponse>() {
                        @Override
                        public void onSuccess(LogisticResponse result) {

                            // The dialog is shown before the progress dialog is hidden, and the
                            // exposure is tracked only after a successful fetch.
                            LogisticsDialog dialog = new LogisticsDialog(host);
                            dialog.setData(result, group);
                            dialog.show(true);

                            hideProgress();

                            /**
                             * 物流弹框
                             * Expose_Logistic
                             */
                            OrderUt.exposeUt("Page_OrderDetail", "Expose_Logistic", OrderUt.getParams(DetailAdapter.getItemById(2),  DetailAdapter.SHOP_ID,"a2o0j.b99188748.logistic"));
                        }

                        @Override
                        public void onFailure(int httpCode, String errorCode, String errorMsg) {
                            hideProgress();
                            UI3Toast.makeToast(host, errorMsg).show();
                        }
                    });

                }
            });
        } else {
            logisticBtn.setVisibility(View.GONE);
        }


        // The detail button is always visible. Its listener is replaced on each load and reads
        // orderInfoList at click time.
        detailbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 点击详情
                 * Button_OrderDetail_Info
                 */

                OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Info", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.button.info"));

                // An empty or null info list shows a short toast instead. That can only happen
                // before the first successful load finishes.
                if (orderInfoList == null || orderInfoList.size() == 0) {
                    Toast.makeText(host, "暂时没有订单信息", Toast.LENGTH_SHORT).show();
                } else {
                    DetailInfoDialog dialog = new DetailInfoDialog(host);

                    dialog.setOrderInfoList(orderInfoList);

                    dialog.show();

                    /**
                     * 点击详情 弹框
                     * Expose_OrderDetail_Info
                     */

                    OrderUt.exposeUt("Page_OrderDetail", "Expose_OrderDetail_Info", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.info"));
                }

            }
        });

        //售后弹窗
        afterSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OrderUt.clickUt("Page_OrderDetail", "Button_OrderDetail_Service", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.button.service"));

                // Without a storage cell, afterSaleDialog was never built, and the click only
                // records tracking.
                if (afterSaleDialog != null) {
                    afterSaleDialog.show();


                    OrderUt.exposeUt("Page_OrderDetail", "Expose_OrderDetail_Service", OrderUt.getParams(DetailAdapter.getItemById(2), DetailAdapter.SHOP_ID, "a2o0j.b99188748.service"));
                }
            }
        });

    }




    /**
     * 加载右侧数据
     */
    private void setRightList(List<OrderListResponse.Cell> rightOrderItems) {

        // A new adapter replaces the old one on every load, fed by the list built in dealRebate.
        detailAdapter = new DetailAdapter(rightOrderItems, rightList);
        rightList.setAdapter(detailAdapter);

        // The listener returns false for every key, so all key handling stays with the list's
        // default behaviour.
        rightList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // Posted so the focus reset runs after the new adapter is laid out. Position 1 is the
        // first item after the shop header.
        rightList.post(new Runnable() {
            @Override
            public void run() {
                //焦点位置
                rightList.resetFocusItem(1,true);
            }
        });
    }

    /**
     * 设置状态
     */
    private void setState(String status) {
        // The status view is looked up under root on every call rather than cached.
        TextView stateTxt = root.findViewById(R.id.state_txt);
        stateTxt.setText(status);
    }

    private void setSubState(String sub){
        TextView stateTxt = root.findViewById(R.id.sub_state_txt);
        stateTxt.setText(sub);
    }

    /**
     * 设置手机号码
     */
    private void setPhone(String phone) {
        // A new AfterSaleDialog is built each time a load finds a storage cell, replacing the
        // earlier one.
        afterSaleDialog = new AfterSaleDialog(host);
        afterSaleDialog.setPhone(phone);
    }

    /**
     * 加载左侧详情
     */
    private void loadLeftContent(List<DetailItemData> data) {


        // The focus placeholder is shown only while the left ScrollView itself holds focus.
        payDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollfocus.setVisibility(View.VISIBLE);
                } else {
                    scrollfocus.setVisibility(View.INVISIBLE);
                }
            }
        });


        // An empty list gets one "暂无数据" row, so the left pane is never blank.
        if (data.size() == 0) {
            DetailItemData ddd = new DetailItemData(1);
            ddd.setData(101, "暂无数据");
            ddd.setData(102, "");
            data.add(ddd);
        }

        // Removing before adding keeps a single registration across repeated loads, since the same
        // listener object is reused.
        payDetail.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        payDetail.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        DetailItemAdapter adapter = new DetailItemAdapter(data);
        payDetailRv.setAdapter(adapter);

        // The top shadows become visible only once data exists.
        upview.setVisibility(View.VISIBLE);
        downview.setVisibility(View.VISIBLE);
        // Posted so the shadow check runs after the new rows are laid out; canScrollVertically
        // gives stale answers before that.
        payDetailRv.post(new Runnable() {
            @Override
            public void run() {
                updateShadows();
            }
        });
    }

    /**
     * bringToFront leaves each call's view on top of the ones before it, so txt1, raised last,
     * draws above all the shadows.
     */
    private void updateShadows() {
        upview.bringToFront();
        downview.bringToFront();
        upshadow.bringToFront();
        downshadow.bringToFront();
        txt1.bringToFront();

        // The bottom shadow shows while more content lies below. The top shadow shows while the
        // view is scrolled away from the top.
        if (payDetail.canScrollVertically(1)) {
            downshadow.setVisibility(View.VISIBLE);
        } else {
            downshadow.setVisibility(View.INVISIBLE);
        }

        if (payDetail.canScrollVertically(-1)) {
            upshadow.setVisibility(View.VISIBLE);
        } else {
            upshadow.setVisibility(View.INVISIBLE);
        }
    }

    //左侧滚动时更新阴影
    ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Runs on every scroll change reported by the tree observer, not only scrolls of
            // payDetail.
            updateShadows();
        }
    };

    //退出删除监听，防止内存泄露
    public void clean() {
        // Needs init to have run, since payDetail is found there. Removes the listener added in
        // loadLeftContent.
        payDetail.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }






    /**
     * 返回键需要单独处理
     */
    public boolean onBackPressed() {
        // Takes over back handling only when focus sits on a direct child of the right list.
        View focus = host.getCurrentFocus();
        boolean needcontroll = false;
        if(focus != null && focus.getParent() == rightList) {
            needcontroll = true;
        }
        // From position 1 the back press is not handled here. From any other item focus is sent
        // back to position 1 and the press is consumed.
        if(needcontroll && rightList.getmLastFocusPosition() != 1) {
            //需要将焦点移出去，然后定位到正确的位置
            dummyFocus.setFocusable(true);
            // Focus moves out of the list first, so no item holds focus while the list is scrolled
            // back to the top.
            dummyFocus.requestFocus();

            // Offset 0 puts position 0, the shop header, at the top of the list.
            llm.scrollToPositionWithOffset(0,0);//滚动到正确的位置
            rightList.post(new Runnable() {
                @Override
                public void run() {
                    //焦点位置
                    rightList.resetFocusItem(1,true);
                    // dummyFocus is made non-focusable again after the reset, so the D-pad cannot
                    // reach it.
                    dummyFocus.setFocusable(false);
                }
            });
            // Returning true consumes the back press. The false at the end lets the activity
            // handle it normally.
            return true;
        }

        return false;
    }
}
