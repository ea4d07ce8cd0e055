#!/usr/bin/env bash
# Run by the Maven build. Maven puts no AAR on a class path: this unpacks the AARs it copied to
# target/aar and target/aar-test, their classes into target/classes and target/test-classes. Then
# Debian's aapt links the app's resources over every AAR's, writing R.java for the app and for each
# AAR's package, and the resource package that Robolectric loads through test_config.properties.
set -e
cd "$(dirname "$0")/../.."
top=$PWD
unpack() {
	mkdir -p "$top/$2"
	for aar in "$top/$1"/*.aar; do
		mkdir -p "${aar%.aar}"
		(cd "${aar%.aar}" && jar xf "$aar" && cd "$top/$2" && jar xf "${aar%.aar}/classes.jar")
	done
}
unpack target/aar target/classes
unpack target/aar-test target/test-classes

res=() packages=com.fenvirix.FriedChickenrecipes
for dir in target/aar/*/; do
	[ -d "$dir/res" ] && res+=(-S "$dir/res")
	packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
	-J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.fenvirix.FriedChickenrecipes
PROPERTIES
