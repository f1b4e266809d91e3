/*
 * Runtime annotation on a page class; PageSceneHelper reads it to learn which scenes that page
 * supports.
 */
package com.ellaza.android.mapbarmap.core.scene;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面支持的场景，为空则不限
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SceneSetting {
	Scene[] supportScenes() default {};
}
