/*
 * Card that shows a goods item either as a plain feed entry or as a pre-draw prize card, in a
 * vertical or horizontal layout. The constructor reads isVertical before initView inflates the
 * matching layout and finds the title, content and image views. setData picks a status from the
 * item's pre-draw fields, fills the texts and images, and loads the background asynchronously with
 * a fixed fallback image on failure. It also installs a click listener that reports the status and
 * opens the item's uri.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.yunos.zalriria.R;

public class ADVPreGameView extends RelativeLayout {
    /**
     * The initializer value is replaced in the constructor by the styleable attribute, whose
     * default is false.
     */
    private boolean isVertical = true;
    private TextView txtTitle;
    private TextView txtContent;
    private ImageView imgContent;

    private static final int NORMAL_GAME = 0;//普通信息流
    private static final int PRE_GAME_WIN = 1;//预抽奖、中奖
    private static final int PRE_GAME_NO_WIN = 2;//预抽奖、未中奖

    /**
     * Written by setData and read when the card is clicked.
     */
    private int status = NORMAL_GAME;


    public ADVPreGameView(Context context){
        this(context,null);
    }

    public ADVPreGameView(Context context , AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * Both shorter constructors chain here. isVertical must be read before initView, because it
     * selects which layout is inflated.
     */
    public ADVPreGameView(Context context , AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.ADVPreGameView,defStyle,0);
        isVertical = ta.getBoolean(R.styleable.ADVPreGameView_isVertical,false);
        ta.recycle();
        initView();
    }

    private void initView(){
        int layoutId = rca.rc.zalriria.R.layout.tvdetail_half_layout_adv_pre_gameview_h;
        if(isVertical){
            layoutId = rca.rc.zalriria.R.layout.tvdetail_half_layout_adv_pre_gameview_v;
        }

        LayoutInflater.from(getContext()).inflate(layoutId,this,true);
        txtTitle = (TextView) findViewById(com.yunos.voice.R.id.txt_title);
        txtContent = (TextView) findViewById(rca.rc.zalriria.R.id.txt_content);
        imgContent = (ImageView) findViewById(rca.rc.zalriria.R.id.img_content);

    }

    /**
     * A null item leaves the view unchanged. Each call replaces the status, the background and the
     * click listener.
     */
    public void setData(final GoodItem goodItem){
        if(goodItem == null) return;

        // Only the exact string "true" selects the pre-draw path; comparing against the literal
        // keeps a null value on the normal path.
        if("true".equals(goodItem.getPreDraw())){
            String drawType = goodItem.getDrawType();
            // A draw type of "unlucky" or "ztcItem" means no win, and the texts are left as the
            // layout or an earlier call set them. Any other value, null included, counts as a win,
            // with title and content worded by login state.
            if("unlucky".equals(drawType) || "ztcItem".equals(drawType)){
                status = PRE_GAME_NO_WIN;
            }else {
                status = PRE_GAME_WIN;
                if (UserManager.isLogin()) {
                    txtTitle.setText("中奖啦！");
                    txtContent.setText("获得" + goodItem.getAwardName());
                } else{
                    txtTitle.setText("前方高能！");
                    txtContent.setText("发现" + goodItem.getAwardName());
                }
            }

            // Both the default prize drawable and the fallback backgrounds below follow the
            // orientation.
            int defaultResId = rca.rc.zalriria.R.drawable.tvdetail_half_default_prize_adv_pre_game;

            if(isVertical){
                defaultResId = rca.rc.zalriria.R.drawable.tvdetail_half_default_prize_vadv_pre_game;
            }

            MImageLoader.getInstance().displayImage(getContext(), goodItem.getAwardPic(),imgContent,0,defaultResId,0);

            // The requested size is the view's current width and height, which are both 0 before
            // the first layout.
            MImageLoader.getInstance().displayImage(getContext(), goodItem.getPreDrawGifBackground(), new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    // setBackground exists only from JELLY_BEAN on; older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ADVPreGameView.this.setBackground(resource);
                    } else {
                        ADVPreGameView.this.setBackgroundDrawable(resource);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // On failure a fixed image for the orientation is tried once. Its target
                    // overrides only onResourceReady, so a second failure leaves the background as
                    // it was.
                    String url = "https://static.example/product/attachFile/40adadf925730e8fcdb054ca615c7a62.png";
                    if(ADVPreGameView.this.isVertical){
                        url = "https://static.example/product/attachFile/4fe3b7b9f8ec9f463fcaa092499a3f42.png";
                    }

                    MImageLoader.getInstance().displayImage(ADVPreGameView.this.getContext(), url, new TVImageTarget() {
                        @Override
                        public void onResourceReady(BitmapDrawable resource) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ADVPreGameView.this.setBackground(resource);
                            } else {
                                ADVPreGameView.this.setBackgroundDrawable(resource);
                            }
                        }
                    }, 0, 0, 0, new int[]{ADVPreGameView.this.getWidth(),ADVPreGameView.this.getHeight()});
                }
            }, 0, 0, 0, new int[]{getWidth(),getHeight()});


        }else{
            // The normal path loads only the background from the item's picture; the texts and
            // imgContent are not touched.
            status = NORMAL_GAME;

            MImageLoader.getInstance().displayImage(getContext(), goodItem.getPicUrl(), new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ADVPreGameView.this.setBackground(resource);
                    } else {
                        ADVPreGameView.this.setBackgroundDrawable(resource);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    String url = "https://static.example/product/attachFile/2b5df2742e8aee43c26b864686640585.png";
                    if(ADVPreGameView.this.isVertical){
                        url = "https://static.example/product/attachFile/a76f45bde395aa09be258421d9ab7f88.png";
                    }

                    MImageLoader.getInstance().displayImage(ADVPreGameView.this.getContext(), url, new TVImageTarget() {
                        @Override
                        public void onResourceReady(BitmapDrawable resource) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ADVPreGameView.this.setBackground(resource);
                            } else {
                                ADVPreGameView.this.setBackgroundDrawable(resource);
                            }
                        }
                    }, 0, 0, 0, new int[]{ADVPreGameView.this.getWidth(),ADVPreGameView.this.getHeight()});
                }
            }, 0, 0, 0, new int[]{getWidth(),getHeight()});


        }

        // The status is read when the click happens, so the report matches the latest setData. The
        // uri is opened only when it is non-empty.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(goodItem != null) {
                    String uri = goodItem.getUri();
                    if(status == NORMAL_GAME){
                        TvDetailHalfUT.utADVGameClick();
                    }else if(status == PRE_GAME_WIN){
                        TvDetailHalfUT.utADVGameClick(true);
                    }else if(status == PRE_GAME_NO_WIN){
                        TvDetailHalfUT.utADVGameClick(false);
                    }

                    if(!StringUtil.isEmpty(uri)){
                        GarvoTraSDKInnerUri.parse(ADVPreGameView.this.getContext(),uri);
                    }
                }
            }
        });


    }

}
