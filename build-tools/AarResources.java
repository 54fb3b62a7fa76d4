import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Maven-only Android resource/AAR step (run with the JDK's single-file source launcher by
 * exec-maven-plugin in generate-sources).
 *
 * 1. Unpacks every AAR listed (in Maven's resolution order) in the main/test list files.
 * 2. Extracts each AAR's classes.jar and libs/*.jar into the main (or test) class output dir.
 * 3. Runs aapt on app res + all AAR res dirs (overlays, app first), producing R.java for the app
 *    package and a resource apk for Robolectric (android_resource_apk in test_config.properties).
 * 4. Writes R.java for every library package whose AAR has a non-empty R.txt: by default only the
 *    symbols of that R.txt (libraryR=r-txt), or aapt's full table (libraryR=extra-packages).
 *
 * Usage: java AarResources.java key=value ...  (see main for keys)
 */
public class AarResources {

  static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL);

  public static void main(String[] a) throws Exception {
    Map<String, String> o = new HashMap<>();
    for (String s : a) {
      int i = s.indexOf('=');
      o.put(s.substring(0, i), s.substring(i + 1));
    }
    Path work = Paths.get(o.get("work"));
    Path classes = Paths.get(o.get("classes"));
    Path testClasses = Paths.get(o.get("testClasses"));
    Path manifest = Paths.get(o.get("manifest"));
    Path res = Paths.get(o.get("res"));
    Path assets = Paths.get(o.getOrDefault("assets", "src/main/assets"));
    Path gen = Paths.get(o.get("gen"));
    Path apk = Paths.get(o.get("apk"));
    String aapt = o.getOrDefault("aapt", "aapt");
    String framework = o.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
    // r-txt: library R classes generated from each AAR's R.txt (small, like AGP);
    // extra-packages: aapt --extra-packages writes the full R table into every library package.
    String libraryR = o.getOrDefault("libraryR", "r-txt");
    // AARs (file name prefixes) whose classes are used but whose res clash with AndroidX (old support library)
    List<String> classesOnly = List.of(o.getOrDefault("classesOnly", "").split(","));

    if (!Files.isRegularFile(Paths.get(framework))) {
      fail("framework-res.apk not found at " + framework
          + " (apt-get install aapt android-framework-res)");
    }
    try {
      new ProcessBuilder(aapt, "version").redirectErrorStream(true).start().waitFor();
    } catch (IOException e) {
      fail("cannot run " + aapt + " (apt-get install aapt android-framework-res): " + e.getMessage());
    }
    deleteTree(work.resolve("aars"));
    deleteTree(work.resolve("aars-test"));
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.toAbsolutePath().getParent());

    List<Path> mainAars = readList(o.get("mainList"));
    List<Path> testAars = readList(o.get("testList"));

    List<Path> resDirs = new ArrayList<>();
    Map<String, Path> packages = new LinkedHashMap<>(); // library package -> its R.txt
    for (Path aar : mainAars) {
      Path dir = unpack(aar, work.resolve("aars"), classes);
      String file = aar.getFileName().toString();
      if (classesOnly.stream().anyMatch(c -> !c.isEmpty() && file.startsWith(c))) continue;
      Path r = dir.resolve("res");
      if (Files.isDirectory(r) && hasFiles(r)) resDirs.add(r);
      Path rtxt = dir.resolve("R.txt");
      Path mf = dir.resolve("AndroidManifest.xml");
      boolean usesR = Files.isRegularFile(rtxt) && Files.size(rtxt) > 0;
      if (usesR && Files.isRegularFile(mf)) {
        Matcher m = PACKAGE.matcher(Files.readString(mf));
        if (m.find()) packages.putIfAbsent(m.group(1), rtxt);
      }
    }
    for (Path aar : testAars) unpack(aar, work.resolve("aars-test"), testClasses);

    String appPackage = readPackage(manifest);
    packages.remove(appPackage);

    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", manifest.toString(), "-I", framework, "-J", gen.toString(),
        "-F", apk.toString()));
    if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    boolean extraPackages = libraryR.equals("extra-packages");
    if (extraPackages && !packages.isEmpty()) {
      cmd.add("--extra-packages");
      cmd.add(String.join(":", packages.keySet()));
    } else {
      cmd.add("--output-text-symbols");
      cmd.add(work.toString());
    }
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(out);
      fail("aapt failed (exit " + rc + "); command in " + work.resolve("aapt-command.txt"));
    }
    if (!extraPackages) writeLibraryRClasses(work.resolve("R.txt"), packages, gen);
    System.out.println("[aar-resources] " + mainAars.size() + " main AARs (" + resDirs.size()
        + " with res), " + testAars.size() + " test AARs; R for " + appPackage + " + "
        + packages.size() + " library packages; apk " + apk);
  }

  /**
   * Writes R.java for each library package with only the symbols listed in that library's R.txt,
   * taking the final values from the app's R.txt written by aapt --output-text-symbols.
   */
  static void writeLibraryRClasses(Path appRtxt, Map<String, Path> packages, Path gen) throws IOException {
    Map<String, String[]> symbols = new HashMap<>(); // "type name" -> {javaType, value}
    for (String line : Files.readAllLines(appRtxt)) {
      String[] p = line.split(" ", 4);
      if (p.length == 4) symbols.put(p[1] + " " + p[2], new String[] {p[0], p[3]});
    }
    for (Map.Entry<String, Path> e : packages.entrySet()) {
      Map<String, StringBuilder> classes = new TreeMap<>();
      List<String> missing = new ArrayList<>();
      for (String line : Files.readAllLines(e.getValue())) {
        String[] p = line.trim().split(" ", 4);
        if (p.length < 3) continue;
        String[] v = symbols.get(p[1] + " " + p[2]);
        if (v == null) { missing.add(p[1] + "." + p[2]); continue; }
        String value = v[0].equals("int[]") ? "new int[] " + v[1] : v[1];
        classes.computeIfAbsent(p[1], k -> new StringBuilder())
            .append("    public static final ").append(v[0]).append(' ').append(p[2])
            .append(" = ").append(value).append(";\n");
      }
      StringBuilder src = new StringBuilder("/* Generated by build-tools/AarResources.java from R.txt. */\n")
          .append("package ").append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
        src.append("  public static final class ").append(c.getKey()).append(" {\n    private ")
            .append(c.getKey()).append("() {}\n").append(c.getValue()).append("  }\n");
      }
      src.append("}\n");
      Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, src);
      if (!missing.isEmpty()) {
        System.out.println("[aar-resources] note: " + missing.size() + " symbols of " + e.getKey()
            + " R.txt are not in the compiled resources (e.g. " + missing.subList(0, Math.min(3, missing.size())) + ")");
      }
    }
  }

  static void fail(String msg) {
    System.err.println("[aar-resources] ERROR: " + msg);
    System.exit(1);
  }

  static List<Path> readList(String file) throws IOException {
    if (file == null || !Files.isRegularFile(Paths.get(file))) return List.of();
    String s = Files.readString(Paths.get(file)).trim();
    if (s.isEmpty()) return List.of();
    List<Path> l = new ArrayList<>();
    for (String e : s.split(Pattern.quote(File.pathSeparator))) if (!e.isBlank()) l.add(Paths.get(e.trim()));
    return l;
  }

  static String readPackage(Path manifest) throws IOException {
    Matcher m = PACKAGE.matcher(Files.readString(manifest));
    if (!m.find()) fail("no package attribute in " + manifest);
    return m.group(1);
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  /** Unzips the AAR into outRoot/<name>/ and its classes.jar + libs/*.jar into classesDir. */
  static Path unpack(Path aar, Path outRoot, Path classesDir) throws IOException {
    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    Path dir = outRoot.resolve(name);
    unzip(Files.newInputStream(aar), dir);
    List<Path> jars = new ArrayList<>();
    if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    if (Files.isDirectory(dir.resolve("libs"))) {
      try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
        s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    }
    for (Path j : jars) unzip(Files.newInputStream(j), classesDir);
    return dir;
  }

  static void unzip(InputStream in, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      ZipEntry e;
      while ((e = z.getNextEntry()) != null) {
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest.normalize())) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        Files.createDirectories(t.getParent());
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
