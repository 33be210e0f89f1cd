/*
 * A class-level annotation kept at run time, so reflection, such as isAnnotationPresent, can read
 * it.
 */
package com.velbetia.sdk.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个执行器类，nativeType 为它处理的消息号段(消息号 / 100)，NativeManager.register 据此注册
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Nativeor {
    int nativeType();
}
