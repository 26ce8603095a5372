/*
 * Serializable page of favourite items, with latest and total counters.
 */
package com.tv.ott.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Favourites implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so a new instance never has a null list.
     */
    public List<FavouriteDO> list = new ArrayList<FavouriteDO>();
    
    public int latest;
    public int total;

}
