/*
 * Describes how an item's variants are chosen. props lists the option groups, each with a pid, a
 * name and its values (vid, name, image), and skus lists each sellable combination with its skuId.
 * The two lists are tied together only through text: a sku's propPath names one pid:vid pair per
 * group. Finding the sku for a chosen set of values means building that path and comparing it with
 * each propPath; nothing here builds or checks those paths.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import java.io.Serializable;
import java.util.List;

/**
 * The "skuBase" block: the option groups (props, each with its values) and the skus, whose propPath joins
 * "pid:vid" pairs with ";".
 */
public class SkuBaseBean implements Serializable {

    /**
     * Group order follows the JSON. A match on the exact propPath string works only when the pairs
     * are joined in the same order as in the sku's path.
     */
    private List<PropsBean> props;
    private List<SkusBean> skus;

    public List<PropsBean> getProps() {
        return props;
    }

    public void setProps(List<PropsBean> props) {
        this.props = props;
    }

    public List<SkusBean> getSkus() {
        return skus;
    }

    public void setSkus(List<SkusBean> skus) {
        this.skus = skus;
    }

    public static class PropsBean implements Serializable {
        private String pid;
        private String name;
        private List<ValuesBean> values;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ValuesBean> getValues() {
            return values;
        }

        public void setValues(List<ValuesBean> values) {
            this.values = values;
        }
        public static class ValuesBean implements Serializable {
            private String vid;
            private String name;
            /**
             * This may be null for values that have no picture.
             */
            private String image;

            public String getVid() {
                return vid;
            }

            public void setVid(String vid) {
                this.vid = vid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }

    public static class SkusBean implements Serializable {
        private String skuId;
        /**
         * For a group with pid 1 and chosen vid 10, and a group with pid 2 and chosen vid 21, the
         * path is "1:10;2:21". Splitting on ";" and then on ":" gives the two pairs back.
         */
        private String propPath;

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getPropPath() {
            return propPath;
        }

        public void setPropPath(String propPath) {
            this.propPath = propPath;
        }
    }
}
