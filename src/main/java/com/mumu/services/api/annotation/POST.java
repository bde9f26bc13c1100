/*
 * Method annotation kept at runtime, so the request builder reads its path through reflection and
 * sends a POST.
 */
package com.mumu.services.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An HTTP POST request; the value is the endpoint path relative to the API base URL.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface POST {
    String value();
}
