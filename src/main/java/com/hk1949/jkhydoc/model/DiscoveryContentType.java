/*
 * Immutable once built: the constructor sets the name and the position, and only getters are
 * exposed.
 */
package com.hk1949.jkhydoc.model;

/**
 * 发现页的内容分类，position 为分类的序号
 */
public class DiscoveryContentType {
    private String name;
    private int position;

    public DiscoveryContentType(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
