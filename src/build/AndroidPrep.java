// Build step (run by exec-maven-plugin in generate-sources) that does what the Android Gradle plugin
// would: unpacks the AARs, puts their classes on the class path, makes their resources readable by
// Debian's aapt (v1, API 29 framework), runs aapt on the app's and the libraries' resources, writes
// the R classes and BuildConfig, and Robolectric's test_config.properties.
// Args: basedir, app package, version name, files of src/main/java left out of the build.

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * All state is static and shared between the steps, so the order in main matters: loadFramework
 * must fill frameworkPublic before any rewrite calls known(), and collectMacros must run over
 * every library before rewriteRes expands macros. A step that finds its marker or cache file
 * reuses its earlier output instead of redoing the work.
 */
public class AndroidPrep {
    /**
     * base is the project directory from the first argument, made absolute; out is
     * base/target/android, which holds every cache, marker, rewritten resource and aapt output
     * below.
     */
    static Path base, out;
    /**
     * Maps a resource type such as "attr" to the names the framework apk lists as public under it.
     * It is filled once by loadFramework; a type with no entry acts as an empty set in known().
     */
    static final Map<String, Set<String>> frameworkPublic = new HashMap<>();
    /**
     * Maps a macro name to its trimmed body, gathered from the values files of every main library.
     * A later file that defines the same name replaces the earlier body.
     */
    static final Map<String, String> macros = new HashMap<>();
    /**
     * Names of the form "android_X", made up for framework attrs that are not public. The TreeSet
     * keeps them sorted and without duplicates, so attrs.xml and the .res-done markers come out in
     * a stable order.
     */
    static final Set<String> localAttrs = new TreeSet<>();

    public static void main(String[] a) throws Exception {
        base = Paths.get(a[0]).toAbsolutePath();
        String pkg = a[1], versionName = a[2];
        out = base.resolve("target/android");
        Files.createDirectories(out);

        // Both lists come from files written before this step runs; a missing or blank file counts
        // as no libraries.
        List<Path> mainAars = readPaths(out.resolve("aars-main.txt"));
        List<Path> allAars = readPaths(out.resolve("aars-all.txt"));
        Path classes = base.resolve("target/classes"), testClasses = base.resolve("target/test-classes");
        loadFramework();

        List<Path> aarDirs = new ArrayList<>();
        Map<Path, String> aarPackages = new LinkedHashMap<>();
        for (Path aar : allAars) {
            // An AAR in aars-all but not in aars-main has its classes copied into test-classes,
            // and the continue further down keeps its resources and manifest out of the build.
            boolean main = mainAars.contains(aar);
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = out.resolve("aar").resolve(name);
            // Unpacking happens once per AAR. A run that stopped part way leaves no .done marker,
            // so the partial directory is deleted and the archive is unpacked again from scratch.
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                unzip(aar, dir);
                Files.writeString(dir.resolve(".done"), "");
            }
            Path target = main ? classes : testClasses;
            // Classes are copied on every run, but unzipClasses skips any file already present
            // with the same size, so unchanged classes are not rewritten.
            if (Files.exists(dir.resolve("classes.jar"))) unzipClasses(dir.resolve("classes.jar"), target);
            Path libs = dir.resolve("libs");
            // Jars bundled under the AAR's libs directory go to the same class directory as the
            // AAR's own classes.jar.
            if (Files.isDirectory(libs))
                try (Stream<Path> s = Files.list(libs)) { for (Path j : s.filter(p -> p.toString().endsWith(".jar")).toList()) unzipClasses(j, target); }
            if (!main) continue;
            aarDirs.add(dir);
            // The value is null when the manifest or its package attribute is missing, and such a
            // library later gets no R class of its own.
            aarPackages.put(dir, manifestPackage(dir.resolve("AndroidManifest.xml")));
        }

