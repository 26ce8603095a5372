// Stand-in for the TOP SDK's DeliveryAddressVO (outside code that no registry may serve here): the fields of this domain bean, bound by name from the answer's JSON.
package com.taobao.api.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.api.TaobaoObject;

public class DeliveryAddressVO extends TaobaoObject {

    @JSONField(name = "address_sign")
    private String addressSign;
    @JSONField(name = "area")
    private String area;
    @JSONField(name = "city")
    private String city;
    @JSONField(name = "concrete_address")
    private String concreteAddress;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "phone_number")
    private String phoneNumber;
    @JSONField(name = "province")
    private String province;

    public String getAddressSign() {
        return addressSign;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getConcreteAddress() {
        return concreteAddress;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProvince() {
        return province;
    }
}
