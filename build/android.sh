#!/usr/bin/env bash
# Build step (maven generate-sources): puts each AAR's classes on the class paths, has Debian's aapt
# compile src/main/res with the AARs' resources into target/resources.ap_ (with src/main/assets) and
# write R, and writes Robolectric's test_config.properties and the class path that ../shared/compiles
# takes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=() jars=()
for file in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  [ -f "$file" ] || continue
  aar=${file%.aar}
  [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  case "$file" in
    */test-aars/*) dest=$T/test-classes ;;   # androidx.test:monitor and the like, brought by Robolectric
    *) dest=$T/classes; jars+=("$aar/classes.jar"); [ -d "$aar/res" ] && res+=(-S "$aar/res")
       pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)") ;;
  esac
  [ "$dest/.$(basename "$aar")" -nt "$file" ] || { unzip -qo "$aar/classes.jar" -d "$dest"; touch "$dest/.$(basename "$aar")"; }
done
extra=$(IFS=:; echo "${pkgs[*]}"):com.ellaza.enavi.ar.jni:com.ellaza.violation
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# aapt's R is compiled here: the committed old copy of the app's R stands at the same path and stays
# out of the main compile through the compiler's excludes.
find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
javac -nowarn -Xlint:-options -source 8 -target 8 -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt"
ln -sfn target/generated-sources/r .r   # for ../shared/compiles: aapt's R sorts first
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ellaza.android.mapbarmap
PROPS
{ cat "$T/classpath.txt"; printf ':%s' "${jars[@]}"; } > "$T/compile-classpath.txt"
