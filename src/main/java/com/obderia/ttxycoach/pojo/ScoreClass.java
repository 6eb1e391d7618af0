/*
 * Holds one scoring item and its class as a plain mutable record. It carries identifiers, a name,
 * image, unit, weight, sex, test and scoring method text, and ten description strings from descOne
 * to descTen. Getters return exactly what was stored, with no defaults, so every field is null
 * until it is set. String setters trim leading and trailing whitespace and pass null through
 * unchanged, while Integer setters store the value as given, including null. No field is checked
 * against another, so keeping classId, scoreClassId and itemId consistent is left to whoever fills
 * the object.
 */
package com.obderia.ttxycoach.pojo;

public class ScoreClass {
    /**
     * classId and scoreClassId are separate fields with separate setters, so setting one never
     * fills or checks the other.
     */
    private Integer classId;

    private String className;

    /**
     * The ten desc fields are declared and accessed in alphabetical order of their names, not
     * numeric order. Each is independent of the others, so any subset may stay null.
     */
    private String descEight;

    private String descFive;

    private String descFour;

    private String descNine;

    private String descOne;

    private String descSeven;

    private String descSix;

    private String descTen;

    private String descThree;

    private String descTwo;

    private Integer itemId;

    private String itemImg;

    private String itemName;

    private String itemUnit;

    /**
     * itemWeight is a boxed Integer, so code that does arithmetic on getItemWeight() unboxes it
     * and throws a NullPointerException when the weight was never set.
     */
    private Integer itemWeight;

    private Integer scoreClassId;

    private String scoreMethod;

    /**
     * sex is a boxed Integer with no range check; any value, including null, is accepted and
     * returned as stored.
     */
    private Integer sex;

    private String testField;

    private String testMethod;

    public Integer getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getDescEight() {
        return descEight;
    }

    public String getDescFive() {
        return descFive;
    }

    public String getDescFour() {
        return descFour;
    }

    public String getDescNine() {
        return descNine;
    }

    public String getDescOne() {
        return descOne;
    }

    public String getDescSeven() {
        return descSeven;
    }

    public String getDescSix() {
        return descSix;
    }

    public String getDescTen() {
        return descTen;
    }

    public String getDescThree() {
        return descThree;
    }

    public String getDescTwo() {
        return descTwo;
    }

    public Integer getItemId() {
        return itemId;
    }

    public String getItemImg() {
        return itemImg;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public Integer getItemWeight() {
        return itemWeight;
    }

    public Integer getScoreClassId() {
        return scoreClassId;
    }

    public String getScoreMethod() {
        return scoreMethod;
    }

    public Integer getSex() {
        return sex;
    }

    public String getTestField() {
        return testField;
    }

    public String getTestMethod() {
        return testMethod;
    }

    /**
     * Integer setters such as this one store the argument as given, null included, with no range
     * check.
     */
    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        // Every String setter follows this pattern: a null argument is stored as null instead of
        // reaching trim(), and any other value loses its leading and trailing whitespace, so
        // setClassName("  A1 ") stores "A1".
        this.className = className == null ? null : className.trim();
    }

    public void setDescEight(String descEight) {
        this.descEight = descEight == null ? null : descEight.trim();
    }

    public void setDescFive(String descFive) {
        this.descFive = descFive == null ? null : descFive.trim();
    }

    public void setDescFour(String descFour) {
        this.descFour = descFour == null ? null : descFour.trim();
    }

    public void setDescNine(String descNine) {
        this.descNine = descNine == null ? null : descNine.trim();
    }

    public void setDescOne(String descOne) {
        this.descOne = descOne == null ? null : descOne.trim();
    }

    public void setDescSeven(String descSeven) {
        this.descSeven = descSeven == null ? null : descSeven.trim();
    }

    public void setDescSix(String descSix) {
        this.descSix = descSix == null ? null : descSix.trim();
    }

    public void setDescTen(String descTen) {
        this.descTen = descTen == null ? null : descTen.trim();
    }

    public void setDescThree(String descThree) {
        this.descThree = descThree == null ? null : descThree.trim();
    }

    public void setDescTwo(String descTwo) {
        this.descTwo = descTwo == null ? null : descTwo.trim();
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setItemImg(String itemImg) {
        this.itemImg = itemImg == null ? null : itemImg.trim();
    }

    public void setItemName(String itemName) {
        this.itemName = itemName == null ? null : itemName.trim();
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit == null ? null : itemUnit.trim();
    }

    public void setItemWeight(Integer itemWeight) {
        this.itemWeight = itemWeight;
    }

    public void setScoreClassId(Integer scoreClassId) {
        this.scoreClassId = scoreClassId;
    }

    public void setScoreMethod(String scoreMethod) {
        this.scoreMethod = scoreMethod == null ? null : scoreMethod.trim();
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setTestField(String testField) {
        this.testField = testField == null ? null : testField.trim();
    }

    public void setTestMethod(String testMethod) {
        this.testMethod = testMethod == null ? null : testMethod.trim();
    }
}
