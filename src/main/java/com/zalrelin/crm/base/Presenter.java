package com.zalrelin.crm.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Should be annotated to a presenter field.
 *
 * Set the field as {@code private} modifier may be better.
 *
 * Fields with this annotation are instantiated and injected while the owner is in onCreate state.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Presenter {
}
