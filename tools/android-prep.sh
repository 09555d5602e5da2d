#!/usr/bin/env bash
# Android inputs for a plain Maven build (no Android SDK, no Gradle).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# the AAR files into target/aar (main) and target/aar-test (test only).
#  1. unzip every AAR into target/aar/<name>/
#  2. put its classes.jar and libs/*.jar contents into target/classes (test AARs: target/test-classes)
#  3. patch AAR res/ for the old aapt (v1): <id> tags, format= on android: attrs, forward @id refs
#  4. aapt: R.java (non-final ids) for the manifest package, the extra packages and each AAR package
#     whose R is referenced by AAR classes, plus the resource apk Robolectric loads (binary resources mode)
# Usage: android-prep.sh <basedir> <colon-separated extra R packages>
set -euo pipefail
BASE=${1:?basedir}; EXTRA=${2:-}
T=$BASE/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

STAMP=$T/android-prep.stamp
# skip when nothing changed since the last run (AAR set, app res, manifest, assets, this script)
if [ -f "$STAMP" ] && [ -z "$(find "$T/aar" "$T/aar-test" "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" \
      "$BASE/src/main/assets" "$0" -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  echo "android-prep: up to date"; exit 0
fi

unpack() {  # $1 = dir with *.aar, $2 = class output dir
  local f d
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

# R classes are needed only for AAR packages whose R some AAR class references (14 of 43 in the probe);
# generating all of them works too but triples the R.java volume (ANDROID_ALL_AAR_R=1 does that)
DUMP=$T/aar-classes.dump; : > "$DUMP"
for j in "$T"/aar/*/classes.jar "$T"/aar/*/libs/*.jar; do if [ -f "$j" ]; then unzip -p "$j" >> "$DUMP"; fi; done
RES_ARGS=(); PKGS="$EXTRA"
for d in "$T"/aar/*/; do
  d=${d%/}
  # the old support library (pulled in by ARouter for its classes) clashes with androidx resources
  case ${d##*/} in com.android.support.*) continue;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && { [ "${ANDROID_ALL_AAR_R:-0}" = 1 ] || grep -qaF "${p//.//}/R\$" "$DUMP"; }; then PKGS="$PKGS:$p"; fi
  [ -d "$d/res" ] || continue
  # aapt v1 cannot read some aapt2-era forms found in newer AARs
  find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s#<id\s+name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
    s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g;
    s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g'
  find "$d/res" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \) -print0 \
    | xargs -0 -r perl -pi -e 's#"\@id/#"\@+id/#g'
  RES_ARGS+=(-S "$d/res")
done
PKGS=${PKGS#:}; rm -f "$DUMP"

GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
# first -S wins: app res overrides AAR res
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$PKGS" \
  --output-text-symbols "$T" -F "$T/resources.ap_"
touch "$STAMP"
echo "android-prep: $(find "$GEN" -name R.java | wc -l) R.java, $(du -h "$T/resources.ap_" | cut -f1) resource apk"
