package com.mibebex.data.entity;

/**
 * One hot-search keyword of get_recommend.
 */
public class RecommendEntity {

    private String name;

    public String getName() {
        return name;
    }
}
