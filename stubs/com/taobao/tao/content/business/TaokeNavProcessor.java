// Stand-in for the content business SDK's TaokeNavProcessor (outside code that no registry may serve
// here): sends the model as the data of an mtop call (MtopBusiness, to the mtop gateway) and hands the
// answer to the listener.
package com.taobao.tao.content.business;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import org.json.JSONObject;

import java.lang.reflect.Field;

import mtopsdk.mtop.domain.MtopRequest;

public class TaokeNavProcessor {

    public static final String API = "mtop.taobao.tbcc.business.process";

    public void tbccBusinessRequestWithModel(ContentBusinessModel model, IRemoteBaseListener listener) {
        JSONObject data = new JSONObject();
        try {
            for (Field f : ContentBusinessModel.class.getFields()) {
                Object v = f.get(model);
                if (v != null) data.put(f.getName(), v);
            }
        } catch (Exception ignored) {
            // every field is public and every value a JSON value
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(API);
        request.setVersion("1.0");
        request.setData(data.toString());
        MtopBusiness.build(request).registerListener(listener).startRequest();
    }
}
