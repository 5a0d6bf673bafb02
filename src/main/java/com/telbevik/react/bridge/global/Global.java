/*
 * Holds app-wide static values: two groups of int codes for page enter and leave transitions, and
 * a public, mutable static map from component name to class that any caller can read or replace
 * whole.
 */
package com.telbevik.react.bridge.global;

import java.util.HashMap;
import java.util.Map;

public class Global {

    public static final int ENTER_WITHOUT_ANIMATION = 0;
    public static final int ENTER_FROM_LEFT = 1;
    public static final int ENTER_FROM_TOP = 2;
    public static final int ENTER_FROM_RIGHT = 3;
    public static final int ENTER_FROM_BOTTOM = 4;

    /**
     * Leave codes start at 7, so they never overlap the enter codes 0 to 4.
     */
    public static final int LEAVE_WITHOUT_ANIMATION = 7;
    public static final int LEAVE_TO_LEFT = 8;
    public static final int LEAVE_TO_TOP = 9;
    public static final int LEAVE_TO_RIGHT = 10;
    public static final int LEAVE_TO_BOTTOM = 11;

    /**
     * componentName-componentClass 映射表
     */
    public static Map<String, Class> mappingTable = new HashMap<String, Class>();

    public static Map<String, Class> getMappingTable() {
        return mappingTable;
    }

    public static void setMappingTable(Map<String, Class> mappingTable) {
        Global.mappingTable = mappingTable;
    }
}
