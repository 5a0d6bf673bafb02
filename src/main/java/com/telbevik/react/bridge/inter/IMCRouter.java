/*
 * Navigation operations the JS layer can invoke: push a component with props, path, query and
 * options; move by a number of steps; go back to a path or to the root; or quit.
 */
package com.telbevik.react.bridge.inter;

/**
 * 暴露给 js 层的路由栈，供 js 层操作 rn 页面跳转
 *
 */

public interface IMCRouter {


    void push(String componentName, String props, String path, String query,String options);

    void go(int step);

    void go(int step, String data);

    void goBack(String backPageViewId);

    void goBackTo(String specificPath);

    void goBackTo(String specificPath, String backPageViewId);

    void goToRoot();

    void quit();

}
