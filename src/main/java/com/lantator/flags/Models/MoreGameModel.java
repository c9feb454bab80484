/*
 * Immutable name and package pair for one entry of the more games list, built from two parallel
 * string arrays.
 */
package com.lantator.flags.Models;

public class MoreGameModel {

    private final String name;
    private final String packageName;

    public MoreGameModel(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
