/*
 * Holds the description of one service entry and its bound account, and carries it between
 * processes as an Android Parcelable. writeToParcel and the Parcel constructor handle seven string
 * fields in one fixed order, and CREATOR rebuilds instances through that constructor. The token
 * field takes part in neither step, so a copy rebuilt from a parcel has a null token.
 */
package com.aliyun.ams.tyid.service;

import android.os.Parcel;
import android.os.Parcelable;

public class AliService implements Parcelable{

    //业务的唯一标示
    public String id;

    //业务名称
    public String name;

    //业务的主页地址
    public String webURL;

    //业务的图标
    public String iconURL;

    //注册页面地址
    public String registerURL;

    //业务说明
    public String description;

    //业务绑定用户名称
    public String boundAccount;

    //业务绑定用户的token
    public String token;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(webURL);
        dest.writeString(iconURL);
        dest.writeString(registerURL);
        dest.writeString(description);
        dest.writeString(boundAccount);
    }

    public static final Creator<AliService> CREATOR = new Creator<AliService> (){

        @Override
        public AliService createFromParcel(Parcel source) {
            return new AliService(source);
        }

        @Override
        public AliService[] newArray(int size) {
            return new AliService[size];
        }
    };

    public AliService(String id, String boundAccount, String token) {
        this.id = id;
        this.boundAccount = boundAccount;
        this.token = token;
    }

    public AliService(String id, String boundAccount) {
        this.id = id;
        this.boundAccount = boundAccount;
    }

    /**
     * Copies only the seven parceled fields, so token is left null in the copy.
     */
    public AliService(AliService service) {
        this.id = service.id;
        this.name = service.name;
        this.webURL = service.webURL;
        this.iconURL = service.iconURL;
        this.registerURL = service.registerURL;
        this.description = service.description;
        this.boundAccount = service.boundAccount;
    }

    /**
     * Sets every parceled field to an empty string rather than null, while token stays null.
     */
    public AliService(){
        this.id = "";
        this.name = "";
        this.webURL = "";
        this.iconURL = "";
        this.registerURL = "";
        this.description = "";
        this.boundAccount = "";
    }

    public AliService(Parcelable obj) {}

    public AliService(Parcel source){
        id = source.readString();
        name = source.readString();
        webURL = source.readString();
        iconURL = source.readString();
        registerURL = source.readString();
        description = source.readString();
        boundAccount = source.readString();
    }
}
