package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/**
 * The detail answer (v6) as the APK side reads it: the trade block of the shared detail bean, the
 * api stack whose first value holds the unit JSON, the mock data text, and whether the answer came
 * from the cache.
 */
public class TBDetailResultV6 extends com.zalriria.android.tvdetail.bean.TBDetailResultV6 {

    public boolean isFromCache;
    private List<ApiStackBean> apiStack;
    private String mockData;

    public static class ApiStackBean implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public List<ApiStackBean> getApiStack() {
        return apiStack;
    }

    public void setApiStack(List<ApiStackBean> apiStack) {
        this.apiStack = apiStack;
    }

    public String getMockData() {
        return mockData;
    }

    public void setMockData(String mockData) {
        this.mockData = mockData;
    }
}
