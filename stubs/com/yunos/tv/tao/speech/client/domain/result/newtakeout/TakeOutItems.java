// Stand-in for the TV speech service client's answer bean TakeOutItems (outside code that no registry may serve
// here): the fields the voice screens read, bound from the answer's JSON under the same names.
package com.yunos.tv.tao.speech.client.domain.result.newtakeout;

import java.io.Serializable;
import java.util.List;

public class TakeOutItems implements Serializable {
    private Restaurant restaurant;
    private List<Foods> foods;

    public Restaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(Restaurant restaurant) {
        this.restaurant = restaurant;
    }

    public List<Foods> getFoods() {
        return foods;
    }

    public void setFoods(List<Foods> foods) {
        this.foods = foods;
    }
}
