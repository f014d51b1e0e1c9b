#!/bin/bash
# Runs in Maven's initialize phase, after dependency:build-classpath listed every AAR in target/aars.txt.
#  1. classes.jar + libs/*.jar of every AAR -> target/classes (so kotlinc/kapt/javac/surefire all see them)
#  2. aapt: app res + all AAR res -> R.java for the app and every AAR package, and target/resources.ap_
#  3. javac R.java -> target/classes
#  4. target/test-classes/com/android/tools/test_config.properties for Robolectric
# Steps 1-3 are skipped while the AAR list, the manifest and src/main/res are unchanged since the last run.
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
mkdir -p $T/classes $T/test-classes/com/android/tools
stamp=$( (cat $T/aars.txt src/main/AndroidManifest.xml; find src/main/res src/main/assets -type f | sort | xargs cat) | md5sum)
if [ "$(cat $T/aar.stamp 2>/dev/null)" != "$stamp" ] || [ ! -f $T/resources.ap_ ]; then
  rm -rf $T/aar $T/aar-res $T/r-src
  mkdir -p $T/aar $T/aar-res $T/r-src
  res_args=() pkgs=()
  for aar in $(tr ':' ' ' < $T/aars.txt); do
    n=$(basename "$aar" .aar); d=$T/aar/$n/
    unzip -qo "$aar" -d $d
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qqo "$j" -d $T/classes
    done
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
    if [ -d "$d"res ]; then
      cp -r "$d"res $T/aar-res/$n
      # aapt v10 (API 29) fixes: <id name=x/> short form is newer than aapt; attrs newer than API 29 are unknown
      find $T/aar-res/$n -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"/d' -e 's/ android:lStar="[^"]*"//g' {} +
      res_args+=(-S $T/aar-res/$n)
    fi
  done

  rm -rf $T/classes/module-info.class $T/classes/META-INF/versions
  extra=$(printf '%s\n' "${pkgs[@]}" | grep -v "^$APP_PKG\$" | sort -u | paste -sd:)
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J $T/r-src -F $T/resources.ap_

  javac -nowarn -d $T/classes $(find $T/r-src -name '*.java')
  echo "$stamp" > $T/aar.stamp
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
EOP
