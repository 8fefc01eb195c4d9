#!/bin/bash
# Unpacks each AAR (classes and libs into target/classes, res/ for aapt), then makes R.java (app and each AAR's package) and the resource package with Debian's aapt,
# and tells Robolectric where they are (com/android/tools/test_config.properties).
set -e
base="$1"; target="$2"
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes/com/android/tools" "$target/assets"
for f in "$target"/aar-files/*.aar; do
    d="$target/aars/$(basename "$f" .aar)"
    [ "$f" -nt "$d" ] || continue
    rm -rf "$d"; mkdir -p "$d"
    python3 -c 'import sys,zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && python3 -c 'import sys,zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$j" "$target/classes"
    done
    touch "$d"
done
# the refresh-layout kernel is published against android.support.*: point it at AndroidX
python3 "$base/build/jetify.py" "$target/classes/com/scwang"
args=(); pkgs=()
for aar in "$target"/aars/*/; do
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
    args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
pkgs+=(cc.runa.rsupport)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.belrivel.kemai
PROPS
