// Stand-in for React Native's ViewManager: creates a component's native view and applies its
// props through @ReactProp / @ReactPropGroup setters by name, as RN's UI manager does.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.JavaScript;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Creates a component's view and applies props through its annotated setters; the view's id comes
 * from a static counter (2, 4, 6 and so on across all managers) rather than, as in React Native,
 * from the tag the caller hands to createView.
 */
public abstract class ViewManager<T extends View, C> {
    private static int sNextTag = 2;

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(sNextTag);
        sNextTag += 2;
        addEventEmitters(reactContext, view);
        return view;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    /** Applies each prop to its setter; a null value resets it to the setter's default. */
    public void updateProperties(T view, Map<String, Object> props) {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            setProp(view, prop.getKey(), prop.getValue());
        }
        onAfterUpdateTransaction(view);
    }

    private void setProp(T view, String name, Object value) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name)) {
                Class<?> type = method.getParameterTypes()[1];
                invoke(method, view, value == null ? defaultValue(type, prop.defaultBoolean(), prop.defaultInt()) : JavaScript.convert(value, type));
                return;
            }
            ReactPropGroup group = method.getAnnotation(ReactPropGroup.class);
            if (group != null) {
                for (int index = 0; index < group.names().length; index++) {
                    if (group.names()[index].equals(name)) {
                        Class<?> type = method.getParameterTypes()[2];
                        invoke(method, view, index, value == null ? defaultValue(type, false, 0) : JavaScript.convert(value, type));
                        return;
                    }
                }
            }
        }
    }

    private void invoke(Method method, Object... args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object defaultValue(Class<?> type, boolean b, int i) {
        if (type == boolean.class) return b;
        if (type == int.class) return i;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }
}
