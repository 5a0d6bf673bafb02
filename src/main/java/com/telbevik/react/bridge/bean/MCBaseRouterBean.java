/*
 * Holds the routing data for one React Native page: component name, view id, path, query, a native
 * config string, an entry animation type and enter and leave timestamps. The duration is only ever
 * derived inside setLeaveTimestamp, so setEnterTimestamp has to be called before it for the value
 * to be meaningful. getBaseInfo copies every field into a new instance, so the copy can be passed
 * around independently of this one.
 */
package com.telbevik.react.bridge.bean;

import com.telbevik.react.bridge.global.Global;

/**
 * 此类的主要功能为作为与React-Native交流的主要对象。
 */
public class MCBaseRouterBean extends MCBaseBean {

    //viewId 用作RN组件唯一标识
    private String viewId, componentName, path, query, nativeConfig;
    /**
     * Defaults to Global.ENTER_FROM_RIGHT, so a page that never sets an animation type still gets
     * that entry animation.
     */
    private int enterAnimalType = Global.ENTER_FROM_RIGHT;
    private long enterTimestamp, leaveTimestamp, duration;

    public void setEnterTimestamp(long enterTimestamp) {
        this.enterTimestamp = enterTimestamp;
    }

    //同时计算停留时长
    public void setLeaveTimestamp(long leaveTimestamp) {
        this.leaveTimestamp = leaveTimestamp;
        // Example: enter 1000 and leave 1750 give a duration of 750, in whatever unit the caller
        // used. If the enter timestamp was never set it is 0, so the duration equals the leave
        // timestamp.
        this.duration = leaveTimestamp - enterTimestamp;
    }

    public long getDuration() {
        return duration;
    }

    public long getEnterTimestamp() {
        return enterTimestamp;
    }

    public long getLeaveTimestamp() {
        return leaveTimestamp;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getNativeConfig() {
        return nativeConfig;
    }

    public void setNativeConfig(String nativeConfig) {
        this.nativeConfig = nativeConfig;
    }

    public int getEnterAnimalType() {
        return enterAnimalType;
    }

    public void setEnterAnimalType(int enterAnimalType) {
        this.enterAnimalType = enterAnimalType;
    }

    public MCBaseRouterBean getBaseInfo() {
        // Always builds a plain MCBaseRouterBean, even when called on a subclass such as
        // StackBean, so subclass state like the activity or recreateFlag is not carried over. A
        // field added to this class also has to be copied below, or the copy silently loses it.
        MCBaseRouterBean bean = new MCBaseRouterBean();
        bean.componentName = this.componentName;
        bean.viewId = this.viewId;
        bean.path = this.path;
        bean.query = this.query;
        bean.nativeConfig = this.nativeConfig;
        bean.enterAnimalType = this.enterAnimalType;
        bean.enterTimestamp = this.enterTimestamp;
        bean.leaveTimestamp = this.leaveTimestamp;
        bean.duration = this.duration;
        return bean;
    }
}
