// Stand-in for the item detail domain's DetailVO (outside code that no registry may serve here): the
// nested static/dynamic item types that the detail answer's JSON is bound to.
package com.taobao.detail.domain;

import com.taobao.detail.domain.base.PriceUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailVO implements java.io.Serializable {

    public static class StaticItem implements java.io.Serializable {

        public static class SaleInfo implements java.io.Serializable {

            public static class SkuProp implements java.io.Serializable {

                public static class SkuPropValue implements java.io.Serializable {
                    public Long valueId;
                    public String name;
                    public String imgUrl;
                    public String alias;
                }

                public Long propId;
                public String propName;
                public List<SkuPropValue> values;
            }

            public List<SkuProp> skuProps;
        }

        public static class GuaranteeInfo implements java.io.Serializable {

            public static class Guarantee implements java.io.Serializable {
                public String title;
                public String icon;
                public String desc;
            }

            public List<Guarantee> guarantees;

            /** The guarantees, never null. */
            public List<Guarantee> list() {
                return guarantees == null ? new ArrayList<Guarantee>() : guarantees;
            }
        }
    }

    public static class DynamicItem implements java.io.Serializable {

        public static class ItemControl implements java.io.Serializable {

            public static class UnitControl implements java.io.Serializable {
                public Boolean buySupport;
                public Boolean cartSupport;
                public String buyText;
                public String errorMessage;
                public Integer limitCount;
            }

            public UnitControl unitControl;
            public Map<String, UnitControl> skuControl;
        }

        public static class SkuPriceAndQuanitiy implements java.io.Serializable {
            public Integer quantity;
            public List<PriceUnit> priceUnits;
        }
    }
}
