package com.zalriria.android.ocean_anno;

public class OceanConfig {

    public static final String KEY_MODULE_NAME = "OCEAN_MODULE_NAME";

    public static final String BASE_PACKAGE = "com.zalriria.android.ocean";
    public static final String ROUTER_NAME = "Router$$Config";
    public static final String MAPPER_NAME = "Mapper$$Config";

    public static final String DOT = ".";

    /**
     * For example, module "tvmine" gives com.zalriria.android.ocean.tvmine.Router$$Config. There
     * is no check on the input: a null module is appended as the text "null".
     */
    public static String getRouterConfigName(String moduleName) {
        StringBuilder builder = new StringBuilder();
        builder.append(BASE_PACKAGE);
        builder.append(DOT);
        builder.append(moduleName);
        builder.append(DOT);
        builder.append(ROUTER_NAME);
        return builder.toString();
    }

}
