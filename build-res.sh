#!/usr/bin/env bash
# Links src/main/res with the AARs' res/ through Debian's aapt: R for the app's packages and for each
# AAR's package, and the resource APK that Robolectric reads (named in test_config.properties).
set -eu
target=$1 framework=$2
base=$(cd "$(dirname "$0")" && pwd)
aars="$target/aars"
# Each AAR unpacked beside itself; its classes (classes.jar, libs/*.jar) go into target/classes.
python3 - "$aars" "$target/classes" <<'PY'
import glob, io, os, re, sys, zipfile
aars, classes = sys.argv[1:]
for aar in glob.glob(os.path.join(aars, "*.aar")):
    out = aar[:-4]
    if os.path.isdir(out) and os.path.getmtime(out) >= os.path.getmtime(aar):
        continue
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                zipfile.ZipFile(io.BytesIO(z.read(name))).extractall(classes)
    # aapt (v1) takes a format on a framework attribute inside a styleable as a second definition.
    for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
        text = open(values, encoding="utf-8").read()
        fixed = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
        if fixed != text:
            open(values, "w", encoding="utf-8").write(fixed)
PY
res=(-S "$base/src/main/res")
pkgs=com.telbevik.base:com.telbevik.base.baidumaplibrary:com.telbevik.react.bridge:com.telbevik.share:com.telbevik.qr
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/r" "$target/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$pkgs" -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.zalrelin.crm
PROPS
