package com.zalriria.voicesdk.register.bo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Phrases a page registers with the voice service: each phrase (key) and what it stands for
 * (value), the page's class, the kind of phrases and whether they replace the page's earlier ones
 * ("UPDATE").
 */
public class Register {

    public String resgistedType;
    public String className;
    public String bizType;
    private ConcurrentHashMap<String, String> registedMap = new ConcurrentHashMap<>();

    public ConcurrentHashMap<String, String> getRegistedMap() {
        return registedMap;
    }

    public void setRegistedMap(ConcurrentHashMap<String, String> registedMap) {
        this.registedMap = registedMap;
    }
}
