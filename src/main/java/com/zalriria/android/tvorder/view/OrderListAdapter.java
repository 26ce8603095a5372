/*
 * Builds the scrolling list of orders for a remote-driven TV screen. A RecyclerView adapter turns
 * each order, given as a list of typed cells, into a fixed-size card and adds one footer item
 * after the last card. setData and appendData keep only groups that contain a cell of type
 * "storage". findCell is the shared lookup that every later step uses to pull the storage, head,
 * sub, pay and orderop cells out of a group. Binding hands the group to
 * ItemViewHolder.inflateData, which fills the shop, status, item, price and button views and
 * records which action the second button runs; key presses and clicks come back through the card's
 * FocusContainer delegate, and the chosen action goes out through OrderOpClickListener.
 */
package com.zalriria.android.tvorder.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvorder.OrderConfig;
import com.zalriria.android.tvorder.request.OrderListResponse;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Positions 0 to n-1 map to orderGroups by index, and position n is the footer. With no groups the
 * count is zero, so the footer is not shown either.
 */
public class OrderListAdapter extends RecyclerView.Adapter{

    /**
     * View types returned by getItemViewType. Any other value makes onCreateViewHolder return
     * null.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_END = 2;

    /**
     * Receives the action name, order id and cell list when a card button is clicked. While it is
     * null, button clicks do nothing.
     */
    public OrderOpClickListener orderOpClickListener;
    private Context context;
    /**
     * One entry per shown card, each being the full cell list of one order group. It stays null
     * until setData or appendData runs.
     */
    public ArrayList<List<OrderListResponse.Cell>> orderGroups;

    /**
     * The context is kept for the dimension lookups made while binding rebate badges in
     * ItemViewHolder.inflateData.
     */
    public OrderListAdapter(Context context){
        this.context = context;
        handler = new Handler();
    }

    public void setOrderOpClickListener(OrderOpClickListener listener){
        orderOpClickListener = listener;
    }

    /**
     * Replaces the whole list. Each map may hold several cell lists keyed by type, and each list
     * that contains at least one storage cell becomes one card, in the map's iteration order.
     * Lists without a storage cell are dropped, because the card reads its order id, rebate text
     * and detail support from that cell. No change notification is sent here.
     */
    public void setData(List<Map<String, List<OrderListResponse.Cell>>> orderGroup){
        orderGroups = new ArrayList<>();
        for(Map<String, List<OrderListResponse.Cell>> group:orderGroup){
            Set<String> cellTypes = group.keySet();
            for(String cellType:cellTypes){
                // A null list under a key is skipped rather than added as an empty card.
                List<OrderListResponse.Cell> cells = group.get(cellType);
                if(cells != null){
                    // findCell gives null for an empty list and an empty list when nothing
                    // matches, so both checks are needed to reject the group.
                    List<OrderListResponse.Cell> storeCells = findCell(cells, "storage");
                    if(storeCells != null && !storeCells.isEmpty()) {
                        orderGroups.add(cells);
                    }
                }
            }
        }
    }

