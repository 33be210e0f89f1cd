/*
 * Routes messages between the Cocos2d-x JavaScript layer and Java handler classes. register scans
 * the package for classes with the Nativeor annotation, creates one instance of each and keys it
 * by its nativeType. Until register finishes, getNative returns null and incoming messages are
 * dropped. onMessage picks a handler by dividing the func code by 100. onSend and onSendToGl
 * evaluate a NativeSavant.onNative call with the result escaped into a JavaScript string literal.
 * All state is static and shared.
 */
package com.velbetia.sdk.component;

import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class NativeManager {

    private static Class nativeorArr[] = new Class[]{};

    /**
     * Keyed by module code such as 700, holding one handler instance per key.
     */
    private static Map<Integer, BaseNative> nativeMap = new HashMap<>();

    private static boolean isRegistered = false;

    /**
     * Set through setAppActivity. While it is null, getCocos2dxActivity falls back to the
     * Cocos2d-x global context.
     */
    private static Cocos2dxActivity activity = null;
    static {
        System.out.println("来了老弟");
    }

    /**
     * Unlike register, this put replaces any handler already stored for the same type.
     */
    public static void addClass(int index, Class clazz) {
        if(clazz != null){
            Nativeor nativeor;
            nativeor = (Nativeor) clazz.getAnnotation(Nativeor.class);
            try {
                // A class without the annotation or without a usable no-argument constructor
                // throws here, and the exception is only printed.
                nativeMap.put(nativeor.nativeType(), (BaseNative)clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Cocos2dxActivity getCocos2dxActivity(){
        if(activity != null){
            return activity;
        }
        // The cast assumes the global context is a Cocos2dxActivity.
        return (Cocos2dxActivity)Cocos2dxActivity.getContext();
    }

    public static BaseNative getNative(int func){
        if(isRegistered == false){
            Log.e("hy", "未注册执行器");
            return null;
        }
        // Integer division maps func 70000 or 70001 to key 700. Any func below 100 maps to key 0.
        return nativeMap.get(func / 100);
    }

    public static void onMessage(String func, String result){
        System.out.println("NativeManager 收到消息" + func + ", 参数" + result);
        // func must be a decimal integer string, or Integer.valueOf throws NumberFormatException
        // out of this method.
        BaseNative ins = NativeManager.getNative(Integer.valueOf(func));
        if(ins != null){
            ins.onMessage(Integer.valueOf(func), result);
        }else{
            // The exception exists only to print a stack trace naming the missing type, and the
            // caller sees no error.
            try {
                throw new Exception("NativeManager 没有找到 type==>" + (Integer.valueOf(func) / 100) + "的处理类");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onSend(final int func, final String result){
        System.out.println("NativeManager 发送消息" + func + ", 参数" + result);

        // This evaluates on the calling thread, while onSendToGl below posts the same call to the
        // GL thread.
        Cocos2dxJavascriptJavaBridge.evalString(("NativeSavant.onNative("+func+", \""+toJsStringBody(result)+"\")"));
    }

    /**
     * Escapes text for a JavaScript double-quoted literal. A backslash followed by a character is
     * copied as a pair, so sequences that are already escaped pass unchanged, and a lone trailing
     * backslash is doubled. For a"b plus a newline the output is a\"b\n. Null returns null, which
     * the caller's concatenation turns into the text null.
     */
    private static String toJsStringBody(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                if (i + 1 < len) {
                    sb.append(c).append(s.charAt(++i));
                } else {
                    sb.append("\\\\");
                }
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == 0x2028) {
                sb.append("\\u2028");
            } else if (c == 0x2029) {
                sb.append("\\u2029");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void onSendToGl(final int func, final String result){
        System.out.println("NativeManager 发送消息" + func + ", 参数" + result);
        // Posting through runOnGLThread lets this be called from other threads, such as SDK
        // callbacks. func and result are final so the Runnable can capture them.
        NativeManager.getCocos2dxActivity().runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(("NativeSavant.onNative("+func+", \""+toJsStringBody(result)+"\")"));
            }
        });
    }

    public static void test(){
        System.out.println("测试测试测试测试");
    }

    public static void setAppActivity(Cocos2dxActivity activity) {
        NativeManager.activity = activity;
    }

    public static void register(){
        Long startTime = (new Date()).getTime();
        // Scanning uses the activity from getCocos2dxActivity, so setAppActivity or a live
        // Cocos2d-x context must come first.
        List<Class> classList = ClassScaner.scan(NativeManager.getCocos2dxActivity(), "com.velbetia.sdk", Nativeor.class);
        int size = classList.size(), i = 0;
        Class clazz;
        Nativeor nativeor;
        for(; i<size; i++){
            clazz = classList.get(i);
            nativeor = (Nativeor) clazz.getAnnotation(Nativeor.class);

            int  type= nativeor.nativeType();
            try {
                // On a duplicate type, the first class found keeps the slot and the later one is
                // only logged.
                if(nativeMap.get(type) != null){
                    Log.w("hy", "注册重复的执行器" + nativeor.nativeType());
                }else{
                    NativeManager.nativeMap.put(nativeor.nativeType(), (BaseNative)clazz.newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Classes listed in nativeorArr are added after the scan under the same first-wins rule.
        for(Class ins : NativeManager.nativeorArr){
            nativeor = (Nativeor) ins.getAnnotation(Nativeor.class);
            try {
                int  type= nativeor.nativeType();
                if(nativeMap.get(type) != null){
                    Log.w("hy", "注册重复的执行器" + nativeor.nativeType());
                }else{
                    NativeManager.nativeMap.put(nativeor.nativeType(), (BaseNative)ins.newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        System.out.println("注册 Natice耗时===>" + ((new Date()).getTime() - startTime));
        System.out.println("类地址" + NativeManager.class.getName());
        // This is set last, so getNative keeps refusing lookups while handlers are still being
        // created.
        NativeManager.isRegistered = true;
    }
}
