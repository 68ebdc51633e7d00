#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (after maven-dependency-plugin copied every
# AAR of the build, test scope included, to <build dir>/aars):
#  1. unzip each AAR; its classes.jar (and libs/*.jar) go into <build dir>/classes, which
#     Maven already has on the compile and test class paths;
#  2. aapt (v1, Debian) compiles the app's res + every AAR's res into <build dir>/app.ap_ and
#     writes R.java for the app package and for each AAR package (--extra-packages) into
#     <build dir>/generated-sources/r (added as a source root by build-helper-maven-plugin);
#  3. writes com/android/tools/test_config.properties into <build dir>/test-classes so that
#     Robolectric (binary resources mode) loads app.ap_.
# usage: build-res.sh <basedir> <build dir>
# (from shared/recipe; changed: stubs/res and the stand-ins' R packages)
set -euo pipefail
BASE=$(cd "$1" && pwd); T=$2
mkdir -p "$T" && T=$(cd "$T" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)
EXP=$T/aar-exploded GEN=$T/generated-sources/r
rm -rf "$EXP" "$GEN"; mkdir -p "$EXP" "$GEN" "$T/classes"

RES=() ASSETS=() PKGS=()
[ -d "$BASE/src/main/assets" ] && ASSETS+=(-A "$BASE/src/main/assets")
for aar in "$T"/aars/*.aar; do
  d=$EXP/$(basename "$aar" .aar)
  unzip -q "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only short form <id name="x"/> (lifecycle 2.3+, savedstate 1.1+) -> aapt v1 form
    sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    RES+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then ASSETS+=(-A "$d/assets"); fi
  # an R class is needed for every AAR whose code uses its own R (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# the stand-ins in stubs/ use R classes of their own packages, with their resources in stubs/res
PKGS+=(com.inqbarna.tablefixheaders com.itaihanski.triangleview com.tjerkw.slideexpandable.library com.afollestad.materialdialogs)

# app res first: with several -S the leftmost wins; --auto-add-overlay lets later dirs add resources
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" -S "$BASE/stubs/res" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$GEN" -F "$T/app.ap_"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$APP_PKG
PROPS
