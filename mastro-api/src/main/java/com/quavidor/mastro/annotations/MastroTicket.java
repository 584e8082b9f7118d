package com.quavidor.mastro.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation type can be used to provide basic information about bug or issue (FeatureRequest).
 * 
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface MastroTicket {

	//TODO: to be finalized
	//TODO: This annotation is for Mastro API or Mastro Core?
	
	/**
	 * The ticket number, if tracking is enabled
	 * @return
	 */
	int issueNumber();
	
	/**
	 * The ticket type, or FeatureRequest
	 * @return
	 */
	String issueType() default "BUG";
	
	/**
	 * The list of ticket watchers
	 * @return
	 */
	String[] watchers() default "not specified";
	
	/**
	 * The ticket description or any other ticket relevant info
	 * @return
	 */
	String doc() default "";
	
}
