/*
 * Renders a shop tab from a JSON array of cards by binding a Tangram engine to the base class's
 * recycler list. onCreateView inflates the layout, wires the list through initView, and then calls
 * init. init builds a new engine, registers each helper that is non-null at that point, binds the
 * list, and loads any data stored earlier by setDynamicData. refreshDynamicData and
 * setOnTabChangeClickListener push into the live engine when one exists, and otherwise only store
 * the value for init to use. onDestroy tears down both the engine and the shared Tangram and
 * VenueProtocol state.
 */
package com.zalriria.android.tvtaoshop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.OnTabChangeClickHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;

import java.util.List;

import com.zalriria.android.tvviews.json.JSONArray;

public class ShopDynamicFragment extends ShopBaseFragment {
    private TangramEngine containerEngine;
    /**
     * Latest card data; init loads it only if it was set before the view was created.
     */
    private JSONArray dynamicData;
    private boolean isFirstRecordDraw = false;
    private OnTabChangeClickHelper onTabChangeClickHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tvtaocomponent_fragment_dynamic_layout, container, false);
        initView(rootView);
        init();
        return rootView;
    }

    private void init() {
        // Sets the Tangram image setter globally, separately from the per-engine setter registered
        // below.
        TangramBuilder.init(getActivity(), new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
                imageLoadHelper.disPlayImage(url, view);
            }
        }, ImageView.class);
        ComponentRecyclerView contentRecyclerView = recyclerView;
        // Any engine from an earlier view creation is destroyed before it is replaced.
        if (containerEngine != null) {
            containerEngine.destroy();
        }
        TangramBuilder.InnerBuilder innerBuilder = TangramBuilder.newInnerBuilder(getActivity());
        VenueProtocol.getInstance().cellRegister(innerBuilder);
        containerEngine = innerBuilder.build();
        // Each helper is registered only if it is non-null now; a helper that arrives later is not
        // added, except the tab-change helper through its setter.
        if (actionHandleHelper != null) {
            containerEngine.register(ActionHandleHelper.class, actionHandleHelper);
        }
        if (imageLoadHelper != null) {
            containerEngine.register(ImageLoadV2Helper.class, imageLoadHelper);
            // The same instance serves both image-helper types.
            containerEngine.register(ImageLoadHelper.class, imageLoadHelper);
            containerEngine.register(IInnerImageSetter.class, new IInnerImageSetter() {
                @Override
                public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
                    imageLoadHelper.disPlayImage(url, view);
                }
            });
        }
        if (userManagerHelper != null) {
            containerEngine.register(UserManagerHelper.class, userManagerHelper);
        }
        if (uriHandleHelper != null) {
            containerEngine.register(UriHandleHelper.class, uriHandleHelper);
        }
        if (utHelper != null) {
            containerEngine.register(UTHelper.class, utHelper);
        }
        if (mtopRequestHelper != null) {
            containerEngine.register(MtopRequestHelper.class, mtopRequestHelper);
        }
        if (onTabChangeClickHelper != null) {
            containerEngine.register(OnTabChangeClickHelper.class, onTabChangeClickHelper);
        }

        containerEngine.register(ExposureSupport.class, new DuplicateExposureSupport());
        containerEngine.bindView(contentRecyclerView);
        if (dynamicData != null) {
            // setData must come first, because getFirstColumnSize reads the card groups that it
            // fills in.
            containerEngine.setData(dynamicData);
            recyclerView.setFirstCenterPosition(getFirstColumnSize() - 1);
        }
    }

    /**
     * Returns 1 plus the number of leading cards whose first cell type is "title_row", and skips
     * cards with no cells. For cards [title_row, title_row, grid] it counts 1, 2, 3 and returns 3,
     * so the first center position becomes 2.
     */
    private int getFirstColumnSize() {
        if (containerEngine.getGroupBasicAdapter() == null
                || containerEngine.getGroupBasicAdapter().getGroups() == null) {
            // This 0 makes init pass -1 as the first center position.
            return 0;
        }
        int firstColumnSize = 1;
        List<Card> cardList = containerEngine.getGroupBasicAdapter().getGroups();
        for (int i = 0; i < cardList.size(); i++) {
            Card card = cardList.get(i);
            if (card == null || card.getCells() == null || card.getCells().size() <= 0) {
                continue;
            }
            BaseCell baseCell = card.getCells().get(0);
            if (!TextUtils.equals(baseCell.stringType, "title_row")) {
                return firstColumnSize;
            }
            firstColumnSize++;
        }
        // Reached only when no non-empty card has another type. The result is then the first
        // card's cell count, or 0 if there are no cards.
        Card firstCard = cardList.isEmpty() ? null : cardList.get(0);
        return firstCard == null || firstCard.getCells() == null ? 0 : firstCard.getCells().size();
    }

    public void setDynamicData(JSONArray dynamicData) {
        this.dynamicData = dynamicData;
    }

    public void refreshDynamicData(JSONArray dynamicData) {
        this.dynamicData = dynamicData;
        // The new data is always stored, but it reaches the engine only while the fragment is
        // attached and the engine exists. Null data leaves the engine showing what it had.
        if (getActivity() != null) {
            if (containerEngine != null && dynamicData != null) {
                containerEngine.setData(dynamicData);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (containerEngine != null) {
            containerEngine.destroy();
        }
        // Clears the global Tangram setup done in init and the VenueProtocol singleton, not just
        // this fragment's engine.
        TangramBuilder.destory();
        VenueProtocol.getInstance().destroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this tab becomes visible it writes its own name into the floating header, so
        // the header shows the most recently shown tab.
        if (isVisibleToUser && headerFloatView != null) {
            TextView tvTabName = headerFloatView.findViewById(R.id.tv_tab_float);
            tvTabName.setText(getTabName());
        }
    }

    public void setOnTabChangeClickListener(OnTabChangeClickHelper onTabChangeClickHelper) {
        this.onTabChangeClickHelper = onTabChangeClickHelper;
        // Also registers with a live engine, since init only sees the helper if it was set before
        // the view was created.
        if (containerEngine != null) {
            containerEngine.register(OnTabChangeClickHelper.class, onTabChangeClickHelper);
        }
    }
}
