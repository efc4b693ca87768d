#!/bin/bash
# Run by Maven (generate-sources) in target/: unpacks the support AARs into the build (androidx.test
# ones into the tests) and runs Debian's aapt to make R and the resource APK that Robolectric reads.
set -e
base=$1
mkdir -p classes test-aar-classes generated-sources/r unpacked
res=''
for aar in aars/*.aar; do
	name=$(basename "$aar" .aar); dir=unpacked/$name
	rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
	case $name in androidx.*) out=test-aar-classes ;; *) out=classes ;; esac
	if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out -x 'META-INF/*'; fi
	if [ -d "$dir/res" ] && [ $out = classes ]; then res="$res -S $dir/res"; fi
done
assets=''
if [ -d "$base/src/main/assets" ]; then assets="-A $base/src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res $assets \
	-I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
	--extra-packages com.zenmeren.cointeractiveviewer:android.support.v7.appcompat:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.graphics.drawable
# com.WelneDor.app.Manifest is kept in the sources; the generated copies are not needed.
find generated-sources/r -name Manifest.java -delete
