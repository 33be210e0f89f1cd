/*
 * Finds the classes under a package and its subpackages that carry a given runtime annotation. It
 * first lists every class name in the app's dex file. If filtering those yields nothing, it clears
 * the list and walks the class loader's resources for the package path instead, reading
 * directories recursively and jar entries. Both routes feed the same filter, which adds each
 * annotated class once. Failures are logged and skipped, so the result can be empty but is never
 * null.
 */
package com.velbetia.sdk.component;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * 扫描一个包(含子包)中带某注解的类：设备上读应用的 dex，读不到时(如 Robolectric)读类路径(目录和 jar)
 */
public class ClassScaner {

    public static List<Class> scan(Context context, String packageName, Class annotation) {
        ClassLoader loader = ClassScaner.class.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            // Any failure to open or read the dex, including Errors, is only logged, leaving names
            // empty or partial.
            DexFile dexFile = new DexFile(context.getPackageCodePath());
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                names.add(entries.nextElement());
            }
        } catch (Throwable e) {
            Log.w("hy", "读取 dex 失败: " + e);
        }
        List<Class> result = filter(names, packageName, annotation, loader);
        // The class-path route runs only when no annotated class was found, not merely when the
        // dex failed to open.
        if (result.isEmpty()) {
            names.clear();
            try {
                String path = packageName.replace('.', '/');
                Enumeration<URL> urls = loader.getResources(path);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    if ("file".equals(url.getProtocol())) {
                        // URL paths are percent-encoded, so %20 becomes a space again before the
                        // directory is listed.
                        listDir(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, names);
                    } else if ("jar".equals(url.getProtocol())) {
                        JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String entry = e.nextElement().getName();
                            // The trailing slash excludes sibling packages such as a/bc when the
                            // path is a/b. Cutting the 6-character .class suffix and swapping
                            // slashes turns a/b/C.class into a.b.C.
                            if (entry.startsWith(path + "/") && entry.endsWith(".class")) {
                                names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("hy", "读取类路径失败: " + e);
            }
            result = filter(names, packageName, annotation, loader);
        }
        return result;
    }

    private static void listDir(File dir, String packageName, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Each subdirectory adds one segment to the package, giving the dotted names the
                // filter expects.
                listDir(file, packageName + "." + name, names);
            } else if (name.endsWith(".class")) {
                names.add(packageName + "." + name.substring(0, name.length() - 6));
            }
        }
    }

    private static List<Class> filter(List<String> names, String packageName, Class annotation, ClassLoader loader) {
        List<Class> result = new ArrayList<>();
        for (String name : names) {
            // Dex names cover the whole app; the dot keeps com.ab out when the package is com.a.
            if (!name.startsWith(packageName + ".")) {
                continue;
            }
            try {
                // Passing false loads the class without running its static initialisers.
                Class clazz = Class.forName(name, false, loader);
                // The contains check keeps a class found twice, for example under two class-path
                // roots, from being added twice.
                if (clazz.isAnnotationPresent((Class<? extends Annotation>) annotation) && !result.contains(clazz)) {
                    result.add(clazz);
                }
            } catch (Throwable e) {
                Log.w("hy", "加载类失败: " + name);
            }
        }
        return result;
    }
}
