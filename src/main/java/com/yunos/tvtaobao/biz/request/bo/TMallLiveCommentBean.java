/*
 * Holds a live room's comments as a three-level tree of plain beans: the outer bean's model
 * carries a list of comment entries, and each entry has its text and an author bean with a display
 * name and user id. Every field starts null and is filled only through its setter or by a binder.
 * A reader walks model, then data, then author, and must check each one for null.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/**
 * The comments of a TMall live room: model.data holds one entry per comment, its text and author.
 */
public class TMallLiveCommentBean implements Serializable {
    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public static class ModelBean implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Static nested, so a binder can create an entry without an outer ModelBean instance.
         */
        public static class DataBean implements Serializable {
            private String text;
            private AuthorBean author;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public AuthorBean getAuthor() {
                return author;
            }

            public void setAuthor(AuthorBean author) {
                this.author = author;
            }

            /**
             * userId stays text; no numeric conversion is made here.
             */
            public static class AuthorBean implements Serializable {
                private String displayName;
                private String userId;

                public String getDisplayName() {
                    return displayName;
                }

                public void setDisplayName(String displayName) {
                    this.displayName = displayName;
                }

                public String getUserId() {
                    return userId;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }
            }
        }
    }
}
