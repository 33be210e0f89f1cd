/*
 * Wraps one SharedPreferences file, opened in private mode under the name given to the
 * constructor, with typed reads and writes chosen by the runtime type of the value. A single
 * Editor is created up front and reused. put, putLong and remove commit synchronously, while clear
 * applies asynchronously.
 */
package com.dalverex.Jp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
    /**
     * File names that callers can pass to the constructor.
     */
    public static final String FILE_AD_MEMORY = "AdMemory";
    public static final String FILE_LOGIN_MEMORY = "LoginMemory";
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public SPHelper(Context ctx, String fileName) {
        this.preferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public void clear() {
        this.editor.clear().apply();
    }

    public Boolean contains(String key) {
        return this.preferences.contains(key);
    }

    /**
     * The type of defaultObject picks the getter; for example, get("count", 0) reads with getInt.
     * A stored value of a different type makes SharedPreferences throw ClassCastException, which
     * is not caught here. A null default, or a default of any other type, falls back to getString
     * with a null default.
     */
    public Object get(String key, Object defaultObject) {
        if(defaultObject instanceof String) {
            return this.preferences.getString(key, (String)defaultObject);
        } else if(defaultObject instanceof Integer) {
            return this.preferences.getInt(key, (Integer)defaultObject);
        } else if(defaultObject instanceof Boolean) {
            return this.preferences.getBoolean(key, (Boolean)defaultObject);
        } else if(defaultObject instanceof Float) {
            return this.preferences.getFloat(key, (Float)defaultObject);
        } else {
            return defaultObject instanceof Long ? this.preferences.getLong(key, (Long)defaultObject) : this.preferences.getString(key, null);
        }
    }

    public long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    /**
     * Values of other types, such as Double or null, are skipped, but commit still runs; any
     * exception is printed and not rethrown.
     */
    public void put(String key, Object object) {
        try {
            if(object instanceof String) {
                this.editor.putString(key, (String)object);
            } else if(object instanceof Integer) {
                this.editor.putInt(key, (Integer)object);
            } else if(object instanceof Boolean) {
                this.editor.putBoolean(key, (Boolean)object);
            } else if(object instanceof Float) {
                this.editor.putFloat(key, (Float)object);
            } else if(object instanceof Long) {
                this.editor.putLong(key, (Long)object);
            }

            this.editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void putLong(String key, long value) {
        this.editor.putLong(key, value).commit();
    }

    public void remove(String key) {
        this.editor.remove(key).commit();
    }
}
