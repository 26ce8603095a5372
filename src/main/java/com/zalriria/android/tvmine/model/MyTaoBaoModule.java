package com.zalriria.android.tvmine.model;

/**
 * Answer of mclaren.index.data.get as the mine page reads it.
 */
public class MyTaoBaoModule {
    private FavModule favModule;

    public FavModule getFavModule() {
        return favModule;
    }

    public void setFavModule(FavModule favModule) {
        this.favModule = favModule;
    }
}
