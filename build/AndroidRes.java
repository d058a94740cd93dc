import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin at generate-sources:
 * unpacks the AARs that maven-dependency-plugin copied (classes onto the class path, res into the
 * resource build), rewrites library res that Debian's aapt 1 rejects, declares framework names newer
 * than framework-res API 29 in a small stub package, pins every app resource to the id that the
 * committed R.java gives it, runs aapt, and writes Robolectric's test_config.properties.
 * Usage: java AndroidRes.java BASEDIR BUILDDIR FRAMEWORK_RES_APK ANDROID_ALL_JAR
 */
public class AndroidRes {
    static Path base, build;

    public static void main(String[] a) throws Exception {
        base = Paths.get(a[0]).toAbsolutePath();
        build = Paths.get(a[1]).toAbsolutePath();
        Path frameworkRes = Paths.get(a[2]);
        Path androidAll = Paths.get(a[3]);

        // 1. AARs: classes and libs to (test-)classes, res and package names kept.
        Map<String, String> packages = new TreeMap<>();   // aar name -> package
        List<Path> libRes = new ArrayList<>();
        Set<String> mainAars = new HashSet<>();
        for (String scope : List.of("main", "test")) {
            Path dir = build.resolve("aars").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            for (Path aar : list(dir)) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                if (scope.equals("test") && mainAars.contains(name)) continue;
                if (scope.equals("main")) mainAars.add(name);
                Path out = build.resolve("aar").resolve(name);
                if (!Files.exists(out.resolve(".done"))) {
                    unzip(aar, out);
                    Path classes = build.resolve(scope.equals("main") ? "classes" : "test-classes");
                    if (Files.exists(out.resolve("classes.jar"))) unzip(out.resolve("classes.jar"), classes);
                    if (Files.isDirectory(out.resolve("libs")))
                        for (Path jar : list(out.resolve("libs"))) unzip(jar, classes);
                    Files.createFile(out.resolve(".done"));
                }
                if (!scope.equals("main")) continue;
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(out.resolve("AndroidManifest.xml")));
                if (m.find()) packages.put(name, m.group(1));
                if (Files.isDirectory(out.resolve("res")) && list(out.resolve("res")).size() > 0) libRes.add(out.resolve("res"));
            }
        }
        // A library's res comes before its dependencies' (the first -S wins).
        List<String> first = List.of("material", "appcompat-", "appcompat-resources");
        libRes.sort(Comparator.comparingInt(p -> {
            String n = p.getParent().getFileName().toString();
            for (int i = 0; i < first.size(); i++) if (n.startsWith(first.get(i))) return i;
            return n.startsWith("core-") ? 9 : 5;
        }));

        // 2. Library res rewritten for aapt 1.
        Path rewritten = build.resolve("aar-res");
        deleteTree(rewritten);
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path res : libRes) for (Path f : files(res)) if (f.toString().endsWith(".xml")) {
            Matcher m = macro.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        List<Path> resDirs = new ArrayList<>();
        for (Path res : libRes) {
            Path out = rewritten.resolve(res.getParent().getFileName());
            for (Path f : files(res)) {
                Path target = out.resolve(res.relativize(f).toString());
                Files.createDirectories(target.getParent());
                if (!f.toString().endsWith(".xml")) { Files.copy(f, target); continue; }
                String s = read(f);
                if (res.relativize(f).getName(0).toString().startsWith("values")) {
                    s = macro.matcher(s).replaceAll("");
                    s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
                    s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                            "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                } else {
                    s = s.replace("\"@id/", "\"@+id/");
                }
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.get(m.group(1))));
                m.appendTail(sb);
                Files.writeString(target, sb.toString());
            }
            resDirs.add(out);
        }

        // 3. App res with public.xml and ids.xml from the committed R.java.
        Path appRes = build.resolve("app-res");
        deleteTree(appRes);
        Path srcRes = base.resolve("src/main/res");
        Set<String> declared = new HashSet<>();   // "type/name" with R's underscores
        Pattern valueDecl = Pattern.compile("<(string|color|dimen|style|bool|integer|array|string-array|integer-array|plurals|drawable|item)\\b[^>]*?name=\"([^\"]+)\"[^>]*>");
        for (Path f : Files.isDirectory(srcRes) ? files(srcRes) : List.<Path>of()) {
            Path rel = srcRes.relativize(f);
            Path target = appRes.resolve(rel.toString());
            Files.createDirectories(target.getParent());
            Files.copy(f, target);
            String dir = rel.getName(0).toString().split("-")[0];
            String fname = f.getFileName().toString();
            if (dir.equals("values")) {
                Matcher m = valueDecl.matcher(read(f));
                while (m.find()) {
                    String type = m.group(1);
                    if (type.equals("item")) {
                        Matcher t = Pattern.compile("type=\"(\\w+)\"").matcher(m.group(0));
                        if (!t.find()) continue;
                        type = t.group(1);
                    }
                    if (type.endsWith("array")) type = "array";
                    declared.add(type + "/" + m.group(2).replace('.', '_'));
                }
            } else if (rel.getNameCount() == 2) {
                declared.add(dir + "/" + fname.substring(0, fname.indexOf('.') < 0 ? fname.length() : fname.indexOf('.')));
            }
        }
        StringBuilder pub = new StringBuilder("<resources>\n"), ids = new StringBuilder("<resources>\n");
        Map<String, String> styleNames = new HashMap<>();
        for (Path f : Files.isDirectory(srcRes) ? files(srcRes) : List.<Path>of()) if (f.toString().contains("values")) {
            Matcher m = Pattern.compile("<style name=\"([^\"]+)\"").matcher(read(f));
            while (m.find()) styleNames.put(m.group(1).replace('.', '_'), m.group(1));
        }
        String type = null;
        for (String line : Files.readAllLines(base.resolve("src/main/java/com/quatazo/xocash/R.java"))) {
            Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
            if (c.find()) { type = c.group(1); continue; }
            Matcher f = Pattern.compile("int (\\w+) = (\\d+);").matcher(line);
            if (!f.find()) continue;
            String name = f.group(1), id = "0x" + Integer.toHexString(Integer.parseInt(f.group(2)));
            if (type.equals("id")) ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            else if (!declared.contains(type + "/" + name)) {
                System.out.println("AndroidRes: R." + type + "." + name + " has no resource in src/main/res");
                continue;
            }
            if (type.equals("style")) name = styleNames.getOrDefault(name, name);
            pub.append("  <public type=\"").append(type).append("\" name=\"").append(name)
                    .append("\" id=\"").append(id).append("\"/>\n");
        }
        Files.createDirectories(appRes.resolve("values"));
        Files.writeString(appRes.resolve("values/zz_public.xml"), pub + "</resources>\n");
        Files.writeString(appRes.resolve("values/zz_ids.xml"), ids + "</resources>\n");
        resDirs.add(0, appRes);

        // 4. Framework names newer than API 29, declared with their real ids in a stub package.
        Path stub = frameworkStub(resDirs, frameworkRes, androidAll);

        // 5. aapt.
        Path gen = build.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        cmd.addAll(List.of("-I", stub.toString(), "-I", frameworkRes.toString(),
                "--extra-packages", String.join(":", new TreeSet<>(packages.values())),
                "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString()));
        run(cmd);
        Files.deleteIfExists(gen.resolve("com/quatazo/xocash/R.java"));

        // 6. Robolectric's test config.
        Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + build.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.quatazo.xocash\n");
    }

    static Path frameworkStub(List<Path> resDirs, Path frameworkRes, Path androidAll) throws Exception {
        Set<String> known = new HashSet<>();
        Matcher spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+/[\\w.]+):")
                .matcher(String.join("\n", run(List.of("aapt", "dump", "resources", frameworkRes.toString()))));
        while (spec.find()) known.add(spec.group(1).replace('.', '_'));
        Set<String> used = new TreeSet<>();
        Pattern[] refs = {
                Pattern.compile("\\sandroid:(\\w+)=()"),
                Pattern.compile("name=\"android:(\\w+)\"()"),
                Pattern.compile("\\?android:(\\w+)\\b()"),
                Pattern.compile("[@?]android:(\\w+)/([\\w.]+)")};
        List<Path> xml = new ArrayList<>(List.of(base.resolve("src/main/AndroidManifest.xml")));
        for (Path dir : resDirs) xml.addAll(files(dir));
        for (Path f : xml) if (f.toString().endsWith(".xml")) {
            String s = read(f);
            for (Pattern p : refs) {
                Matcher m = p.matcher(s);
                while (m.find()) used.add(m.group(2).isEmpty() ? "attr/" + m.group(1) : m.group(1) + "/" + m.group(2).replace('.', '_'));
            }
        }
        Path stub = build.resolve("framework-stub");
        deleteTree(stub);
        Files.createDirectories(stub.resolve("res/values"));
        StringBuilder values = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String ref : used) {
                if (known.contains(ref)) continue;
                String[] tn = ref.split("/");
                Field field;
                try {
                    field = cl.loadClass("android.R$" + tn[0]).getField(tn[1]);
                } catch (ReflectiveOperationException e) {
                    continue;
                }
                String name = tn[1];
                switch (tn[0]) {
                    case "attr": values.append("  <attr name=\"").append(name).append("\"/>\n"); break;
                    case "color": values.append("  <color name=\"").append(name).append("\">#00000000</color>\n"); break;
                    case "dimen": values.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                    case "style": values.append("  <style name=\"").append(name).append("\"/>\n"); break;
                    default: values.append("  <item type=\"").append(tn[0]).append("\" name=\"").append(name).append("\"/>\n");
                }
                pub.append("  <public type=\"").append(tn[0]).append("\" name=\"").append(name)
                        .append("\" id=\"0x").append(Integer.toHexString(field.getInt(null))).append("\"/>\n");
            }
        }
        Files.writeString(stub.resolve("res/values/values.xml"), values + "</resources>\n");
        Files.writeString(stub.resolve("res/values/public.xml"), pub + "</resources>\n");
        Files.writeString(stub.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = build.resolve("framework-stub.apk");
        run(List.of("aapt", "package", "-f", "-x", "-M", stub.resolve("AndroidManifest.xml").toString(),
                "-S", stub.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    static List<String> run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))
                .lines().collect(Collectors.toList());
        if (p.waitFor() != 0) {
            out.forEach(System.err::println);
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
        }
        return out;
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path target = out.resolve(e.getName()).normalize();
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> list(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    }

    static String read(Path f) throws IOException {
        return Files.readString(f, StandardCharsets.UTF_8);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
