/*
 * Handles the game-rule button by logging a "Button_Rule" click with the activity id and then
 * opening a GameDlgRule dialog. The dialog's title, text and colours come from the inner provider,
 * which reads them from the GameLinker's gameConfigResponse. Each provider getter walks
 * gameConfigResponse, then activity and then styles where needed, and returns null as soon as a
 * link is missing. This lets the dialog open even when no config is present.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgRule;

import java.util.HashMap;

public class OnBtnGameRuleClickHandler {

    /**
     * Source of the activity id and the config response, read by both the click handler and the
     * provider.
     */
    GameLinker gameLinker;

    public OnBtnGameRuleClickHandler( GameLinker gameLinker ){
        this.gameLinker = gameLinker;
    }

    public void onBtnGameRuleClick( Activity activity, View v ){
        HashMap<String, String> utArg = new HashMap<String, String>();
        // String concatenation turns the id into the map's String value, whatever type
        // getActivityId returns.
        utArg.put( "activity_id" , "" + gameLinker.getActivityId() );
        // Tracking needs the page name from the config, so without a config the click goes
        // unlogged, but the dialog still opens.
        if( gameLinker.gameConfigResponse != null ) {
            GameRequest.utHit( gameLinker.gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_CLICK, "Button_Rule", utArg, null );
        }

        // Both listener callbacks do nothing, and apply() runs before show() on the chained
        // dialog.
        new GameDlgRule(activity).setDataProvider(new GameRuleDataProvider()).setEventListener(new GameDlgRule.EventListener() {
            @Override
            public void onDlgShow(){
            }

            @Override
            public void onDlgDismiss(){
            }
        }).apply().show();
    }

    class GameRuleDataProvider implements GameDlgRule.IDataProvider {
        @Override
        public String getTitle() {
            // An empty rule title counts as absent, so the dialog gets null rather than "".
            if( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && ! TextUtils.isEmpty( gameLinker.gameConfigResponse.activity.ruleTitle ) ){
                return gameLinker.gameConfigResponse.activity.ruleTitle;
            }
            return null;
        }

        @Override
        public String getTitleColor() {
            // Style colours are passed on unchecked, even if empty; only missing config, activity
            // or styles yields null.
            if( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && gameLinker.gameConfigResponse.activity.styles != null ){
                return gameLinker.gameConfigResponse.activity.styles.pupovers_rule_textcolor_title;
            }
            return null;
        }

        @Override
        public String getRuleContent() {
            if( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && ! TextUtils.isEmpty( gameLinker.gameConfigResponse.activity.ruleDesc ) ){
                return gameLinker.gameConfigResponse.activity.ruleDesc;
            }
            return null;
        }

        @Override
        public String getRuleContentColor() {
            if( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && gameLinker.gameConfigResponse.activity.styles != null ){
                return gameLinker.gameConfigResponse.activity.styles.pupovers_rule_textcolor_maintext;
            }
            return null;
        }

        @Override
        public String getBgColor() {
            if( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && gameLinker.gameConfigResponse.activity.styles != null ){
                // The mask colour is read through a getter, while the other style colours are read
                // as fields.
                return gameLinker.gameConfigResponse.activity.styles.getRichman_pupovers_maskcolor();
            }
            return null;
        }

    }

}