    /**
     * Uses the same filtering as setData, but adds to the existing list and counts the accepted
     * groups so that the insertion can be announced to the RecyclerView precisely.
     */
    public void appendData(List<Map<String, List<OrderListResponse.Cell>>> orderGroup){
        // Lets appendData run before any setData call.
        if (orderGroups == null) {
            orderGroups = new ArrayList<>();
        }
        // The old group count, which is also the footer's position when the list was not empty.
        int itemCount = orderGroups.size();
        int realItemCount = 0;
        for(Map<String, List<OrderListResponse.Cell>> group:orderGroup){
            Set<String> cellTypes = group.keySet();
            for(String cellType:cellTypes){
                List<OrderListResponse.Cell> cells = group.get(cellType);
                if(cells != null){
                    List<OrderListResponse.Cell> storeCells = findCell(cells, "storage");
                    if(storeCells != null && !storeCells.isEmpty()) {
                        realItemCount++;
                        orderGroups.add(cells);
                    }
                }
            }
        }
        // The range starts at the old group count, which was the footer's position, so the new
        // cards go in ahead of the footer. Example: 5 cards and 3 accepted new ones give an insert
        // at 5..7, and the footer moves to 8. When the list was empty, the footer is inserted
        // along with the cards.
        notifyItemRangeInserted(itemCount, (itemCount == 0 && realItemCount > 0) ? realItemCount + 1 : realItemCount);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_END;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        // Cards get a fixed width and height from dimension resources. The footer wraps its width
        // and has a fixed height.
        if(type == TYPE_ITEM){
            ItemViewHolder itemViewHolder = new ItemViewHolder(viewGroup.getContext());
            itemViewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(viewGroup.getResources().getDimensionPixelSize(R.dimen.values_dp_374),
                    viewGroup.getResources().getDimensionPixelSize(R.dimen.values_dp_368)));
            return itemViewHolder;
        }else if(type == TYPE_END){
            EndViewHolder endViewHolder = new EndViewHolder(viewGroup.getContext());
            endViewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                    viewGroup.getResources().getDimensionPixelSize(R.dimen.values_dp_180)));
            return endViewHolder;
        }

        // Reached only for a view type this adapter never produces.
        return null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof ItemViewHolder){
            ItemViewHolder vh = (ItemViewHolder)holder;
            // Reads the cells recorded by the last inflateData call, so this relies on
            // onBindViewHolder having run for this holder first.
            List<OrderListResponse.Cell> orderData = vh.getOrderData();
            String firstItemId = getFirstItemId(orderData);
            if(firstItemId != null && !"0".equalsIgnoreCase(firstItemId)) {
                Map<String, String> extras = new HashMap<>();
                // Common parameters are filled first, so the item_id and spm values written
                // afterwards replace any the delegate put under the same keys.
                if(SdkDelegateConfig.getAnalyticDelegate() != null){
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(extras);
                }
                extras.put("item_id", firstItemId);
                extras.put("spm", "a2o0j.13825966.itemlist");
                UTAnalyUtils.utExposeHit("Page_TbOrders", "Expose_Orders_ItemList", extras, false);
            }
        }
    }

    private Handler handler;
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {

        if(holder instanceof ItemViewHolder){
            List<OrderListResponse.Cell> orderData = orderGroups.get(i);

            final ItemViewHolder vh = (ItemViewHolder)holder;
            vh.inflateData(orderData);
        }
    }

    /**
     * Returns the first entry of the storage cell's subAuctionIds array that is neither empty nor
     * "0". For example, ["0", "", "123"] gives "123". The result is null when there is no storage
     * cell, no biz/storage data, no array, or no such entry.
     */
    private String getFirstItemId(List<OrderListResponse.Cell> orderData){
        List<OrderListResponse.Cell> storeCells = findCell(orderData, "storage");
        if (storeCells == null || storeCells.isEmpty()) {
            return null;
        }
        OrderListResponse.Cell storeCell = storeCells.get(0);
        OrderListResponse.CellData cellData = storeCell.findCellData("biz", "storage");
        if(cellData != null){
            // The field must hold a JSONArray or be absent; any other type makes this cast throw.
            JSONArray subAuctionIds = (JSONArray)cellData.getFieldData("subAuctionIds");
            if(subAuctionIds != null){
                for(int i = 0; i < subAuctionIds.size(); i++){
                    String subAuctionId = subAuctionIds.getString(i);
                    if(!TextUtils.isEmpty(subAuctionId) && !"0".equalsIgnoreCase(subAuctionId)){
                        return subAuctionId;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer, but only when there is at least one card. For example, 3
        // groups give 4 items and 0 groups give 0.
        return (orderGroups == null || orderGroups.isEmpty()) ? 0 : orderGroups.size() + 1;
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when items are inserted ahead of them.
        return i;
    }

    /**
     * Formats a parsed amount with a leading space, a currency sign and at most two decimals,
     * dropping trailing zeros. For example, 12.5 becomes " ¥ 12.5" and 12.0 becomes " ¥ 12". One
     * instance is shared by all holders.
     */
    private DecimalFormat format = new DecimalFormat(" ¥ #.##");

    /**
     * Decides whether an order type may open the detail view. Null counts as supported. Types
     * containing either of the two delivery keywords, the two exact types commented as flight and
     * insurance, and any type in OrderConfig.h5OrderTypes are not supported. The result hides the
     * first button and triggers the toast on a plain card click.
     */
    private boolean supportDetail(String orderType){
        if(orderType == null){
            return true;
        }

        if(orderType.contains("eleme") || orderType.contains("waimai")){//饿了么
            return false;
        }

        if(orderType.equals("1400_flight_new")){//机票
            return false;
        }

        if(orderType.equals("8001_baoxian")){//保险
            return false;
        }

        // The configured list is read on every call, so a change to it affects only cards bound
        // afterwards.
        if(OrderConfig.h5OrderTypes != null && OrderConfig.h5OrderTypes.contains(orderType)){//由配置控制
            return false;
        }

        return true;
    }

    /**
     * Filters on cellType without regard to case and keeps the input order. Returns null for a
     * null type or a null or empty list, and an empty list when nothing matches, so callers check
     * for both. A cell whose cellType is null never matches.
     */
    public static List<OrderListResponse.Cell> findCell(List<OrderListResponse.Cell> orderData, String cellType){
        if(cellType == null || orderData == null || orderData.isEmpty()){
            return null;
        }
        List<OrderListResponse.Cell> rets = new ArrayList<>();
        for(OrderListResponse.Cell cell:orderData){
            if(cellType.equalsIgnoreCase(cell.cellType)){
                rets.add(cell);
            }
        }

        return rets;
    }

    /**
     * Holds the views of one order card and the state of its two-button action area: which button
     * is highlighted, whether the next arrow-key release is swallowed, and the order id and
     * second-button action chosen by inflateData.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView shopIcon;
        private TextView shopTitle;
        private TextView orderStatus;
        private ImageView itemIcon;
        private TextView itemTitle;
        private TextView itemNum;
        private TextView itemSku;
        private FocusContainer focusFrame;
        private View opArea;
        private TextView btnOp1;
        private TextView btnOp2;
        private TextView payTitle1;
        private TextView realPay;
        private TextView payTitle2;
        private TextView totalPrice;
        private LinearLayout itemTagContainer;
        private View singleInfoArea;
        private View multiInfoArea;
        private TextView multiItemNum;
        private ImageView itemIcon2;
        private ImageView itemIcon3;
        private View tagConstraint;
        private TVRebateView rebateView;
        private TextView rebateMsg;

        /**
         * The highlighted button, btnOp1 or btnOp2, or null while the action area is closed.
         * Buttons are marked with setHovered, and both key and click handling branch on this
         * field.
         */
        private View currentFocus = null;
        private List<OrderListResponse.Cell> orderData;
        public List<String> operations;
        /**
         * Set by expand so that the first arrow-key release after the action area opens is
         * consumed and does nothing.
         */
        boolean eatfirstDown = false;

        public ItemViewHolder(Context context){
            // Inflated with a null parent, so the layout root's own layout params are not applied;
            // onCreateViewHolder sets them afterwards.
            super(LayoutInflater.from(context).inflate(rca.rc.zalriria.R.layout.tvorder_orderlist_item, null));
            initViews();
        }

        private void initViews(){
            shopIcon = itemView.findViewById(rca.rc.zalriria.R.id.shopIcon);
            shopTitle = itemView.findViewById(R.id.shopTitle);
            itemIcon = itemView.findViewById(R.id.item_icon);
            singleInfoArea = itemView.findViewById(rca.rc.zalriria.R.id.single_infoarea);
            itemTitle = itemView.findViewById(R.id.item_title);
            tagConstraint = itemView.findViewById(rca.rc.zalriria.R.id.tagConstraint);
            itemNum = itemView.findViewById(rca.rc.zalriria.R.id.item_num);
            itemSku = itemView.findViewById(rca.rc.zalriria.R.id.item_sku);
            focusFrame = itemView.findViewById(rca.rc.zalriria.R.id.focusframe);
            itemTagContainer = itemView.findViewById(rca.rc.zalriria.R.id.tag_area);
            multiInfoArea = itemView.findViewById(rca.rc.zalriria.R.id.multi_infoarea);
            itemIcon2 = itemView.findViewById(rca.rc.zalriria.R.id.item_icon1);
            itemIcon3 = itemView.findViewById(rca.rc.zalriria.R.id.item_icon2);
            multiItemNum = itemView.findViewById(rca.rc.zalriria.R.id.multi_num);
            realPay = itemView.findViewById(rca.rc.zalriria.R.id.realpay);
            totalPrice = itemView.findViewById(rca.rc.zalriria.R.id.total_price);
            orderStatus = itemView.findViewById(rca.rc.zalriria.R.id.order_status);
            payTitle1 = itemView.findViewById(rca.rc.zalriria.R.id.payTitle1);
            payTitle2 = itemView.findViewById(rca.rc.zalriria.R.id.payTitle2);

            opArea = itemView.findViewById(rca.rc.zalriria.R.id.oparea);
            btnOp1 = itemView.findViewById(rca.rc.zalriria.R.id.btn_op1);
            btnOp2 = itemView.findViewById(rca.rc.zalriria.R.id.btn_op2);

            rebateView = itemView.findViewById(R.id.rebate_view);
            rebateMsg = itemView.findViewById(rca.rc.zalriria.R.id.tv_rebate_msg);

            // Key handling for the open action area. btnOp1 sits above btnOp2: DPAD_UP moves from
            // the second button to the first, and DPAD_DOWN from the first to the second, each
            // only when the target button is visible. Returning true for both the press and the
            // release reports the key as handled, while the switch itself runs once, on release.
            focusFrame.setChildFocusDelegate(new FocusContainer.ChildFocusDelegate() {
                @Override
                public boolean handleKeyEvent(int keyCode, int eventType) {

                    // Only releases of the four arrow keys are swallowed after expand; presses and
                    // all other keys go on to the checks below.
                    if(eventType == KeyEvent.ACTION_UP){
                        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                            if(eatfirstDown){
                                eatfirstDown = false;
                                return true;
                            }
                        }
                    }

                    if(btnOp2 == currentFocus){
                        if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                            if(btnOp1.getVisibility() == View.VISIBLE){
                                if(eventType == KeyEvent.ACTION_UP) {
                                    switchBtn(btnOp1);
                                }
                                return true;
                            }else{
                                // With no visible first button, the up key is returned as
                                // unhandled.
                                return false;
                            }
                        }
                    }else if(currentFocus == btnOp1){
                        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                            if(btnOp2.getVisibility() == View.VISIBLE){
                                if(eventType == KeyEvent.ACTION_UP) {
                                    switchBtn(btnOp2);
                                }
                                return true;
                            }
                        }
                    }

                    return false;
                }

                @Override
                public void handleClickAction() {
                    if(currentFocus != null && currentFocus.getVisibility() == View.VISIBLE){
                        handleClick(currentFocus);
                    }else{
                        List<OrderListResponse.Cell> storeCells = findCell(orderData, "storage");
                        if (storeCells != null && !storeCells.isEmpty()) {
                            OrderListResponse.Cell storeCell = storeCells.get(0);
                            OrderListResponse.CellData cellData = storeCell.findCellData("biz", "storage");
                            if (cellData != null) {
                                String orderType = (String) cellData.getFieldData("orderType");
                                if (!supportDetail(orderType)) {
                                    UI3Toast toast = UI3Toast.makeToast(itemView.getContext(),
                                            "该订单电视淘宝暂不支持查看详情\n请在手机淘宝查看");
                                    toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                    toast.show();
                                }
                            }
                        }
                    }
                }
            });

            // Losing focus closes the action area and clears both highlights and currentFocus, so
            // the next expand starts from a clean state.
            focusFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        opArea.setVisibility(View.GONE);
                        btnOp1.setHovered(false);
                        btnOp2.setHovered(false);
                        currentFocus = null;
                    }
                }
            });

            // After each layout pass, shows the tags that fit inside tagConstraint's width and
            // hides the rest, along with any tag whose text is empty. Tags are added INVISIBLE in
            // inflateData so that none appear before this check. For example, with a 200px
            // constraint, a tag whose right edge is at 210 stays hidden.
            final ViewTreeObserver.OnGlobalLayoutListener tagLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    for(int i = 0; i < itemTagContainer.getChildCount(); i++){
                        View childAt = itemTagContainer.getChildAt(i);
                        if(childAt instanceof TextView){
                            CharSequence text = ((TextView) childAt).getText();
                            if(TextUtils.isEmpty(text)){
                                childAt.setVisibility(View.INVISIBLE);
                                continue;
                            }
                        }
                        if(childAt.getRight() < tagConstraint.getWidth()){
                            childAt.setVisibility(View.VISIBLE);
                        }else{
                            childAt.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            };
            // The layout listener is added when the tag container attaches and removed when it
            // detaches, so it is registered with the window's observer only while the card is on
            // screen.
            itemTagContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnGlobalLayoutListener(tagLayoutListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeGlobalOnLayoutListener(tagLayoutListener);
                }
            });
        }

        /**
         * Opens the action area and highlights the lower button if it is visible, otherwise the
         * upper one. It also sets eatfirstDown so the first arrow-key release after opening is
         * swallowed.
         */
        public void expand(){
            eatfirstDown = true;
            if(opArea != null){
                opArea.setVisibility(View.VISIBLE);
                if(btnOp2.getVisibility() == View.VISIBLE){
                    btnOp2.setHovered(true);
                    btnOp1.setHovered(false);
                    currentFocus = btnOp2;
                }else {
                    btnOp1.setHovered(true);
                    btnOp2.setHovered(false);
                    currentFocus = btnOp1;
                }
            }
        }

        /**
         * Only hides the area. The highlight and currentFocus are cleared by the focus-loss
         * listener, not here.
         */
        public void reset(){
            if(opArea != null){
                opArea.setVisibility(View.GONE);
            }
        }

        /**
         * The first button always sends the fixed action viewDetail. The second sends whatever
         * inflateData stored in btn2Action, which is null when the first operation was not one
         * with a label. Both send the order id and cells from the last bind.
         */
        private void handleClick(View view){
            if(view == btnOp1){
                if(orderOpClickListener != null){
                    orderOpClickListener.onClickOp("viewDetail", orderId, orderData);
                }
            }else if(view == btnOp2){
                if(orderOpClickListener != null){
                    orderOpClickListener.onClickOp(btn2Action, orderId, orderData);
                }
            }
        }

        /**
         * Moves the highlight. Both hovered flags are derived from currentFocus, so exactly one of
         * the two buttons ends up highlighted.
         */
        private void switchBtn(View btn){
            currentFocus = btn;
            btnOp2.setHovered(currentFocus == btnOp2);
            btnOp1.setHovered(currentFocus == btnOp1);


            // Requests a redraw right away and queues a second one through the view's message
            // queue.
            itemView.invalidate();
            itemView.postInvalidate();
        }


        public List<OrderListResponse.Cell> getOrderData() {
            return orderData;
        }

        /**
         * orderId is cleared at the start of each bind and then set from the storage cell's
         * mainOrderId. btn2Action is written only in the branch that shows the second button.
         */
        private String orderId = null;
        private String btn2Action = null;
        public String getOrderId(){
            return orderId;
        }

        /**
         * Fills the card from one order's cells in a fixed order: storage (order id and rebate),
         * head (shop and status), sub (items and tags), pay (amounts), orderop (actions), then
         * storage again for cart eligibility and first-button visibility. The status step has to
         * run before the action step, because tradeSuccess decides whether the cart action may be
         * added.
         */
        public void inflateData(List<OrderListResponse.Cell> orderData){
            // Per-order state is reset first because holders are reused for different orders.
            orderId = null;
            eatfirstDown = false;
            this.orderData = orderData;
            btnOp1.setHovered(false);
            btnOp2.setHovered(false);

            List<OrderListResponse.Cell> storeCells = findCell(orderData, "storage");

            if (storeCells != null && !storeCells.isEmpty()) {
                OrderListResponse.Cell storeCell = storeCells.get(0);
                OrderListResponse.CellData cellData = storeCell.findCellData("biz", "storage");
                if (cellData != null) {
                    orderId = (String) cellData.getFieldData("mainOrderId");
                    String rebateMessage = (String) cellData.getFieldData("intervalFanliMessage");
                    String msgBgColor = (String) cellData.getFieldData("intervalFanliMessageBgColor");
                    String msgColor = (String) cellData.getFieldData("intervalFanliMessageColor");
                    String msgIcon = (String) cellData.getFieldData("intervalFanlipicUrl");
                    String msg = (String) cellData.getFieldData("intervalFanliTime");//返利时间
                    // The rebate badge needs all four fields; if any one is empty, the badge is
                    // hidden. The rebate time line is shown on its own whenever its text is
                    // present.
                    if(!TextUtils.isEmpty(rebateMessage) && !TextUtils.isEmpty(msgBgColor) && !TextUtils.isEmpty(msgColor) && !TextUtils.isEmpty(msgIcon)) {
                        rebateView.setVisibility(View.VISIBLE);
                        rebateView.buildRebateView(itemView.getContext(), rebateMessage, msgBgColor, msgColor, msgIcon,
                                context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12),
                                context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_3));
                    }else{
                        rebateView.setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(msg)){
                        rebateMsg.setVisibility(View.VISIBLE);
                        rebateMsg.setText(msg);
                    }else{
                        rebateMsg.setVisibility(View.GONE);
                    }
                }
            }

            boolean tradeSuccess = false;
            List<OrderListResponse.Cell> headCells = findCell(orderData, "head");
            if (headCells != null && !headCells.isEmpty()){
                OrderListResponse.Cell headCell = headCells.get(0);
                OrderListResponse.CellData cellData = headCell.findCellData("biz", "seller");
                if(cellData != null){
                    // Falls back to the seller nick only when shopName is missing (null), not when
                    // it is an empty string.
                    String title = (String) cellData.getFieldData("shopName");
                    if(title == null){
                        title = (String) cellData.getFieldData("nick");
                    }
                    shopTitle.setText(title);
                    String shopTitleUrl = (String) cellData.getFieldData("shopImg");
                    if(!TextUtils.isEmpty(shopTitleUrl)) {
                        MImageLoader.getInstance().displayImage(itemView.getContext(),
                                shopTitleUrl, shopIcon);
                    } else {
                        // Cleared so that a reused card does not keep the previous shop's icon.
                        shopIcon.setImageDrawable(null);
                    }
                }
                cellData = headCell.findCellData("biz", "status");
                if (cellData != null) {
                    String status = (String)cellData.getFieldData("text");
                    // Exact match against the success status text. The result later gates adding
                    // the cart action.
                    tradeSuccess = "交易成功".equalsIgnoreCase(status);
                    orderStatus.setText(status);
                }
            }

            // Counts items that have a picture and a quantity that parses above zero. For example,
            // three sub cells with pictures and quantities "2", "1" and "abc" give itemPicNum 2
            // and totalNum 3. More than one counted item switches the card to the multi-item
            // layout.
            List<OrderListResponse.Cell> subCells = findCell(orderData, "sub");
            int itemPicNum = 0;
            int totalNum = 0;
            for(OrderListResponse.Cell cell:subCells){
                OrderListResponse.CellData cellData = cell.findCellData("biz", "item");
                if(cellData != null){
                    String quantity = (String) cellData.getFieldData("quantity");
                    String itemPic = (String) cellData.getFieldData("pic");
                    if(!TextUtils.isEmpty(itemPic)) {
                        // A missing or non-numeric quantity throws, and that item is skipped
                        // without being counted.
                        try {
                            int qan = Integer.parseInt(quantity);

                            if(qan > 0) {
                                itemPicNum++;
                                totalNum += qan;
                            }
                        }catch (Exception e){

                        }
                    }
                }
            }

            // All pictures are cleared and the two extra thumbnails hidden before either layout
            // runs, so nothing from an earlier order stays visible.
            itemIcon.setImageDrawable(null);
            itemIcon2.setImageDrawable(null);
            itemIcon3.setImageDrawable(null);
            itemIcon2.setVisibility(View.GONE);
            itemIcon3.setVisibility(View.GONE);
            if(subCells != null && !subCells.isEmpty()) {
                // The multi-item layout shows up to three thumbnails, taken from the first three
                // sub cells in order, plus a total-count text. Those three cells are used even if
                // some of them were not counted above.
                if (itemPicNum > 1) {
                    singleInfoArea.setVisibility(View.GONE);
                    multiInfoArea.setVisibility(View.VISIBLE);

                    itemSku.setText("");

                    OrderListResponse.CellData cellData = subCells.get(0).findCellData("biz", "item");
                    if(cellData != null){
                        String itemPic = (String) cellData.getFieldData("pic");
                        if(!TextUtils.isEmpty(itemPic)) {
                            MImageLoader.getInstance().displayImage(itemView.getContext(),
                                    itemPic, this.itemIcon, rca.rc.zalriria.R.drawable.tvorder_item_default_icon, rca.rc.zalriria.R.drawable.tvorder_item_default_icon, 0);
                        }
                    }

                    if(subCells.size() >= 2){
                        cellData = subCells.get(1).findCellData("biz", "item");
                        if(cellData != null){
                            String itemPic = (String) cellData.getFieldData("pic");
                            if(!TextUtils.isEmpty(itemPic)) {
                                MImageLoader.getInstance().displayImage(itemView.getContext(),
                                        itemPic, this.itemIcon2, rca.rc.zalriria.R.drawable.tvorder_item_default_icon, rca.rc.zalriria.R.drawable.tvorder_item_default_icon, 0);
                                itemIcon2.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        itemIcon2.setVisibility(View.GONE);
                        itemIcon3.setVisibility(View.GONE);
                    }

                    if(subCells.size() >= 3){
                        cellData = subCells.get(2).findCellData("biz", "item");
                        if(cellData != null){
                            String itemPic = (String) cellData.getFieldData("pic");
                            if(!TextUtils.isEmpty(itemPic)) {
                                MImageLoader.getInstance().displayImage(itemView.getContext(),
                                        itemPic, this.itemIcon3, rca.rc.zalriria.R.drawable.tvorder_item_default_icon, rca.rc.zalriria.R.drawable.tvorder_item_default_icon, 0);
                                itemIcon3.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        itemIcon3.setVisibility(View.GONE);
                    }

                    // totalNum is the summed quantity counted above, not the number of thumbnails
                    // shown.
                    multiItemNum.setText(String.format("共%d件", totalNum));
                }else {
                    // The single-item layout shows the first sub cell's picture, title, quantity
                    // (X followed by the raw quantity string), SKU text and service tags.
                    singleInfoArea.setVisibility(View.VISIBLE);
                    multiInfoArea.setVisibility(View.GONE);

                    OrderListResponse.CellData cellData = subCells.get(0).findCellData("biz", "item");
                    String serviceInfo;
                    if(cellData != null){
                        String itemPic = (String) cellData.getFieldData("pic");
                        if(!TextUtils.isEmpty(itemPic)){
                            MImageLoader.getInstance().displayImage(itemView.getContext(),
                                    itemPic, this.itemIcon, rca.rc.zalriria.R.drawable.tvorder_item_default_icon, rca.rc.zalriria.R.drawable.tvorder_item_default_icon, 0);
                        }

                        String title = (String)cellData.getFieldData("title");
                        itemTitle.setText(title);
                        String qua = (String)cellData.getFieldData("quantity");
                        itemNum.setText("X" + qua);
                    }
                    serviceInfo = cellData != null ? (String) cellData.getFieldData("skuText") : null;
                    itemSku.setText(serviceInfo);

                    cellData = subCells.get(0).findCellData("biz", "serviceinfo");
                    // Old tags are removed before new ones are added, since holders are reused.
                    itemTagContainer.removeAllViews();
                    if(cellData != null) {
                        // Each element of main supplies the name for one tag. Tags are built
                        // INVISIBLE, and the layout listener set up in initViews reveals the ones
                        // that fit.
                        JSONArray value = (JSONArray) cellData.getFieldData("main");
                        if (value != null && value.size() > 0) {
                            for(int i = 0; i < value.size(); i++){
                                JSONObject childobj = value.getJSONObject(i);
                                TextView tv = new TextView(itemView.getContext());
                                tv.setText(childobj.getString("name"));
                                tv.setBackgroundResource(rca.rc.zalriria.R.drawable.tvorder_border_corner_bg);
                                tv.setTextColor(Color.parseColor("#eb5d2a"));
                                tv.setIncludeFontPadding(false);
                                tv.setPadding(itemView.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4), 0, itemView.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4), 0);
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12));
                                tv.setGravity(Gravity.CENTER);
                                tv.setSingleLine(true);
                                tv.setVisibility(View.INVISIBLE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    tv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                                }
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_18));
                                // Tags after the first get a left margin of values_dp_4 to space
                                // them apart.
                                if (i > 0) {
                                    lp.leftMargin = itemView.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
                                    itemTagContainer.addView(tv, lp);
                                } else {
                                    itemTagContainer.addView(tv, lp);
                                }
                            }
                        }
                    }
                }
            }

            // Price area: actualFee fills the first line and totalFee the second, each with a
            // default label when its prefix is empty. A depositFee then overrides the first line,
            // and the second line shows tailFee if present, otherwise actualFee labelled as the
            // total. Labels containing the already-paid text are shown in grey.
            List<OrderListResponse.Cell> payCells = findCell(orderData, "pay");
            if(payCells != null && !payCells.isEmpty()){
                OrderListResponse.Cell payCell = payCells.get(0);
                OrderListResponse.CellData cellData = payCell.findCellData("biz", "pay");
                JSONObject actualFee = cellData != null ? (JSONObject)cellData.getFieldData("actualFee") : null;
                if(actualFee != null){
                    String value = actualFee.getString("value");
                    String prefix = actualFee.getString("prefix");
                    if(TextUtils.isEmpty(prefix)){
                        prefix = "实付";
                    }
                    payTitle1.setText(prefix);
                    try {
                        // Strips the fullwidth yen sign and reformats the amount, so "￥12.50"
                        // becomes " ¥ 12.5". A null or unparsable value is left as the raw text.
                        double v = Double.valueOf(value.replace("￥", ""));
                        value = format.format(v);
                    }catch (Exception e){

                    }
                    realPay.setText(value);
                    // The amount actually paid is shown in dark text; the totalFee line below is
                    // grey.
                    payTitle1.setTextColor(0xFF3B3E41);
                    realPay.setTextColor(0xFF3B3E41);
                }
                JSONObject totalFee = cellData != null ? (JSONObject) cellData.getFieldData("totalFee") : null;
                if (totalFee != null) {
                    String value = totalFee.getString("value");
                    String prefix = totalFee.getString("prefix");
                    if(TextUtils.isEmpty(prefix)){
                        prefix = "总价";
                    }
                    payTitle2.setText(prefix);
                    try {
                        double v = Double.valueOf(value.replace("￥", ""));
                        value = format.format(v);
                    }catch (Exception e){

                    }
                    totalPrice.setText(value);
                    payTitle2.setTextColor(0xFFAAACAF);
                    totalPrice.setTextColor(0xFFAAACAF);
                }else{
                    totalPrice.setText("");
                    payTitle2.setText("");
                }

                JSONObject tailFee = cellData != null ? (JSONObject) cellData.getFieldData("tailFee") : null;
                JSONObject depositFee = cellData != null ? (JSONObject) cellData.getFieldData("depositFee") : null;
                if(depositFee != null){
                    // Colons are removed from the deposit and tail labels.
                    String prefix = depositFee.getString("prefix") != null ? depositFee.getString("prefix").replace(":", "") : null;
                    payTitle1.setText(prefix);
                    String value = depositFee.getString("value");
                    try {
                        double v = Double.valueOf(value.replace("￥", ""));
                        value = format.format(v);
                    }catch (Exception e){

                    }
                    realPay.setText(value);

                    int color = 0xFF3B3E41;

                    // A label containing the already-paid text is shown in grey; unpaid stages
                    // stay dark.
                    if(prefix != null && prefix.contains("已支付")){
                        color = 0xFFAAACAF;
                    }
                    payTitle1.setTextColor(color);
                    realPay.setTextColor(color);

                    if(tailFee != null){
                        prefix = tailFee.getString("prefix") != null ? tailFee.getString("prefix").replace(":", "") : null;
                        payTitle2.setText(prefix);
                        value = tailFee.getString("value");
                        try {
                            double v = Double.valueOf(value.replace("￥", ""));
                            value = format.format(v);
                        }catch (Exception e){

                        }
                        totalPrice.setText(value);
                        color = 0xFF3B3E41;

                        if(prefix != null && prefix.contains("已支付")){
                            color = 0xFFAAACAF;
                        }
                        payTitle2.setTextColor(color);
                        totalPrice.setTextColor(color);
                    }else{
                        // cellData is non-null here, because depositFee was read from it.
                        JSONObject actualFee2 = (JSONObject)cellData.getFieldData("actualFee");
                        if(actualFee2 != null){
                            value = actualFee2.getString("value");
                            payTitle2.setText("总价");
                            try {
                                double v = Double.valueOf(value.replace("￥", ""));
                                value = format.format(v);
                            }catch (Exception e){

                            }
                            totalPrice.setText(value);
                            payTitle2.setTextColor(0xFF3B3E41);
                            totalPrice.setTextColor(0xFF3B3E41);
                        }
                    }
                }
            }

            // operations is rebuilt on every bind from the orderop cell. It keeps only the actions
            // that filterOperations allows, in the server's order.
            List<OrderListResponse.Cell> opCells = findCell(orderData, "orderop");
            operations = null;
            if(opCells != null && !opCells.isEmpty()){
                OrderListResponse.Cell opCell = opCells.get(0);
                OrderListResponse.CellData cellData = opCell.findCellData("biz", "orderop");
                if(cellData != null){
                    JSONArray actions = (JSONArray) cellData.getFieldData("values");
                    if(actions != null){
                        operations = filterOperations(actions);
                    }
                }
            }

            // Cart eligibility is checked only when needDegrade is the string "false". An add
            // field with any value allows it. Otherwise, eligibility comes from the first pair of
            // subAuctionIds and subAddBagQuantitys with an id other than "0" and a positive count.
            // Entries past the end of the shorter array are ignored. For example, ids ["0","55"]
            // and counts [1,2] allow it through the second pair.
            boolean canAddBag = false;
            storeCells = findCell(this.orderData, "storage");
            if (storeCells != null && !storeCells.isEmpty()) {
                OrderListResponse.Cell storeCell = storeCells.get(0);
                OrderListResponse.CellData cellData = storeCell.findCellData("biz", "storage");
                if(cellData != null && "false".equalsIgnoreCase((String) cellData.getFieldData("needDegrade"))){
                    JSONArray auctionIds = (JSONArray)cellData.getFieldData("subAuctionIds");
                    JSONArray counts = (JSONArray)cellData.getFieldData("subAddBagQuantitys");
                    JSONArray skuids = (JSONArray)cellData.getFieldData("subItemSkuIdsForAddBag");
                    String toAddbag = (String) cellData.getFieldData("add");
                    if(toAddbag != null){
                        canAddBag = true;
                    }else{
                        if(auctionIds != null && counts != null){
                            int length = Math.min(auctionIds.size(), counts.size());
                            for(int i = 0; i < length; i++){
                                String auctionid = auctionIds.getString(i);
                                int count = counts.getIntValue(i);
                                if(!"0".equals(auctionid) && count > 0){
                                    canAddBag = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The first button is hidden for order types that supportDetail rejects and shown
                // otherwise. Without a storage cell its visibility is left as it was.
                String orderType = cellData != null ? (String) cellData.getFieldData("orderType") : null;
                if(!supportDetail(orderType)){
                    btnOp1.setVisibility(View.GONE);
                }else{
                    btnOp1.setVisibility(View.VISIBLE);
                }
            }

            // When the server offers both addBag and the buy action, addBag is inserted at index
            // 0. canAddBag stays true, so the second button takes its label from the first entry
            // instead of the pay label.
            if(operations != null && operations.contains("addBag") && operations.contains("taobaoBuy")){//addbag 放最前面
                operations.add(0, "addBag");
                canAddBag = true;
            }else{

                // Otherwise the cart action is added at the front only for a successful trade with
                // a cart-eligible order. canAddBag is then cleared, so a pay-type action can still
                // take the second button.
                if(canAddBag && tradeSuccess){
                    if(operations == null) {
                        operations = new ArrayList<>();
                    }
                    operations.add(0, "addBag");
                }
                canAddBag = false;
            }

            // Second button: a pay-type action takes it unless canAddBag is still true. prePay,
            // stepPay and the buy action get a continue-payment label, and pay gets a plain pay
            // label. Otherwise the first operation picks the label: logistics, cancel order,
            // cancel balance order or add to cart. Any other first entry leaves the label empty
            // and btn2Action null. For example, [viewLogistic, pay] with canAddBag false shows the
            // pay label and sends pay.
            if(operations != null && !operations.isEmpty()){
                btnOp2.setVisibility(View.VISIBLE);

                boolean hasPay = false;
                // The first pay-type entry in list order is the one taken.
                for(String op:operations){
                    if("pay".equalsIgnoreCase(op) || "stepPay".equalsIgnoreCase(op) || "taobaoBuy".equalsIgnoreCase(op) || "prePay".equalsIgnoreCase(op)){
                        btn2Action = op;
                        hasPay = true;
                        break;
                    }
                }

                if(hasPay && !canAddBag){
                    if("prePay".equalsIgnoreCase(btn2Action) || "stepPay".equalsIgnoreCase(btn2Action) || "taobaoBuy".equalsIgnoreCase(btn2Action)){
                        btnOp2.setText("继续付款");
                    }else{
                        btnOp2.setText("付款");
                    }
                }else{
                    String op1 = operations.get(0);
                    if("viewLogistic".equalsIgnoreCase(op1)){
                        btn2Action = op1;
                        btnOp2.setText("查看物流");
                    }else if("cancelOrder".equalsIgnoreCase(op1) || "cancelPayOrderV1".equalsIgnoreCase(op1)){
                        btn2Action = op1;
                        if("cancelPayOrderV1".equalsIgnoreCase(op1)){
                            btnOp2.setText("取消尾款单");
                        }else {
                            btnOp2.setText("取消订单");
                        }
                    }else if("addBag".equalsIgnoreCase(op1)){
                        btn2Action = op1;
                        btnOp2.setText("加入购物车");
                    }else{
                        btn2Action = null;
                        btnOp2.setText("");
                    }
                }
            }else{
                btnOp2.setVisibility(View.GONE);
            }

            // Stores the main order id as a tag on the first button, keyed by that button's own
            // view id.
            storeCells = findCell(orderData, "storage");
            if (storeCells != null && !storeCells.isEmpty()) {
                OrderListResponse.Cell storeCell = storeCells.get(0);
                OrderListResponse.CellData cellData = storeCell.findCellData("biz", "storage");
                if(cellData != null){
                    String orderid = (String) cellData.getFieldData("mainOrderId");
                    btnOp1.setTag(rca.rc.zalriria.R.id.btn_op1, orderid);
                }
            }
        }
    }


    // 只保留 viewLogistic、cancelOrder、cancelPayOrderV1、pay、stepPay、taobaoBuy、prePay、addBag
    public static List<String> filterOperations(JSONArray operations){
        // Matches allowed actions without regard to case and keeps their original spelling, input
        // order and any duplicates. A null entry matches nothing and is dropped.
        List<String> rets = new ArrayList<>();
        for(int i = 0; i < operations.size(); i++){
            String action = operations.getString(i);

            if("viewLogistic".equalsIgnoreCase(action)){
                rets.add(action);
            }else if("cancelOrder".equalsIgnoreCase(action)
                    || "cancelPayOrderV1".equalsIgnoreCase(action)){
                rets.add(action);
            }else if("pay".equalsIgnoreCase(action)
                    || "stepPay".equalsIgnoreCase(action)
                    || "taobaoBuy".equalsIgnoreCase(action)
                    || "prePay".equalsIgnoreCase(action)){
                rets.add(action);
            }else if("addBag".equalsIgnoreCase(action)){
                rets.add(action);
            }

        }
        return rets;
    }

    /**
     * Footer item with no bound data; its layout is inflated once and never filled.
     */
    public class EndViewHolder extends RecyclerView.ViewHolder{
        public EndViewHolder(Context context) {
            super(LayoutInflater.from(context).inflate(rca.rc.zalriria.R.layout.tvorder_orderlist_enditem, null));
            initViews();
        }

        private void initViews(){

        }
    }

    /**
     * Callback for the two card buttons. btnAction is viewDetail for the first button or the
     * stored action for the second. orderId is null when the storage cell has no mainOrderId.
     */
    public interface OrderOpClickListener{
        void onClickOp(String btnAction, String orderId, List<OrderListResponse.Cell> orderData);
    }

}
