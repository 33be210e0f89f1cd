/*
 * Detects HarmonyOS by reflectively calling a static getOsBrand on a Huawei system class and
 * comparing the result with "harmony", ignoring case. Any failure, such as the class being absent,
 * gives false.
 */
package com.dalverex.Jp.utils;

public class DevUtil {

    /**
     * 鸿蒙系统判断
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Object brand = clz.getMethod("getOsBrand").invoke(clz);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }
}
