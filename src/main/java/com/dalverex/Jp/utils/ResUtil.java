/*
 * Looks up resources by name at run time through getIdentifier in the app's own package, so
 * layouts, ids, strings, drawables and colors are found without generated R constants.
 * getIdentifier returns 0 when nothing matches. The string, drawable and color getters then pass
 * that 0 on to Resources, which throws NotFoundException for it.
 */
package com.dalverex.Jp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名称查找资源
 */
public class ResUtil {

    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, "layout", name);
    }

    public static String getString(Context context, String name) {
        return context.getString(getId(context, "string", name));
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(getId(context, "drawable", name), context.getTheme());
    }

    /**
     * 返回颜色值
     */
    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getId(context, "color", name), context.getTheme());
    }
}
