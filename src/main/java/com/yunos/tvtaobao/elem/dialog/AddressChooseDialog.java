/*
 * Shows a focusable list of saved delivery addresses and passes the one the user picks to an
 * AddressPickListener. show() and refreshAddress() call prepareData, which asks AddressManager for
 * addresses according to mode. AddressManager answers through onLocationAddressResult or
 * onDeliveryAddressResult, which call inflate to build addressList, a mixed list of TaobaoAddress,
 * ElemeAddress and AddressEditEntry rows. syncState then sets the title and installs a new adapter
 * over that list. setMode, setLocation and setListener should be called before show(), because
 * prepareData reads mode and storeId, and the click handlers read mode and listener when they run.
 */
package com.yunos.tvtaobao.elem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.hsr.geohash.GeoHash;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.widget.CustomDialog;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.tvtaobao.elem.activity.address.AddAddressDialog;
import com.yunos.tvtaobao.elem.activity.home.TakeoutHomeActivity;
import com.yunos.zalriria.elem.activity.home.views.ElemeAddressItemView;
import com.yunos.zalriria.elem.bo.entity.ElemeAddress;
import com.yunos.zalriria.elem.bo.entity.TaobaoAddress;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Implements both AddressManager callbacks, so the same instance receives results for either mode.
 */
