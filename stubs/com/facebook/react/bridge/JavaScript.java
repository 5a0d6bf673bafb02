// Stand-in for the JavaScript side of React Native (no JS engine runs on this JVM): calls a
// native module's @ReactMethod by module name, method name and arguments as JS does, creates
// native views with props through their view managers, and records what native sends to JS
// (device events, view events, runApplication) for the start and the tests to read.
package com.facebook.react.bridge;

import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class JavaScript {

    /** One thing native sent to JS: an event, a view event (with its view's tag), or runApplication. */
    public static final class Message {
        public final String kind;
        public final String name;
        public final Object data;

        Message(String kind, String name, Object data) {
            this.kind = kind;
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return kind + " " + name + " " + data;
        }
    }

    private static final List<Message> SENT = Collections.synchronizedList(new ArrayList<>());

    private JavaScript() {
    }

    public static void record(String kind, String name, Object data) {
        SENT.add(new Message(kind, name, data));
    }

    static void recordCall(String method, Object[] args) {
        if ("emit".equals(method)) {
            record("emit", (String) args[0], args[1]);
        } else if ("receiveEvent".equals(method)) {
            WritableMap event = args[2] == null ? Arguments.createMap() : (WritableMap) args[2];
            event.putInt("target", (Integer) args[0]);
            record("receiveEvent", (String) args[1], event);
        } else {
            record(method, args == null || args.length == 0 ? null : String.valueOf(args[0]), args);
        }
    }

    /** Everything native sent to JS so far, in order. */
    public static List<Message> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    /** The data of the messages of that kind and name, in order. */
    public static List<Object> sent(String kind, String name) {
        List<Object> found = new ArrayList<>();
        for (Message message : sent()) {
            if (message.kind.equals(kind) && message.name.equals(name)) {
                found.add(message.data);
            }
        }
        return found;
    }

    public static void clear() {
        SENT.clear();
    }

    /**
     * Calls module.method(args) as JS does. Maps and lists become ReadableMap and ReadableArray,
     * numbers take the parameter's type; a Promise or Callback is passed as given. What the
     * module throws goes to the host's NativeModuleCallExceptionHandler when it has one.
     */
    public static void call(ReactInstanceManager manager, String moduleName, String methodName, Object... args) {
        NativeModule module = manager.getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        Method method = reactMethods(module).get(methodName);
        if (method == null) {
            throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName);
        }
        Class<?>[] types = method.getParameterTypes();
        if (types.length != args.length) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " got " + args.length
                    + " arguments, expected " + types.length);
        }
        Object[] converted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            converted[i] = convert(args[i], types[i]);
        }
        try {
            method.invoke(module, converted);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            NativeModuleCallExceptionHandler handler = manager.getNativeModuleCallExceptionHandler();
            if (handler != null && cause instanceof Exception) {
                handler.handleException((Exception) cause);
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                throw new RuntimeException(cause);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The module's @ReactMethods by name; like RN, a name declared twice can't register. */
    public static Map<String, Method> reactMethods(NativeModule module) {
        Map<String, Method> methods = new java.util.HashMap<>();
        for (Method method : module.getClass().getMethods()) {
            if (method.getAnnotation(ReactMethod.class) != null
                    && methods.put(method.getName(), method) != null) {
                throw new IllegalStateException("Java Module " + module.getName()
                        + " method name already registered: " + method.getName());
            }
        }
        return methods;
    }

    /** Creates the view that JS renders as the manager's component, with its props applied. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T createView(ReactInstanceManager manager, String managerName,
                                                Map<String, Object> props) {
        ViewManager viewManager = manager.getViewManager(managerName);
        if (viewManager == null) {
            throw new IllegalArgumentException("No view manager " + managerName);
        }
        ReactContext context = manager.getCurrentReactContext();
        ThemedReactContext themed = new ThemedReactContext((ReactApplicationContext) context,
                context.getCurrentActivity() == null ? context : context.getCurrentActivity());
        View view = viewManager.createView(themed);
        viewManager.updateProperties(view, props);
        return (T) view;
    }

    /** A JS value as a parameter of that type takes it (numbers by the type, maps and lists as Readable*). */
    public static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return type.isPrimitive() ? defaultOf(type) : null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == long.class || type == Long.class) return number.longValue();
        }
        return Arguments.fromJavaScript(value);
    }

    static Object defaultOf(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == double.class) return 0d;
        if (type == float.class) return 0f;
        return 0L;
    }
}
