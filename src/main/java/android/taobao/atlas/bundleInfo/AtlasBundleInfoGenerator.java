/*
 * Builds a fixed, in-memory registry of seventeen bundles in one static call. Each bundle is
 * described by its package name, a tag string, an internal flag, and per-kind maps of component
 * class names. A single LinkedHashMap keyed by package name holds every entry, so iteration
 * follows the order in which the blocks below run. Each block follows the same sequence: create a
 * fresh entry, give it empty collections, set its identity fields, fill the component maps, then
 * insert it under its package name. No state is kept between calls, and each call returns a newly
 * built listing.
 */
package android.taobao.atlas.bundleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The class has no fields and its only member is a static factory, so nothing needs to be
 * constructed or initialized before calling it.
 */
public class AtlasBundleInfoGenerator {

	/**
	 * Returns a new listing on every call, so a caller that edits the maps or entries changes only
	 * its own copy. Later calls still produce the listing exactly as coded here.
	 */
	public static BundleListing generateBundleInfo(){
	    BundleListing result;

	    result = new BundleListing();

	    // A LinkedHashMap keeps bundles in insertion order, so iterating result.bundles yields the
	    // detail bundle first and the voice bundle last. Because each put is keyed by pkgName,
	    // reusing a package name in a later block would replace the earlier entry's value while
	    // keeping that key at its original position in the order.
	    result.bundles = new LinkedHashMap<String, BundleListing.BundleInfo>();
        // One variable is reused for every bundle, so each block must begin by assigning a new
        // BundleInfo. If a block skipped that assignment, it would overwrite the fields of the
        // instance already stored in the map under the previous package name.
        BundleListing.BundleInfo temp;

		// Each entry starts as a new object, and every field the listing relies on is then set
		// explicitly below.
		temp = new BundleListing.BundleInfo();
        // Every collection is set to an empty container even when a bundle uses none of that kind.
        // After this method no collection field is null, so a lookup such as activities.get on a
        // bundle without activities returns null for the missing key instead of failing on a null
        // map.
        temp.activities = new HashMap<>();
        temp.services = new HashMap<>();
        temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        // The contentProviders, remoteFragments, remoteViews and remoteTransactors maps are
        // created in every block but never filled anywhere in this method.
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        // The dependency list stays empty for all seventeen bundles, since no block adds to it.
        temp.dependency = new ArrayList<String>();
        // The tag is assigned as a literal; nothing in this method derives it from the package
        // name or any other field.
        temp.unique_tag = "35wlmnem15qe9";
        // pkgName has to be assigned before the put at the end of the block, because that put
        // reads temp.pkgName as the map key.
        temp.pkgName = "com.yunos.zalriria.detailbundle";
		// isInternal is set to true in all seventeen blocks, so no entry built here carries false.
		temp.isInternal = true;
		
		 //activity processor 
        temp.activities.put("com.yunos.zalriria.detailbundle.activity.DetailEvaluateActivity",false);
        // Activity keys are fully qualified class names, and every value stored in this method is
        // false. A repeated key would overwrite rather than add, so a map's size equals the number
        // of distinct names put into it; this bundle ends with eight.
        temp.activities.put("com.yunos.zalriria.detailbundle.activity.DetailFullDescActivity",false);
        temp.activities.put("com.yunos.zalriria.detailbundle.activity.SeckKillDetailFullDescActivity",false);
        temp.activities.put("com.yunos.zalriria.detailbundle.activity.NewDetailActivity",false);
        temp.activities.put("com.yunos.zalriria.detailbundle.evaluate.EvaluationActivity",false);
        temp.activities.put("com.yunos.zalriria.detailbundle.evaluate.CouponActivity",false);
        temp.activities.put("com.yunos.zalriria.detailbundle.evaluate.ShareActivity",false);
        temp.activities.put("com.yunos.zalriria.detailbundle.evaluate.HaierShareActivity",false);

        // The map stores a reference to the entry, so reassigning temp at the start of the next
        // block leaves this stored entry untouched. This first put makes the detail bundle the
        // first key in iteration order.
        result.bundles.put(temp.pkgName, temp);

		// The same seven-collection setup is repeated for every bundle, so adding a new collection
		// field means updating each block, or that bundle keeps whatever BundleInfo gives the
		// field by default.
		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "p64nsi3bteqd";
        temp.pkgName = "com.yunos.zalriria.h5.commonbundle";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.CommonActivity",false);
		// This bundle registers eleven activities, the largest set in the listing; the smallest
		// non-empty sets hold one.
		temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.RecommendActivity",false);
		temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.RelativeRecommendActivity",false);
		temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.ChaoshiActivity",false);
        temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.TodayGoodsActivity",false);
		temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.ChongzhiActivity",false);
		temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.OrderListActivity",false);
		temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.PointActivity",false);
		temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.ShopBlizActivity",false);
		temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.TakeOutWebActivity",false);
		temp.activities.put("com.yunos.zalriria.h5.commonbundle.activity.AddressWebActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "10ojm0ta45oyo";
        temp.pkgName = "com.yunos.zalriria.mytaobao";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.mytaobao.activity.MyTaoBaoActivity",false);
		temp.activities.put("com.yunos.zalriria.mytaobao.activity.AddressActivity",false);
		// A class named CouponActivity also appears in the detail bundle's evaluate package and in
		// the newcart bundle. The fully qualified names differ and each bundle has its own
		// activities map, so the three entries never collide.
		temp.activities.put("com.yunos.zalriria.mytaobao.activity.CouponActivity",false);
		temp.activities.put("com.yunos.zalriria.mytaobao.activity.CollectsActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "5ah965xeptcp";
        temp.pkgName = "com.yunos.zalriria.search";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.search.activity.SearchActivity",false);
		// The three search activities share one package, and the map gives no ordering among them
		// because it is a plain HashMap.
		temp.activities.put("com.yunos.zalriria.search.activity.KeySearchActivity",false);
		temp.activities.put("com.yunos.zalriria.search.activity.SearchResultActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "2r9g1kfbvuk4a";
        temp.pkgName = "com.yunos.zalriria.cartbag";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.cartbag.activity.ShopCartListActivity",false);

        // Although this bundle lists a single activity, it still receives all the empty maps and
        // the empty dependency list set up at the top of the block.
        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "2q9lqezr3djb0";
        temp.pkgName = "com.yunos.zalriria.newcart";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.newcart.ui.activity.GuessLikeActivity",false);
		// Not every activity key shares the bundle's package. This block registers classes under
		// payresult, payment.logout and newsku as activities of the newcart bundle, so mapping a
		// class name to its bundle by prefix-matching pkgName would miss them.
		temp.activities.put("com.yunos.zalriria.newcart.ui.activity.NewShopCartListActivity",false);
		temp.activities.put("com.yunos.zalriria.newcart.ui.activity.FindSameActivity",false);
		temp.activities.put("com.yunos.zalriria.payresult.PayResultBuyRebateActivity",false);
		temp.activities.put("com.yunos.zalriria.newcart.ui.activity.CouponActivity",false);
		temp.activities.put("com.yunos.zalriria.payment.logout.LogoutActivity",false);
		temp.activities.put("com.yunos.zalriria.payresult.PayResultActivity",false);
		temp.activities.put("com.yunos.zalriria.newsku.GarvoTraSkuActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "3jip2rre2uvkc";
        temp.pkgName = "com.yunos.zalriria.tvshoppingbundle";
		// This is the only bundle with no activities; its activities map stays empty but non-null.
		// Instead it fills services and receivers, each with one class name mapped to false.
		temp.isInternal = true;
		
		//service processor 
		temp.services.put("com.yunos.zalriria.tvshoppingbundle.service.TvShopService",false);
		
		//receiver processor 
		temp.receivers.put("com.yunos.zalriria.tvshoppingbundle.broadcast.TvShopBootBroadcast",false);

        // Even with no activity entries, this bundle is still inserted, so callers iterating
        // bundles will see it between newcart and tradelink.
        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "147l1b4aybe9h";
        temp.pkgName = "com.yunos.zalriria.tradelink";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.tradelink.activity.AddressEditActivity",false);
		// All four activities here sit under the bundle's own activity package, unlike the mixed
		// packages in the newcart block.
		temp.activities.put("com.yunos.zalriria.tradelink.activity.BuildOrderActivity",false);
		temp.activities.put("com.yunos.zalriria.tradelink.activity.SkuActivity",false);
		temp.activities.put("com.yunos.zalriria.tradelink.activity.CreateOrderActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "2unpmvfqzypo4";
        temp.pkgName = "com.yunos.zalriria.zhuanti";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.zhuanti.activity.NewTvBuyActivity",false);
		// Keys differ only by the New prefix, and since map keys are compared with String
		// equality, the two names remain separate entries.
		temp.activities.put("com.yunos.zalriria.zhuanti.activity.TvBuyActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "35gpr737i87e9";
        temp.pkgName = "com.yunos.zalriria.flashsale";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.flashsale.activity.MainActivity",false);
		// A class named MainActivity also appears in the live and voice bundles. The keys differ
		// in their package part, and each lives in a separate per-bundle map.
		temp.activities.put("com.yunos.zalriria.flashsale.activity.RecommendActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "37imf3jauyr13";
        temp.pkgName = "com.yunos.zalriria.juhuasuan";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.juhuasuan.activity.PreloadActivity",false);
		// Five activities are registered, and all of them are under this bundle's own activity
		// package.
		temp.activities.put("com.yunos.zalriria.juhuasuan.activity.HomeCategoryActivity",false);
		temp.activities.put("com.yunos.zalriria.juhuasuan.activity.HomeActivity",false);
		temp.activities.put("com.yunos.zalriria.juhuasuan.activity.BrandHomeActivity",false);
		temp.activities.put("com.yunos.zalriria.juhuasuan.activity.BrandDetailActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "lc44rp8c0pj0";
        temp.pkgName = "com.yunos.zalriria.menu";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.menu.activity.MenuActivity",false);

        // A one-activity bundle, like cartbag, is inserted with every other collection empty.
        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "14ic4gcw12qpy";
        temp.pkgName = "com.yunos.zalriria.goodlist";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.goodlist.activity.GoodListActivity",false);
		// ShopActivity is registered here under goodlist, not under a separate shop package.
		temp.activities.put("com.yunos.zalriria.goodlist.activity.ShopActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "6gnftexoesos";
        temp.pkgName = "com.yunos.zalriria.answer";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.answer.activity.HQIndexActivity",false);
		// Both activities share the HQ prefix in their simple names; nothing in this method
		// interprets that prefix.
		temp.activities.put("com.yunos.zalriria.answer.activity.HQLiveActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "6mpfqpymulxh";
        temp.pkgName = "com.yunos.zalriria.takeoutbundle";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.takeoutbundle.activity.TakeOutShopHomeActivity",false);
		// This bundle registers seven activities, all under its own activity package.
		temp.activities.put("com.yunos.zalriria.takeoutbundle.activity.TakeOutShopDetailActivity",false);
		temp.activities.put("com.yunos.zalriria.takeoutbundle.activity.TakeOutOrderDetailActivity",false);
		temp.activities.put("com.yunos.zalriria.takeoutbundle.activity.TakeOutOrderListActivity",false);
		temp.activities.put("com.yunos.zalriria.takeoutbundle.activity.TakeOutShopSearchActivity",false);
		temp.activities.put("com.yunos.zalriria.takeoutbundle.activity.TakeOutSkuActivity",false);
		temp.activities.put("com.yunos.zalriria.takeoutbundle.activity.ShopVouchersListActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "17ei1gl7f1joq";
        temp.pkgName = "com.yunos.zalriria.live";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.zalriria.live.activity.MainActivity",false);
		// These names sit beside the MainActivity entry registered just above under the same
		// package.
		temp.activities.put("com.yunos.zalriria.live.activity.TMallLiveActivity",false);
		temp.activities.put("com.yunos.zalriria.live.activity.TBaoLiveActivity",false);
		temp.activities.put("com.yunos.zalriria.live.activity.TestLiveActivity",false);

        result.bundles.put(temp.pkgName, temp);

		temp = new BundleListing.BundleInfo();
		temp.activities = new HashMap<>();
		temp.services = new HashMap<>();
		temp.receivers = new HashMap<>();
        temp.contentProviders = new HashMap<>();
        temp.remoteFragments = new HashMap<>();
		temp.remoteViews = new HashMap<>();
		temp.remoteTransactors = new HashMap<>();
        temp.dependency = new ArrayList<String>();
        temp.unique_tag = "36henaq8dpak7";
        // This package name lies outside the com.yunos.zalriria prefix used by the other bundles.
        // Bundle keys are therefore not limited to a single package root.
        temp.pkgName = "com.yunos.voice";
		temp.isInternal = true;
		
		 //activity processor 
		temp.activities.put("com.yunos.voice.activity.MainActivity",false);
		// The voice bundle's activities all use its own pkgName as their prefix, consistent with
		// the key it is stored under below.
		temp.activities.put("com.yunos.voice.activity.CreateOrderActivity",false);
		temp.activities.put("com.yunos.voice.activity.VoiceSearchActivity",false);
		temp.activities.put("com.yunos.voice.activity.VoiceVideoDemoActivity",false);
		temp.activities.put("com.yunos.voice.activity.LoginAuthActivity",false);
		temp.activities.put("com.yunos.voice.activity.NoviceGuideActivity",false);

        // This is the last insertion, so the voice bundle is the final key in iteration order.
        result.bundles.put(temp.pkgName, temp);


		// The returned listing holds seventeen entries in block order, each with non-null
		// collections.
		return result;
	}

}
