package com.zalriria.android.ultron.data.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * One node of the answer's component tree: its JSON entry under "data", its place in "structure"
 * and the events listed under its "events".
 */
public interface IComponent {

    String getKey();

    String getTag();

    String getType();

    JSONObject getData();

    JSONObject getFields();

    IComponent getParent();

    List<IComponent> getChildren();

    Map<String, Object> getExtMap();

    IEvent getEventByType(String type);

    IEvent getEventByAreaAndType(String area, String type);

    int getStatus();

    String getCardGroup();

    String getPosition();
}
