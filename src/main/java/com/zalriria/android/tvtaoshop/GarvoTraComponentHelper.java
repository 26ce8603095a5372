/*
 * Renders a Tangram page of cells inside a TV recycler view. The constructor inflates the layout,
 * the setters collect the host's helpers, and initComponent builds the engine, registers the
 * non-null helpers as services and binds the recycler view. requestComponentData fetches one page
 * of cells and appends it. The paging state (pageNo and isRequestIng) is shared by the first
 * request and the load-more callback, so only one request runs at a time. Callers must set the
 * helpers before initComponent, and initComponent must run before a response arrives. onDestroy
 * tears down the engine and the shared Tangram and venue protocol singletons.
 */
package com.zalriria.android.tvtaoshop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.component.helper.ComponentActionHandleHelper;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.tvtaoshop.model.ComponentMO;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.ImageLoader;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.image.ImageBase;

import java.util.HashMap;
import java.util.List;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;

public class GarvoTraComponentHelper implements TvRecyclerViewB.OnLoadMoreListener {

    private Activity activity;
    private ConstraintLayout componentView;

    private ConstraintLayout clRootContainer;
    private TvRecyclerViewB recyclerView;
    private ImageView imgShopBg;

    private ActionHandleHelper actionHandleHelper;
    private ImageLoadV2Helper imageLoadHelper;
    private UserManagerHelper userManagerHelper;
    private UriHandleHelper uriHandleHelper;
    private UTHelper utHelper;
    private MtopRequestHelper mtopRequestHelper;

    private TangramEngine containerEngine;

    private String sellerId;
    private String pageId;
    /**
     * Sent as "start". It begins at 1 and goes up by one after each parsed response, so the first
     * request sends start=1 and the first load-more sends start=2.
     */
    private int pageNo = 1;
    /**
     * Sent as "count" on every request and never changed.
     */
    private int pageSize = 4;
    /**
     * Set when a request goes out and cleared by both callbacks; a load-more that comes while a
     * page is in flight is ignored.
     */
    private boolean isRequestIng = false;

    public GarvoTraComponentHelper(Activity activity){
        this.activity = activity;
        init();
    }

    private void init(){
        // Inflated with no parent, so the root's layout params take effect only when the host
        // attaches the view, for example through setContentView.
        componentView = (ConstraintLayout) LayoutInflater.from(activity).inflate(R.layout.tvtaocomponent_component_layout, null);
        initView(componentView);
    }

    private void initView(View rootView){
        clRootContainer = rootView.findViewById(R.id.cl_root_container);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        imgShopBg = rootView.findViewById(R.id.img_shop_bg);
    }

    public View getComponentView(){
        return componentView;
    }

    public void setActionHandleHelper(ActionHandleHelper handleHelper){
        this.actionHandleHelper = handleHelper;
    }

    public void setImageLoadHelper(ImageLoadV2Helper loadHelper){
        this.imageLoadHelper = loadHelper;
    }

    public void setUserManagerHelper(UserManagerHelper handleHelper) {
        this.userManagerHelper = handleHelper;
    }

    public void setUriHandleHelper(UriHandleHelper handleHelper) {
        this.uriHandleHelper = handleHelper;
    }

    public void setUtHelper(UTHelper handleHelper) {
        this.utHelper = handleHelper;
    }

    public void setMtopRequestHelper(MtopRequestHelper requestHelper) {
        this.mtopRequestHelper = requestHelper;
        // Setting the request helper also replaces any action handle helper with one built on it,
        // so setActionHandleHelper only lasts if it is called afterwards.
        actionHandleHelper = new ComponentActionHandleHelper(requestHelper);
    }

