/*
 * Serializable home-screen entry that links a position index and an image to a product or a
 * category.
 */
package com.tv.ott.bean;

import java.io.Serializable;

public class HomeEntry implements Serializable{

    private static final long serialVersionUID = 1L;

    public int entryIndex;
    
    public String imageUrl;
    
    public String productId;
    
    public String categoryId;
    
    public String cateUrl;
    
    
}
