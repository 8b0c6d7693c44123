package com.evveza.adreader.util;

/**
 * The reader's chosen gender, stored by name under "sex_type_name".
 */
public enum Gender {
    UNKNOWN("unknown"), GIRL("girl"), BOY("boy");

    private final String name;

    Gender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
