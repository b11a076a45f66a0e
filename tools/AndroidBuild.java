/*
 * Build step, run by exec-maven-plugin at generate-sources (see pom.xml); not part of the app.
 * Maven resolves the AARs but puts none on a class path, so this step:
 * - unpacks each AAR once under target/aar (jetifying the two that hold support-library
 *   bytecode, and declaring androidx.core's android:lStar as a local attribute, which the
 *   API 29 framework here lacks), and copies its classes into target/classes (test-only AARs
 *   into target/test-classes);
 * - compiles every AAR's res and src/main/res with Debian's aapt2 and links them against
 *   the framework, with src/main/assets, into target/resources.ap_, with R sources for the app, for the module
 *   packages whose R the sources import, and for the libraries whose bytecode reads its R;
 * - writes the config through which Robolectric finds the manifest and the linked resources.
 */

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.weltavo.app";
    /**
     * Each name becomes com.synero.module.NAME in --extra-packages, so aapt2 also writes an R
     * class for each of these packages.
     */
    static final List<String> MODULE_PACKAGES = Arrays.asList("citycenter", "framework", "information",
            "live", "mastershow", "personal", "personpage", "qrcode", "saasactivity", "weather");
    /**
     * These are prefixes of the AAR file name with ".aar" removed, tested with startsWith in
     * unpack.
     */
    static final List<String> JETIFY = Arrays.asList("efficientadapter-", "refresh-layout-kernel-");
    /**
     * Matches internal class names such as com/example/lib/R$id in class-file bytes, capturing
     * com/example/lib. At least one slash is needed, so an R in the default package is not
     * matched. Stray captures are harmless, because link keeps only names that are also library
     * manifest packages.
     */
    static final Pattern R_REFERENCE = Pattern.compile("([a-zA-Z0-9_]+(?:/[a-zA-Z0-9_]+)+)/R\\$");
    /**
     * find() takes the first package="..." in the manifest, which is the manifest element's
     * attribute.
     */
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    /**
     * args[0] is the project folder and args[1] the Maven target folder. Runtime AARs must be
     * unpacked before link, because link reads their unpacked folders.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        List<Path> runtime = aars(target.resolve("aar-runtime.txt"));
        List<Path> testOnly = aars(target.resolve("aar-test.txt"));
        // An AAR on both lists is treated only as runtime, so its classes land in target/classes
        // alone. This relies on Path equality, so the same file must be spelled the same way in
        // both lists.
        testOnly.removeAll(runtime);
        List<Path> libraries = new ArrayList<>();
        for (Path aar : runtime) {
            // Only runtime AAR folders are passed to link, so the resources of test-only AARs are
            // never compiled or linked.
            libraries.add(unpack(aar, target, target.resolve("classes")));
        }
        for (Path aar : testOnly) {
            unpack(aar, target, target.resolve("test-classes"));
        }
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        link(base, target, libraries, manifest, apk);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + manifest.toAbsolutePath(),
                "android_resource_apk=" + apk.toAbsolutePath(),
                "android_custom_package=" + APP_PACKAGE), StandardCharsets.UTF_8);
    }

    /**
     * The list file holds paths joined by the platform path separator, which is ":" on Linux.
     */
    static List<Path> aars(Path list) throws IOException {
        String text = new String(Files.readAllBytes(list), StandardCharsets.UTF_8).trim();
        // Without this check, an empty file would split into [""], and Paths.get("") would then be
        // unpacked as if it were an AAR. The list returned must stay mutable for removeAll in
        // main.
        if (text.isEmpty()) {
            return new ArrayList<>();
        }
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /** Unpacks the AAR once and copies its classes into out; returns the unpacked folder. */
    static Path unpack(Path aar, Path target, Path out) throws Exception {
        // Only a trailing ".aar" is cut, so "foo.aar" becomes "foo". This is the name that the
        // JETIFY and "core-1." prefix tests see.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        // The folder exists only after the final move from ".partial". A run that stopped midway
        // therefore unpacks again, with REPLACE_EXISTING overwriting the leftovers.
        if (!Files.isDirectory(dir)) {
            Path source = aar;
            if (JETIFY.stream().anyMatch(name::startsWith)) {
                source = target.resolve("aar").resolve(name + "-jetified.aar");
                Files.createDirectories(source.getParent());
                // The jetifier writes the rewritten AAR to NAME-jetified.aar, and that copy is
                // extracted instead of the original.
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, true, null)
                        .transform2(Collections.singleton(new FileMapping(aar.toFile(), source.toFile())), true, false);
            }
            Path partial = target.resolve("aar").resolve(name + ".partial");
            extract(source, partial, false);
            Path values = partial.resolve("res/values/values.xml");
            // The replacement works only on this exact attribute text. If values.xml spells it any
            // other way, the file is written back unchanged.
            if (name.startsWith("core-1.") && Files.exists(values)) {
                String xml = new String(Files.readAllBytes(values), StandardCharsets.UTF_8);
                Files.write(values, xml.replace("<attr name=\"android:lStar\"/>",
                        "<attr format=\"float\" name=\"android_lStar\"/>").getBytes(StandardCharsets.UTF_8));
            }
            Files.move(partial, dir);
        }
        // The stamp is named after the output folder, for example ".copied-to-test-classes". This
        // lets the same unpacked AAR be copied into each output once.
        Path stamp = dir.resolve(".copied-to-" + out.getFileName());
        if (!Files.exists(stamp)) {
            List<Path> jars = new ArrayList<>();
            jars.add(dir.resolve("classes.jar"));
            // Only .jar files directly inside libs are added, after classes.jar.
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // A resource-only AAR may have no classes.jar, so missing jars are skipped.
                if (Files.exists(jar)) {
                    extract(jar, out, true);
                }
            }
            // The stamp is created only after every jar has been copied, so an interrupted copy is
            // done again on the next run.
            Files.createFile(stamp);
        }
        return dir;
    }

    /**
     * With classesOnly false, the whole AAR is extracted, including res, the manifest and
     * classes.jar. With it true, jar manifests, signatures and module descriptors are left out of
     * the class folder.
     */
    static void extract(Path zip, Path out, boolean classesOnly) throws IOException {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String n = entry.getName();
                // Directory entries are skipped because each file's parent folders are created
                // before it is written.
                if (entry.isDirectory() || n.contains("..")
                        || classesOnly && (n.startsWith("META-INF/") || n.endsWith("module-info.class"))) {
                    continue;
                }
                Path to = out.resolve(n);
                Files.createDirectories(to.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    // Later entries and jars overwrite earlier ones, so a class in a libs jar wins
                    // over the same class in classes.jar.
                    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Compiles and links the resources; skipped when no input changed since the last link. */
    static void link(Path base, Path target, List<Path> libraries, Path manifest, Path apk) throws Exception {
        // Each library's compiled resources go to aapt/FOLDER.zip; for example, aar/foo is
        // compiled to aapt/foo.zip.
        Path flat = target.resolve("aapt");
        Files.createDirectories(flat);
        // The -R, -A and --extra-packages arguments are appended to this command below. The app's
        // own R classes are generated in APP_PACKAGE.
        List<String> command = new ArrayList<>(Arrays.asList("aapt2", "link", "-I", FRAMEWORK,
                "--manifest", manifest.toString(), "--auto-add-overlay", "-o", apk.toString(),
                "--java", target.resolve("generated-sources/r").toString(), "--custom-package", APP_PACKAGE));
        Set<String> libraryPackages = new TreeSet<>();
        Set<String> referenced = new TreeSet<>();
        for (Path dir : libraries) {
            // The package is read for every library, even one without res, because its bytecode
            // may still read that R.
            if (Files.exists(dir.resolve("AndroidManifest.xml"))) {
                Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8));
                if (m.find()) {
                    libraryPackages.add(m.group(1));
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                Path zip = flat.resolve(dir.getFileName() + ".zip");
                // Library zips are compiled once and never rebuilt, since an unpacked AAR folder
                // is not changed after its move into place.
                if (!Files.exists(zip)) {
                    run(Arrays.asList("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", zip.toString()));
                }
                command.add("-R");
                command.add(zip.toString());
            }
        }
        Path res = base.resolve("src/main/res");
        Path appZip = flat.resolve("app.zip");
        long resTime = newest(res);
        // The app's resources are recompiled when app.zip is missing or older than the newest file
        // under src/main/res. For example, a res edit at time 2000 with a zip from time 1500
        // recompiles.
        if (Files.isDirectory(res) && (!Files.exists(appZip) || Files.getLastModifiedTime(appZip).toMillis() < resTime)) {
            Files.deleteIfExists(appZip);
            run(Arrays.asList("aapt2", "compile", "--dir", res.toString(), "-o", appZip.toString()));
        }
        if (Files.exists(appZip)) {
            command.add("-R");
            command.add(appZip.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            command.add("-A");
            command.add(assets.toString());
        }
        // Editing the tools folder or the runtime AAR list also counts as a change, so changing
        // this build step forces a relink.
        long inputs = Math.max(Math.max(Math.max(resTime, newest(assets)), newest(manifest)),
                Math.max(newest(target.resolve("aar-runtime.txt")), newest(base.resolve("tools"))));
        // When the APK is at least as new as every input, the step returns before the class scan.
        // The R sources from the last link are then kept.
        if (Files.exists(apk) && Files.getLastModifiedTime(apk).toMillis() >= inputs) {
            return;
        }
        for (Path dir : libraries) {
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) {
                try (ZipFile file = new ZipFile(jar.toFile())) {
                    for (ZipEntry entry : Collections.list(file.entries())) {
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = file.getInputStream(entry)) {
                                // ISO-8859-1 maps every byte to exactly one char, so binary class
                                // bytes decode without error and ASCII class names stay intact.
                                Matcher m = R_REFERENCE.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
                                while (m.find()) {
                                    referenced.add(m.group(1).replace('/', '.'));
                                }
                            }
                        }
                    }
                }
            }
        }
        Set<String> extra = new LinkedHashSet<>();
        for (String module : MODULE_PACKAGES) {
            extra.add("com.synero.module." + module);
        }
        // A library gets an R class only if some library bytecode reads its R. For example, the
        // manifest package com.example.lib is kept only when com/example/lib/R$ appears in a
        // scanned class.
        libraryPackages.retainAll(referenced);
        extra.addAll(libraryPackages);
        command.add("--extra-packages");
        // The packages are joined with ":", the separator aapt2 expects in --extra-packages.
        command.add(String.join(":", extra));
        // The folder is cleared first, so R files for packages that are no longer listed do not
        // remain.
        deleteTree(target.resolve("generated-sources/r"));
        Files.createDirectories(target.resolve("generated-sources/r"));
        run(command);
    }

    /**
     * Returns the newest modification time, in milliseconds, of the path and everything under it.
     * A missing path gives 0, so it never forces a relink.
     */
    static long newest(Path path) throws IOException {
        if (!Files.exists(path)) {
            return 0;
        }
        try (Stream<Path> s = Files.walk(path)) {
            return s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
        }
    }

    static void deleteTree(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> s = Files.walk(path)) {
                // In reverse order, a/b/c sorts before a/b, so each directory is already empty
                // when it is deleted.
                for (Path p : s.sorted(Collections.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }

    static void run(List<String> command) throws Exception {
        // inheritIO sends aapt2's output to the Maven console. A non-zero exit code stops the
        // build with the full command line in the message.
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }
}
