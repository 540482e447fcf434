#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml, exec-maven-plugin):
#  1. stages src/main/java in target/src-main, less the paths named in $1 (the pom's outOfBuild),
#     and the stand-ins of stubs/;
#  2. unpacks each AAR that Maven copied to target/aars: its classes go to target/classes
#     (androidx.test's to target/test-classes), its res/ to aapt;
#  3. runs Debian's aapt, which makes the R classes in target/src-main and target/app.ap_;
#  4. writes com/android/tools/test_config.properties, by which Robolectric finds the resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages whose code imports an R of its own, beside the libraries' ones.
R_PACKAGES="com.lorretec com.didikee.android.media com.media.ui com.yalantis.ucrop"

rm -rf "$T/src-main" "$T/aar"
mkdir -p "$T/src-main" "$T/aar" "$T/classes" "$T/test-classes/com/android/tools"
cp -r src/main/java/. "$T/src-main/"
(cd "$T/src-main" && for p in ${1:-}; do rm -rf $p; done)
# stubs/: the small stand-ins for outside libraries that are not served (README); stubs/res is
# their resources.
if [ -d stubs ]; then cp -r stubs/. "$T/src-main/"; fi

res=(-S src/main/res -S stubs/res)
pkgs=($R_PACKAGES)
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -qo "$aar" -d "$dir"
  dest=$T/classes
  case $name in monitor-*) dest=$T/test-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$dest"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt reads <id name="x"/> only in its older form <item type="id" name="x"/>.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=\("[^"]*"\)/<item type="id" name=\1/g' {} +
    res+=(-S "$dir/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # com.gyf.immersionbar keeps its hand-written R (src/main/java/com/gyf/immersionbar/R.java).
  if [ "$pkg" != com.gyf.immersionbar ]; then pkgs+=("$pkg"); fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I "$FRAMEWORK" -J "$T/src-main" -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ps.photoeditor
PROPS
