/*
 * Holds a name and six integer marks. No mark is derived from the others here; AllMark and
 * greatMark are stored exactly as given, just like the rest.
 */
package com.ralledor.mykidesschool.Models;

public class Mark {
    private String name;
    private int firstMark;
    private int secondMark;
    private int thirdMark;
    private int finalMark;
    /**
     * Capitalised field. The constructor and setAllMark assign it without "this." because the
     * parameter allMark differs only in case.
     */
    private int AllMark;
    private int greatMark;

    /**
     * Leaves name null and every mark 0, so a stored 0 cannot be told apart from a mark that was
     * never set.
     */
    public Mark() {
    }

    /**
     * Six int parameters in field order, so swapped marks compile without any warning.
     */
    public Mark(String name, int firstMark, int secondMark, int thirdMark, int finalMark, int allMark, int greatMark) {
        this.name = name;
        this.firstMark = firstMark;
        this.secondMark = secondMark;
        this.thirdMark = thirdMark;
        this.finalMark = finalMark;
        AllMark = allMark;
        this.greatMark = greatMark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFirstMark() {
        return firstMark;
    }

    public void setFirstMark(int firstMark) {
        this.firstMark = firstMark;
    }

    public int getSecondMark() {
        return secondMark;
    }

    public void setSecondMark(int secondMark) {
        this.secondMark = secondMark;
    }

    public int getThirdMark() {
        return thirdMark;
    }

    public void setThirdMark(int thirdMark) {
        this.thirdMark = thirdMark;
    }

    public int getFinalMark() {
        return finalMark;
    }

    public void setFinalMark(int finalMark) {
        this.finalMark = finalMark;
    }

    public int getAllMark() {
        return AllMark;
    }

    public void setAllMark(int allMark) {
        AllMark = allMark;
    }

    public int getGreatMark() {
        return greatMark;
    }

    public void setGreatMark(int greatMark) {
        this.greatMark = greatMark;
    }
}
