package com.zalriria.android.tvmedia.model;

/**
 * One SEI params entry, the three parts of "a-b-c" in the order they come.
 */
public class LinkParams {
    private String first;
    private String second;
    private String third;

    public LinkParams(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public String toString() {
        return first + "-" + second + "-" + third;
    }
}
