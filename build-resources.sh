#!/usr/bin/env bash
# Maven puts no AAR on a class path and has no Android resource step. This unpacks each AAR that
# copy-dependencies put in target/aars, puts its classes into target/classes, compiles the app's
# resources with the AARs' ones into target/resources.ap_ with Debian's aapt, compiles the R
# classes, and tells Robolectric where the manifest and the resources are.
set -euo pipefail
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/classes $t/test-classes/com/android/tools $t/gen
res=(-S src/main/res)
packages=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qqo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$d" 2>/dev/null || [ $? = 11 ]
  unzip -qqo "$d/classes.jar" -d $t/classes 2>/dev/null
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    # aapt 10 knows neither <id> tags nor the API 31 attr android:lStar; the local float attr
    # keeps R.styleable.ColorStateListItem_android_lStar, which core's bytecode reads.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ -J $t/gen \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d $t/classes $(find $t/gen -name '*.java')
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ixbenor.app
PROPS
