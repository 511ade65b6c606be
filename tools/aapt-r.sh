#!/usr/bin/env bash
# usage: aapt-r.sh BASEDIR BUILDDIR  (needs: apt-get install aapt android-framework-res unzip)
set -euo pipefail; base=$1; b=$2; fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] && command -v aapt >/dev/null || { echo "apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$b/classes" "$b/test-classes"
for a in "$b"/aar/*.aar; do d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"; unzip -qo "$d/classes.jar" -d "$b/classes"; done
for a in "$b"/aar-test/*.aar; do d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"; unzip -qo "$d/classes.jar" -d "$b/test-classes"; done
w=$b/aar-res; gen=$b/generated-sources/r; rm -rf "$w" "$gen"; mkdir -p "$w" "$gen" "$b/robolectric"; S=(); P=(com.cyratia.activity)
for d in "$b"/aar/*/; do n=$(basename "$d")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue; cp -r "$d/res" "$w/$n"; S+=(-S "$w/$n")
  # aapt v1 lacks aapt2's <id name=..> tag; android:lStar (API 31) is not in Debian's API-29 framework-res
  find "$w/$n" -path '*values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e '/<attr name="android:lStar"\/>/d' {} +
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${S[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -I "$fw" -J "$gen" -F "$b/robolectric/resources.ap_"
for f in $(grep -rl 'int\[\] ColorStateListItem = ' "$gen"); do   # re-add android:lStar = 0x01010647
  perl -0pi -e 's/(ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)/$1 0x01010647,/;
    s/(ColorStateListItem_alpha = )2;/${1}3;/; s/(ColorStateListItem_lStar = )3;/${1}4;/;
    s/(ColorStateListItem_android_color = 0;)/$1 public static final int ColorStateListItem_android_lStar = 2;/' "$f"
  grep -q 'ColorStateListItem_android_lStar = 2' "$f" || { echo "lStar patch failed: $f" >&2; exit 1; }
done
mkdir -p "$b/test-classes/com/android/tools"   # Robolectric 4.18 reads this from the test class path
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$b/robolectric/resources.ap_" \
  "$base/src/main/AndroidManifest.xml" > "$b/test-classes/com/android/tools/test_config.properties"
