package com.yunos.seckill.config;

/**
 * Where the seckill server is: the settings "zalriria.seckill.domain" and
 * "zalriria.seckill.list", this machine by default.
 */
public class BaseConfig {

    private static final String DEFAULT_DOMAIN = "http://127.0.0.1:8080/seckill";

    public static String getSeckillDomain() {
        return System.getProperty("zalriria.seckill.domain", DEFAULT_DOMAIN);
    }

    public static String getSeckillListDomain() {
        return System.getProperty("zalriria.seckill.list", getSeckillDomain() + "/list.htm");
    }
}
