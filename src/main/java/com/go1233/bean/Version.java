package com.go1233.bean;

/**
 * The newest app version the server knows; a higher code than the installed one means an update.
 */
public class Version {
    public int last_version_code;
}
