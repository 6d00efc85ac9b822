#!/bin/bash
# Puts the AARs' classes on the class path (test-only ones on the test class path) and has aapt
# make R, the resources apk and the test config through which Robolectric finds them.
set -e
cd target
rm -rf aar generated-sources/r && mkdir -p aar generated-sources/r classes test-classes/com/android/tools
res=() packages=()
for f in aars/*.aar; do
	n=$(basename "$f" .aar)
	unzip -qo "$f" -d "aar/$n"
	case $n in androidx.test.*) unzip -qo "aar/$n/classes.jar" -d test-classes; continue ;; esac
	[ -f "aar/$n/classes.jar" ] && unzip -qo "aar/$n/classes.jar" -d classes
	[ -d "aar/$n/res" ] && res+=(-S "aar/$n/res")
	packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml"))
done
manifest=$PWD/../src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$manifest" -S ../src/main/res "${res[@]}" -A ../src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.apk \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$manifest
android_resource_apk=$PWD/app.apk
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest")
END
