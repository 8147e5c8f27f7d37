#!/bin/sh
# Run by Maven (exec-maven-plugin) after copy-dependencies: unpacks each AAR into its own folder,
# puts its classes.jar on the main (target/aar) or test (target/aar-test) class path, makes the R classes
# and target/resources.apk with aapt, and tells Robolectric where that apk and the manifest are.
set -e
cd "$(dirname "$0")/target"
t=$(pwd)
res= pkgs=
for a in aar/*.aar aar-test/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    classes=$t/classes; case $a in aar-test/*) classes=$t/test-classes;; esac
    mkdir -p "$d" "$classes"
    (cd "$d" && jar xf "$t/$a")
    if [ -f "$d/classes.jar" ]; then (cd "$classes" && jar xf "$t/$d/classes.jar"); fi
    case $a in aar/*)
        if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")";;
    esac
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.apk
printf 'android_resource_apk=%s/resources.apk\nandroid_merged_manifest=%s/AndroidManifest.xml\n' "$t" "$(cd ../src/main && pwd)" \
    > test-classes/com/android/tools/test_config.properties
