/*
 * Bean holding one excludePaths string, set and read through its plain getter and setter.
 */
package com.zalvolio.spring.controller.servlet;

public class RequestServletProperties {

    private String excludePaths;

    public String getExcludePaths() {
        return excludePaths;
    }

    public void setExcludePaths(String excludePaths) {
        this.excludePaths = excludePaths;
    }
}
