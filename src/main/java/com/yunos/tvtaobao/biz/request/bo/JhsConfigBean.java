/*
 * Holds the group-buy page style as a read-only tree: the page colour and picture, and a floor
 * with one menu style and a list of menu entries. With no setters, only a binder that writes
 * fields directly can fill it. Any part absent from the config stays null.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/**
 * The group-buy page's style from the global config (GlobalConfig.getJhsConfig): page background
 * and the floor menu, its colours and its entries (category id and title).
 */
public class JhsConfigBean implements Serializable {

    /**
     * Colours are kept as text and left to the page to parse; a missing colour is null.
     */
    private String bgColor;
    private String bgPic;
    private FloorBean floor;

    public String getBgColor() {
        return bgColor;
    }

    public String getBgPic() {
        return bgPic;
    }

    public FloorBean getFloor() {
        return floor;
    }

    /**
     * One style shared by every menu entry, and the entries in the order the config lists them.
     */
    public static class FloorBean implements Serializable {
        private StyleBean style;
        private List<ItemsBean> items;

        public StyleBean getStyle() {
            return style;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Colour texts for the menu text and backgrounds in the default, focused and selected
         * states.
         */
        public static class StyleBean implements Serializable {
            private String textColor;
            private String focusTextColor;
            private String selectDrawableColor;
            private String focusDrawableColor;
            private String defaultDrawableColor;

            public String getTextColor() {
                return textColor;
            }

            public String getFocusTextColor() {
                return focusTextColor;
            }

            public String getSelectDrawableColor() {
                return selectDrawableColor;
            }

            public String getFocusDrawableColor() {
                return focusDrawableColor;
            }

            public String getDefaultDrawableColor() {
                return defaultDrawableColor;
            }
        }

        public static class ItemsBean implements Serializable {
            /**
             * The category id stays a string, so ids are matched as text, not as numbers.
             */
            private String catId;
            private String title;

            public String getCatId() {
                return catId;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
