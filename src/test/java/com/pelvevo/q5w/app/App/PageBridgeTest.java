package com.pelvevo.q5w.app.App;

import static org.junit.Assert.assertEquals;

import android.webkit.JavascriptInterface;

import com.pelvevo.sdk.JavaScript;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Each bridge call a page makes names a method its bridge object offers to pages. */
public class PageBridgeTest {

    /** Calls of object.X( in the .html and .js files under dir that bridge does not offer. */
    private static Set<String> missing(String dir, String object, Class<?> bridge) throws IOException {
        Set<String> offered = new TreeSet<>();
        for (Method m : bridge.getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) offered.add(m.getName());
        }
        Set<String> missing = new TreeSet<>();
        Pattern call = Pattern.compile("\\b" + object + "\\.(\\w+)\\(");
        try (Stream<Path> files = Files.walk(Paths.get(dir))) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().matches(".*\\.(html|js|php)"))::iterator) {
                Matcher m = call.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                while (m.find()) {
                    if (!offered.contains(m.group(1))) missing.add(f.getFileName() + ": " + m.group(1));
                }
            }
        }
        return missing;
    }

    @Test
    public void theAppsPagesCallOnlyWhatTheirBridgesOffer() throws IOException {
        assertEquals("[]", missing("src/main/assets", "Androids", JavaScriptObject.class).toString());
        assertEquals("[]", missing("stubs/server/data/pages", "Android", JavaScript.class).toString());
    }
}