    public void requestComponentData(String pageId, String sellerId) {
        // Returns without doing anything when no request helper is set (this includes after
        // onDestroy) or a request is in flight. The stored ids are the ones onLoadMore reuses.
        if (mtopRequestHelper == null || isRequestIng) return;
        this.pageId = pageId;
        this.sellerId = sellerId;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sellerId", sellerId);
        paramMap.put("pageId", pageId);
        paramMap.put("start", String.valueOf(pageNo));
        paramMap.put("count", String.valueOf(pageSize));
        isRequestIng = true;
        // The loading dialog is on and login is not required; because this is a JSON listener, the
        // activity's request path gives it a parsed object.
        mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.shop.getCustomPage", "1.0", paramMap, true, false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                isRequestIng = false;
                // A response that gives no model clears the busy flag but leaves pageNo and
                // load-more unchanged.
                ComponentMO componentMO = ComponentMO.createFromJSONObject(JSONWrapper.toJSONObject(jsonObject));
                if(componentMO == null)
                    return;
                // pageNo goes up before the cells are parsed, so a page whose cells fail to parse
                // is still counted.
                pageNo++;
                setPageInfo(componentMO);
                try {
                    if(componentMO.getContainer() != null) {
                        // The container is turned into a string and parsed again into the engine's
                        // JSONArray type. The new cells are appended after the existing ones. Any
                        // exception here is logged, and it also skips the load-more update below.
                        List cellList = containerEngine.parseData(new JSONArray(componentMO.getContainer().toString()));
                        containerEngine.appendBatchWith(cellList);
                    }
                    // Load-more stays enabled only while the response says there is a next page.
                    recyclerView.setEnableLoadMore(componentMO.isHasNextPage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(int i, String s, String s1) {
                // Only the busy flag is cleared, so the next load-more asks again for the same
                // pageNo.
                isRequestIng = false;
                return false;
            }
        });
    }

    private void setPageInfo(ComponentMO componentMO){
        // The background image is loaded only when there is both an image loader and a URL; the
        // view's current background is cleared first.
        if (imageLoadHelper != null && !TextUtils.isEmpty(componentMO.getBgPic())) {
            imgShopBg.setBackgroundDrawable(null);
            imageLoadHelper.disPlayImage(componentMO.getBgPic(), imgShopBg);
        }

        if (!TextUtils.isEmpty(componentMO.getBgColor())) {
            try {
                // parseColor accepts forms such as #RRGGBB and #AARRGGBB; a value it cannot parse
                // throws, which is only logged, and the previous colour stays.
                int colorValue = Color.parseColor(componentMO.getBgColor());
                clRootContainer.setBackgroundColor(colorValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initComponent(){

        // The global setter reads the imageLoadHelper field each time an image loads, not at init,
        // so it uses whatever helper is set at that moment.
        TangramBuilder.init(activity, new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE imageView, String url) {
                imageLoadHelper.disPlayImage(url, imageView);
            }
        }, ImageView.class);

        final TangramBuilder.InnerBuilder builder = TangramBuilder.newInnerBuilder(activity);
        // Cell types must be registered on the builder before build creates the engine.
        VenueProtocol.getInstance().cellRegister(builder);
        containerEngine = builder.build();

        // Virtual-view images go through Glide directly as bitmaps, not through imageLoadHelper.
        final VafContext context = containerEngine.getService(VafContext.class);
        context.setImageLoaderAdapter(new ImageLoader.IImageLoaderAdapter() {
            @Override
            public void bindImage(String url, ImageBase imageBase, int w, int h) {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity)
                        .asBitmap()
                        .load(url);
                // Resizes only when at least one dimension is positive; when both are zero or
                // less, no override is applied.
                if(w > 0 || h > 0){
                    requestBuilder = requestBuilder.apply(new RequestOptions().override(w, h));
                }
                // The target puts the loaded bitmap into the virtual view's image element.
                requestBuilder.into(new ImageTarget(imageBase));
            }

            @Override
            public void getBitmap(String url, int w, int h, ImageLoader.Listener listener) {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity)
                        .asBitmap()
                        .load(url);
                if(w > 0 || h > 0){
                    requestBuilder = requestBuilder.apply(new RequestOptions().override(w, h));
                }
                // Here the target reports the bitmap, or the failure, to the caller's listener.
                requestBuilder.into(new ImageTarget(listener));
            }
        });

        // Only non-null helpers are registered. The one image helper is registered under both
        // image interfaces and also wrapped as the engine's inner image setter.
        if(actionHandleHelper != null) containerEngine.register(ActionHandleHelper.class, actionHandleHelper);
        if(imageLoadHelper != null) {
            containerEngine.register(ImageLoadV2Helper.class, imageLoadHelper);
            containerEngine.register(ImageLoadHelper.class, imageLoadHelper);
            containerEngine.register(IInnerImageSetter.class, new IInnerImageSetter() {
                @Override
                public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE imageView, String s) {
                    imageLoadHelper.disPlayImage(s, imageView);
                }
            });
        }
        if(userManagerHelper != null) containerEngine.register(UserManagerHelper.class, userManagerHelper);
        if(uriHandleHelper != null) containerEngine.register(UriHandleHelper.class, uriHandleHelper);
        if(utHelper != null) containerEngine.register(UTHelper.class, utHelper);
        if(mtopRequestHelper != null) containerEngine.register(MtopRequestHelper.class, mtopRequestHelper);

