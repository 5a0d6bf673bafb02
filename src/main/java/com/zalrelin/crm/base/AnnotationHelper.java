/*
 * Creates presenters for a view by reflection. For each field declared directly on the view's own
 * class that carries Presenter, it builds an instance of the field's declared type with its
 * no-argument constructor, stores it in that field and collects it. The list follows
 * getDeclaredFields order, and inherited fields are skipped.
 */
package com.zalrelin.crm.base;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AnnotationHelper {

    static List<BaseContract.IPresenter> createPresenter(Object viewObj) {
        Class clazz = null;
        try {
            clazz = viewObj.getClass();
            Field[] fields = clazz.getDeclaredFields();
            List<BaseContract.IPresenter> presenters = new ArrayList<>();

            for (Field field : fields) {
                if (field.isAnnotationPresent(Presenter.class)) {
                    BaseContract.IPresenter presenter = (BaseContract.IPresenter) field.getType().newInstance();
                    field.setAccessible(true);
                    field.set(viewObj, presenter);

                    presenters.add(presenter);
                }
            }
            return presenters;
        } catch (InstantiationException e) {
            throw new ArchException("Cannot create an instance of " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new ArchException("Cannot create an instance of " + clazz, e);
        }
    }
}
