/*
 * Names three parts of the day, giving each a numeric value from 1 to 3.
 */
package com.eltatra.model;

public enum  PartOfDayEnum {

    MORNING(1), AFTERNOON(2), EVENING(3);
    int value;

    PartOfDayEnum(int value) {
        this.value = value;
    }

}
