package com.yunos.tvtaobao.elem.bo;

import java.io.Serializable;
import java.util.List;

/**
 * The delivery times a takeout order may choose, grouped (e.g. by day); each point has its
 * display time and the delivery_time the order sends.
 */
public class ElemeBuildOrderResponse implements Serializable {

    public static class DeliverTimesBean implements Serializable {

        private List<TimePointsBean> time_points;

        public List<TimePointsBean> getTime_points() {
            return time_points;
        }

        public void setTime_points(List<TimePointsBean> time_points) {
            this.time_points = time_points;
        }

        public static class TimePointsBean implements Serializable {

            private String time;
            private String delivery_time;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDelivery_time() {
                return delivery_time;
            }

            public void setDelivery_time(String delivery_time) {
                this.delivery_time = delivery_time;
            }
        }
    }
}
