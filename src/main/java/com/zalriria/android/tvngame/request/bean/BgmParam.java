/*
 * Holds five strings read from the index response's bgmParam object, which fastjson fills through
 * the setters. The accessors keep the underscored field names, so the property names fastjson
 * derives from them keep the underscores too. No field is checked or defaulted.
 */
package com.zalriria.android.tvngame.request.bean;

public class BgmParam {
    private String bgm_draw;
    private String bgm_base;
    private String bgm_win;
    private String bgm_fail;
    private String bgm_move;

    public void setBgm_draw(String bgm_draw) {
        this.bgm_draw = bgm_draw;
    }

    public String getBgm_draw() {
        return bgm_draw;
    }

    public void setBgm_base(String bgm_base) {
        this.bgm_base = bgm_base;
    }

    public String getBgm_base() {
        return bgm_base;
    }

    public void setBgm_win(String bgm_win) {
        this.bgm_win = bgm_win;
    }

    public String getBgm_win() {
        return bgm_win;
    }

    public void setBgm_fail(String bgm_fail) {
        this.bgm_fail = bgm_fail;
    }

    public String getBgm_fail() {
        return bgm_fail;
    }

    public void setBgm_move(String bgm_move) {
        this.bgm_move = bgm_move;
    }

    public String getBgm_move() {
        return bgm_move;
    }

}