        // Library resources, rewritten into res-aapt for aapt v1 and the API 29 framework.
        for (Path dir : aarDirs) collectMacros(dir.resolve("res"));
        List<String> resDirs = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) resDirs.add(appRes.toString());
        // The macros of all libraries have already been collected before this loop rewrites any of
        // them, so a macro defined in one library resolves in another library's files.
        for (Path dir : aarDirs) {
            Path res = dir.resolve("res");
            if (!Files.isDirectory(res)) continue;
            Path rw = dir.resolve("res-aapt");
            // The .res-done marker stores the whole localAttrs set as it stands after this
            // rewrite, including names added for libraries handled before it. A later run that
            // skips the rewrite reads the set back, so attrs.xml still declares every android_X
            // name the cached res-aapt files use.
            if (!Files.exists(dir.resolve(".res-done"))) {
                deleteTree(rw);
                rewriteRes(res, rw);
                Files.writeString(dir.resolve(".res-done"), String.join("\n", localAttrs));
            } else {
                localAttrs.addAll(Files.readAllLines(dir.resolve(".res-done")));
            }
            resDirs.add(rw.toString());
        }
        // This extra resource directory declares each made-up android_X attr. The styleables
        // rewritten by rewriteValues refer to these names, so the declarations must exist for
        // those references to resolve.
        Path compat = out.resolve("aar/zz-compat/res/values");
        Files.createDirectories(compat);
        StringBuilder attrs = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // An empty name would produce an attr element with no usable name, so blank entries are
        // removed before writing.
        localAttrs.removeIf(String::isEmpty);
        // Each attr gets a broad format list, so whatever value a library style gives it is
        // accepted.
        for (String at : localAttrs) attrs.append("  <attr name=\"").append(at).append("\" format=\"reference|string|color|float|dimension|integer|boolean\"/>\n");
        Files.writeString(compat.resolve("attrs.xml"), attrs.append("</resources>\n"));
        resDirs.add(out.resolve("aar/zz-compat/res").toString());

        // Manifest: the app's, with ${applicationId} filled in.
        Path manifest = out.resolve("AndroidManifest.xml");
        // This is a plain text replace, so every occurrence of the placeholder becomes the package
        // given as the second argument.
        Files.writeString(manifest, Files.readString(base.resolve("src/main/AndroidManifest.xml")).replace("${applicationId}", pkg));

        Path rSrc = out.resolve("r-src");
        // r-src is wiped on every run, so no R class left from a library that has since been
        // removed gets compiled.
        deleteTree(rSrc);
        Files.createDirectories(rSrc);
        // -m creates package directories under -J for R.java. --auto-add-overlay lets later -S
        // directories add resources that earlier ones do not have. -I compiles against the
        // framework apk. --output-text-symbols writes R.txt into out, which is read back below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rSrc.toString(), "-F", out.resolve("resources.ap_").toString(),
                "--output-text-symbols", out.toString()));
        Path assets = base.resolve("src/main/assets");
        // Assets are packed only when the app has a src/main/assets directory.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // run throws if aapt exits with a nonzero status, so nothing below runs on a failed
        // resource build.
        run(cmd);

        // Library R classes: each library's symbols with the app's ids.
        Map<String, String> appSymbols = readSymbols(out.resolve("R.txt"));
        // A TreeMap of TreeSets merges libraries that share one manifest package into a single R
        // class with sorted fields.
        Map<String, Set<String>> perPackage = new TreeMap<>();
        for (Path dir : aarDirs) {
            Path rtxt = dir.resolve("R.txt");
            String p = aarPackages.get(dir);
            // A library is skipped when it has no package, when it shares the app's package (aapt
            // has already written that R class), or when its R.txt is missing or empty.
            if (p == null || p.equals(pkg) || !Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            perPackage.computeIfAbsent(p, k -> new TreeSet<>()).addAll(readSymbols(rtxt).keySet());
        }
        // Each library's R gets the ids aapt assigned in the app's R.txt, so library code and app
        // code agree on every id.
        for (var e : perPackage.entrySet()) writeLibraryR(rSrc, e.getKey(), e.getValue(), appSymbols);

        Path bc = rSrc.resolve(pkg.replace('.', '/')).resolve("BuildConfig.java");
        Files.createDirectories(bc.getParent());
        // DEBUG is taken from a method call rather than a literal, so it is not a compile-time
        // constant and javac does not fold its value into classes that read it.
        Files.writeString(bc, "package " + pkg + ";\n\npublic final class BuildConfig {\n"
                + "  public static final boolean DEBUG = Boolean.parseBoolean(\"true\");\n"
                + "  public static final String APPLICATION_ID = \"" + pkg + "\";\n"
                + "  public static final String BUILD_TYPE = \"debug\";\n"
                + "  public static final int VERSION_CODE = 172;\n"
                + "  public static final String VERSION_NAME = \"" + versionName + "\";\n}\n");

        List<String> sources;
        // This picks up aapt's R.java, every library R.java and BuildConfig.java.
        try (Stream<Path> s = Files.walk(rSrc)) { sources = s.filter(p -> p.toString().endsWith(".java")).map(Path::toString).toList(); }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // -implicit:none keeps javac from writing class files for sources it finds only through
        // references. The output goes straight into target/classes next to the unpacked library
        // classes.
        List<String> jargs = new ArrayList<>(List.of("-d", classes.toString(), "-nowarn", "--release", "17", "-implicit:none"));
        jargs.addAll(sources);
        // JavaCompiler.run returns 0 on success; any other status stops the build here.
        if (javac.run(null, null, null, jargs.toArray(new String[0])) != 0) throw new IllegalStateException("R compile failed");

        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // When the app has no assets directory, an empty one is created, so the assets key always
        // names an existing directory.
        Path mergedAssets = Files.isDirectory(assets) ? assets : Files.createDirectories(out.resolve("empty-assets"));
        Files.writeString(cfg, "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + mergedAssets + "\n"
                + "android_custom_package=" + pkg + "\n");
    }

    static List<Path> readPaths(Path f) throws IOException {
        // The file holds one line of paths joined with the platform path separator, for example
        // "a.aar:b.aar" on Unix, which gives two paths.
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).toList();
    }

    /**
     * The aapt dump runs only when framework-public.txt is missing; after that the cached
     * "type/name" lines are read again on every run.
     */
    static void loadFramework() throws IOException, InterruptedException {
        Path cache = out.resolve("framework-public.txt");
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", "/usr/share/android-framework-res/framework-res.apk")
                    .redirectErrorStream(true).start();
            Pattern spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/(\\S+): flags=0x40000000");
            StringBuilder sb = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String l; (l = r.readLine()) != null; ) {
                    Matcher m = spec.matcher(l);
                    // Only spec lines that match the pattern's flags value are kept. Each one is
                    // written as "type/name", taken from the two groups of the pattern.
                    if (m.find()) sb.append(m.group(1)).append('/').append(m.group(2)).append('\n');
                }
            }
            // The whole output is read before waitFor, so the process never blocks on a full
            // output pipe.
            p.waitFor();
            Files.writeString(cache, sb);
        }
        for (String l : Files.readAllLines(cache)) {
            int i = l.indexOf('/');
            // i > 0 skips lines that have no slash or that start with one, so no empty type is
            // ever added.
            if (i > 0) frameworkPublic.computeIfAbsent(l.substring(0, i), k -> new HashSet<>()).add(l.substring(i + 1));
        }
    }

    static boolean known(String type, String name) {
        // The result is true only when the framework apk lists the name as public under that exact
        // type.
        return frameworkPublic.getOrDefault(type, Set.of()).contains(name);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Entries whose normalized path falls outside dir are skipped, so a name
                // containing ".." cannot write beyond the unpack directory.
                Path t = dir.resolve(e.getName()).normalize();
                if (!t.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Every jar carries its own META-INF/MANIFEST.MF; skipping it stops jars from
                // overwriting each other's manifest in the shared class directory.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path t = dir.resolve(e.getName()).normalize();
                // A file that already exists with the entry's recorded size is left alone. When
                // the size is unknown, getSize returns -1, which never matches, so the entry is
                // copied.
                if (!t.startsWith(dir) || (Files.exists(t) && Files.size(t) == e.getSize())) continue;
                Files.createDirectories(t.getParent());
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path m) throws IOException {
        if (!Files.exists(m)) return null;
        // The first package="..." in the raw text is taken, without parsing the XML.
        Matcher x = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
        return x.find() ? x.group(1) : null;
    }

    static void collectMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        Pattern p = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
        try (Stream<Path> s = Files.walk(res)) {
            // Only .xml files directly inside a directory whose name starts with "values" are
            // scanned. The macro pattern matches only bodies that contain no nested tag.
            for (Path f : s.filter(x -> x.getParent().getFileName().toString().startsWith("values") && x.toString().endsWith(".xml")).toList()) {
                Matcher m = p.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /**
     * Matches a trailing API qualifier: "values-v31" gives 31 and is skipped in rewriteRes, while
     * "drawable-v24" and "values-night" are kept.
     */
    static final Pattern QUALIFIER_V = Pattern.compile("-v(\\d+)$");

    static void rewriteRes(Path res, Path rw) throws IOException {
        try (Stream<Path> s = Files.list(res)) {
            // Each resource directory is rebuilt under res-aapt with the same name. Non-XML files
            // are copied unchanged; XML first has its macros expanded, then goes through
            // rewriteValues for values directories or rewriteXml for all others.
            for (Path d : s.filter(Files::isDirectory).toList()) {
                String dn = d.getFileName().toString();
                Matcher v = QUALIFIER_V.matcher(dn);
                if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                boolean values = dn.startsWith("values");
                try (Stream<Path> fs = Files.list(d)) {
                    for (Path f : fs.toList()) {
                        Path t = rw.resolve(dn).resolve(f.getFileName().toString());
                        Files.createDirectories(t.getParent());
                        if (!f.toString().endsWith(".xml")) { Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING); continue; }
                        String x = expandMacros(Files.readString(f));
                        Files.writeString(t, values ? rewriteValues(x) : rewriteXml(x));
                    }
                }
            }
        }
    }

    static String expandMacros(String x) {
        // An unknown macro name leaves its own text, which is group 0, in place. The inner loop
        // follows macro-to-macro chains: with a = "@macro/b" and b = "@string/x", "@macro/a"
        // becomes "@string/x".
        Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String val = macros.getOrDefault(m.group(1), m.group(0));
            while (val.startsWith("@macro/") && macros.containsKey(val.substring(7))) val = macros.get(val.substring(7));
            m.appendReplacement(sb, Matcher.quoteReplacement(val));
        }
        m.appendTail(sb);
        // Macro definitions are removed after expansion, so the output carries only the expanded
        // references.
        return sb.toString().replaceAll("<macro\\s+name=\"[^\"]+\"\\s*>[^<]*</macro>", "");
    }

    static final Pattern FW_REF = Pattern.compile("[@?]android:(?:attr/)?(\\w+)/([\\w.]+)|\\?android:([\\w.]+)");

    static boolean unknownFrameworkRef(String v) {
        // The result is true at the first reference not listed as public; a value with no
        // framework reference gives false.
        Matcher m = FW_REF.matcher(v);
        while (m.find()) {
            if (m.group(3) != null) { if (!known("attr", m.group(3))) return true; }
            else if (!known(m.group(1), m.group(2))) return true;
        }
        return false;
    }

    static String rewriteValues(String x) {
        x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // A percent dimen becomes a fraction item: <dimen name="w">50%</dimen> turns into <item
        // type="dimen" format="fraction" name="w">50%</item>.
        x = x.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // Framework attrs inside styleables: no format or children; unknown ones become local attrs.
        Matcher m = Pattern.compile("<attr\\s+[^>]*?name=\"android:(\\w+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL).matcher(x);
        // Each attr named android:X loses its format and any children. If X is public it stays
        // android:X; otherwise it is renamed android_X, and the name is recorded so that attrs.xml
        // declares it.
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String n = m.group(1);
            String rep = known("attr", n) ? "<attr name=\"android:" + n + "\"/>" : "<attr name=\"android_" + n + "\"/>";
            if (!known("attr", n)) localAttrs.add("android_" + n);
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        x = sb.toString();
        // Style items naming unknown framework attrs or resources are dropped.
        m = Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*>([^<]*)</item>|<item\\s+name=\"[^\"]+\"[^>]*>([^<]*)</item>").matcher(x);
        // An item named android:X is dropped when X is not public or its text refers to a
        // non-public framework resource. Any other item is dropped only in the second case. Items
        // whose body holds a nested tag do not match the pattern and stay.
        sb = new StringBuilder();
        while (m.find()) {
            boolean drop = (m.group(1) != null && (!known("attr", m.group(1)) || unknownFrameworkRef(m.group(2))))
                    || (m.group(3) != null && unknownFrameworkRef(m.group(3)));
            m.appendReplacement(sb, Matcher.quoteReplacement(drop ? "" : m.group(0)));
        }
        m.appendTail(sb);
        x = sb.toString();
        // Other values (colors, dimens, ...) aliasing unknown framework resources are dropped.
        m = Pattern.compile("<(color|dimen|drawable|string|integer|bool)\\s+name=\"[^\"]+\"[^>]*>([^<]*)</\\1>").matcher(x);
        // The backreference \1 makes the closing tag match the opening one. A simple value whose
        // text refers to a non-public framework resource is removed entirely.
        sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(unknownFrameworkRef(m.group(2)) ? "" : m.group(0)));
        m.appendTail(sb);
        return sb.toString();
    }

    static String rewriteXml(String x) {
        // Turning "@id/" into "@+id/" makes aapt create an id that is used in an attribute but not
        // declared anywhere else.
        x = x.replace("\"@id/", "\"@+id/");
        // An android: attribute is removed from the tag when its name is not a public attr or its
        // value refers to a non-public framework resource.
        Matcher m = Pattern.compile("\\s(android:(\\w+))=\"([^\"]*)\"").matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            boolean drop = !known("attr", m.group(2)) || unknownFrameworkRef(m.group(3));
            m.appendReplacement(sb, Matcher.quoteReplacement(drop ? "" : m.group(0)));
        }
        m.appendTail(sb);
        x = sb.toString();
        // The second pass covers attributes under any prefix, such as app:, and removes those
        // whose value refers to a non-public framework resource.
        m = Pattern.compile("\\s([\\w]+:\\w+)=\"([^\"]*)\"").matcher(x);
        sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(unknownFrameworkRef(m.group(2)) ? "" : m.group(0)));
        m.appendTail(sb);
        return sb.toString();
    }

    // R.txt: "int type name 0x..." and "int[] styleable Name { ... }"
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        // Splitting into at most four parts keeps a styleable's array intact: "int[] styleable Foo
        // { 0x1, 0x2 }" gives the key "int[] styleable Foo" and the value "{ 0x1, 0x2 }". If a key
        // appears twice, the later line's value wins.
        Map<String, String> m = new LinkedHashMap<>();
        for (String l : Files.readAllLines(rtxt)) {
            String[] p = l.split(" ", 4);
            if (p.length < 4) continue;
            m.put(p[0] + " " + p[1] + " " + p[2], p[3]);
        }
        return m;
    }

    /**
     * A symbol the app's R.txt lacks gets 0, or an empty array for int[], so library code still
     * compiles. The inner classes come out sorted by type name, and the fields are static but not
     * final.
     */
    static void writeLibraryR(Path rSrc, String pkg, Set<String> symbols, Map<String, String> app) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : symbols) {
            String[] p = key.split(" ");
            String value = app.get(key);
            if (value == null) value = p[0].equals("int[]") ? "{ }" : "0";
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (var e : types.entrySet()) sb.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        Path f = rSrc.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.append("}\n"));
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // The error names only the first two words of the command, for example "aapt package".
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
    }

    static void deleteTree(Path p) throws IOException {
        // A missing path is a no-op. Walking in reverse order deletes the children before their
        // directories, which must be empty before they can be deleted.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }
}
