// Plain stand-in for the Xposed framework host (not the real framework): the host's part of a
// process start. It reads the module's assets/xposed_init, creates each entry class named there,
// hands it every package of the module's xposed_scope (res/values/arrays.xml) with the given class
// loader as the process's loader, and prints the hooks XposedBridge recorded. Android classes must
// be loadable, so call it under Robolectric.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.lang.reflect.Member;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class HostRunner {
    private HostRunner() {}

    /** Runs the module in directory module (its src/main) and returns the hooks recorded. */
    public static Map<Member, List<XC_MethodHook>> run(File module, ClassLoader processLoader) throws Throwable {
        File main = new File(module, "src/main");
        List<String> scope = new ArrayList<>();
        NodeList arrays = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(main, "res/values/arrays.xml")).getElementsByTagName("string-array");
        for (int i = 0; i < arrays.getLength(); i++) {
            Element array = (Element) arrays.item(i);
            if (!array.getAttribute("name").equals("xposed_scope")) continue;
            NodeList items = array.getElementsByTagName("item");
            for (int j = 0; j < items.getLength(); j++) scope.add(items.item(j).getTextContent().trim());
        }
        for (String line : Files.readAllLines(new File(main, "assets/xposed_init").toPath())) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("Xposed host: entry " + line.trim());
            Object entry = Class.forName(line.trim()).getDeclaredConstructor().newInstance();
            for (String pkg : scope) {
                System.out.println("Xposed host: loading package " + pkg);
                XC_LoadPackage.LoadPackageParam lp = new XC_LoadPackage.LoadPackageParam();
                lp.packageName = pkg;
                lp.classLoader = processLoader;
                ((IXposedHookLoadPackage) entry).handleLoadPackage(lp);
            }
        }
        Map<Member, List<XC_MethodHook>> hooks = XposedBridge.hooks();
        System.out.println("Xposed host: " + hooks.size() + " hooked members");
        hooks.forEach((member, callbacks) -> {
            List<String> names = new ArrayList<>();
            for (XC_MethodHook callback : callbacks) names.add(callback.getClass().getName());
            System.out.println("  " + member + " <- " + names);
        });
        return hooks;
    }
}
