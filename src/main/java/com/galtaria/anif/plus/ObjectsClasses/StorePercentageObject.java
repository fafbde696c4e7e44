/*
 * Mutable holder for a rank label, a point count and three float values named good, medium and
 * weak. Each field is read and written only through its plain getter and setter, with no
 * validation and no derived values. The ints and floats start at zero and the rank at null until
 * set.
 */
package com.galtaria.anif.plus.ObjectsClasses;

public class StorePercentageObject {
    private String rank;
    private int pointsCount;
    private float good;
    private float medium;
    private float weak;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getPointsCount() {
        return pointsCount;
    }

    public void setPointsCount(int pointsCount) {
        this.pointsCount = pointsCount;
    }

    public float getGood() {
        return good;
    }

    public void setGood(float good) {
        this.good = good;
    }

    public float getMedium() {
        return medium;
    }

    public void setMedium(float medium) {
        this.medium = medium;
    }

    public float getWeak() {
        return weak;
    }

    public void setWeak(float weak) {
        this.weak = weak;
    }
}
