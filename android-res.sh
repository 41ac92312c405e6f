#!/bin/bash
# Merge unpacked AARs: classes -> target/classes, res -> aapt v1 (R.java for app + every library package),
# resources.ap_ + Robolectric's com/android/tools/test_config.properties.   usage: android-res.sh <basedir>
set -euo pipefail
B=$1; T=$B/target; FW=/usr/share/android-framework-res/framework-res.apk
NAMES=$(cd $T/aar-files && ls *.aar | sed 's/\.aar$//' | sort); TNAMES=$(cd $T/test-aar-files && ls *.aar | sort)
if [ "$(cat $T/.aars 2>/dev/null)" != "$NAMES $TNAMES" ]; then   # AAR set changed (or first build): start over
  rm -rf $T/aars $T/classes $T/test-classes; mkdir -p $T/aars $T/classes $T/test-classes
  for n in $NAMES; do
    d=$T/aars/$n; unzip -qo $T/aar-files/$n.aar -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x META-INF/MANIFEST.MF; done
    [ -d $d/res ] || continue
    # aapt v1 quirks: <id name=x/> tag; android:* attrs re-declared with format in styleables; N% dimens;
    # forward @id/ refs inside a layout; -v31+ dirs reference API 31+ framework resources (framework-res is API 29)
    find $d/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g;
      s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g; s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g;
      s#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    find $d/res -maxdepth 1 -type d -regex '.*-v3[1-9].*' -exec rm -rf {} +
  done
  for f in $TNAMES; do   # test-only AARs (androidx.test:monitor ...) -> target/test-classes
    [ -f $T/aar-files/$f ] && continue
    unzip -qo -p $T/test-aar-files/$f classes.jar > $T/tmp.jar && unzip -qo $T/tmp.jar -d $T/test-classes -x META-INF/MANIFEST.MF; rm -f $T/tmp.jar
  done
  echo "$NAMES $TNAMES" > $T/.aars
fi
RES=(); PKGS=()
for n in $NAMES; do d=$T/aars/$n
  [ -d $d/res ] && RES+=(-S $d/res)
  [ -s $d/R.txt ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
rm -rf $T/aar-files $T/test-aar-files   # copy-dependencies refills them each build; stale versions must not linger
mkdir -p $T/generated-sources/r $T/merged-assets $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-crunch -M $B/src/main/AndroidManifest.xml -S $B/src/main/res "${RES[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$T/merged-assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.tornevo.core
P
