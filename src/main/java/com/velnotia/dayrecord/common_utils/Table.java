/*
 * Runtime-visible, inherited annotation that gives a class's table name, create SQL, mapped public
 * fields and id column.
 */
package com.velnotia.dayrecord.common_utils;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Table
{
	public String name();

	public String csql();

	public String[] fields();

	public String id() default "";
}
