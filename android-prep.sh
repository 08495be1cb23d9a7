#!/bin/bash
# Called by Maven (antrun, phase generate-sources): android-prep.sh <basedir> <build-dir>
# 1. unzips the AARs that maven-dependency-plugin copied to <build-dir>/aars/{main,test}/*.aar
# 2. puts each AAR's classes.jar (+ libs/*.jar) on the class path by extracting it into
#    <build-dir>/classes (main AARs) or <build-dir>/test-classes (test AARs, e.g. androidx.test:monitor)
# 3. aapt: app res + AAR res -> R.java for the app and every library package, and resources.ap_
# 4. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1
T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$T/generated-sources/aapt
AP=$T/resources.ap_

unz() { # unz <zip> <dest-dir>; prefers unzip, falls back to the JDK's jar tool
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "${JAR:-jar}" xf "$1"); fi
}
manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN"

RES_ARGS=(-S "$BASE/src/main/res")   # first -S wins: app resources override library ones
PKGS=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; unz "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" "$out"; fi
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
    # a library whose R.txt is non-empty needs its own R class (same ids as the app's R)
    if [ -s "$d/R.txt" ]; then PKGS+=("$(manifest_pkg "$d/AndroidManifest.xml")"); fi
  done
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

rm -f "$AP"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" -I "$FW" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$AP"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$AP
android_custom_package=$(manifest_pkg "$MANIFEST")
PROPS
