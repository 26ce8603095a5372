/*
 * Routes in-app navigation requests. performTransition reads a target name stored under TO_KEY and
 * handles it in one of three ways: it builds an internal zalririaSDK URI for GarvoTraSDKInnerUri,
 * starts an activity directly, or fetches item detail and then opens a SKU screen.
 * transitionCallback handles results returned from a SKU transition by recording a received award
 * in DataManager. Parameters arrive as Serializable values and are cast to the type each target
 * expects, so outside the order-detail target a value of the wrong type throws ClassCastException.
 */
package com.zalriria.android.tvpromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.delegate.TransitionDelegate;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvpromotion.activity.SDKMicroDetailActivity;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class SDKTransitionDelegate implements TransitionDelegate {
    @Override
    public void performTransition(Context from, Map<String, Serializable> transitionParams) {

        //  如果Map中没有代表要跳转的key，则直接返回
        if (!transitionParams.containsKey("TO_KEY")) {
            return;
        }

        //  根据TO_KEY，判断需要跳转的页面
        String to = (String) transitionParams.get("TO_KEY");
        // A String switch throws NullPointerException if TO_KEY maps to null; unknown names reach
        // default and do nothing.
        switch (to) {
            case "TO_SHOP":
                String shopId = (String) transitionParams.get("TO_SHOP_ID_KEY");
                // 解析jumpurl到对应的页面
                String shopAction = "zalririaSDK://shop?&sellerId=" + shopId;
                GarvoTraSDKInnerUri.parseBiz(from, shopAction, "gamecontainer");
                break;
            case "TO_ITEM":
                String itemId = (String) transitionParams.get("TO_ITEM_ID_KEY");
                String itemAction = "zalririaSDK://goodsDetail?&id=" + itemId;
                GarvoTraSDKInnerUri.parseBiz(from, itemAction, "gamecontainer");
                break;
            case "TO_SKU":
                //  Sku弹窗
                if (transitionParams.containsKey("ITEM_KM_KEY")) {
                    boolean kmItem = (boolean) transitionParams.get("ITEM_KM_KEY");
                }
                String itemId1 = (String) transitionParams.get("ITEM_ID_KEY");
                // The SKU screen needs an Activity, so the context is unwrapped through
                // ContextThemeWrapper base contexts until one is found.
                Activity activity = null;
                Context oItf = from;
                if (oItf instanceof ContextThemeWrapper) {
                    // Activity is itself a ContextThemeWrapper, so the loop stops at the first
                    // Activity in the chain; a chain that ends in a non-wrapper context leaves
                    // activity null.
                    while (oItf instanceof ContextThemeWrapper) {
                        if (oItf instanceof Activity) {
                            activity = (Activity) oItf;
                            break;
                        } else {
                            oItf = ((ContextThemeWrapper) oItf).getBaseContext();
                        }
                    }
                } else if (oItf instanceof Activity) {
                    activity = (Activity) oItf;
                }
                // Without an Activity the SKU request is dropped before any detail is fetched.
                if (activity == null) {
                    return;
                }

                // Copied to a final local so the asynchronous callback can use it.
                final Activity fActivity = activity;
                DataManager.getInstance().getItemDetail(itemId1, new DataManager.DataCallback<TBOpenDetailResult>() {
                    @Override
                    public void onDataResult(final TBOpenDetailResult result) {
                        // If no DetailFullRouterMapper is registered, nothing opens; otherwise the
                        // whole transition map is passed on with the buy action.
                        DetailFullRouterMapper mapper = (DetailFullRouterMapper) OceanMapper.get().getMapper(DetailFullRouterMapper.class);
                        if (mapper != null) {
                            mapper.openFullSkuActivity(fActivity, result, "buy", transitionParams, false);
                        }
                    }

                    // A failed detail fetch opens nothing.
                    @Override
                    public void onFailure(int errCode, String errMsg, String jsonMsg) {

                    }
                });
                break;
            case "TO_NGAME_HUICHANG":
                String data = (String)transitionParams.get("TO_NGAME_HUICHANG_KEY");
                break;
            case "TO_NGAME_kaquan":
                String kaquan = (String)transitionParams.get("TO_NGAME_kaquan_Key");
                break;
            case "TO_NGAME_guize":
                String guize = (String)transitionParams.get("TO_NGAME_guize_Key");
                GarvoTraSDKInnerUri.parse(from, "zalririaSDK://agree");
                break;
            case "TO_NGAME_jifeng":
                String jifeng = (String)transitionParams.get("TO_NGAME_jifeng_Key");
                break;
            case "TO_PAY_RESULT":
                String success = (String)transitionParams.get("success");
                String sourceEnum = (String)transitionParams.get("sourceEnum");
                StringBuilder builder = new StringBuilder("zalririaSDK://payResult");
                String sp = "?";
                if (!TextUtils.isEmpty(success)) {
                    builder.append(sp);
                    builder.append("success").append("=").append(success);
                    sp = "&";
                }

                if (!TextUtils.isEmpty(sourceEnum)) {
                    builder.append(sp);
                    builder.append("sourceEnum").append("=").append(sourceEnum);
                }
                GarvoTraSDKInnerUri.parse(from, builder.toString());
                break;
            case "TO_MICRO_DETAIL":
                Intent mIntent = new Intent(from, SDKMicroDetailActivity.class);
                // Unboxing throws NullPointerException if INDEX_KEY is absent.
                int mPosition = (int)transitionParams.get(MicroDetail.INDEX_KEY);
                ArrayList mArrayList = (ArrayList) transitionParams.get(MicroDetail.DATA_LIST);
                String pendingFloors = (String) transitionParams.get(MicroDetail.PENDING_FLOORS);
                // The list and the pending floors go into RtEnv instead of the Intent extras. A
                // null list fails this check, so neither is stored.
                if (mArrayList instanceof Serializable) {
                    RtEnv.set(MicroDetail.DATA_LIST, mArrayList);
                    RtEnv.set(MicroDetail.PENDING_FLOORS, pendingFloors);
                }
                mIntent.putExtra(MicroDetail.INDEX_KEY, mPosition);
                // The scene is put as a Serializable extra with whatever type it has in the map.
                mIntent.putExtra(MicroDetail.SCENE, transitionParams.get(MicroDetail.SCENE));
                from.startActivity(mIntent);
                break;
            case "TO_ORDER_LIST":
                GarvoTraSDKInnerUri.parse(from, "zalririaSDK://tbOrders");
                break;
            case "TO_ORDER_DETAIL":
                String orderId;
                Intent orderItnet = new Intent();
                // This target guards its cast, so a non-String id is treated as null and no
                // navigation happens.
                try {
                    orderId = (String) transitionParams.get("ORDER_ID_KEY");
                } catch (Exception e){
                    orderId = null;
                }
                if (!TextUtils.isEmpty(orderId)) {
                    GarvoTraSDKInnerUri.parse(from, "zalririaSDK://tbOrderInfo?" +
                            "ORDER_ID_KEY" + "="
                            + orderId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void transitionCallback(String transitionType, Map<String, Serializable> resultParams) {
        // The transition type is matched case-insensitively, so "to_sku" also counts.
        if ("TO_SKU".equalsIgnoreCase(transitionType)) {
            // Any exception is swallowed here, including one from a null map, a non-String
            // AWARD_ID or setReceivedAwards, so this callback does not throw.
            try {
                String awardId = (String)resultParams.get("AWARD_ID");
                if (!TextUtils.isEmpty(awardId)) {
                    DataManager.getInstance().setReceivedAwards(awardId);
                }
            }catch (Exception e) {
            }

        }
    }
}
