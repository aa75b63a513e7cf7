#!/usr/bin/env bash
# Android resource step for the Maven build (run by maven-antrun-plugin in generate-sources).
#  - compiles src/main/res and the res/ of every unpacked AAR with aapt2
#  - links them (AARs as overlays, app last) against framework-res.apk into target/resources.ap_
#  - generates R.java for the app package and for every library package that has an R.txt
#  - writes com/android/tools/test_config.properties (Robolectric binary resources) to test-classes
# Needs Debian's aapt (aapt2) and android-framework-res; .ci/run installs them.
set -euo pipefail
BASEDIR=$(pwd)
: "${ANDROID_JAR_RES:=/usr/share/android-framework-res/framework-res.apk}"
: "${BUILD_DIR:=$BASEDIR/target}"
: "${AAR_DIR:=$BUILD_DIR/aar}"
: "${AAR_FILES_DIR:=$BUILD_DIR/aar-files}"
: "${R_DIR:=$BUILD_DIR/generated-sources/r}"
: "${TEST_CLASSES_DIR:=$BUILD_DIR/test-classes}"
: "${APP_PACKAGE:?APP_PACKAGE must be set}"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
SRC_JAVA="$BASEDIR/src/main/java"
WORK="$BUILD_DIR/aapt2"
APK="$BUILD_DIR/resources.ap_"

rm -rf "$WORK" "$R_DIR" "$AAR_DIR"
mkdir -p "$WORK/compiled" "$R_DIR" "$AAR_DIR"

# extract every AAR copied by maven-dependency-plugin (repository layout) to $AAR_DIR/<group path>/<artifact>/<version>/
: "${JAR_TOOL:=jar}"
if [ -d "$AAR_FILES_DIR" ]; then
  while IFS= read -r aar; do
    rel=$(dirname "${aar#"$AAR_FILES_DIR"/}")
    mkdir -p "$AAR_DIR/$rel"
    (cd "$AAR_DIR/$rel" && "$JAR_TOOL" xf "$aar")
  done < <(find "$AAR_FILES_DIR" -name '*.aar' | sort)
fi

overlays=()
extra_pkgs=()
# AAR directories: target/aar/<group path>/<artifact>/<version>/AndroidManifest.xml (sorted = stable order)
while IFS= read -r mf; do
  d=$(dirname "$mf")
  rel=${d#"$AAR_DIR"/}
  case "$rel" in androidx/test/*) continue ;; esac   # Robolectric's own AARs: classes only
  name=$(echo "$rel" | tr '/' '_')
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$mf" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$WORK/compiled/$name.zip"
    overlays+=(-R "$WORK/compiled/$name.zip")
  fi
  # the library's classes reference <pkg>.R when its R.txt lists anything
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
    if [ -f "$SRC_JAVA/$(echo "$pkg" | tr . /)/R.java" ]; then
      echo "android-resources: $pkg.R is hand-written in src/main/java, not generating it"
    else
      extra_pkgs+=("$pkg")
    fi
  fi
done < <(find "$AAR_DIR" -mindepth 4 -maxdepth 6 -name AndroidManifest.xml | sort)

if [ -d "$APP_RES" ]; then
  aapt2 compile --dir "$APP_RES" -o "$WORK/compiled/app.zip"
  overlays+=(-R "$WORK/compiled/app.zip")
fi

extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$APP_ASSETS" ] && assets=(-A "$APP_ASSETS")

aapt2 link \
  -I "$ANDROID_JAR_RES" \
  --manifest "$MANIFEST" \
  --auto-add-overlay \
  --no-version-vectors \
  --warn-manifest-validation \
  --java "$R_DIR" \
  ${extra:+--extra-packages "$extra"} \
  "${assets[@]}" \
  "${overlays[@]}" \
  -o "$APK"

mkdir -p "$TEST_CLASSES_DIR/com/android/tools"
cat > "$TEST_CLASSES_DIR/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$APP_RES
android_merged_assets=$APP_ASSETS
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "android-resources: linked $APK; R for $APP_PACKAGE + ${#extra_pkgs[@]} library packages"
