/*
 * Decides whether a dice-roll click is intercepted. It logs a "Button_Play" click, sends
 * logged-out users to the account activity, and lets the roll go ahead when the user has plays
 * left or no user data is loaded. A true result tells the caller to stop handling the click.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.yunos.tv.core.account.LoginHelperImpl;

import java.util.HashMap;

public class OnBtnRollDiceClickListener {

    GameLinker gameLinker;

    public OnBtnRollDiceClickListener( GameLinker gameLinker ){
        this.gameLinker = gameLinker;
    }

    /**
     * 处理 投掷骰子 按钮点击事件
     *
     *
     * @param activity
     * @return true 拦截 Event, 后续代码不再执行
     */
    public boolean onBtnRollDiceClick( Activity activity, View v ){
        HashMap<String, String> utArg = new HashMap<String, String>();
        utArg.put( "activity_id" , "" + gameLinker.getActivityId() );
        if( gameLinker.gameConfigResponse != null ) {
            GameRequest.utHit( gameLinker.gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_CLICK, "Button_Play", utArg, null );
        }

        //没有登录
        if( ! LoginHelperImpl.getJuLoginHelper().isLogin()) {
            // Opens the login screen and consumes the click, so the roll is not attempted.
            LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(activity, false);
            return true;
        }
        //已有用户数据
        if(gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.user != null) {
            //正常投掷骰子
            if(gameLinker.gameConfigResponse.user.playTimes > 0) {//不作拦截处理
                return false;
            }
            else if(UI3Toast.getBalance() == 0) {//投掷次数用尽
                UI3Toast toast = UI3Toast.makeToast(activity, "当前次数已用完\n你可以尝试去做任务");
                toast.getTextView().setGravity(Gravity.CENTER);
                toast.show();
            }
            return true;
        }
        //没有用户数据, 不作拦截
        else {
            // Without config or user data the roll is not blocked, and the caller carries on.
            return false;
        }
    }

}
