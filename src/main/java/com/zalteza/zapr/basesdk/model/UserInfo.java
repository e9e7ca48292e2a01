/*
 * Immutable pair of gender and year of birth, set once in the constructor and read through the two
 * getters.
 */
package com.zalteza.zapr.basesdk.model;

/**
 * Optional targeting data sent with ad requests.
 */
public class UserInfo {
    private String gender;
    private int yob;

    /**
     * @param gender "M", "F" or "O"
     * @param yob    year of birth, e.g. 1990
     */
    public UserInfo(String gender, int yob) {
        this.gender = gender;
        this.yob = yob;
    }

    public String getGender() {
        return gender;
    }

    public int getYob() {
        return yob;
    }
}
