/*
 * Runtime field annotation that tags a field with a resource id, plus an optional reference name
 * and type code.
 */
package com.renvera.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectMsg {
	int title() default -1;
	String refField() default "";
	int type() default 0;
}