        // Load-more is wired before the engine takes over the recycler view.
        recyclerView.setOnLoadMoreListener(this);
        containerEngine.bindView(recyclerView);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image requests pause while the list is dragging or settling and resume once it
                // comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (imageLoadHelper != null)
                        imageLoadHelper.resumeRequests();
                } else {
                    if (imageLoadHelper != null)
                        imageLoadHelper.pauseRequests();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void setComponentData(JSONArray jsonArray){
        if (jsonArray != null){
            containerEngine.setData(jsonArray);
        }
    }

    /**
     * When the first fully visible row is past the top, back scrolls to row 0 and uses up the
     * press. A position of 0 or less returns false, so the host handles back itself.
     */
    public boolean onBackPressed(){
        if(recyclerView != null) {
            if (((VirtualLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() > 0) {
                // Focus goes to the root view first. The first row is focused only by a posted
                // runnable, because row 0 may not be laid out until the scroll has been applied.
                componentView.requestFocus();
                recyclerView.scrollToPosition(0);
                recyclerView.post(requestFocusFirstItemRunnable);
                return true;
            }
        }
        return false;
    }

    private Runnable requestFocusFirstItemRunnable = new Runnable() {
        @Override
        public void run() {
            if(recyclerView == null){
                return;
            }
            // If row 0 is not attached yet, findViewByPosition gives null and focus stays on the
            // root view.
            View view = recyclerView.getLayoutManager().findViewByPosition(0);
            if (view != null) {
                view.requestFocus();
            }
        }
    };

    /**
     * Assigned in initComponent; it is still null if onDestroy runs before that.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Removes the scroll listener and destroys the engine, then tears down the Tangram and venue
     * protocol singletons. It nulls every helper, so a later requestComponentData returns early.
     */
    public void onDestroy(){
        if(recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if(containerEngine != null){
            containerEngine.destroy();
            containerEngine = null;
        }
        TangramBuilder.destory();
        VenueProtocol.getInstance().destroy();
        activity = null;
        actionHandleHelper = null;
        imageLoadHelper = null;
        userManagerHelper = null;
        uriHandleHelper = null;
        utHelper = null;
        mtopRequestHelper = null;
    }

    @Override
    public void onLoadMore() {
        // Reuses the ids stored by the last request; this is ignored while a request is in flight.
        requestComponentData(pageId, sellerId);
    }


    /**
     * Each constructor sets only one of the two fields. A loaded bitmap goes to whichever is set,
     * but a failure is reported only to a listener, so image-element targets ignore failures.
     */
    public class ImageTarget extends SimpleTarget<Bitmap> {

        ImageBase mImageBase;
        ImageLoader.Listener mListener;

        public ImageTarget(ImageBase imageBase) {
            mImageBase = imageBase;
        }

        public ImageTarget(ImageLoader.Listener listener) {
            mListener = listener;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (mImageBase != null)
                mImageBase.setBitmap(resource, true);

            if(mListener != null){
                mListener.onImageLoadSuccess(resource);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if(mListener != null){
                mListener.onImageLoadFailed();
            }
        }
    }
}
