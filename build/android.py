#!/usr/bin/env python3
"""Android build step, run by Maven in generate-sources (see BUILD.md of the team for the facts it rests on).

1. Unpacks each library AAR's classes.jar and libs/*.jar into target/classes.
2. Copies the app's and the libraries' res into target/android/res, rewritten for Debian's aapt v1.
3. Runs aapt: target/android/resources.ap_ (with the assets) and R.txt, com.ixravel.R.
4. Writes each library package's R from its own R.txt with the app's final ids, compiles all R classes.
5. Points Robolectric at the packaged resources (com/android/tools/test_config.properties).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
A = os.path.join(T, "android")
CLASSES = os.path.join(T, "classes")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def newest(*paths):
    m = max(os.path.getmtime(p) for p in paths if os.path.exists(p))
    for p in paths:
        for d, _, files in os.walk(p):
            for f in files + ["."]:
                m = max(m, os.path.getmtime(os.path.join(d, f)))
    return m


def api_level_too_high(dirname):
    return any(re.fullmatch(r"v(\d+)", q) and int(q[1:]) > 29 for q in dirname.split("-")[1:])


def rewrite_res(src, dst):
    """Copies a res dir, rewriting what aapt v1 with the API 29 framework rejects."""
    macros = {}
    for f in glob.glob(os.path.join(src, "values*/*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[name] = value.strip()
    for d in sorted(os.listdir(src)):
        if api_level_too_high(d):
            continue
        out = os.path.join(dst, "xml" if d == "navigation" else d)
        os.makedirs(out, exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            path = os.path.join(src, d, f)
            if not f.endswith(".xml"):
                shutil.copy(path, out)
                continue
            s = open(path, encoding="utf-8").read()
            s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", s)
            s = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), s)
            s = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar"/>', s)
            s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", s)
            s = re.sub(r'<attr format="[^"]*"\s+(name="android:)', r"<attr \1", s)
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
            s = s.replace('="@id/', '="@+id/').replace("@navigation/", "@xml/")
            open(os.path.join(out, f), "w", encoding="utf-8").write(s)


def read_symbols(path):
    out = []
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            out.append((parts[0], parts[1], parts[2], parts[3].strip()))
    return out


def write_r(package, symbols, values, gen):
    by_type = {}
    for kind, typ, name, _ in symbols:
        value = values.get((typ, name), "{ }" if kind == "int[]" else "0")
        by_type.setdefault(typ, {})[name] = (kind, value)
    body = "".join(
        "  public static final class %s {\n%s  }\n" % (typ, "".join(
            "    public static %s %s = %s;\n" % (k, n, v) for n, (k, v) in sorted(fields.items())))
        for typ, fields in sorted(by_type.items()))
    d = os.path.join(gen, *package.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


def main():
    aars, test_aars = (open(os.path.join(T, f)).read().split(os.pathsep) for f in ("aars.txt", "aars-test.txt"))
    aars = [p.strip() for p in aars if p.strip()]
    test_aars = [p.strip() for p in test_aars if p.strip() and p.strip() not in aars]
    stamp = os.path.join(A, "stamp")
    inputs = "\n".join(aars + test_aars) + "\n%s" % newest(APP_RES, ASSETS, MANIFEST)
    if os.path.exists(stamp) and open(stamp).read() == inputs and os.path.exists(os.path.join(CLASSES, "com/ixravel/R.class")):
        return
    shutil.rmtree(A, ignore_errors=True)
    res_dirs, libs = [], []
    for aar in aars + test_aars:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    jar = z.extract(entry, os.path.join(A, "jars", name))
                    with zipfile.ZipFile(jar) as j:
                        out = os.path.join(T, "test-classes") if aar in test_aars else CLASSES
                        j.extractall(out, [e for e in j.namelist() if not e.endswith("module-info.class")])
            if aar in test_aars:
                continue
            if any(e.startswith("res/") and not e.endswith("/") for e in z.namelist()):
                z.extractall(os.path.join(A, "aar", name), [e for e in z.namelist() if e.startswith("res/")])
                res_dirs.append(os.path.join(A, "res", name))
                rewrite_res(os.path.join(A, "aar", name, "res"), res_dirs[-1])
            if "R.txt" in z.namelist():
                package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
                libs.append((package, [l.strip() for l in z.read("R.txt").decode().splitlines()]))
    app_res = os.path.join(A, "res", "app")
    rewrite_res(APP_RES, app_res)
    os.makedirs(os.path.join(app_res, "values"), exist_ok=True)
    open(os.path.join(app_res, "values", "zz_build.xml"), "w").write(
        '<resources><attr name="android_lStar" format="float"/></resources>\n')
    gen = os.path.join(A, "gen")
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(A, "resources.ap_"), "--output-text-symbols", A]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    for d in [app_res] + res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)
    values = {(t, n): v for _, t, n, v in read_symbols(os.path.join(A, "R.txt"))}
    merged = {}
    for package, lines in libs:
        if package != "com.ixravel":
            merged.setdefault(package, set()).update(tuple(l.split(None, 3)) for l in lines if len(l.split(None, 3)) == 4)
    for package, symbols in merged.items():
        write_r(package, symbols, values, gen)
    sources = glob.glob(os.path.join(gen, "**", "*.java"), recursive=True)
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-d", CLASSES] + sources, check=True)
    tools = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ixravel\n"
                % (os.path.join(A, "resources.ap_"), MANIFEST))
    os.makedirs(os.path.join(T, "tmp"), exist_ok=True)
    open(stamp, "w").write(inputs)


if __name__ == "__main__":
    sys.exit(main())
