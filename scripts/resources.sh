#!/bin/sh
# Compiles src/main/res with Debian's aapt into target/aapt/resources.ap_, the resource APK that
# Robolectric loads, giving every resource the id the checked-in com.obrarel.R names.
# Pass 1 lists what res/ defines; public.awk turns R.java into values/public.xml (and fails on a
# resource that R.java lacks); pass 2 links the APK with those fixed ids.
set -e
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OUT=target/aapt
rm -rf "$OUT"
mkdir -p "$OUT/public/values"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I "$FRAMEWORK" -P "$OUT/defined.xml"
awk -f scripts/public.awk "$OUT/defined.xml" src/main/java/com/obrarel/R.java > "$OUT/public/values/public.xml"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S "$OUT/public" -S src/main/res \
	-I "$FRAMEWORK" -F "$OUT/resources.ap_"
