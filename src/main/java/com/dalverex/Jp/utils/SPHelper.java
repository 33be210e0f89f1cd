package com.dalverex.Jp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
    public static final String FILE_AD_MEMORY = "AdMemory";
    public static final String FILE_LOGIN_MEMORY = "LoginMemory";
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public SPHelper(Context ctx, String AdMemoryFile) {
        this.preferences = ctx.getSharedPreferences(AdMemoryFile, Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public void clear() {
        this.editor.clear().apply();
    }

    public Boolean contains(String key) {
        return Boolean.valueOf(this.preferences.contains(key));
    }

    public Object get(String key, Object defaultObject) {
        if(defaultObject instanceof String) {
            return this.preferences.getString(key, (String)defaultObject);
        } else if(defaultObject instanceof Integer) {
            return Integer.valueOf(this.preferences.getInt(key, ((Integer)defaultObject).intValue()));
        } else if(defaultObject instanceof Boolean) {
            return Boolean.valueOf(this.preferences.getBoolean(key, ((Boolean)defaultObject).booleanValue()));
        } else if(defaultObject instanceof Float) {
            return Float.valueOf(this.preferences.getFloat(key, ((Float)defaultObject).floatValue()));
        } else {
            return defaultObject instanceof Long ? Long.valueOf(this.preferences.getLong(key, ((Long)defaultObject).longValue())) : this.preferences.getString(key, (String)null);
        }
    }

    public long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public void put(String key, Object object) {
        try {
            if(object instanceof String) {
                this.editor.putString(key, (String)object);
            } else if(object instanceof Integer) {
                this.editor.putInt(key, ((Integer)object).intValue());
            } else if(object instanceof Boolean) {
                this.editor.putBoolean(key, ((Boolean)object).booleanValue());
            } else if(object instanceof Float) {
                this.editor.putFloat(key, ((Float)object).floatValue());
            } else if(object instanceof Long) {
                this.editor.putLong(key, ((Long)object).longValue());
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
