package com.quavidor.mastro.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation type can be used to provide some information about a Mastro specific test method
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MastroTestMethod {

	/**
	 * If true, this test method is skipped
	 * @return
	 */
	boolean skip() default false;
	
}