public class AddressChooseDialog extends Dialog implements AddressManager.GetLocationAddressCallback,
        AddressManager.GetDeliveryAddressCallback {

    /**
     * Default mode: lists addresses for the current location, and any row may be picked.
     */
    public final static int MODE_LOCATION = 0;
    /**
     * Delivery mode: lists addresses for storeId, and only deliverable Eleme addresses may be
     * picked.
     */
    public final static int MODE_SELECTADDRESS = 1;
    /**
     * latitude, longitude, uid and storeId are stored by setLocation; storeId is the value
     * prepareData and the Taobao save path pass to getAddressesForDelivery.
     */
    private String latitude;
    private String longitude;
    private String uid;
    private String storeId;
    /**
     * Read at click time as well as load time, so changing it after show() also changes what a
     * click does.
     */
    private int mode = MODE_LOCATION;
    /**
     * May be null; every call site checks it first.
     */
    private AddressPickListener listener;
    private ImageView addressHint;
    /**
     * Null means no address is pinned to the top in delivery mode.
     */
    private String currentDeliveryId = null;
    /**
     * Set when a Taobao address save starts in delivery mode. Cleared on save error or when the
     * next delivery result arrives, so repeated OK presses start only one save.
     */
    private boolean creating = false;
    private RecyclerView recyclerView;
    // 中间区域
    private ConstraintLayout dialogLayout;
    // 定位的标志
    private ImageView locationIcon;
    // 提示标题
    private TextView title;
    // 列表的区域
    private FrameLayout listArea;
    //底部手机标志和提示文字
    private ImageView bottomFlag;
    /**
     * Rebuilt from scratch by each inflate call and read directly by the adapter; it stays null
     * until the first result arrives.
     */
    private List<Object> addressList;
    /**
     * Set after a Taobao address is saved in delivery mode; here it only picks the wording of the
     * failure toast.
     */
    private ElemeAddress currentAddress;

    /**
     * findViews must run before the RecyclerView is created, because listArea must already be
     * resolved to hold it.
     */
    public AddressChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_chooseaddress);
        findViews();
        recyclerView = new RecyclerView(context);
        listArea.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Draws a 1px divider under every visible row except the last one, and leaves a 2dp gap
        // below each item.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Created lazily on the first draw and reused on every later frame.
            Paint paint;
            private int color = getContext().getResources().getColor(R.color.values_color_d2d2d2);
            Rect r = new Rect();
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                if (paint == null) {
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(color);
                    paint.setStrokeWidth(1);
                    paint.setStyle(Paint.Style.STROKE);
                }
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View v = parent.getChildAt(i);
                    // The last visible child gets no divider, so no line is drawn under the final
                    // row on screen.
                    if (i != parent.getChildCount() - 1) {
                        r.set(0, v.getBottom(), recyclerView.getWidth(), v.getBottom() + 1);
                        c.drawLine(0, v.getBottom(), recyclerView.getWidth(), v.getBottom(), paint);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                // The bottom offset is set for every item, which makes room for the divider drawn
                // in onDrawOver.
                rect.set(0, 0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_2));
                super.getItemOffsets(rect, view, parent, state);
            }
        });
    }

    public void setListener(AddressPickListener l) {
        listener = l;
    }

    /**
     * Only stores the values; nothing is fetched until show() or refreshAddress().
     */
    public void setLocation(String uid, String storeId, String geoHashLatitude, String geoHashLongtitude) {
        latitude = geoHashLatitude;
        longitude = geoHashLongtitude;
        this.uid = uid;
        this.storeId = storeId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCurrentDeliveryAddressId(String addressId) {
        currentDeliveryId = addressId;
    }

    /**
     * Sends the "Expose_Address" exposure event each time the dialog is attached, with is_login
     * set to "1" or "0". The page name comes from the hosting BaseActivity when there is one,
     * otherwise from the current page.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Map<String, String> props = Utils.getProperties();
        //关键字段is_login	 :	 用户是否登录，0为未登录，1为已登录
        props.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1":"0");
        //页面增加"Expose_Address"曝光埋点
        String pageFullName = (getContext() instanceof BaseActivity) ? ((BaseActivity) getContext()).getFullPageName() : Utils.utGetCurrentPage();
        Utils.utExposeHit(pageFullName, "Expose_Address", props);
    }

    private void findViews() {
        dialogLayout = (ConstraintLayout) findViewById(R.id.dialog_layout);
        locationIcon = (ImageView) findViewById(R.id.location_icon);
        title = (TextView) findViewById(R.id.title);
        listArea = (FrameLayout) findViewById(R.id.list_area);
        bottomFlag = (ImageView) findViewById(R.id.bottom_flag);
        addressHint = (ImageView)findViewById(R.id.addressHint);
    }

    /**
     * Builds addressList from a fresh result and then refreshes the view. The passed list is
     * changed in place: entries are sorted and removed. A null or empty result gives a list
     * holding only the edit entry, so the user can still add an address.
     */
    private void inflate(List addresses) {
        addressList = new ArrayList<>();
        if (addresses != null && !addresses.isEmpty()) {
            // Location mode keeps the server order, moves the previous location to the front and
            // appends the edit entry last.
            if (mode == MODE_LOCATION) {
                // 以前的定位地址如果在列表里，放在最前面
                if (AddressManager.getInstance().getCurrentLocation() != null) {
                    Object currentLocation = AddressManager.getInstance().getCurrentLocation();
                    if (currentLocation instanceof ElemeAddress) {
                        for (int i = 0; i < addresses.size(); i++) {
                            Object o = addresses.get(i);
                            if (o instanceof ElemeAddress
                                    && ((ElemeAddress) o).addressId.equals(((ElemeAddress) currentLocation).addressId)) {
                                addressList.add(o);
                                // Removing the match keeps addAll below from adding it twice. The
                                // loop breaks right away, so the index shift does not matter.
                                addresses.remove(o);
                                break;
                            }
                        }
                    } else if (currentLocation instanceof TaobaoAddress) {
                        for (int i = 0; i < addresses.size(); i++) {
                            Object o = addresses.get(i);
                            if (o instanceof TaobaoAddress
                                    && ((TaobaoAddress) o).id.equals(((TaobaoAddress) currentLocation).id)) {
                                addressList.add(o);
                                addresses.remove(o);
                                break;
                            }
                        }
                    }
                }
                addressList.addAll(addresses);
                addressList.add(new AddressEditEntry());
            } else {
                // 如果有currentDeliveryId且可配送，那么把这一个展示到最上面。
                // 按照是否可配送排序，不能配送放在下面
                if (currentDeliveryId != null) {
                    // Collections.sort is stable, so each group keeps its server order; for
                    // example [C(no), A(ok), B(ok)] becomes [A, B, C].
                    Collections.sort(addresses, new Comparator<ElemeAddress>() {
                        @Override
                        public int compare(ElemeAddress lhs,
                                ElemeAddress rhs) {
                            if (lhs.isDeliverable == rhs.isDeliverable)
                                return 0;
                            else if (lhs.isDeliverable)
                                return -1;
                            else
                                return 1;
                        }
                    });

                    // The current address is pinned only when it is deliverable. After the sort it
                    // lies inside the deliverable group, so lifting it out leaves that group's
                    // order unchanged.
                    for (int i = 0; i < addresses.size(); i++) {
                        Object o = addresses.get(i);
                        if (o instanceof ElemeAddress && ((ElemeAddress) o).addressId.equals(currentDeliveryId) &&
                                ((ElemeAddress) o).isDeliverable) {
                            addressList.add(o);
                            addresses.remove(o);
                            break;
                        }
                    }

                    // The edit entry separates the two groups, for example [A(ok), B(ok), C(no)]
                    // becomes [A, B, edit, C]. It is added only once, before the first
                    // undeliverable item, or last when every address is deliverable.
                    boolean hasAddedEdit = false;
                    // 在第一个不可配送地址前插入编辑入口
                    for (Object o : addresses) {
                        if (o instanceof ElemeAddress && !((ElemeAddress) o).isDeliverable && !hasAddedEdit) {
                            addressList.add(new AddressEditEntry());
                            hasAddedEdit = true;
                        }
                        addressList.add(o);
                    }
                    if (!hasAddedEdit) {
                        addressList.add(new AddressEditEntry());
                    }
                } else {
                    // With no current id, the same deliverable-first sort and edit-entry placement
                    // run without any pinning.
                    Collections.sort(addresses, new Comparator<ElemeAddress>() {
                        @Override
                        public int compare(ElemeAddress lhs,
                                ElemeAddress rhs) {
                            if (lhs.isDeliverable == rhs.isDeliverable)
                                return 0;
                            else if (lhs.isDeliverable)
                                return -1;
                            else
                                return 1;
                        }
                    });
                    boolean hasAddedEdit = false;
                    for (Object o : addresses) {
                        if (o instanceof ElemeAddress && !((ElemeAddress) o).isDeliverable && !hasAddedEdit) {
                            addressList.add(new AddressEditEntry());
                            hasAddedEdit = true;
                        }
                        addressList.add(o);
                    }

                    if (!hasAddedEdit) {
                        addressList.add(new AddressEditEntry());
                    }
                }
            }
        } else {
            // A failed or empty fetch still yields one row, the edit entry.
            addressList.add(new AddressEditEntry());
        }

        // Refreshes the title and installs an adapter for the list just built.
        if (addressList != null) {
            syncState();
        }
    }


    /**
     * The request starts before the dialog is shown, and its callback may arrive before or after
     * the window appears.
     */
    @Override
    public void show() {
        prepareData();
        super.show();
    }

    /**
     * Clears the adapter first, so rows from an earlier load are not shown while the new request
     * is pending. A mode value other than the two constants sends no request.
     */
    private void prepareData() {
        recyclerView.setAdapter(null);
        // Location mode gets its result in onLocationAddressResult.
        if (mode == MODE_LOCATION) {
            AddressManager.getInstance().getAddressForLocation(this);
        } else if (mode == MODE_SELECTADDRESS) {
            // Delivery mode gets its result in onDeliveryAddressResult.
            AddressManager.getInstance().getAddressesForDelivery(storeId, this);
        }
    }

    /**
     * The title check needs more than one entry. A list holding only the edit entry always gets
     * the Eleme title with the hint hidden.
     */
    private void syncState() {
        // 所有的刷新在这里做掉
        //第一个是淘宝地址的话，提示“选择淘宝收货地址”，否则提示“选择饿了么收货地址”
        if (addressList != null && addressList.size() > 1) {
            if (addressList.get(0) instanceof TaobaoAddress) {
                title.setText("请选择淘宝收货地址");
                addressHint.setVisibility(View.VISIBLE);
            } else {
                title.setText("请选择饿了么收货地址");
                addressHint.setVisibility(View.GONE);
            }
        } else {
            title.setText("请选择饿了么收货地址");
            addressHint.setVisibility(View.GONE);
        }
        // A new layout manager is created on every sync. It keeps the focused row vertically
        // centred instead of using the default focus scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                if (focused == null) {
                    return super.onRequestChildFocus(parent, state, child, focused);
                }
                // Example: a focused view with top 300 and bottom 400 in a parent 500 tall gives
                // 350 - 250 = 100, so the list scrolls down 100px.
                int childOffset = (focused.getTop() + focused.getBottom()) / 2;
                int parentOffset = parent.getHeight() / 2;
                int offset = childOffset - parentOffset;
                parent.smoothScrollBy(0, offset);
                // Returning true tells RecyclerView the scroll was handled, so its own focus
                // scroll does not also run.
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // View type 1 is used only for AddressTipEntry rows. Every other entry, including the edit
        // entry, is bound through AddressVH.
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(
                    ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return new AddressTipVH(parent);
                }
                return new AddressVH(parent);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder,
                    int position) {
                if (holder instanceof AddressVH) {
                    ((AddressVH)holder).inflate(addressList.get(position));
                } else if (holder instanceof AddressTipVH) {
                    ((AddressTipVH)holder).inflate(addressList.get(position));
                }
            }

            @Override
            public int getItemViewType(int position) {
                if (addressList.get(position) instanceof AddressTipEntry) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int getItemCount() {
                // Guards against a null list, so a sync before any data reports zero rows.
                return addressList != null ? addressList.size() : 0;
            }
        });

        recyclerView.setHasFixedSize(false);
        // The adapter was just replaced, so this asks for a full rebind of every visible row.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Asks whether to return home when an undeliverable address is chosen. Cancel closes only this
     * prompt and leaves the chooser open.
     */
    private void showHomeDialog() {
        new CustomDialog.Builder(getContext()).setType(2).setMessage(Html.fromHtml("地址超出配送范围<br/>是否回首页重新选择商品")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Both dialogs are dismissed before TakeoutHomeActivity starts.
                AddressChooseDialog.this.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), TakeoutHomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing TakeoutHomeActivity to the top and
                // removes the activities above it. That instance receives the intent in
                // onNewIntent instead of a new one being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
        //增加地址超出配送范围弹框曝光埋点
        utExposeHomeDialog();
    }
    //增加地址超出配送范围弹框曝光埋点
    private void utExposeHomeDialog() {
        Map<String, String> props = Utils.getProperties();
        //用户是否登录
        props.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
        String pageName = (getContext() instanceof BaseActivity) ? ((BaseActivity)getContext()).getFullPageName() : Utils.utGetCurrentPage();
        // Same page-name rule as the address exposure event, but recorded as
        // "Expose_Popup_RangeOut".
        Utils.utExposeHit(pageName, "Expose_Popup_RangeOut", props);
    }
    /**
     * Reloads for the current mode; this is also the path taken after the add/edit dialog is
     * cancelled.
     */
    public void refreshAddress() {
        prepareData();
    }



    /**
     * On failure a toast is shown but the list is still built, so at least the edit entry appears.
     */
    @Override
    public void onLocationAddressResult(boolean succ, List addresses) {
        if (!succ) {
            Toast.makeText(getContext(), "获取地址失败", Toast.LENGTH_SHORT).show();
        }
        inflate(addresses);
    }

    /**
     * Clears creating before anything else, so the user can retry after a save-triggered reload.
     * On failure the method returns without building a list, and the view keeps whatever adapter
     * state it had; after prepareData that state is empty.
     */
    @Override
    public void onDeliveryAddressResult(boolean succ, List<ElemeAddress> addresses, List<ElemeAddress> hasTipAddresses, List<ElemeAddress> noTipAddresses) {
        creating = false;
        if (!succ) {
            // A non-null currentAddress means this load followed a Taobao address save, so the
            // toast wording changes to report a failed refresh.
            Toast.makeText(getContext(), currentAddress == null ? "获取地址失败" :"刷新地址失败", Toast.LENGTH_SHORT).show();
            return;
        }
        inflate(addresses);
    }

    /**
     * Marker row rendered by AddressVH.inflateAddressEdit. Its two strings become the row's title
     * and description.
     */
    class AddressEditEntry {
        String title = "添加或编辑地址";
        String desc = "按【OK】键添加或编辑地址信息 ";
    }

    /**
     * Rendered by AddressTipVH as a single line of centred text.
     */
    class AddressTipEntry {
        String title = "无法获取地址列表，可使用默认地址下单";
    }

    /**
     * onElemeAddressPicked can receive null when saving a Taobao address fails.
     */
    public interface AddressPickListener {
        void onTaobaoAddressPicked(TaobaoAddress address);
        void onElemeAddressPicked(ElemeAddress address);
    }

    /**
     * Plain TextView row that tries to fill whatever height the other visible rows leave in the
     * parent.
     */
    class AddressTipVH extends RecyclerView.ViewHolder {
        public AddressTipVH(ViewGroup parent) {
            super(new TextView(getContext()));
            ((TextView)itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.values_dp_24));
            ((TextView)itemView).setTextColor(getContext().getResources().getColor(R.color.values_color_838ea4));
            RecyclerView.LayoutParams lParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (parent != null) {
                // Example: a parent 600 tall holding two rows of 150 leaves 300. The height is
                // applied only when the remainder is between 0 and the full parent height,
                // exclusive.
                int modulo = parent.getHeight();
                if (modulo > 0) {
                    int otherItem = 0;
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View v = parent.getChildAt(i);
                        if (v != itemView) {
                            otherItem += v.getHeight();
                        }
                    }
                    modulo -= otherItem;
                    if (modulo < parent.getHeight() && modulo > 0) {
                        lParams.height = modulo;
                        ((TextView)itemView).setLayoutParams(lParams);
                    }
                }
            }
            // When no remaining height was applied, the row falls back to MATCH_PARENT in both
            // directions.
            if (itemView.getLayoutParams() == null) {
                ((TextView)itemView).setLayoutParams(lParams);
            }
            ((TextView)itemView).setGravity(Gravity.CENTER);
        }

        public void inflate(Object o) {
            if (o instanceof AddressTipEntry) {
                inflateAddressTip((AddressTipEntry) o);
            }
        }

        public void inflateAddressTip(AddressTipEntry entry) {
            ((TextView)itemView).setText(entry.title);
        }

    }

    /**
     * Row view for both address types and the edit entry; its click listener is set again on each
     * bind.
     */
    class AddressVH extends RecyclerView.ViewHolder {
        public AddressVH(ViewGroup parent) {
            super(new ElemeAddressItemView(getContext()));
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setClickable(true);
        }

        /**
         * Dispatches on the entry type. Any other type leaves the recycled view as it was.
         */
        public void inflate(Object o) {
            if (o instanceof TaobaoAddress) {
                inflateAddress((TaobaoAddress) o);
            } else if (o instanceof ElemeAddress) {
                inflateAddress((ElemeAddress) o);
            } else if (o instanceof AddressEditEntry) {
                inflateAddressEdit((AddressEditEntry) o);
            }
        }

        /**
         * Shows "name  mobile" and "prov city area address" for a Taobao address, always drawn in
         * the enabled style.
         */
        public void inflateAddress(TaobaoAddress address) {
            if (address == null) {
                return;
            }
            String userNumber = new StringBuilder().append(address.name).append("  ").append(address.mobile).toString();

            String userAddress = new StringBuilder().append(address.prov).append(" ").append(address.city).append(" ")
                    .append(address.area).append(" ").append(address.address).toString();
            if (itemView instanceof ElemeAddressItemView) {
                ((ElemeAddressItemView)itemView).setUserNameNumberAndAddress(userNumber, userAddress, true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A Taobao address must first be saved as an Eleme address. Its x and y
                        // are passed as latitude and longitude to build a 12-character geohash.
                        if (mode == MODE_LOCATION) {
                            String geoHash = GeoHash.geoHashStringWithCharacterPrecision(Double
                                    .parseDouble(address.x), Double.parseDouble(address.y), 12);
                            // The listener is captured when the click happens, so the success path
                            // reports to that one. The error path reads the field again when it
                            // runs.
                            final AddressPickListener keepListener = listener;
                            ElemeSession.getInstance().saveTaobaoAddress(address.name, address.address, address.mobile, geoHash, new ICallBack<ElemeAddress>() {
                                @Override
                                public void onSuccess(ElemeAddress elemeAddress) {
                                    if (keepListener != null) {
                                        keepListener.onElemeAddressPicked(elemeAddress);
                                    }
                                    AddressChooseDialog.this.dismiss();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    if (listener != null) {
                                        listener.onElemeAddressPicked(null);
                                    }
                                    Toast.makeText(getContext(), "创建地址出错", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // In delivery mode a successful save does not notify the listener. It
                            // reloads the delivery list, so the new Eleme address appears with its
                            // deliverable state and the user picks it from there.
                            if (creating)
                                return;
                            creating = true;
                            String geoHash = GeoHash.geoHashStringWithCharacterPrecision(Double
                                    .parseDouble(address.x), Double.parseDouble(address.y), 12);
                            ElemeSession.getInstance().saveTaobaoAddress(address.name, address.address, address.mobile, geoHash, new ICallBack<ElemeAddress>() {
                                @Override
                                public void onSuccess(ElemeAddress elemeAddress) {
                                    currentAddress = elemeAddress;
                                    // 然后重新获取地址列表
                                    AddressManager.getInstance().getAddressesForDelivery(storeId, AddressChooseDialog.this);
                                }

                                @Override
                                public void onError(Throwable t) {
                                    if (listener != null) {
                                        listener.onElemeAddressPicked(null);
                                    }
                                    creating = false;
                                    Toast.makeText(getContext(), "创建地址出错", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Builds the address text from address and addressDetail, skipping empty parts. "X" with
         * an empty detail gives "X"; an empty address with detail "Y" gives " Y".
         */
        public void inflateAddress(final ElemeAddress address) {
            if (address == null) {
                return;
            }
            String userNumber = new StringBuilder().append(address.consigneeName).append("  ").append(address.consigneePhoneNumber).toString();
            StringBuilder userAddrssBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(address.address)) {
                userAddrssBuilder.append(address.address);
            }
            if (!TextUtils.isEmpty(address.addressDetail)) {
                userAddrssBuilder.append(" ").append(address.addressDetail);
            }
            if (itemView instanceof ElemeAddressItemView) {
                ((ElemeAddressItemView)itemView).setUserNameNumberAndAddress(userNumber, userAddrssBuilder.toString(), mode == AddressChooseDialog.MODE_LOCATION || address.isDeliverable);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mode == MODE_LOCATION) {
                            if (listener != null) {
                                listener.onElemeAddressPicked(address);
                            }
                            AddressChooseDialog.this.dismiss();
                        } else {
                            // An undeliverable address is not returned to the listener; the user
                            // is offered to go back home instead.
                            if (address.isDeliverable) {
                                if (listener != null) {
                                    listener.onElemeAddressPicked(address);
                                }
                                AddressChooseDialog.this.dismiss();
                            } else {
                                showHomeDialog();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Opens AddAddressDialog. Only its cancel event reloads the list, through refreshAddress,
         * for the current mode.
         */
        public void inflateAddressEdit(AddressEditEntry entry) {
            String userNumber = entry.title;
            String userAddress = entry.desc;
            if (!TextUtils.isEmpty(userNumber) && !TextUtils.isEmpty(userAddress)) {
                ((ElemeAddressItemView)itemView).setUserNameNumberAndAddress(userNumber, userAddress, true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddAddressDialog dialog = new AddAddressDialog(getContext());
                        dialog.setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                refreshAddress();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }
    }

    /**
     * Plays the key sound before normal dispatch, and returns the super result so key handling
     * itself is unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //全局所有dialog拦截按键事件，负责出方向键，遥控器按键等音效播放
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
