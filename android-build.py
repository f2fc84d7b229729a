#!/usr/bin/env python3
"""Does for Maven what the Android Gradle plugin would: unpacks each AAR's classes into target/classes
(test AARs into target/test-classes), merging META-INF/services; compiles the app's manifest and res with
every AAR's res through Debian's aapt into target/resources.ap_ and R classes; and writes the
test_config.properties by which Robolectric finds them. Run by the build (generate-sources)."""
import os, re, shutil, subprocess, sys, zipfile, io

ROOT = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")


def unpack_jar(data, dest, services):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            name = entry.filename
            if entry.is_dir() or name.upper() == "META-INF/MANIFEST.MF":
                continue
            if name.startswith("META-INF/services/"):
                services.setdefault((dest, name), []).append(jar.read(name).decode())
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as out:
                out.write(jar.read(name))


def copy_res(aar, dest):
    """Copies an AAR's res, rewriting what Debian's aapt rejects."""
    found = False
    for entry in aar.infolist():
        if not entry.filename.startswith("res/") or entry.is_dir():
            continue
        data = aar.read(entry.filename)
        if re.match(r"res/values[^/]*/.*\.xml$", entry.filename):
            text = data.decode("utf-8")
            text = re.sub(r"<id name=", '<item type="id" name=', text)
            text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
            data = text.encode("utf-8")
        elif entry.filename.endswith(".xml"):
            data = re.sub(rb'\s+android:lStar="[^"]*"', b"", data)
        path = os.path.join(dest, entry.filename)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as out:
            out.write(data)
        found = True
    return found


def main():
    classes, test_classes = os.path.join(TARGET, "classes"), os.path.join(TARGET, "test-classes")
    res_root, gen = os.path.join(TARGET, "aar-res"), os.path.join(TARGET, "generated-sources/r")
    for path in (res_root, gen):
        shutil.rmtree(path, ignore_errors=True)
    services, res_dirs, packages = {}, [], []
    for line in open(os.path.join(TARGET, "aars.txt")):
        match = re.search(r"\s([\w.\-]+):([\w.\-]+):aar:[^:]+:(\w+):(/\S+\.aar)", line)
        if not match:
            continue
        group, artifact, scope, path = match.groups()
        dest = test_classes if scope == "test" else classes
        with zipfile.ZipFile(path) as aar:
            names = aar.namelist()
            for name in names:
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    unpack_jar(aar.read(name), dest, services)
            res = os.path.join(res_root, f"{group}.{artifact}")
            if copy_res(aar, res):
                res_dirs.append(os.path.join(res, "res"))
            package = re.search(rb'package="([^"]+)"', aar.read("AndroidManifest.xml")).group(1).decode()
            if "R.txt" in names and aar.read("R.txt").strip() and package not in packages:
                packages.append(package)
    for (dest, name), parts in services.items():
        path = os.path.join(dest, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as out:
            out.write("\n".join(part.strip() for part in parts) + "\n")

    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(TARGET, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
               "-I", FRAMEWORK, "-F", apk, "-J", gen, "--extra-packages", ":".join(packages)]
    for res in ([APP_RES] if os.path.isdir(APP_RES) else []) + res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)
    sources = [os.path.join(d, f) for d, _, files in os.walk(gen) for f in files if f.endswith(".java")]
    subprocess.run(["javac", "-nowarn", "-d", classes] + sources, check=True)

    config = os.path.join(test_classes, "com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    assets = os.path.join(ROOT, "src/main/assets")
    with open(config, "w") as out:
        out.write(f"android_resource_apk={apk}\nandroid_merged_manifest={MANIFEST}\n"
                  f"android_merged_assets={assets}\nandroid_custom_package=com.lanrevo.common\n")


if __name__ == "__main__":
    sys.exit(main())
