#!/usr/bin/env bash
# Makes the AARs Maven resolved usable by javac and Robolectric (run by antrun in generate-sources):
#  classes.jar (+ libs/*.jar) of compile-scope AARs -> target/classes
#  classes.jar of test-only AARs -> target/aar-test-classes (not test-classes: surefire scans those)
#  src/main/res + every AAR res/ -> aapt: R.java for the app and, via --extra-packages, for each
#  library package, and target/resources.ap_ (resources + assets, for Robolectric).
# args: <basedir> <build dir>
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

extract() { # $1 = zip (absolute path), $2 = dest dir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

RES_ARGS=(); PKGS=()
rm -rf "$OUT/aar"; rm -rf "$OUT/aar-test-classes"
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/aar-test-classes"
for aar in "$OUT"/aars/all/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$OUT/aar/$name"
  extract "$aar" "$dir"
  if [ -e "$OUT/aars/main/$name.aar" ]; then dest="$OUT/classes"; else dest="$OUT/aar-test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -e "$jar" ] && extract "$jar" "$dest"
  done
  if [ "$dest" = "$OUT/classes" ]; then
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS+=(-S "$dir/res")
    # a library needs its own R class when its R.txt lists resources (as the Android Gradle plugin does)
    if [ -s "$dir/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
done

EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
[ -d "$BASE/src/main/assets" ] && EXTRA+=(-A "$BASE/src/main/assets")
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
# the app's res comes first: with --auto-add-overlay the first -S wins
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_" \
  "${EXTRA[@]}"
