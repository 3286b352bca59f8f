#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources after
# maven-dependency-plugin copied the AARs to target/aar/main (compile+runtime) and
# target/aar/test (test-only, e.g. androidx.test:monitor).
#  1. installs aapt, framework-res (API 29) and unzip from Debian when missing
#  2. unpacks each AAR; classes.jar (+ libs/*.jar) go to target/classes,
#     those of test-only AARs to target/test-classes
#  3. aapt links src/main/res + every AAR's res/ (+ src/main/assets) into
#     target/resources.ap_ and writes R.java for the manifest package,
#     EXTRA_R_PACKAGES and every library package (same ids everywhere)
#  4. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")"

FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
EXTRA_R_PACKAGES=com.allevia.islamicarts.puzzle  # ':'-separated
MANIFEST=src/main/AndroidManifest.xml
OUT=target
APK=$OUT/resources.ap_
GEN=$OUT/generated-sources/r

# 1. tools
missing=()
command -v aapt >/dev/null || missing+=(aapt)
[ -f "$FRAMEWORK_RES" ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
if [ ${#missing[@]} -gt 0 ]; then
  sudo=; [ "$(id -u)" -eq 0 ] || sudo=sudo
  export DEBIAN_FRONTEND=noninteractive
  $sudo apt-get install -y -q "${missing[@]}" ||
    { $sudo apt-get update -q && $sudo apt-get install -y -q "${missing[@]}"; }
fi

manifest_package() { grep -o '[[:space:]]package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }

# 2. AAR classes onto the class paths
unpack_aars() { # <dir with *.aar> <classes dir>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack_aars $OUT/aar/main $OUT/classes
unpack_aars $OUT/aar/test $OUT/test-classes

# 3. resources. aapt v1 rejects three aapt2-era idioms found in AAR res/:
#    <id name="x"/>, format="..." on an android: attr inside a declare-styleable,
#    and "@id/x" pointing to an id that the same file declares only further down.
fix_values=(-e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g'
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
  -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g')
res=(); packages=$EXTRA_R_PACKAGES
if [ -d src/main/res ]; then res+=(-S src/main/res); fi   # first -S wins on duplicates
for dir in $OUT/aar/main/*/; do
  if [ -n "$(ls -A "${dir}res" 2>/dev/null)" ]; then
    find "${dir}res" -path '*/values*/*.xml' -exec sed -i "${fix_values[@]}" {} +
    find "${dir}res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "${dir}res")
  fi
  if [ -s "${dir}R.txt" ]; then packages=$packages:$(manifest_package "${dir}AndroidManifest.xml"); fi
done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f --auto-add-overlay -M $MANIFEST -I "$FRAMEWORK_RES" \
  "${res[@]}" "${assets[@]}" -F "$APK" -m -J "$GEN" --extra-packages "$packages"

# 4. Robolectric (binary resources) reads this file from the test class path
mkdir -p $OUT/test-classes/com/android/tools
cat > $OUT/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$APK
android_custom_package=$(manifest_package $MANIFEST)
EOF
